/* Stand-in for the Blu-ray player's BD-J runtime: the DVB test log; lines are printed. */
package org.dvb.test;

public class DVBTest {
    public static void log(String id, String message) {
        System.out.println("DVBTest " + id + ": " + message);
    }
}

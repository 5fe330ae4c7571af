/* Stand-in for the Blu-ray player's BD-J runtime: the disc manager. */
package org.bluray.ti;

public class DiscManager {
    private static final DiscManager INSTANCE = new DiscManager();

    public static DiscManager getDiscManager() {
        return INSTANCE;
    }

    public Disc getCurrentDisc() {
        return new Disc();
    }
}

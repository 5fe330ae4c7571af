/* Stand-in for the Blu-ray player's BD-J runtime: inter-Xlet communication; bound objects are kept in a map. */
package org.dvb.io.ixc;

import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.util.HashMap;

import javax.tv.xlet.XletContext;

public class IxcRegistry {
    private static final HashMap BOUND = new HashMap();

    /**
     * The context is ignored, so all names share one map; the DVB registry keeps each Xlet's names
     * apart.
     */
    public static void bind(XletContext context, String name, Remote object) throws AlreadyBoundException {
        synchronized (BOUND) {
            if (BOUND.containsKey(name)) {
                throw new AlreadyBoundException(name);
            }
            BOUND.put(name, object);
        }
        System.out.println("IXC bound " + name);
    }

    public static void unbind(XletContext context, String name) throws NotBoundException {
        synchronized (BOUND) {
            if (BOUND.remove(name) == null) {
                throw new NotBoundException(name);
            }
        }
        System.out.println("IXC unbound " + name);
    }
}

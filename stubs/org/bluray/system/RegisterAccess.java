/* Stand-in for the Blu-ray player's BD-J runtime: the player status registers (PSR) and general purpose registers (GPR). setPSR is the player's own. */
package org.bluray.system;

public class RegisterAccess {
    private static final RegisterAccess INSTANCE = new RegisterAccess();

    private final int[] gprs = new int[4096];
    private final int[] psrs = new int[128];

    public static RegisterAccess getInstance() {
        return INSTANCE;
    }

    public synchronized int getGPR(int index) {
        return gprs[index];
    }

    public synchronized void setGPR(int index, int value) {
        gprs[index] = value;
    }

    public synchronized int getPSR(int index) {
        return psrs[index];
    }

    public synchronized void setPSR(int index, int value) {
        psrs[index] = value;
    }
}

/* Stand-in for the Blu-ray player's BD-J runtime: AACS online media attributes; this player has no AACS online capability, so it has no ids. */
package com.aacsla.bluray.online;

public class MediaAttribute {
    public byte[] getVolumeID() {
        return null;
    }

    public byte[] getPMSN() {
        return null;
    }
}

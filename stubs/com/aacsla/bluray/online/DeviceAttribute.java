/* Stand-in for the Blu-ray player's BD-J runtime: AACS online device attributes; this player has no AACS online capability, so it has no id. */
package com.aacsla.bluray.online;

public class DeviceAttribute {
    public byte[] getDeviceBindingID() {
        return null;
    }
}

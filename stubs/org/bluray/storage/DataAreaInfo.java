/* Stand-in for the Blu-ray player's BD-J runtime: the space of a data area, measured on its folder. */
package org.bluray.storage;

import java.io.File;

public class DataAreaInfo {
    private final File folder;

    DataAreaInfo(File folder) {
        this.folder = folder;
    }

    public long getTotalSpace() {
        return folder.getTotalSpace();
    }

    public long getFreeSpace() {
        return folder.getUsableSpace();
    }
}

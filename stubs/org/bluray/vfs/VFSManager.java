/* Stand-in for the Blu-ray player's BD-J runtime: the virtual file system manager. An update request is printed with its files; a named file that does not exist fails it. */
package org.bluray.vfs;

import java.io.File;

public class VFSManager {
    private static final VFSManager INSTANCE = new VFSManager();

    public static VFSManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores initBackupRegs; a player also updates the VFS.
     */
    public void requestUpdating(String manifestFile, String signatureFile, boolean initBackupRegs) throws PreparingFailedException {
        if (manifestFile != null && !new File(manifestFile).exists()) {
            throw new PreparingFailedException("no BUMF " + manifestFile);
        }
        if (signatureFile != null && !new File(signatureFile).exists()) {
            throw new PreparingFailedException("no BUSF " + signatureFile);
        }
        System.out.println("VFS update requested: BUMF " + manifestFile + " BUSF " + signatureFile);
    }
}

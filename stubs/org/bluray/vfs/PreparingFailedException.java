/* Stand-in for the Blu-ray player's BD-J runtime: the failure of a VFS update request. */
package org.bluray.vfs;

public class PreparingFailedException extends Exception {
    public PreparingFailedException(String message) {
        super(message);
    }
}

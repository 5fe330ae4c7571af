/* Stand-in for the Blu-ray player's BD-J runtime: the local storage manager; both data areas live in the binding unit root's storage. */
package org.bluray.storage;

import java.io.File;

public class StorageManager {
    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    public DataAreaInfo getBindingunitDataAreaInfo() {
        return new DataAreaInfo(new File(System.getProperty("bluray.bindingunit.root")));
    }

    public DataAreaInfo getPersistentDataAreaInfo() {
        return new DataAreaInfo(new File(System.getProperty("bluray.bindingunit.root")));
    }
}

/* Stand-in for the Blu-ray player's BD-J runtime: the factory of the default scene. */
package org.havi.ui;

public class HSceneFactory {
    private static final HSceneFactory INSTANCE = new HSceneFactory();
    private HScene scene;

    public static HSceneFactory getInstance() {
        return INSTANCE;
    }

    public synchronized HScene getDefaultHScene() {
        if (scene == null) {
            scene = new HScene();
        }
        return scene;
    }
}

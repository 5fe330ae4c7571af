/* Stand-in for the Blu-ray player's BD-J runtime: the scene an Xlet draws on, shown in a 1920x1080 window. */
package org.havi.ui;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;

public class HScene extends Container {
    private final Frame window = new Frame("BD-J");

    HScene() {
        setLayout(null);
        setFont(new Font("Dialog", Font.PLAIN, 24));
        window.setLayout(null);
        window.setUndecorated(true);
        window.setSize(1920, 1080);
        setBounds(0, 0, 1920, 1080);
        window.add(this);
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        window.setVisible(visible);
    }
}

/* Stand-in for the Blu-ray player's BD-J runtime: the event that a masked user operation was tried. */
package org.bluray.media;

import java.util.EventObject;

public class UOMaskedEvent extends EventObject {
    private final int position;

    public UOMaskedEvent(Object source, int position) {
        super(source);
        this.position = position;
    }

    public int getUOMaskPosition() {
        return position;
    }
}

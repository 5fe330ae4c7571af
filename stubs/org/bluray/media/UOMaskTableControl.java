/* Stand-in for the Blu-ray player's BD-J runtime: the user operation mask table control. */
package org.bluray.media;

import javax.media.Control;

public interface UOMaskTableControl extends Control {
    void addUOMaskTableEventListener(UOMaskTableListener listener);

    void removeUOMaskTableEventListener(UOMaskTableListener listener);

    boolean[] getMaskedUOTable();
}

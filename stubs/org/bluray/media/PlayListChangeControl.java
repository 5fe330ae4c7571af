/* Stand-in for the Blu-ray player's BD-J runtime: the playlist control. */
package org.bluray.media;

import javax.media.Control;

import org.bluray.net.BDLocator;

public interface PlayListChangeControl extends Control {
    BDLocator getCurrentPlayList();
}

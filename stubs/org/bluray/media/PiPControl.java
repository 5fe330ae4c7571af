/* Stand-in for the Blu-ray player's BD-J runtime: the picture-in-picture control. */
package org.bluray.media;

import javax.media.Control;

public interface PiPControl extends Control {
}

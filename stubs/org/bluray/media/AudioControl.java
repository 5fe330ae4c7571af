/* Stand-in for the Blu-ray player's BD-J runtime: the audio stream control. */
package org.bluray.media;

import javax.media.Control;

public interface AudioControl extends Control {
    int getCurrentStreamNumber();
}

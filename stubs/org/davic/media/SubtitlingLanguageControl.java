/* Stand-in for the Blu-ray player's BD-J runtime: the subtitling language control. */
package org.davic.media;

import javax.media.Control;

public interface SubtitlingLanguageControl extends Control {
    boolean isSubtitlingOn();
}

/* Stand-in for the Blu-ray player's BD-J runtime: the subtitle stream control. */
package org.bluray.media;

import org.davic.media.SubtitlingLanguageControl;

public interface SubtitlingControl extends SubtitlingLanguageControl {
    int getCurrentStreamNumber();
}

/* Stand-in for the Blu-ray player's BD-J runtime: the video size control. */
package javax.tv.media;

import javax.media.Control;

public interface AWTVideoSizeControl extends Control {
}

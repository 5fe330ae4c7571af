/* Stand-in for the Blu-ray player's BD-J runtime: the secondary gain control. */
package org.bluray.media;

import javax.media.Control;

public interface SecondaryGainControl extends Control {
}

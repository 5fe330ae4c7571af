/* Stand-in for the Blu-ray player's BD-J runtime: the primary gain control. */
package org.bluray.media;

import javax.media.Control;

public interface PrimaryGainControl extends Control {
}

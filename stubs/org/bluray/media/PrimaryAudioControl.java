/* Stand-in for the Blu-ray player's BD-J runtime: the primary audio control. */
package org.bluray.media;

public interface PrimaryAudioControl extends AudioControl {
}

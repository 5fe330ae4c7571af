/* Stand-in for the Blu-ray player's BD-J runtime: the secondary audio control. */
package org.bluray.media;

public interface SecondaryAudioControl extends AudioControl {
}

/* Stand-in for the Blu-ray player's BD-J runtime: the asynchronous picture-in-picture control. */
package org.bluray.media;

public interface AsynchronousPiPControl extends PiPControl {
}

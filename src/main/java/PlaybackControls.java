/**
 * A handler driven by the frame clock of an <code>EventLayer</code>.
 */
public interface PlaybackControls {
	boolean isPaused();
	/**
	 * Takes the position both as a frame count and as media time in milliseconds.
	 */
	void seek(int frames, int mediaTimeMillis);
	boolean isPlaying();
	void reset();
}

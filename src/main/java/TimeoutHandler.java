/**
 *
 * Implementations of this class can be passed into classes
 * that take the intial URL for a Web-based data transfer.
 *
 */
public interface TimeoutHandler {
	/**
	 * BootloaderUpdater calls this from its timer thread after marking the request timed out.
	 */
	void onTimeout();
}

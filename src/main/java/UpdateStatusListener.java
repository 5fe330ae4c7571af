/**
 * Define the behavior of classes that respond to actions at the download/controller
 * monitor boundary.  See DownloadTracker for one possible implementation.
 */
public interface UpdateStatusListener {
	/**
	 * Cancel the current update activity.
	 */
	public void cancel();
	
	/**
	 * Begin monitoring update activity.
	 */
	public void start();
	
	/**
	 * Stop monitoring update activity.
	 * 
	 * @see #start()
	 */
	public void stop();	
}

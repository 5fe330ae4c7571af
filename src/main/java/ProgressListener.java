/**
 * Receives the progress of a download or an extraction.
 */
public interface ProgressListener {
	/**
	 * Counts bytes, whereas screens take progress in percent.
	 */
	void onProgress(long bytes);
	void onComplete();
	void onError(Exception e);
	void onCancel();
}

/**
 * Receives the progress of a download or an extraction.
 */
public interface DownloadListener2 {
	void onProgress(long bytes);
	void onComplete();
	void onError(Exception e);
	void onCancel();
}

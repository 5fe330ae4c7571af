import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Timer;

/**
 *
 * Retrieves files from the web, optionally reporting progress.
 *
 */
public class FileDownloader {

	private ProgressListener listener;
	private boolean continueDownloading;
	private long writeTime;
	private long readTime;
	private long totalRead;
	private Timer timer;
	private long timeout;

	/**
	 * @param timeout milliseconds a download may take; 0 for no timeout
	 */
	public FileDownloader(long timeout) {
		this.timeout = timeout;
		setListener(new DownloadListener());
	}

	/**
	 * Adds a progress listener to the downloader.
	 *
	 * @param listener listener instance that will receive status updates
	 */
	public void setListener(ProgressListener listener) {
		// A null listener is ignored. The constructor installs a DownloadListener, so listener is
		// never null.
		if (null != listener)this.listener = listener;
	}

	/**
	 * Downloads a file from the Web, using a default buffer size of 131072 bytes.
	 *
	 * @param url String URL for the file being downloaded.
	 * @param outFile File containing disc path to place the file.
	 * @throws IOException If the download fails for any reason.
	 */
	public boolean download(String url, File outFile) throws IOException {
		return download(url, outFile, 131072);
	}

	private void scheduleTimeout() {
		// A timeout of zero or less disables the timer.
		if (timeout <= 0) return;
		timer = new Timer();
		timer.schedule(new DownloadTimeoutTask(this), timeout);
	}

	static void handleTimer(FileDownloader owner) {
		owner.onTimeout();
	}

	private void onTimeout() {
		System.out.println("DOWNLOAD TIMEOUT EXPIRED!");
		LogFacade.log("DOWNLOAD TIMEOUT EXPIRED!", 300);
		stopDownloading();
	}

	/**
	 * Downloads a file from the Web. The thread calling this method will block until the file is transferred.
	 *
	 * @param url String URL for the file being downloaded.
	 * @param outFile File containing disc path to place the file.
	 * @param bufferSize int size of the internal buffer used to transfer the file.
	 * @throws IOException If the download fails for any reason.
	 */
	public boolean download(String url, File outFile, int bufferSize) throws IOException {
		LogFacade.log("FileDownloader downloading url " + url + " to file " + outFile.getAbsolutePath(), 400);
		URL contentLocation = new URL(url);
		contentLocation.openConnection();
		File parent = outFile.getAbsoluteFile().getParentFile();
		// The mkdirs result is not checked; a failure shows up when FileOutputStream opens the
		// file.
		parent.mkdirs();

		// The timer starts before connecting, so connect time counts toward the timeout.
		scheduleTimeout();

		long connectStart = System.currentTimeMillis();
		InputStream is = BdVideoConfig.openStream(contentLocation);
		long connectTime = System.currentTimeMillis() - connectStart;
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(outFile);
		} catch (IOException e) {
			// Close the input stream when the output file cannot be opened.
			is.close();
			throw e;
		}

		byte[] buffer = new byte[bufferSize];
		int count = 0;
		totalRead = 0;
		writeTime = 0;
		readTime = 0;

		// Resetting the flag here means a stop or timeout from an earlier download cannot abort
		// this one. A stopDownloading call made before this point is lost.
		resumeDownloading();
		try {
			while (count != -1 && isDownloading()) {
				long readStart = System.currentTimeMillis();
				count = is.read(buffer);
				long readTimeIncrement = System.currentTimeMillis() - readStart;

				totalRead += count;
				readTime += readTimeIncrement;

				// The listener also receives the final -1 that marks end of stream.
				if (listener != null) listener.onProgress(count);
				if (count != -1) {
					long writeStart = System.currentTimeMillis();

					fos.write(buffer, 0, count);
					long writeTimeIncrement = System.currentTimeMillis() - writeStart;
					writeTime += writeTimeIncrement;
				}
			}
			if (timer != null) {
				System.out.println("CANCEL TIMER.");
				System.out.println("continueDownloading = " + continueDownloading);
				timer.cancel();
			}
		} finally {
			long closeStart = System.currentTimeMillis();
			fos.close();
			is.close();
			long closeTime = System.currentTimeMillis() - closeStart;
			writeTime += closeTime;
		}
		// True only if end of stream was reached. After a stop or timeout it is false, and the
		// file is left partly written.
		return isDownloading();
	}

	/**
	 * Allows this downloader to continue downloading.
	 */
	public synchronized void resumeDownloading() {
		// These methods are synchronized because the timeout task's thread writes the flag that
		// the download loop reads.
		continueDownloading = true;
	}

	/**
	 * Stops the download in progress the next time a chunk of data is processed.
	 */
	public synchronized void stopDownloading() {
		continueDownloading = false;
	}

	/**
	 * Returns true if the downloader is currently downloading.
	 * @return boolean true if downloading
	 *
	 */
	public synchronized boolean isDownloading() {
		return continueDownloading;
	}
}

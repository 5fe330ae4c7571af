/**
 * Progress listener that adds each reported amount to a running total, logs completion and
 * cancellation at level 400, and logs errors as recoverable exceptions through LogFacade.
 */
public class DownloadListener implements ProgressListener {

	private long downloadSize;
	
	public DownloadListener() {
		this.downloadSize = 0;
	}

	public void onProgress(long amount)
    {
    	downloadSize += amount;
    }

    public void onComplete()
    {
    	LogFacade.log("download complete",400);
    }

    public void onError(Exception e)
    {
    	LogFacade.logException(e,true);
    }

    public void onCancel()
    {
    	LogFacade.log("download cancelled",400);
    }
}

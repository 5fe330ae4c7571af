/**
 * Connects download progress to a progress screen and an update controller. start shows the bar
 * and binds the update screen, and stop hides it. setTotal resets the count. onProgress adds each
 * chunk and sets percent as 100 * done / total, e.g. 250 of 1000 bytes gives 25. It skips chunks
 * when the total is 0 or the chunk is -1. onComplete finishes the request only after
 * setComplete(true). Cancel finishes the update, and an error hides the bar and returns to
 * startup.
 */
public class DownloadTracker extends EmptyLifecycle implements ProgressListener {

    private UpdateController controller;
    private ProgressScreen progressBar;

    private long bytesDone;
    private long totalBytes;

    private boolean complete;

    public DownloadTracker( UpdateController updateController, ProgressScreen progressBar ) {
        controller = updateController;
        this.progressBar = progressBar;
    }

    public void start() {
        progressBar.show();
        controller.bindUpdateScreen();
    }

    public void stop() {
        progressBar.hide();
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setTotal( long lengthBytes ) {
        totalBytes = lengthBytes;
        bytesDone = 0;
    }

    public void onProgress( long bytes ) {
        if( totalBytes != 0 && bytes != -1 ) {
            bytesDone += bytes;
            int percent = ( int )( 100 * bytesDone / totalBytes );
            progressBar.setProgress( percent );
        }
    }

    public void onComplete() {
        if( complete ) {
            LogFacade.log( "download complete", 300 );
            controller.finishRequest();
        }
    }

    public void onCancel() {
        controller.finishUpdate();
    }

    public void onError( Exception e ) {
        LogFacade.logException( e, false );

        progressBar.hide();
        controller.returnToStartup();
    }
}

/*
 * A timer task that, when the timer fires, passes its downloader to FileDownloader.handleTimer.
 */
import java.util.TimerTask;

class DownloadTimeoutTask extends TimerTask {
  private final FileDownloader owner;

  DownloadTimeoutTask(FileDownloader owner) {
    this.owner = owner;
  }

  public void run() {
    FileDownloader.handleTimer(this.owner);
  }
}

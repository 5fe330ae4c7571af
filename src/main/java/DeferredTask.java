import java.util.TimerTask;

class DeferredTask extends TimerTask {
  private final FileDownloader owner;

  DeferredTask(FileDownloader owner) {
    this.owner = owner;
  }

  public void run() {
    FileDownloader.handleTimer(this.owner);
  }
}

import java.util.TimerTask;

class RefreshTask extends TimerTask {
  private final BootloaderUpdater owner;

  RefreshTask(BootloaderUpdater owner) {
    this.owner = owner;
  }

  public void run() {
    owner.onTimeout();
  }
}

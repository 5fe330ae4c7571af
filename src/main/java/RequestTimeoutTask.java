/*
 * A timer task that calls onTimeout on its updater when the timer fires.
 */
import java.util.TimerTask;

class RequestTimeoutTask extends TimerTask {
  private final BootloaderUpdater owner;

  RequestTimeoutTask(BootloaderUpdater owner) {
    this.owner = owner;
  }

  public void run() {
    owner.onTimeout();
  }
}

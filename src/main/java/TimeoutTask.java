/*
 * When the timer fires, passes its owner to the static Unzipper.handleTimeout.
 */
import java.util.TimerTask;

class TimeoutTask extends TimerTask {
  private final Unzipper owner;

  TimeoutTask(Unzipper owner) {
    this.owner = owner;
  }

  public void run() {
    Unzipper.handleTimeout(this.owner);
  }
}

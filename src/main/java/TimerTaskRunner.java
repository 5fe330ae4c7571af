/*
 * Timer task that, when it fires, reports a timeout for its RequestHandler through the static
 * handleTimeout.
 */
import java.util.TimerTask;

class TimerTaskRunner extends TimerTask {

    private final RequestHandler target;

    TimerTaskRunner( RequestHandler target ) {
        this.target = target;
    }

    public void run() {
        RequestHandler.handleTimeout( target );
    }
}

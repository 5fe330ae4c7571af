import java.rmi.Remote;

/**
 *
 * The object bound under IXC: hands the actions it receives to the Xlet's
 * event handler, one at a time.
 *
 */
public class SynchronizedDelegate implements Remote, EventHandler {

	private final EventHandler handler;

	public SynchronizedDelegate(EventHandler handler) {
		this.handler = handler;
	}

	public synchronized void handle(Action action) {
		handler.handle(action);
	}
}

/**
 * An UpdateStatusListener whose start, stop and cancel callbacks all do nothing.
 */
public class EmptyLifecycle implements UpdateStatusListener {
	public void start() {
	}

	public void stop() {
	}

	public void cancel() {
	}
}

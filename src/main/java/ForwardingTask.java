/**
 *
 * Forwards cancel events.
 *
 */
class ForwardingTask extends DownloadTracker {

	private final UpdateController controller;

	ForwardingTask(UpdateController controller, UpdateController ctrl, ProgressScreen screen) {
		super(ctrl, screen);
		this.controller = controller;
	}

	/**
	 * Routes cancellation to the separately supplied controller rather than the one handed to the
	 * superclass.
	 */
	public void cancel() {
		controller.onCancel();
	}
}

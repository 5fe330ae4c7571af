/**
 *
 * Forwards cancel events.
 *
 */
class ForwardingTask extends DownloadTracker {

	private final UpdateController controller;

	ForwardingTask(UpdateController controller, UpdateController ctrl, Player2 player) {
		super(ctrl, player);
		this.controller = controller;
	}

	public void cancel() {
		controller.onCancel();
	}
}

/*
 * Wraps a ControllerEvent as an Action whose perform() hands it to
 * PlayerController.dispatchController; toString shows the event.
 */
import javax.media.ControllerEvent;

class ControllerEventMessage implements Action {
	private final ControllerEvent event;

	public ControllerEventMessage(ControllerEvent event) {
		this.event = event;
	}

	public void perform() {
		PlayerController.dispatchController(this.event);
	}

	public String toString() {
		return String.valueOf(this.event);
	}
}

/*
 * Wraps an angle-change event as an Action; performing it hands the event to PlayerController, and
 * its text form is the event's own text.
 */
import org.bluray.media.AngleChangeEvent;

/**
 *
 * Dispatches an AngleChange event through the controller.
 *
 */
class AngleChangeEventWrapper implements Action {

	private final AngleChangeEvent event;

	public AngleChangeEventWrapper(AngleChangeEvent event) {
		this.event = event;
	}

	public void perform() {
		PlayerController.dispatchAngleChange(event);
	}

	public String toString() {
		return String.valueOf(event);
	}
}

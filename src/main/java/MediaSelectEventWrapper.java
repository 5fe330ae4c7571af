/*
 * Wraps a media selection event as an Action; performing it hands the event to PlayerController,
 * and its text form is the event's own text.
 */
import javax.tv.media.MediaSelectEvent;

/**
 *
 * Dispatches any MediaselectEvent through the controller.
 *
 */
class MediaSelectEventWrapper implements Action {

	private final MediaSelectEvent event;

	public MediaSelectEventWrapper(MediaSelectEvent event) {
		this.event = event;
	}

	public void perform() {
		PlayerController.dispatchMediaSelect(event);
	}

	public String toString() {
		return String.valueOf(event);
	}
}

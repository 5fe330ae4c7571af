/*
 * Carries an event object and, when performed, hands it to PlayerController's subtitle event
 * dispatch.
 */
import java.util.EventObject;

class EventMessage implements Action {

    private final EventObject event;

    public EventMessage( EventObject event ) {
        this.event = event;
    }

    public void perform() {
        PlayerController.dispatchSubtitleEvent( event );
    }

    public String toString() {
        return String.valueOf( event );
    }
}

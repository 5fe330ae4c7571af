/*
 * Deferred action holding one UO-masked event; perform hands it to
 * PlayerController.dispatchUoMasked, and toString returns the event's own string form.
 */
import org.bluray.media.UOMaskedEvent;

class UOMaskedTask implements Action
{
        private final UOMaskedEvent event;
        
        public UOMaskedTask(UOMaskedEvent event)
        {
                this.event = event;
        }

        public void perform()
        {
                PlayerController.dispatchUoMasked(event);
        }
        
        public String toString()
        {
                return String.valueOf(event);
        }
}

/*
 * Deferred action holding one play-item event; perform hands it to
 * PlayerController.dispatchPlayItem, and toString returns the event's own string form.
 */
import org.bluray.media.PlaybackPlayItemEvent;

class PlayItemEventTask implements Action
{
        private final PlaybackPlayItemEvent event;
        
        public PlayItemEventTask(PlaybackPlayItemEvent event)
        {
                this.event = event;
        }

        public void perform()
        {
                PlayerController.dispatchPlayItem(event);
        }
        
        public String toString()
        {
                return String.valueOf(event);
        }
}

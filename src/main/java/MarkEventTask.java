/*
 * Deferred action holding one playback-mark event; perform hands it to
 * PlayerController.dispatchPlaybackMark, and toString returns the event's own string form.
 */
import org.bluray.media.PlaybackMarkEvent;

class MarkEventTask implements Action
{
        private final PlaybackMarkEvent event;

        public MarkEventTask(PlaybackMarkEvent event)
        {
                this.event = event;
        }
        
        public void perform()
        {
                PlayerController.dispatchPlaybackMark(event);
        }
        
        public String toString()
        {
                return String.valueOf(event);
        }
}

/*
 * Bridges the platform's angle-change callback to an EventHandler: each AngleChangeEvent is
 * wrapped in an AngleChangeEventWrapper and passed to the handler.
 */
import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;

class AngleChangeAdapter implements AngleChangeListener
{
        private final EventHandler handler;
        
        public AngleChangeAdapter(EventHandler handler)
        {
                this.handler = handler;
        }

        public void angleChange(AngleChangeEvent event)
        {
                handler.handle(new AngleChangeEventWrapper(event));
        }
}

/*
 * Forwards each completed media selection to the event handler, wrapped in a
 * MediaSelectEventWrapper, instead of acting on it here.
 */
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

class MediaSelectAdapter implements MediaSelectListener {
  private final EventHandler handler;

  public MediaSelectAdapter(EventHandler handler) {
    this.handler = handler;
  }

  public void selectionComplete(MediaSelectEvent event) {
    this.handler.handle(new MediaSelectEventWrapper(event));
  }
}

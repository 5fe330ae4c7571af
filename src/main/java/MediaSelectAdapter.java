import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

class MediaSelectAdapter implements MediaSelectListener {
  private final EventHandler handler;

  public MediaSelectAdapter(EventHandler handler) {
    this.handler = handler;
  }

  public void selectionComplete(MediaSelectEvent event) {
    MediaSelectEventWrapper wrapper = new MediaSelectEventWrapper(event);
    this.handler.handle(wrapper);
  }
}

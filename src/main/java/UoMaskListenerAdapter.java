import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;

class UoMaskListenerAdapter implements UOMaskTableListener {
  private final EventHandler handler;

  public UoMaskListenerAdapter(EventHandler handler) {
    this.handler = handler;
  }

  public void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent event) {
    MaskTableChangedMessage message = new MaskTableChangedMessage();
    this.handler.handle(message);
  }

  public void receiveUOMaskedEvent(UOMaskedEvent event) {
    UOMaskedTask task = new UOMaskedTask(event);
    this.handler.handle(task);
  }
}

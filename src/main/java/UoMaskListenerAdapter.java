/*
 * Turns UO mask notifications into handler messages. A table change becomes a
 * MaskTableChangedMessage that carries no event data, and a masked operation becomes a
 * UOMaskedTask holding the event.
 */
import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;

class UoMaskListenerAdapter implements UOMaskTableListener {
  private final EventHandler handler;

  public UoMaskListenerAdapter(EventHandler handler) {
    this.handler = handler;
  }

  public void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent event) {
    this.handler.handle(new MaskTableChangedMessage());
  }

  public void receiveUOMaskedEvent(UOMaskedEvent event) {
    this.handler.handle(new UOMaskedTask(event));
  }
}

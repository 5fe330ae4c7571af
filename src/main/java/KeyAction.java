import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 *
 * Hands a key event, by its type, to the key listeners registered with Display.
 *
 */
class KeyAction implements Action {

	private final KeyEvent event;
	private final int type;

	public KeyAction(KeyEvent event, int type) {
		this.event = event;
		this.type = type;
	}

	public void perform() {
		KeyListener[] listeners = Display.getKeyListeners();
		for (int i = 0; i < listeners.length; i++) {
			if (type == KeyEvent.KEY_PRESSED) {
				listeners[i].keyPressed(event);
			} else if (type == KeyEvent.KEY_RELEASED) {
				listeners[i].keyReleased(event);
			} else {
				listeners[i].keyTyped(event);
			}
		}
	}

	public String toString() {
		return String.valueOf(event);
	}
}

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 *
 * Converts AWT key events to internal ActionEvents.
 *
 */
class KeyEventAdapter implements KeyListener {

	/**
	 * Delegate to receive Actions from KeyEvent instances
	 */
	private final EventHandler handler;

	/**
	 * @param handler EventHandler that should receive Actions from KeyEvent instances
	 */
	public KeyEventAdapter(final EventHandler handler) {
		this.handler = handler;
	}

	/**
	 * Each AWT callback becomes one KeyAction tagged with its event id, so one keystroke yields
	 * pressed, typed and released actions.
	 */
	public void keyTyped(KeyEvent keyEvent) {
		handler.handle(new KeyAction(keyEvent, KeyEvent.KEY_TYPED));
	}

	public void keyPressed(KeyEvent keyEvent) {
		handler.handle(new KeyAction(keyEvent, KeyEvent.KEY_PRESSED));
	}

	public void keyReleased(KeyEvent keyEvent) {
		handler.handle(new KeyAction(keyEvent, KeyEvent.KEY_RELEASED));
	}
}

/*
 * Forwards each subtitle status change to its EventHandler, wrapped as an EventMessage.
 */
import java.util.EventObject;

import org.dvb.media.SubtitleListener;

class SubtitleListenerAdapter implements SubtitleListener {
	private final EventHandler owner;

	public SubtitleListenerAdapter(EventHandler owner) {
		this.owner = owner;
	}

	public void subtitleStatusChanged(EventObject evt) {
		this.owner.handle(new EventMessage(evt));
	}
}

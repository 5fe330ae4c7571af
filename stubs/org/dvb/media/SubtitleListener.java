/* Stand-in for the Blu-ray player's BD-J runtime: a subtitle listener. */
package org.dvb.media;

import java.util.EventListener;
import java.util.EventObject;

public interface SubtitleListener extends EventListener {
    void subtitleStatusChanged(EventObject event);
}

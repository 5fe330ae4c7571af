/* Stand-in for the Blu-ray player's BD-J runtime: an angle change listener. */
package org.bluray.media;

import java.util.EventListener;

public interface AngleChangeListener extends EventListener {
    void angleChange(AngleChangeEvent event);
}

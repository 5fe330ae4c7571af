/* Stand-in for the Blu-ray player's BD-J runtime: a media selection listener. */
package javax.tv.media;

import java.util.EventListener;

public interface MediaSelectListener extends EventListener {
    void selectionComplete(MediaSelectEvent event);
}

/* Stand-in for the Blu-ray player's BD-J runtime: a media selection event. */
package javax.tv.media;

import java.util.EventObject;

public class MediaSelectEvent extends EventObject {
    public MediaSelectEvent(Object source) {
        super(source);
    }
}

/* Stand-in for the Blu-ray player's BD-J runtime: the event that the media time jumped. */
package org.davic.media;

import javax.media.Controller;
import javax.media.ControllerEvent;

public class MediaTimePositionChangedEvent extends ControllerEvent {
    public MediaTimePositionChangedEvent(Controller source) {
        super(source);
    }
}

/* Stand-in for the Blu-ray player's BD-J runtime: the event that the user operation mask table changed. */
package org.bluray.media;

import java.util.EventObject;

public class UOMaskTableChangedEvent extends EventObject {
    public UOMaskTableChangedEvent(Object source) {
        super(source);
    }
}

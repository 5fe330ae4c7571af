/* Stand-in for the Blu-ray player's BD-J runtime: the service information manager; a BD locator names a title. */
package javax.tv.service;

import javax.tv.locator.Locator;

import org.bluray.ti.Title;

public class SIManager {
    public static SIManager createInstance() {
        return new SIManager();
    }

    /**
     * Accepts any locator, unlike JavaTV's check.
     */
    public Service getService(final Locator locator) {
        return new Title() {
            public Locator getLocator() {
                return locator;
            }
        };
    }
}

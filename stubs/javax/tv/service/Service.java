/* Stand-in for the Blu-ray player's BD-J runtime: a service (a title) the player can present. */
package javax.tv.service;

import javax.tv.locator.Locator;

public interface Service {
    Locator getLocator();
}

/* Stand-in for the Blu-ray player's BD-J runtime: a locator of a title on the disc. */
package org.bluray.net;

import javax.tv.locator.Locator;

public class BDLocator implements Locator {
    private final int titleNumber;

    public BDLocator(String disc, int titleNumber, int playList) {
        this.titleNumber = titleNumber;
    }

    public int getTitleNumber() {
        return titleNumber;
    }
}

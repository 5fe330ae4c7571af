/* Stand-in for the Blu-ray player's BD-J runtime: a locator of a title on the disc. */
package org.bluray.net;

import javax.tv.locator.Locator;

public class BDLocator implements Locator {
    private final String disc;
    private final int titleNumber;
    private final int playList;

    public BDLocator(String disc, int titleNumber, int playList) {
        this.disc = disc;
        this.titleNumber = titleNumber;
        this.playList = playList;
    }

    public int getTitleNumber() {
        return titleNumber;
    }

    public String toString() {
        return "bd://" + (disc == null ? "" : disc) + "." + titleNumber + (playList < 0 ? "" : ".PLAYLIST:" + playList);
    }
}

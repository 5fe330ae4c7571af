/* Stand-in for the Blu-ray player's BD-J runtime: a locator of a service. */
package javax.tv.locator;

public interface Locator {
}

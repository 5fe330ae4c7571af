/* Stand-in for the Blu-ray player's BD-J runtime: a handler presenting the content of a service. */
package javax.tv.service.selection;

public interface ServiceContentHandler {
}

/* Stand-in for the Blu-ray player's BD-J runtime: the context presenting a service. */
package javax.tv.service.selection;

public interface ServiceContext {
    ServiceContentHandler[] getServiceContentHandlers();
}

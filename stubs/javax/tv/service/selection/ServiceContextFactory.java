/* Stand-in for the Blu-ray player's BD-J runtime: the factory of service contexts. The player's Xlet context is also the title context the Xlet runs in. */
package javax.tv.service.selection;

import javax.tv.xlet.XletContext;

public class ServiceContextFactory {
    private static final ServiceContextFactory INSTANCE = new ServiceContextFactory();

    public static ServiceContextFactory getInstance() {
        return INSTANCE;
    }

    public ServiceContext getServiceContext(XletContext context) throws ServiceContextException {
        if (!(context instanceof ServiceContext)) {
            throw new ServiceContextException("No service context for " + context);
        }
        return (ServiceContext) context;
    }
}

/* Stand-in for the Blu-ray player's BD-J runtime: the error of a service context. */
package javax.tv.service.selection;

public class ServiceContextException extends Exception {
    public ServiceContextException(String message) {
        super(message);
    }
}

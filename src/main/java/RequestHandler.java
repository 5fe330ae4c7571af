/**
 * Base of the BD-Live requests: the headers sent with a request and the
 * handler told when the request outlives its timeout.
 */
public class RequestHandler {

	protected HeaderList headers;
	protected TimeoutHandler timeoutHandler;

	public RequestHandler(TimeoutHandler tHandler) {
		timeoutHandler = tHandler;
	}

	static void handleTimeout(RequestHandler target) {
		LogFacade.log("REQUEST TIMEOUT EXPIRED!", 300);
		target.timeoutHandler.onTimeout();
	}
}

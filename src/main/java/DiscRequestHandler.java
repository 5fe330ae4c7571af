/**
 * Request handler that sends disc headers.
 */

public class DiscRequestHandler extends RequestHandler {

	public DiscRequestHandler(TimeoutHandler tHandler) {
		super(tHandler);
		// Replaces the headers set by the base class with the disc headers.
		headers = new DiscHeaders();
	}
}

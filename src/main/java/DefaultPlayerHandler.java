/**
 * Request handler that sends disc headers.
 */

public class DefaultPlayerHandler extends RequestHandler {

	public DefaultPlayerHandler(TimeoutHandler tHandler) {
		super(tHandler);
		headers = new DiscHeaders();
	}
}

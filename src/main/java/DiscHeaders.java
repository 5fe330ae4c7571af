/**
 *
 * The disc identifiers sent with a request.
 *
 */
public class DiscHeaders extends HeaderList {

	public DiscHeaders() {
		addHeader("Disc-Id", DiscIdentity.formattedDiscId());
		addHeader("Organization-Id", DiscIdentity.organizationId());
	}
}

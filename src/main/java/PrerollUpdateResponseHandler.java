/**
 * Handle the answer to a preroll update request, made with the template
 * version found in the binding unit data area.
 */
public class PrerollUpdateResponseHandler extends UpdateResponseHandler {
	protected String templateVersion;

	public PrerollUpdateResponseHandler(int extractionTimeout, String templateVersion) {
		super(extractionTimeout);
		// The base class takes only the extraction timeout; the template version is kept here.
		this.templateVersion = templateVersion;
	}
}

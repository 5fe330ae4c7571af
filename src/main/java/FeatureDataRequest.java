import java.io.IOException;
import java.util.Timer;

/**
 * A feature request to the BD-Live service. The subclass writes its feature
 * into <code>requestXml</code> in <code>appendFeature</code>; the request is posted
 * with the version headers and the answer is parsed into a listener.
 */
public abstract class FeatureDataRequest extends RequestHandler {

	protected StringBuffer requestXml;
	protected VersionHeaders version;
	private String serviceUrl;
	/**
	 * Sending and reading the answer must together finish within 15 seconds.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	public FeatureDataRequest(String address, TimeoutHandler tHandler) {
		super(tHandler);
		serviceUrl = new StringBuffer().append("http://").append(address)
				.append("/BDLiveServices/service.asmx/Feature").toString();
	}

	public abstract void appendFeature();

	public void sendMessage(ParserListener listener) throws IOException {
		requestXml = new StringBuffer();
		requestXml.append("xmlstring=<?xml version=\"1.0\" encoding=\"utf-8\"?><features>");
		// appendFeature must leave a feature element open, because its end tag is appended below.
		appendFeature();
		requestXml.append("</feature></features>");
		Timer timer = new Timer();
		timer.schedule(new TimerTaskRunner(this), TIMEOUT_MILLIS);
		try {
			HttpClient client = new HttpClient();
			int status = client.sendToUrl(serviceUrl, version, requestXml.toString());
			// Any status but 200 fails the request, and the answer is not parsed.
			if (status != 200) throw new IOException("HTTP error " + status);
			TextLoader.load(client.getReader(), listener);
		} finally {
			// Cancelled on every way out, so the timer thread ends.
			timer.cancel();
		}
	}
}

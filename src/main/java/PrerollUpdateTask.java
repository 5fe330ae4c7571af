/*
 * A BootloaderUpdater set up for preroll updates. It reads the current template version from an
 * update.prp properties file in the disc's preroll folder and hands that version to a
 * PrerollUpdateResponseHandler. That handler parses the server response and later runs the
 * download.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PrerollUpdateTask extends BootloaderUpdater {
	public PrerollUpdateTask(int extractionTimeout, int timeoutMillis, String hostPropertyFilePath,
			TimeoutHandler timeoutHandler, HeaderList headers, String jar,
			String bootloaderVersionFilename, int counterGpr) throws IOException {
		super(true, false, extractionTimeout, timeoutMillis, hostPropertyFilePath, timeoutHandler, headers, jar,
				bootloaderVersionFilename, "", counterGpr);
	}

	/**
	 * Reads <binding unit root>/<raw disc ID>/preroll/update.prp. Any failure, such as a missing
	 * file, is logged and gives "0", but a readable file without templateVersion returns null.
	 */
	public String readTemplateVersion() {
		Properties prop = new Properties();
		try {
			StringBuffer localFileLocation = new StringBuffer();
			localFileLocation.append(BluRayCapabilities.getBindingUnitRoot());
			localFileLocation.append(File.separator);
			localFileLocation.append(DiscIdentity.rawDiscId());
			localFileLocation.append(File.separator).append("preroll")
					.append(File.separator).append("update.prp");

			FileInputStream in = new FileInputStream(localFileLocation.toString());
			try {
				prop.load(in);
			} finally {
				in.close();
			}
			String version = prop.getProperty("templateVersion");
			System.out.println("templateVersion in BUDA = " + version);
			return version;
		} catch (Exception e) {
			LogFacade.logException(e, false);
		}
		return "0";
	}

	public String readUpdateVersion() {
		return "0";
	}

	/**
	 * Builds a new handler for each response using the version read at that moment, primes it with
	 * the host as the first start element, then feeds it the reader's text. Any status other than
	 * 100 becomes an IOException that carries the status ID and code.
	 */
	protected void parseResponse(HttpClient client) throws IOException {
		this.updateResponse = new PrerollUpdateResponseHandler(
				this.extractionTimeout, readTemplateVersion());
		this.updateResponse.onStartElement(this.host);
		TextLoader.load(client.getReader(), this.updateResponse);
		if (this.updateResponse.getStatusId() != 100)
			throw new IOException("Status code " + this.updateResponse.getStatusId()
				+ ": " + this.updateResponse.getStatusCode());
	}

	/**
	 * Requires a successful parseResponse beforehand, because that is where updateResponse is
	 * created.
	 */
	public void download(ProgressListener listener) {
		this.updateResponse.startDownload(listener, false);
	}
}

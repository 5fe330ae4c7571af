/*
 * Asks a BD-Live server whether a newer update package exists, then downloads it, applies it and
 * reports the result. The constructor resolves the first host from a host file and builds the
 * service URL and version headers. canUpdate or tryUpdate then posts an XML request while a timer
 * runs, and parseResponse stores an UpdateResponseHandler. The size checks, download, cancel,
 * applyUpdate and save methods all read that handler, so they must follow a successful check. A
 * timer thread may set the timed-out flag at any moment, which is why its accessors are
 * synchronized.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Timer;

import org.bluray.vfs.PreparingFailedException;

/**
 *
 * Sends a message to a BD-Live server to discover if
 * updates are available, and can download and apply
 * an available update.
 * 
 */
public class BootloaderUpdater {

	/**
	 * When true the request XML also carries disc, config, player and call-count elements;
	 * otherwise it carries only the version and language.
	 */
	private boolean includeDiscInfo;
	private boolean appendDiscId;
	/**
	 * Passed to each new UpdateResponseHandler created in parseResponse.
	 */
	protected int extractionTimeout;
	private String serviceUrl;
	/**
	 * Written by the timer thread through onTimeout and read by the requesting thread; both sides
	 * hold this object's lock.
	 */
	private boolean timedOut;
	protected String host;
	/**
	 * Only status 200 from the update service counts as success; any other status raises a
	 * CodedException carrying that status.
	 */
	private final int httpOk = 200;
	/**
	 * Null until parseResponse runs; getPackageSize, download, cancel, applyUpdate and the save
	 * methods dereference it directly.
	 */
	protected UpdateResponseHandler updateResponse;
	private TimeoutHandler timeoutHandler;
	private String language;
	protected String updatePropertiesPath;
	protected VersionHeaders versionHeaders;
	protected int timeoutMillis;

	/**
	 * Version read from the update properties when the request is sent, reused later in the stats
	 * report; null if no request was sent.
	 */
	private String currentVersion;

	protected GprCounter counters;

	protected boolean analyticsEnabled;
	private BdConfigReader configReader;

	private static final String DEFAULT_PROPERTIES_PATH = new StringBuffer().append(File.separator)
			.append("BDMV").append(File.separator).append("JAR").append(File.separator).append("88888")
			.append(File.separator).append("update.properties").toString();

	/**
	 * Same as the full constructor, with analytics switched on.
	 */
	public BootloaderUpdater(boolean withDiscInfo,
			boolean appendDiscId,
			int extractionTimeout,
			int timeoutMillis,
			String hostPropertyFilePath,
			TimeoutHandler timeoutHandler,
			HeaderList initialHeaders,
			String jar,
			String bootloaderVersionFilename,
			String updatePropertiesPath,
			int counterGpr) throws IOException {

		this(withDiscInfo, appendDiscId, extractionTimeout, timeoutMillis, hostPropertyFilePath, timeoutHandler, initialHeaders, jar, bootloaderVersionFilename, updatePropertiesPath, counterGpr, true);
	}

	public BootloaderUpdater(boolean withDiscInfo,
			boolean appendDiscId,
			int extractionTimeout,
			int timeoutMillis,
			String hostPropertyFilePath,
			TimeoutHandler timeoutHandler,
			HeaderList initialHeaders,
			String jar,
			String bootloaderVersionFilename,
			String updatePropertiesPath,
			int counterGpr,
			boolean analyticsEnabled) throws IOException {

		includeDiscInfo = withDiscInfo;
		this.appendDiscId = appendDiscId;
		this.extractionTimeout = extractionTimeout;
		this.timeoutMillis = timeoutMillis;
		// Only the first host listed in the file is used; if the file lists none, host is an empty
		// string and the URL has no host part.
		HostResolver hostReader = new HostResolver(hostPropertyFilePath);
		host = hostReader.getFirstHost();
		serviceUrl = new StringBuffer().append("http").append("://").append(host).append("/BDLiveServices/service.asmx").
				append("/BootLoader").toString();
		LogFacade.log("host from PRF = " + host, 400);
		this.timeoutHandler = timeoutHandler;
		versionHeaders = new VersionHeaders(initialHeaders, jar, bootloaderVersionFilename);
		this.updatePropertiesPath = updatePropertiesPath;
		counters = new GprCounter(counterGpr);
		this.analyticsEnabled = analyticsEnabled;
		// The request always states the language as eng.
		this.language = "eng";
		configReader = new BdConfigReader();
	}

	/**
	 * Checks player capabilities and checks for updates.
	 *
	 * @return true if the update check succeeded.
	 */
	public boolean canUpdate() {
		if (!BluRayCapabilities.isProfile2Supported()) {
			LogFacade.log("Player is not profile 2.", 400);
			return false;
		}
		// A player with storage level zero or without virtual file system support is also refused,
		// without a log line.
		if (BluRayCapabilities.isLocalStorageLevelZero() || !BluRayCapabilities.isVfsSupported()) return false;
		return tryUpdate();
	}

	/**
	 * Checks for updates.
	 *
	 * @return true if the update check succeeded.
	 */
	public boolean tryUpdate() {
		// Any exception, such as a non-200 status or a status id other than 100, is logged and
		// turned into false. If the timeout fired, performUpdate returns without parsing and this
		// still returns true.
		try {
			performUpdate();
			return true;
		} catch (Exception e) {
			LogFacade.logException(e, false);
		}
		return false;
	}

	/**
	 * Sends the update request and parses the response unless the timeout expired first.
	 *
	 * @throws CodedException
	 * @throws IOException
	 */
	private void performUpdate() throws CodedException, IOException {
		Timer timer = new Timer();
		try {
			HttpClient request = new HttpClient();
			// The timeout task is armed before the request is sent, so a stalled connection still
			// triggers onTimeout and, through it, the timeout handler.
			timer.schedule(new RequestTimeoutTask(this), timeoutMillis);
			sendUpdateRequest(request);
			// The timer is cancelled before the flag is checked; if the timeout fired while the
			// request was in flight, the response body is not parsed.
			timer.cancel();
			if (isTimedOut()) return;
			parseResponse(request);
		} catch (Exception e) {
			// Cancelling on failure as well stops the timer from firing after the request has
			// already failed.
			timer.cancel();
			throw e;
		}
	}

	public String readUpdateVersion() {
		Properties props = new Properties();
		try {
			// The properties path is joined directly to the VFS root with no separator added
			// between them.
			FileInputStream in = new FileInputStream(new StringBuffer().append(BluRayCapabilities.getVfsRootFile()).append(updatePropertiesPath).toString());
			try {
				props.load(in);
			} finally {
				in.close();
			}
			// Returns null if the file has no updateVersion key; any failure to open or load the
			// file yields "0".
			return props.getProperty("updateVersion");
		} catch (Exception e) {
			return "0";
		}
	}

	private void sendUpdateRequest(HttpClient request) throws CodedException, IOException {
		currentVersion = readUpdateVersion();
		int status = request.sendToUrl(serviceUrl,
					versionHeaders,
					buildRequestXml(currentVersion, bootloaderCallCount(), includeDiscInfo));
		if (status != httpOk) throw new CodedException("HTTP error ", status);
	}

	private int bootloaderCallCount() {
		return counters.incrementCallCount();
	}

	protected void parseResponse(HttpClient request) throws IOException {
		updateResponse = new UpdateResponseHandler(extractionTimeout);
		// The handler is given the host through onStartElement before the response body is parsed
		// into it.
		updateResponse.onStartElement(host);
		TextLoader.load(request.getReader(), updateResponse);
		// A status id of 100 is the only success value; otherwise the id and status code text go
		// into the IOException message.
		if (updateResponse.getStatusId() != 100) {
			throw new IOException("Status code " + updateResponse.getStatusId() + ": " + updateResponse.getStatusCode());
		}
	}

	private synchronized void markTimedOut() {
		timedOut = true;
	}

	private synchronized boolean isTimedOut() {
		return timedOut;
	}

	private String buildRequestXml(String version, int vfsCallCount, boolean withDiscInfo) {
		StringBuffer xml = new StringBuffer();
		// The body is a form field named xmlstring whose value is the XML document; values are
		// appended as they are, with no escaping.
		xml.append("xmlstring=<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<update");
		xml.append(" version=\"").append(version).append("\"");
		xml.append(" language=\"").append(language).append("\"").append(">");
		if (withDiscInfo) {
			xml.append("<Disc>");
			xml.append("<ContentCertId>").append(BluRayCapabilities.getContentCertIdEncoded()).append("</ContentCertId>");
			xml.append("</Disc>");
			// The config text sits between the Disc and Player elements exactly as read; if the
			// read failed, nothing is inserted.
			xml.append(configReader.getConfig());
			xml.append("<Player>");
			xml.append("<MenuLanguage>").append(BluRayCapabilities.getPsr18Code()).append("</MenuLanguage>");
			xml.append("<AudioLanguage>").append(BluRayCapabilities.getPsr16Code()).append("</AudioLanguage>");
			xml.append("<SubtitleLanguage>").append(BluRayCapabilities.getPsr17Code()).append("</SubtitleLanguage>");
			xml.append("<CountryCode>").append(BluRayCapabilities.getPsr19Code()).append("</CountryCode>");
			xml.append("<RegionCode>").append(BluRayCapabilities.getRegionCode()).append("</RegionCode>");
			xml.append("<BUDAPerformance>").append(BluRayCapabilities.getLocalStorageLevel()).append("</BUDAPerformance>");
			xml.append("<BUDASize>").append(BluRayCapabilities.getBindingUnitTotalSpace()).append("</BUDASize>");
			xml.append("<BUDAFreeSpace>").append(BluRayCapabilities.getBindingUnitFreeSpace()).append("</BUDAFreeSpace>");
			xml.append("<ADASize>").append(BluRayCapabilities.getPersistentTotalSpace()).append("</ADASize>");
			xml.append("<ADAFreeSpace>").append(BluRayCapabilities.getPersistentFreeSpace()).append("</ADAFreeSpace>");
			xml.append("<ManagedCopyCapability>").append(BluRayCapabilities.getMcCapability()).append("</ManagedCopyCapability>");
			xml.append("</Player>");
			xml.append("<bootloaderCallCount>");
			xml.append(vfsCallCount);
			xml.append("</bootloaderCallCount>");
		}
		xml.append("</update>");
		return xml.toString();
	}

	/**
	 * Reports the total size of the updates available, as reported by the update server.
	 *
	 * @return long total size, in bytes, of the updates available.
	 */
	public long getPackageSize() {
		// Throws NullPointerException if no response has been parsed yet.
		return updateResponse.getTotalSize();
	}

	/**
	 * Checks whether there is free space for the update package.
	 *
	 * @return true if the update package fits.
	 */
	public boolean hasSpaceForPackage() {
		return BluRayCapabilities.hasFreeSpaceFor(getPackageSize());
	}

	/**
	 * Checks if Binding Unit Area is large enough to hold the update available.
	 *
	 * @return true if the update fits on the BUA
	 */
	public boolean hasBindingUnitSpaceForPackage() {
		return BluRayCapabilities.hasBindingUnitCapacity(getPackageSize());
	}

	/**
	 * Reports the number of updates performed.
	 *
	 * @return int count of how many updates have been performed.
	 */
	public int getVfsUpdateCount() {
		return counters.getVfsUpdateCount();
	}

	/**
	 * Prepares the download and cache of updates.
	 *
	 * @param listener listener that receives download progress.
	 */
	public void download(ProgressListener listener) {
		// appendDiscId is passed through and controls how the response handler runs the download.
		updateResponse.startDownload(listener, appendDiscId);
	}

	public void cancel() {
		updateResponse.cancelDownload();
	}

	/**
	 * Applies all of the updates downloaded previously.
	 */
	public void applyUpdate() throws PreparingFailedException {
		// On success the update count is raised before stats are sent, so the report includes this
		// update; on failure the failure is reported and the same exception is rethrown.
		try {
			updateResponse.requestUpdate();
			counters.incrementVfsUpdateCount();
			sendBootloaderStats(true);
		} catch (PreparingFailedException pfe) {
			sendBootloaderStats(false);
			throw pfe;
		}
	}

	void onTimeout() {
		LogFacade.log("TIMEOUT EXPIRED!", 300);
		markTimedOut();
		// The flag is set before the handler is notified, so performUpdate sees it once the
		// request returns.
		timeoutHandler.onTimeout();
	}

	public void saveBumf(String bumfPath) throws IOException {
		updateResponse.saveBumfTo(bumfPath);
	}

	public void saveBusf(String busfPath) throws IOException {
		updateResponse.saveBusfTo(busfPath);
	}

	protected void sendBootloaderStats(boolean updateSuccess) {
		// With analytics off nothing is sent, and any exception while sending is logged and
		// swallowed so it cannot change the outcome of applyUpdate.
		if (!analyticsEnabled) {
			LogFacade.log("Bootloader analytics are disabled.", 400);
			return;
		}
		try {
			StringBuffer content = new StringBuffer();
			content.append("<vfsUpdate>").append(updateSuccess ? "successful" : "unsuccessful").append("</vfsUpdate>");
			content.append("<currentPackageVersion>").append(currentVersion).append("</currentPackageVersion>");
			content.append("<vfsUpdatesPerformed>").append(getVfsUpdateCount()).append("</vfsUpdatesPerformed>");
			content.append("<packageSizeBytes>").append(getPackageSize()).append("</packageSizeBytes>");
			sendAnalytics("BootloaderStats", content.toString());
		} catch (Exception e) {
			LogFacade.log("Exception while sending bootloader analytics", 400);
			LogFacade.logException(e, true);
		}
	}

	protected void sendAnalytics(String root, String content) throws IOException {
		// A new analytics request is built for each report, sharing this updater's host, headers
		// and timeout handler.
		CreateAnalyticsRequest request = new CreateAnalyticsRequest(this, host, versionHeaders, timeoutHandler);
		request.sendRequest(root, content);
	}
}

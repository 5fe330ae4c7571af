import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import org.bluray.ti.DiscManager;
import org.bluray.vfs.PreparingFailedException;
import org.bluray.vfs.VFSManager;

/**
 * Provide an interface between the update status listeners, the HTTP request handlers, 
 * and the player Xlet application to integrate update progress and timeout processing 
 * with the Xlet lifecycle.
 */
public class UpdateController implements TimeoutHandler {
	private UniversalUpdaterXlet xlet;
	private UpdateStatusListener statusListener;
	private DownloadTracker loadingScreen;
	private DownloadTracker updateScreen;
	private String permissionKey;
	private BootloaderUpdater requester;
	
	/**
	 * Create a new update controller with its status screens.
	 * 
	 * @param xlet A reference to the Xlet application.
	 * @param updatable The object passed to the status screens.
	 */
	public UpdateController(UniversalUpdaterXlet xlet, Updatable updatable) {
		this.xlet = xlet;
        // Starting with a listener object lets stop() be called before a real listener is set.
        statusListener = new EmptyLifecycle();

		// Failures building the screens are printed and construction continues.
		try {

			loadingScreen = new DownloadTracker(this, 
				new XmlLayoutScreen(updatable, "88888", "loading.xml"));

			updateScreen = new ForwardingTask(this, this, new ProgressUpdater(updatable, 
				new LoadingScreen(updatable)));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Produces "bluray.UniversalUpdaterXlet.perm".
		setPermissionKey("UniversalUpdaterXlet");
	}
	
	/**
	 * Build the permission key "bluray.&lt;appName&gt;.perm" used by the update request.
	 * 
	 * @param appName A name inserted into the permission string.
	 */
	protected void setPermissionKey(String appName) {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("bluray.");
		buffer.append(appName);
		buffer.append(".perm");
		
		permissionKey = buffer.toString();
	}
	
	/**
	 * Configure the HTTP request headers appropriate for this device.
	 * 
	 * @return A reference to the header data.
	 */
	private HeaderList buildHeaders() {
		HeaderList headers = new HeaderList();
			headers.addHeader("Player-Id", BluRayCapabilities.getDeviceBindingId());
			headers.addHeader("Volume-Id", BluRayCapabilities.getVolumeId());
			// getDiscId and getOrgId can throw when the ids are missing; runUpdateCheck catches
			// this and falls back.
			headers.addHeader("Disc-Id", xlet.getDiscId());
			headers.addHeader("Organization-Id", xlet.getOrgId());
		return headers;
	}
	
	private void requestPreviousBumf() {					
		try {
			// Set first so the next run reaches the download check in checkUpdatedVersion instead
			// of restoring again.
			BdVideoConfig.getInstance().setGPR(1901, 1);
			LogFacade.log("After set, GPR[1901] = " + BdVideoConfig.getInstance().getGPR(1901),300);	
			
			String discFolder = 
				(DiscManager.getDiscManager().getCurrentDisc()).getId();

			String orgFolder = 
				DiscIdentity.organizationId();

			
			File drive = new File(System.getProperty("bluray.bindingunit.root") 
					+ File.separator + orgFolder + File.separator
					+ discFolder);
			
			File vcommon = new File(drive, "common");
			File vtempDir = new File(drive, "temp");
			
			if (!vtempDir.exists())
				vtempDir.getAbsoluteFile().mkdirs();
			
			File pBumf = new File(vcommon, "boot.xml");	
			File bumf = new File(vtempDir, "boot.xml");			
			File pBusf = new File(vcommon, "boot.bin");		
			File busf = new File(vtempDir, "boot.bin");		
			
			// Copies the stored common/boot.xml and boot.bin into temp. Missing copies are only
			// logged; the update request still runs, and its failure goes to returnToStartup.
			FileUtil.copyFile(pBumf, bumf);
			FileUtil.copyFile(pBusf, busf);	
			
			if(!bumf.exists())			
				LogFacade.log("boot.xml file does not exist in "+vtempDir.getAbsolutePath(), 400);

			if(!busf.exists())			
				LogFacade.log("boot.bin file does not exist in "+vtempDir.getAbsolutePath(), 400);			

			LogFacade.log("Request Updating to Previous BUMF", 400);
			LogFacade.log("bumf path "+ bumf.getAbsolutePath(), 400);
			LogFacade.log("busf path "+ busf.getAbsolutePath(), 400);
			
			VFSManager.getInstance().requestUpdating(bumf.getAbsolutePath(), busf.getAbsolutePath(), true);
			// PSR 4 holds the current title number, so this restarts the same title.
			int psr4 = BdVideoConfig.getInstance().getPSR(4);			
			xlet.switchToTitle(psr4);
		} catch (Exception e) {
			LogFacade.logException(e, false);
			returnToStartup();
		}		
	}
	
	/**
	 * Erase any previous VFS update and switch to the fallback title.
	 */
	private void revertToDiscPackage() {
		try {
			// Null paths request removal of any previous update.
			VFSManager.getInstance().requestUpdating(null, null, true);
			startFallbackTitle();
		} catch (PreparingFailedException e) {
			LogFacade.logException(e, false);
			fallBack();
		}
	}
	
	private void startFallbackTitle() {
		xlet.switchToTitle(xlet.getFallbackTitle());
	}
	
	/**
	 * Start the update check, using the preroll updater when it is configured and
	 * the bootloader check otherwise.
	 */
	public void runUpdateCheck() {
		try {
			if(xlet.isUpdaterConfigured()) 
				checkUpdatedVersion(); 
			else             
				checkBootloaderVersion();

		} catch (Exception e) {
			// Also catches exceptions thrown through sneakyThrow from the id getters.
			LogFacade.logException(e, false);
			fallBack();
		}
	}
	

	
	private void checkUpdatedVersion() throws IOException {	

		LogFacade.log("GPR[1901] = " + BdVideoConfig.getInstance().getGPR(1901), 300);
		
			
		// Unless GPR 1901 is 1, restore the stored boot files; requestPreviousBumf sets it to 1 so
		// the following run gets past this check.
		if(BdVideoConfig.getInstance().getGPR(1901)  != 1){		
			LogFacade.log("GPR 1901 is != 1, revert to bootloader package",300);
			requestPreviousBumf();
			return;
		}	
		
		requester = new PrerollUpdateTask(xlet.getDownloadTimeout(), 15000, permissionKey, this, buildHeaders(), "88897", "universalUpdater.version", BootConfig.getInstance().getPrerollCounterGpr());

		
		if(requester.canUpdate()) {
			String version = requester.readUpdateVersion();
			System.out.println("PrerollUpdater.currentVersion = "+version);
			
			// The progress UI starts only when VFS and local storage are available and both space
			// checks pass; otherwise leave for the startup title.
			if(canUseLocalCopy() && requester.hasSpaceForPackage() && requester.hasBindingUnitSpaceForPackage()) {					
				startPrerollUi();
			} else {
				xlet.goToStartupTitle();				
			}		
		} else {				
			xlet.goToStartupTitle();		
		}
	}
	
	private void checkBootloaderVersion() throws IOException {		
		// Download the bootloader's version information.
		requester = new BootloaderUpdater(true,
				true, 0, 15000,
				permissionKey, this, buildHeaders(),
				"88897",
				"universalUpdater.version", 
				"/BDMV/JAR/88897/update.properties", 
				BootConfig.getInstance().getUpdaterCounterGpr());
		
		if(requester.canUpdate()) {
			System.out.println("bootloader.getCurrentVersion() = "+requester.readUpdateVersion());
			
			// Compared as a string, so any value other than exactly "0", including "00", counts as
			// non-zero.
			if(!requester.readUpdateVersion().equals("0")) {
				System.out.println("Non-zero version number.  Revert VFS to disc package...");
				revertToDiscPackage();
			} else {
				if(canUseLocalCopy() && requester.hasSpaceForPackage() && 
					requester.hasBindingUnitSpaceForPackage()) {	
					startBootloaderUi();
				} else {
					finishUpdate();
				}
			}
		} else {
			// With no update possible, a non-zero version goes to the destination title and "0"
			// goes to normal playback.
			if(!requester.readUpdateVersion().equals("0")) {
				xlet.switchToTitle(xlet.getDestinationTitle());
			} else {
				finishUpdate();
			}
		}		
	}
	
	/**
	 * Fall back to the startup or normal title when the timeout expires.
	 */
	public void onTimeout() {
		fallBack();
	}
	
	/**
	 * Stop the status listener and select the normal playback title.
	 */
	public void finishUpdate() {		
		if(statusListener != null) {
			statusListener.stop();
		}
		xlet.goToNormalTitle();		
	}
	
	/**
	 * Select the startup portal title.
	 */
	public void returnToStartup() {
		xlet.goToStartupTitle();
	}
	
	/**
	 * Request download-status updates from a given listener.  If a listener has already been
	 * registered, that callback will be stopped.
	 * 
	 * @param listener A new update status listener.
	 */
	public void setStatusListener(UpdateStatusListener listener) {
		// The previous listener is stopped before the new one starts, so only one is active.
		// listener must not be null.
		if(statusListener != null) statusListener.stop();
			statusListener = listener;
		statusListener.start();
	}
	
	/**
	 * Cancel the update and select the normal playback title.
	 */
	public void onCancel() {
		System.out.println("Cancel update");
		// requester must already be set by runUpdateCheck.
		loadingScreen.setComplete(false);
		updateScreen.setComplete(false);
		requester.cancel(); 
		finishUpdate();
	}
	
	/**
	 * Provide the update status listener to be used with the preroll downloader.
	 */
	public void startPrerollUi() {	
		// Marked before setStatusListener starts the listener.
		loadingScreen.setComplete(true);
		loadingScreen.setTotal(requester.getPackageSize());

		setStatusListener(loadingScreen);
	}
	
	/**
	 * Provide the update status listener to be used with the bootloader downloader.
	 */
	public void startBootloaderUi() {
		updateScreen.setComplete(true);
		updateScreen.setTotal(requester.getPackageSize());

		setStatusListener(updateScreen);
	}
	
	/**
	 * Bind the matching progress screen to the update request.  For the bootloader
	 * update, also set the BUMF and BUSF paths.
	 */
	public void bindUpdateScreen() {
		if(xlet.isUpdaterConfigured()) {
			requester.download(loadingScreen);
		} else {
			requester.download(updateScreen);
			try {
				// These are the same common/boot.xml and boot.bin that requestPreviousBumf later
				// restores from.
				requester.saveBumf(new StringBuffer()
					.append("common").append(File.separator)
					.append("boot.xml").toString());
				requester.saveBusf(new StringBuffer()
					.append("common").append(File.separator)
					.append("boot.bin").toString());
			} catch (IOException e) {
				LogFacade.logException(e, false);
			}
		}
	}
	
	/**
	 * Commit the update, stop the status listener and jump to the destination title.
	 */
	public void finishRequest() {
		try {
			// The title jump happens only after the update is applied; any failure falls back
			// instead.
			requester.applyUpdate();
			statusListener.stop();							
			PlayerController.jumpTitle(xlet.getDestinationTitle());
		} catch (Exception e) {
			LogFacade.logException(e, false);
			fallBack();
		}
	}
	
	/**
	 * Stop the status listener and select the startup title if the updater is
	 * configured, or the normal playback title otherwise.
	 */
	private void fallBack() {
		if(statusListener != null) statusListener.stop();	
		// Configured runs fall back to startup, others to normal playback.
		if(xlet.isUpdaterConfigured())
			xlet.goToStartupTitle();
		else
			xlet.goToNormalTitle();
	}
	
	/**
	 * Cancel the current status listener when Enter is pressed.
	 * 
	 * @param e A keyboard event.
	 */
	public void handleKey(KeyEvent e) {
		switch(e.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			// Other keys are ignored. statusListener is never null after construction.
			statusListener.cancel();
			break;
		}
	}
	
	/**
	 * Return true if VFS updates are supported and local storage is available.
	 * 
	 * @return True if the update can be stored locally.
	 */
	
	private boolean canUseLocalCopy() {		
		return BluRayCapabilities.isVfsSupported() && 
				!BluRayCapabilities.isLocalStorageLevelZero();		
	}	
}

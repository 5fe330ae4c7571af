/*
 * On start, the Xlet loads title and id settings from DiscProperties, opens a file log under the
 * binding-unit directory for the current organization and disc, and then uses GPR 2000 to decide
 * whether to run the base Xlet lifecycle or switch straight to another title. When the lifecycle
 * runs, createResources builds the loading animation, error card and UpdateController,
 * startPlayback hands control to the controller's update check, and key presses go to the
 * controller. The controller reads titles, ids and the timeout back through the public getters.
 */
import java.awt.event.KeyEvent;
import java.io.File;

import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContextFactory;

import org.bluray.net.BDLocator;
import org.bluray.ti.DiscManager;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

/**
 * Configure an Xlet application to act as a universal updater.
 */
public class UniversalUpdaterXlet extends BaseXlet {
	/**
	 * Stays null until createResources runs, which is why keyPressed checks it.
	 */
	private UpdateController controller;
	
	private String	discId;
	private String orgId;
	/**
	 * -1 marks no preroll title, and isUpdaterConfigured tests for it.
	 */
	private int 	updaterTitle 			= -1;
	private int		startupTitle 			= 0;
	private int		normalPlaybackTitle		= 0;
	private int		destinationTitle		= 0;	
	private int 	downloadTimeout 		= 9000;
	/**
	 * A copy of GPR 2000 taken in loadDiscProperties, read again by isUpdaterConfigured and by the
	 * catch block's fallback choice.
	 */
	private int		startupGpr				= 0;
	
	private DiscProperties discProperties;
	private LoadingAnimation loadingAnimation;
	
	public void startXlet() {
		String discFolder = 
			(DiscManager.getDiscManager().getCurrentDisc()).getId();
	
		String orgFolder = 
			DiscIdentity.organizationId();
		
		// Must run before the branch below, because isUpdaterConfigured and the title switches
		// read the fields it sets; it sits outside the try, so a failure here does not reach the
		// fallback in the catch.
		loadDiscProperties();
		
		try {
			File drive = new File(System.getProperty("bluray.bindingunit.root") 
					+ File.separator + orgFolder + File.separator
					+ discFolder);
			
			if(!drive.exists()){
				drive.getAbsoluteFile().mkdirs(); 
			}
			
			LogFacade.setSink(new FileLogger(this, new File(drive, "updater.log"), false));
			
			LogFacade.setMaxLevel(300);		
			
			LogFacade.log("GPR[2000] = " + BdVideoConfig.getInstance().getGPR(2000),300);
			// With GPR 2000 at 0, an unconfigured updater goes straight to the startup title with
			// no lifecycle, while a configured one starts the lifecycle aimed at the updater
			// title; any other value becomes the destination, so a GPR 2000 of 5 gives
			// destinationTitle 5.
			if(BdVideoConfig.getInstance().getGPR(2000)==0){
				LogFacade.log("GPR 2000 is set to 0, go to startup title",300);
				if(!isUpdaterConfigured())
					goToStartupTitle();
				else{
					destinationTitle = getUpdaterTitle();
					super.startXlet();
				}
			}else{
				destinationTitle = BdVideoConfig.getInstance().getGPR(2000);
				LogFacade.log("destinationTitle: "+destinationTitle,300);
				super.startXlet();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// The copy taken at load time picks the fallback: 0 leads to the startup title,
			// anything else to the normal playback title.
			if(startupGpr==0)
				goToStartupTitle();
			else
				goToNormalTitle();
		}
	}

	public void keyPressed(KeyEvent e) {
		if (controller != null) controller.handleKey(e);
	}
		
	@Override
	protected void createResources() {
		loadingAnimation = new LoadingAnimation();
		loadingAnimation.awaitSheet();
		ErrorCard.instance = new ErrorCard();
		ErrorCard.instance.show();
		// BaseXlet.setUp creates frameClock in setUpApplication before startProgram calls this
		// method.
		controller = new UpdateController(this, super.frameClock);
	}

	@Override
	protected void releaseResources() {
		// The null checks let teardown proceed even when createResources did not get this far.
		if (loadingAnimation != null) loadingAnimation.flushSheet();
		if (ErrorCard.instance != null) ErrorCard.instance.hide();
	}
	
	@Override
	protected void startPlayback() {
		controller.runUpdateCheck();
	}

	@Override
	protected void stopPlayback() {
		LogFacade.flush();
	}
	
	private void loadDiscProperties() {
		discProperties 		= new DiscProperties();
		updaterTitle 		= discProperties.getPrerollTitle();
		discId				= discProperties.getPrerollDiscId();
		orgId 				= discProperties.getPrerollOrgId();
		startupTitle 		= discProperties.getStartupTitle();
		normalPlaybackTitle = discProperties.getNormalPlaybackTitle();
		// Only a default; startXlet overwrites it on every path that starts the lifecycle.
		destinationTitle	= discProperties.getBdlcTitle();
		downloadTimeout 	= discProperties.getPrerollTimeout();
		startupGpr 			= BdVideoConfig.getInstance().getGPR(2000);
		
		LogFacade.log("startupTitle: "+startupTitle,300);
		LogFacade.log("normalDiscPlaybackTitle: "+normalPlaybackTitle,300);
	}
	
	public void goToStartupTitle() {
		switchToTitle(getStartupTitle());
	}
	
	public void goToNormalTitle() {
		switchToTitle(getNormalPlaybackTitle());
	}
	
	public void switchToTitle(int title) {
		try {
			BDLocator locator = new BDLocator(null, title, -1);
			Title service = (Title) SIManager.createInstance().getService(locator);
			TitleContext context = (TitleContext) 
			ServiceContextFactory.getInstance().getServiceContext(getContext());
			context.start(service, true);
	
		} catch (Exception e) {
			// Failures are logged and swallowed, so the caller carries on as if the switch had
			// been requested.
			LogFacade.logException(e, false);
		}
	}
	
	public boolean isUpdaterConfigured() {
		// All four must hold: for example, updater title 3, both cached ids present and a startup
		// GPR of 0 give true, while any non-zero startup GPR gives false.
		return(	updaterTitle != -1 && 
				getCachedDiscId() 	!= null &&
				getCachedOrgId() 	!= null &&
				startupGpr			== 0);		
	}
	
	public int getStartupTitle() {
		return startupTitle;
	}
	
	public int getUpdaterTitle() {
		return updaterTitle;
	}

	public int getNormalPlaybackTitle() {
		return normalPlaybackTitle;
	}

	public int getDestinationTitle() {
		return destinationTitle;
	}
	
	public int getFallbackTitle() {
		return discProperties.getBootloaderTitle();
	}
	
	public String getDiscId() {
		// Configured preroll uses the cached ids; otherwise the updater ids from disc.properties
		// are required and a missing one throws.
		return isUpdaterConfigured() ? getCachedDiscId() : requireDiscId();
	}
	
	public String getOrgId() {
		return isUpdaterConfigured() ? getCachedOrgId() : requireOrgId();
	}
	
	private String requireDiscId() {
		if (discProperties.getUpdaterDiscId()== null)
			throw UniversalUpdaterXlet.<RuntimeException>sneakyThrow(
					new Exception("Failed to parse updater disc id from disc.properties"));
		return discProperties.getUpdaterDiscId();
	}
	
	private String requireOrgId() {
		if (discProperties.getUpdaterOrgId() == null)
			throw UniversalUpdaterXlet.<RuntimeException>sneakyThrow(
					new Exception("Failed to parse updater org id from disc.properties"));
		return discProperties.getUpdaterOrgId();
	}
	
	private String getCachedDiscId() {
		return discId;
	}
	
	private String getCachedOrgId() {
		return orgId;
	}

	public int getDownloadTimeout() {
		return downloadTimeout;
	}	
	
	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call sites and erasure removes the cast, so the
		// checked Exception propagates unchanged; the return type only lets callers write throw.
		throw (T) thrown;
	}
}

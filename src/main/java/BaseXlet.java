import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Configure the base behavior for an Xlet application: display setup, key input,
 * the frame clock and the player controller lifecycle.
 */
public class BaseXlet 
	extends XletApplication 
		implements SessionCallback, KeyListener {
	// Instance Data
	protected EventLayer frameClock;
	// Helper Objects
	private TimerQueue busyMonitor;
	private long startTimeMillis;
	private long lastFrame;
	private PlayerProvider playerProvider;
	
	/**
	 * Initialize the application, then allocate its resources and start playback.
	 */
	@Override
	public void setUp() {
		createAppThread();
		markEnded();
	}
	
	/**
	 * Allocate program-specific resources and start playback.
	 */
	protected void markEnded() {
		createResources();
		startPlayback();
	}
	
	/**
	 * Set up the display, logging and player controller, and reset the frame timing.
	 */
	protected void createAppThread() {
		restartApplicationThread();
			
		Logger.setDisplay(frameClock);
			playerProvider = createPlayerProvider();
			
			if (usesExtraOptions()) {
				PlayerController.initialize(
					playerProvider, 
					getContext(),
					waitForRestart(),
					waitIfPaused(),
					createOptions());
			} else {
				PlayerController.setup(
					playerProvider, 
					getContext(),
					waitForRestart(), 
					waitIfPaused());
			}
			
			busyMonitor = new TimerQueue();

			startTimeMillis = System.currentTimeMillis();
			lastFrame = -1;
	}
	
	/**
	 * Provide an object passed to the player controller.
	 * 
	 * @return A reference to this object.
	 */
	protected BaseXlet waitIfPaused() {
		return this;
	}
	
	/**
	 * Provide an object passed to the player controller.
	 * 
	 * @return A reference to this object.
	 */
	protected BaseXlet waitForRestart() {
		return this;
	}
		
	/**
	 * Configure the rendering mode, show the Xlet, respond to key events, and 
	 * create the frame clock.
	 */
	protected void restartApplicationThread() {
		isPaused();
	}
	protected void isPaused(){
		Display.setup(this);

		Display.show();
		Display.addKeyListener(this);

		setDisplayMode();
		
		createFrameClock();
	}
	
	/**
	 * Stop playback, release resources, and shut down the display and player controller.
	 */
	@Override
	public void tearDown() {
		Logger.log(1, "Interrupted", Thread.currentThread().isInterrupted());
		
		teardown();
			
		startAppThread();
	}
	
	protected final void startAppThread() {
		unregisterInput();
		
		PlayerController.terminate();
	}
	
	protected void unregisterInput() {
		resetDisplayMode();
		
		Display.removeKeyListener(this);
		
		Display.destroy();
	}
	
	protected void teardown() {
		PlayerController.fireOnStopping();
			stopPlayback();
			PlayerController.stop2(false);
				releaseResources();
	}
	
	public void onPaused() {
	}

	public void onRestarted() {
	}

	// Input Callbacks
	public void keyTyped(KeyEvent key) {
	}
	
	public void keyPressed(KeyEvent key) {
	}
	
	public void keyReleased(KeyEvent key) {
	}
	
	// Lifecycle Callbacks
	protected void createResources() {}
	
	protected void releaseResources() {}
	
	protected void startPlayback() {}

	protected void stopPlayback() {}
	
	public boolean updateApplication() {
		if (frameClock == null) return false;
		return(advanceTo(System.currentTimeMillis() - startTimeMillis) | frameClock.update());
	}
			
	protected boolean advanceTo(long timeMillis) {
		long frame = (long)(timeMillis / frameClock.getPriority());
		int widthbuf = (int)(frame - lastFrame - 1);
		boolean dirty = false;
		if (widthbuf >= 0) {
			dirty = frameClock.tick(widthbuf);
			lastFrame = frame;
		}
		return dirty;
	}
	
	protected boolean drainMessages() {
		return(super.drainMessages() | busyMonitor.runDue());
	}
	
	protected void createFrameClock() {
		frameClock = new CallbackTask(this, 41);
	}

	protected void setDisplayMode() {
		GraphicsBuffer.init(1920, 1080);
	}

	protected void resetDisplayMode() {
		GraphicsBuffer.dispose();
	}
	
	protected PlayerProvider createPlayerProvider() {
		return new PlayerController2();
	}
	
	protected PlaybackControl2 createOptions() {
		return null;
	}
	
	protected boolean usesExtraOptions() {
		return false;
	}
}

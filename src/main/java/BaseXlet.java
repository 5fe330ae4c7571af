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
	private TimerQueue timers;
	private long startTimeMillis;
	private long lastFrame;
	private PlayerProvider playerProvider;
	
	/**
	 * Initialize the application, then allocate its resources and start playback.
	 */
	@Override
	public void setUp() {
		setUpApplication();
		startProgram();
	}
	
	/**
	 * Allocate program-specific resources and start playback.
	 */
	protected void startProgram() {
		createResources();
		startPlayback();
	}
	
	/**
	 * Set up the display, logging and player controller, and reset the frame timing.
	 */
	protected void setUpApplication() {
		setUpDisplay();
			
		// Runs after setUpDisplay because the frame clock is only created in showDisplay; before
		// that frameClock is null.
		Logger.setDisplay(frameClock);
			playerProvider = createPlayerProvider();
			
			if (usesPlaybackHandler()) {
				PlayerController.initialize(
					playerProvider, 
					getContext(),
					getEventHandler(),
					getSessionCallback(),
					createPlaybackHandler());
			} else {
				PlayerController.setup(
					playerProvider, 
					getContext(),
					getEventHandler(), 
					getSessionCallback());
			}
			
			timers = new TimerQueue();

			startTimeMillis = System.currentTimeMillis();
			// Starting at -1 makes the first call, at frame 0, tick with zero skipped frames.
			lastFrame = -1;
	}
	
	/**
	 * Provide an object passed to the player controller.
	 * 
	 * @return A reference to this object.
	 */
	protected BaseXlet getSessionCallback() {
		return this;
	}
	
	/**
	 * Provide an object passed to the player controller.
	 * 
	 * @return A reference to this object.
	 */
	protected BaseXlet getEventHandler() {
		return this;
	}
		
	/**
	 * Configure the rendering mode, show the Xlet, respond to key events, and 
	 * create the frame clock.
	 */
	protected void setUpDisplay() {
		showDisplay();
	}
	protected void showDisplay(){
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
		
		stopProgram();
			
		shutDown();
	}
	
	protected final void shutDown() {
		// The display is torn down before the player controller is terminated.
		destroyDisplay();
		
		PlayerController.terminate();
	}
	
	protected void destroyDisplay() {
		resetDisplayMode();
		
		Display.removeKeyListener(this);
		
		Display.destroy();
	}
	
	protected void stopProgram() {
		// Listeners hear about stopping before playback stops, and the controller is stopped
		// before resources are released.
		PlayerController.fireOnStopping();
			stopPlayback();
			PlayerController.stop(false);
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
		// Before the display is set up there is no clock, so nothing is reported as changed.
		if (frameClock == null) return false;
		// Uses the non-short-circuit | so frameClock.update() runs even when advanceTo reports a
		// change; with || the clock update would be skipped on every frame that advanced.
		return(advanceTo(System.currentTimeMillis() - startTimeMillis) | frameClock.update());
	}
			
	/**
	 * Ticks the clock once per elapsed frame boundary and passes how many frames were skipped.
	 * With 41 ms frames at 1000 ms elapsed, frame = 24; if lastFrame was 21, skippedFrames = 2. A
	 * call within the same frame gives -1 and does nothing.
	 */
	protected boolean advanceTo(long timeMillis) {
		long frame = timeMillis / frameClock.getFrameMillis();
		int skippedFrames = (int)(frame - lastFrame - 1);
		boolean dirty = false;
		if (skippedFrames >= 0) {
			dirty = frameClock.tick(skippedFrames);
			lastFrame = frame;
		}
		return dirty;
	}
	
	protected boolean drainMessages() {
		// Non-short-circuit | so due timers still run when the superclass drained messages.
		return(super.drainMessages() | timers.runDue());
	}
	
	protected void createFrameClock() {
		// The 41 is the frame length in milliseconds used by advanceTo, about 24 frames per
		// second.
		frameClock = new FrameClock(this, 41);
	}

	protected void setDisplayMode() {
		GraphicsBuffer.init(1920, 1080);
	}

	protected void resetDisplayMode() {
		GraphicsBuffer.dispose();
	}
	
	protected PlayerProvider createPlayerProvider() {
		return new ServicePlayerProvider();
	}
	
	protected PlaybackHandler createPlaybackHandler() {
		return null;
	}
	
	protected boolean usesPlaybackHandler() {
		return false;
	}
}

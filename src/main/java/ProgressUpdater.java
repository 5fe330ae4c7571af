/**
 * Shows the update screen and keeps it turning and drawn on its own thread
 * while the application thread downloads.
 */
public class ProgressUpdater implements ProgressScreen {
	private final Updatable updatable;
	private final LoadingScreen screen;
	private Thread thread;

	public ProgressUpdater(Updatable updatable, LoadingScreen screen) {
		this.updatable = updatable;
		this.screen = screen;
	}

	/**
	 * Monitoring starts: show the screen and start drawing it.
	 */
	public void show() {
		// Every sprite change and update holds the updatable's lock, so the drawing thread and the
		// caller never change the screen at once.
		synchronized (updatable) {
			screen.setProgress(0);
			screen.show();
		}
		thread = new Thread(this, "ProgressUpdater");
		thread.start();
	}

	/**
	 * Monitoring ends: stop drawing and hide the screen.
	 */
	public void hide() {
		if (thread != null) {
			// Interrupt and join, so no frame is drawn after hiding. endFrame keeps the interrupt
			// for the loop to see.
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
				// The flag is set again for the caller, and the thread is dropped all the same.
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
		synchronized (updatable) {
			screen.hide();
			updatable.update();
		}
	}

	public void setProgress(int percent) {
		synchronized (updatable) {
			screen.setProgress(percent);
		}
	}

	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			Display.beginFrame();
			synchronized (updatable) {
				screen.nextFrame();
				updatable.update();
			}
			Display.endFrame();
		}
	}
}

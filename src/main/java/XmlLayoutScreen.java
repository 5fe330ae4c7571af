import java.io.IOException;

/**
 * Shows the animated screen laid out in an XML file of the disc while an
 * update is monitored.
 */
public class XmlLayoutScreen implements ProgressScreen {
	private final AnimatedScreen screen;

	public XmlLayoutScreen(Updatable updatable, String directory, String fileName) throws IOException {
		screen = new AnimatedScreen(updatable, directory, fileName);
	}

	/**
	 * Monitoring starts: show the screen and start its animation.
	 */
	public void show() {
		screen.start();
	}

	/**
	 * Monitoring ends: the animation thread hides the screen as it ends.
	 */
	public void hide() {
		// Only asks the animation to stop; its thread hides the screen.
		screen.stop();
	}

	/**
	 * The layout animates on its own clock, whatever the progress.
	 */
	public void setProgress(int percent) {
	}

	public void run() {
		// Runs the animation loop on the calling thread.
		screen.run();
	}
}

/*
 * Creates AWT images from files or URLs and blocks until they are loaded, using one static
 * MediaTracker shared by all callers. initTracker must run before any blocking load because
 * waitForImage uses the tracker. initTracker also clears the base directory that relative file
 * names resolve against.
 */
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

public class ImageLoader {
	private static MediaTracker tracker;
	private static File baseDirectory;

	public static void initTracker(Component component) {
		tracker = new MediaTracker(component);
		baseDirectory = null;
	}

	public static void setBaseDirectory(File file) {
		baseDirectory = file;
	}

	public static void flushImage(Image image) {
		if (image != null) {
			image.flush();
		}
	}

	public static Image loadImage(String url) throws InterruptedException {
		return waitForImage(createFileImage(url));
	}

	public static Image loadImage(URL url) throws InterruptedException {
		return waitForImage(createUrlImage(url));
	}

	/**
	 * Waits for an image that already exists; an interrupt restores the thread's flag instead of
	 * throwing.
	 */
	public static void awaitImage(Image image) {
		try {
			waitForImage(image);
		} catch (InterruptedException interruptedException) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * A missing file is only logged, and the image is still created and returned. With no base
	 * directory, the name is resolved as given.
	 */
	public static Image createFileImage(String url) {
		File file = new File(baseDirectory, url);
		if (!file.exists()) {
			Logger.log(1, "Could not find image", url);
		}
		return Toolkit.getDefaultToolkit().createImage(file.toString());
	}

	public static Image createUrlImage(URL url) {
		return Toolkit.getDefaultToolkit().createImage(url);
	}

	/**
	 * Returns null without loading when the thread is already interrupted. An interrupt during the
	 * wait also gives null, with the flag set again.
	 */
	public static Image tryLoadImage(String url) {
		try {
			if (Thread.currentThread().isInterrupted()) {
				return null;
			}

			return loadImage(url);
		} catch (InterruptedException interruptedException) {
			Thread.currentThread().interrupt();
		}

		return null;
	}

	public static Image tryLoadImage(URL url) {
		try {
			if (Thread.currentThread().isInterrupted()) {
				return null;
			}

			return loadImage(url);
		} catch (InterruptedException interruptedException) {
			Thread.currentThread().interrupt();
		}

		return null;
	}

	/**
	 * Every image uses tracker ID 0 and waitForAll waits for everything tracked, so concurrent
	 * loads wait on each other. The image is then removed so the tracker stops holding it.
	 */
	private static Image waitForImage(Image image) throws InterruptedException {
		tracker.addImage(image, 0);
		tracker.waitForAll();
		tracker.removeImage(image, 0);
		return image;
	}
}

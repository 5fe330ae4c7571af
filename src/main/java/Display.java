import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;

/**
 * The screen: the default HScene with a canvas showing the last drawn frame.
 * Everything is drawn into that frame first, so that the canvas can be
 * repainted from it whenever it asks.
 */
public class Display {

	/**
	 * Frame length in milliseconds: 1000 / 41 gives about 24 frames a second.
	 */
	private static final int FRAME_MILLIS = 41;

	private static HScene scene;
	private static RenderCanvas canvas;
	private static BufferedImage frame;
	private static Graphics2D graphics;
	private static long frameStart;
	/**
	 * Measures fonts without a screen, so the size helpers work before setup and after destroy.
	 */
	private static final Graphics2D metrics =
		new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	public static synchronized void setup(EventHandler handler) {
		scene = HSceneFactory.getInstance().getDefaultHScene();
		// Fixed at 1920 by 1080, the same size as the canvas below.
		frame = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB);
		graphics = frame.createGraphics();
		graphics.setBackground(Color.black);
		canvas = new RenderCanvas(handler);
		canvas.setBounds(0, 0, 1920, 1080);
		scene.add(canvas);
		// Hands the scene to ImageLoader before any image is loaded.
		ImageLoader.initTracker(scene);
	}

	public static synchronized void show() {
		scene.setVisible(true);
		scene.requestFocus();
	}

	public static synchronized void destroy() {
		scene.remove(canvas);
		scene.setVisible(false);
		graphics.dispose();
		// Drawing calls that check graphics do nothing after destroy.
		graphics = null;
		canvas = null;
	}

	public static synchronized void addKeyListener(KeyListener listener) {
		scene.addKeyListener(listener);
	}

	public static synchronized void removeKeyListener(KeyListener listener) {
		scene.removeKeyListener(listener);
	}

	public static synchronized KeyListener[] getKeyListeners() {
		return scene.getKeyListeners();
	}

	public static synchronized void setColor(Color color) {
		graphics.setColor(color);
	}

	public static synchronized void setFont(Font font) {
		graphics.setFont(font);
	}

	public static synchronized void drawString(String text, int x, int y) {
		graphics.drawString(text, x, y);
	}

	public static synchronized void clearRect(int x, int y, int w, int h) {
		if (graphics != null) graphics.clearRect(x, y, w, h);
	}

	/**
	 * Puts the region (sx, sy, w, h) of an image on the screen at (x, y).
	 */
	static synchronized void drawImage(Image image, int x, int y, int sx, int sy, int w, int h) {
		if (graphics == null) return;
		// Clearing first keeps the transparent parts of the image from showing what was there
		// before.
		graphics.clearRect(x, y, w, h);
		graphics.drawImage(image, x, y, x + w, y + h, sx, sy, sx + w, sy + h, null);
	}

	/**
	 * Redraws the last frame on the canvas.
	 */
	public static synchronized void repaint() {
		// After destroy the canvas is gone and nothing is drawn.
		if (canvas == null) return;
		// getGraphics can give null while the canvas cannot be shown.
		Graphics g = canvas.getGraphics();
		if (g != null) {
			g.drawImage(frame, 0, 0, null);
			g.dispose();
		}
	}

	public static void syncToolkit() {
		repaint();
		Toolkit.getDefaultToolkit().sync();
	}

	public static int getAscent(Font font) {
		return fontMetrics(font).getAscent();
	}

	public static int stringWidth(Font font, String text) {
		return fontMetrics(font).stringWidth(text);
	}

	public static int getHeight(Font font) {
		return fontMetrics(font).getHeight();
	}

	private static synchronized FontMetrics fontMetrics(Font font) {
		return metrics.getFontMetrics(font);
	}

	public static void beginFrame() {
		// frameStart is one static field, so only one loop should time frames at once.
		frameStart = System.currentTimeMillis();
	}

	/**
	 * Waits out the rest of the frame; an interrupt stays set for the caller to see.
	 */
	public static void endFrame() {
		long left = FRAME_MILLIS - (System.currentTimeMillis() - frameStart);
		try {
			// Sleeps at least 1 ms even when the frame ran over. If it started 50 ms ago, left is
			// -9 and it still sleeps 1.
			Thread.sleep(Math.max(1, left));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

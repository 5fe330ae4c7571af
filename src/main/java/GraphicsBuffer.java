import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The offscreen image that dirty regions are drawn into before they are put
 * on the <code>Display</code>.
 */
public class GraphicsBuffer {

	public static Graphics2D graphics;
	private static BufferedImage image;

	public static void init(int width, int height) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		graphics = image.createGraphics();
		setCompositeSrc();
	}

	public static void dispose() {
		graphics.dispose();
	}

	public static void translate(int x, int y) {
		graphics.translate(x, y);
	}

	public static void setClip(int x, int y, int w, int h) {
		graphics.setClip(x, y, w, h);
	}

	public static void clearClip() {
		graphics.setClip(null);
	}

	/**
	 * Clears a region to transparent.
	 */
	public static void clearRect(int x, int y, int w, int h) {
		Composite composite = graphics.getComposite();
		graphics.setComposite(AlphaComposite.Clear);
		graphics.fillRect(x, y, w, h);
		graphics.setComposite(composite);
	}

	public static void setCompositeOver() {
		graphics.setComposite(AlphaComposite.SrcOver);
	}

	public static void setCompositeSrc() {
		graphics.setComposite(AlphaComposite.Src);
	}

	/**
	 * Puts the buffer's region (0, 0, w, h) on the display at (x, y).
	 */
	public static void drawBuffer(int x, int y, int w, int h) {
		Display.drawImage(image, x, y, 0, 0, w, h);
	}

	/**
	 * Puts the buffer's region (x, y, w, h) on the display at (x, y).
	 */
	public static void blitRegion(int x, int y, int w, int h) {
		Display.drawImage(image, x, y, x, y, w, h);
	}
}

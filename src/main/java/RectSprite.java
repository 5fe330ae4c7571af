/*
 * Sprite that fills a solid-coloured rectangle at a fixed position and size.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class RectSprite extends Sprite {

    private int width;
    private int height;
    private Color color;

    public RectSprite( Compositor layer, int x, int y, int width, int height, Color color, int zOrder ) {
        // Omitting opacity means fully opaque, 100.
        this( layer, x, y, width, height, color, 100, zOrder );
    }

    public RectSprite( Compositor layer, int x, int y, int width, int height, Color color, int opacity, int zOrder ) {
        super( layer, opacity, zOrder );
        left = x;
        top = y;
        this.width = width;
        this.height = height;
        // Must follow the assignments above, since Sprite uses right and bottom for intersection
        // and repaint; e.g. x 10 and width 20 give right 30.
        updateBounds();

        this.color = color;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    protected void paintContent( Graphics2D g ) {
        g.setColor( color );
        g.fillRect( left, top, width, height );
    }

    private void updateBounds() {
        right = left + width;
        bottom = top + height;
    }

}

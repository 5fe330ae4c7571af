import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

/**
 * Sprite class that equates to a renderable object on a layer - essentially drawing an object to a layer when it is
 * active means that it will be rendererd from the layer.
 */
public abstract class Sprite implements Renderable {

    protected int left;
    protected int right;
    protected int top;
    protected int bottom;

    protected Compositor layer;
    private int layerIndex;
    private boolean shown;
    private int opacity; // 0 - 100

    protected Sprite( Compositor layer, int zOrder ) {
        this( layer, 100, zOrder );
    }

    protected Sprite( Compositor layer, int opacity, int zOrder ) {
        this.layer = layer;
        layerIndex = zOrder;
        shown = false;
        this.opacity = opacity;
    }

    /**
     * Toggle the active state of a sprite.
     *
     * When active, it will be added to the Compositors internal list and then rendered onto the screen.
     *
     * @param active the state to set the sprite to.
     */
    public void setActive( boolean active ) {
        // Skips the call when nothing changes, so the layer never gets the sprite twice.
        if( shown == active ) {
            return;
        }

        if( active ) {
            // Set before repaintRegion, which does nothing for a sprite that is not shown.
            shown = true;
            layer.add( this, layerIndex );
            repaintRegion();
        } else {

            layer.remove( this );
            // Repaints while shown is still true, so the area it left is redrawn.
            repaintRegion();
            shown = false;
        }
    }

    /**
     * Whether the sprite is currently being shown.
     *
     * @return true if the sprite is active, false if it is not.
     */
    public boolean isShown() {
        return shown;
    }

    public boolean intersects( int left, int top, int right, int bottom ) {
        // Edges are exclusive. A sprite spanning 0..10 does not intersect an area starting at 10.
        return this.left < right && this.right > left && this.top < bottom && this.bottom > top;
    }

    public int getZOrder() {
        return layerIndex;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    public void setOpacity( int opacity ) {
        if( this.opacity == opacity ) {
            return;
        }
        this.opacity = opacity;
        repaintRegion();
    }

    public void draw( Graphics2D g ) {
        Composite savedComposite = g.getComposite();

        // At full opacity the composite is left unchanged.
        if( opacity != 100 ) {
            applyOpacity( g, savedComposite );
        }

        paintContent( g );

        if( opacity != 100 ) {
            g.setComposite( savedComposite );
        }
    }

    protected abstract void paintContent( Graphics2D g );

    protected void repaintRegion() {
        // Hidden or empty sprites never request a repaint.
        if( !shown || right - left <= 0 || bottom - top <= 0 ) {
            return;
        }
        layer.repaint( left, top, right, bottom );
    }

    private void applyOpacity( Graphics2D g, Composite before ) {
        // The Graphics composite must be an AlphaComposite.
        float componentAlpha = ( ( AlphaComposite )before ).getAlpha();

        // Opacity 50 with a composite alpha of 0.8 gives 0.4.
        float overallAlpha = opacity / 100f * componentAlpha;

        // Keeps SRC replacement when the graphics uses plain Src, and blends with SRC_OVER
        // otherwise.
        if( g.getComposite() == AlphaComposite.Src ) {
            g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC, overallAlpha ) );
        } else {
            g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, overallAlpha ) );
        }
    }
}

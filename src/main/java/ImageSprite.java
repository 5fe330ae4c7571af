/*
 * Sprite that draws a SpriteFrame at a position, either at the frame's own size or at a fixed
 * width and height, optionally mirrored. Placement and image changes repaint the old bounds,
 * recompute right and bottom, then repaint the new bounds. This way both the vacated area and the
 * newly covered area are redrawn.
 */
import java.awt.Graphics2D;

public class ImageSprite extends Sprite
{
    private SpriteFrame image;
    private int fixedWidth;
    private int fixedHeight;
    private boolean flipHorizontal;
    private boolean flipVertical;

    public ImageSprite(Compositor c, SpriteFrame im, int l, int t, int z)
    {
        // A width or height of -1 means the frame's own size is used; 100 is passed as op.
        this(c, im, l, t, -1, -1, 100, z);
    }

    public ImageSprite(Compositor c, SpriteFrame im, int l, int t, int w, int h, int z)
    {
        this(c, im, l, t, w, h, 100, z);
    }

    public ImageSprite(Compositor c, SpriteFrame im, int l, int t, int w, int h, int op, int z)
    {
        super(c, op, z);
        this.image = im;
        left = l;
        top = t;
        fixedWidth = w;
        fixedHeight = h;
        updateSize();
    }

    public void setPlacement(int l, int t, int w, int h)
    {
        if (left != l || top != t || fixedWidth != w || fixedHeight != h)
        {
            repaintRegion();
            left = l;
            top = t;
            fixedWidth = w;
            fixedHeight = h;
            updateSize();
            repaintRegion();
        }
    }

    public void setImage(SpriteFrame im)
    {
        if (image == im) return;
        repaintRegion();
        image = im;
        updateSize();
        repaintRegion();
    }

    protected void paintContent(Graphics2D g)
    {
        int w = image.getWidth();
        int h = image.getHeight();
        // Swapping the source corners mirrors the image; with flipHorizontal and w=108, the source
        // runs from x 108 back to 0.
        int sx1 = flipHorizontal ? w : 0, sx2 = flipHorizontal ? 0 : w;
        int sy1 = flipVertical ? h : 0, sy2 = flipVertical ? 0 : h;
        image.draw(g, left, top, right, bottom, sx1, sy1, sx2, sy2);
    }

    private void updateSize()
    {
        // For example, left 10 with fixedWidth -1 and a 108-wide frame gives right 118, while
        // fixedWidth 50 gives 60.
        right = fixedWidth == -1 ? left + image.getWidth() : left + fixedWidth;
        bottom = fixedHeight == -1 ? top + image.getHeight() : top + fixedHeight;
    }
}

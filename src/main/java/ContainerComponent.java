/*
 * A sprite that holds child Renderables in z-order and draws them clipped to its own rectangle,
 * then restores the caller's clip. Position or size changes repaint the old area, update right and
 * bottom, and then repaint the new area. Repaint requests are cut to its bounds before they go to
 * the layer.
 */
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

public class ContainerComponent extends Sprite implements Compositor {
  protected int width;
  protected int height;
  protected ArrayList children;
  protected Rectangle clipBounds;

  public ContainerComponent(Compositor parent, int left, int top, int width, int height, int zOrder) {
    this(parent, left, top, width, height, 100, zOrder);
  }

  public ContainerComponent(Compositor parent, int left, int top, int width, int height, int alpha, int zOrder) {
    super(parent, alpha, zOrder);
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
    this.children = new ArrayList();
    this.clipBounds = new Rectangle();
    this.recomputeBounds();
  }

  public void setPosition(int left, int top) {
    if (this.left != left || this.top != top) {
      this.repaintRegion();
      this.left = left;
      this.top = top;
      this.recomputeBounds();
      this.repaintRegion();
    }

  }

  public void setSize(int width, int height) {
    if (this.width != width || this.height != height) {
      this.repaintRegion();
      this.width = width;
      this.height = height;
      this.recomputeBounds();
      this.repaintRegion();
    }

  }

  public void setWidth(int width) {
    if (this.width != width) {
      this.repaintRegion();
      this.width = width;
      this.recomputeBounds();
      this.repaintRegion();
    }

  }

  protected void paintContent(Graphics2D graphics) {
    // Saves the incoming clip so that it can be put back after the children draw. Children draw in
    // list order, so those with a higher z-order land on top.
    graphics.getClipBounds(this.clipBounds);
    graphics.clipRect(this.left, this.top, this.width, this.height);

    for(int i = 0; i < this.children.size(); ++i) {
      this.getChild(i).draw(graphics);
    }

    graphics.setClip(this.clipBounds);
  }

  public void add(Renderable child, int zOrder) {
    this.children.add(this.findInsertIndex(zOrder), child);
  }

  public void remove(Renderable child) {
    this.children.remove(child);
  }

  /**
   * Example: with horizontal bounds 10 to 110, a request from 0 to 50 becomes 10 to 50. An empty
   * overlap sends nothing, and so does a hidden container.
   */
  public void repaint(int x1, int y1, int x2, int y2) {
    if (this.isShown()) {
      int clippedLeft = Math.max(this.left, x1);
      int clippedRight = Math.min(this.right, x2);
      int clippedTop = Math.max(this.top, y1);
      int clippedBottom = Math.min(this.bottom, y2);
      if (clippedLeft < clippedRight && clippedTop < clippedBottom) {
        this.layer.repaint(clippedLeft, clippedTop, clippedRight, clippedBottom);
      }

    }
  }

  /**
   * Returns the index of the first child with a strictly greater z-order, so children with equal
   * values keep their insertion order. For z-orders 1, 3, 3, 5, a new 3 goes at index 3.
   */
  private int findInsertIndex(int zOrder) {
    for(int i = 0; i < this.children.size(); ++i) {
      if (this.getChild(i).getZOrder() > zOrder) {
        return i;
      }
    }

    return this.children.size();
  }

  protected Renderable getChild(int index) {
    return (Renderable)this.children.get(index);
  }

  /**
   * Right and bottom are exclusive edges: left plus width, and top plus height.
   */
  private void recomputeBounds() {
    this.right = this.left + this.width;
    this.bottom = this.top + this.height;
  }
}

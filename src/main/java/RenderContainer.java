/*
 * Compositor that keeps Renderables sorted by z-order and redraws dirty rectangles on a 1920 by
 * 1080 surface. repaint clamps each area to the screen, then grows the first nearby region to
 * include it or adds a new region. update draws every region through the shared GraphicsBuffer,
 * clears the list and syncs the toolkit.
 */
import java.util.ArrayList;

/**
 * An array based container of Renderable objects, kept in z-order.
 * <p>Areas passed to <code>repaint</code> are collected as dirty regions;
 * <code>update</code> redraws only the objects that intersect them.
 *
 * @see RectList
 */
public class RenderContainer implements Compositor
{
	private ArrayList items;
	private RectList regions;
	private boolean fullScreen;
	
	public RenderContainer()
	{
		items = new ArrayList();
		regions = new RectList();
		fullScreen = false;
	}
	
	public void add(Renderable r, int zOrder)
	{
		// Inserts before the first item with a strictly higher z-order, so items with equal
		// z-order keep insertion order and the later one draws on top.
		items.add(findInsertIndex(zOrder), r);
	}
	
	public void remove(Renderable r)
	{
		items.remove(r);
	}
	
	/**
	 * Redraws the dirty regions, if any, and clears them.
	 * @return True when one or more dirty regions rendered else false.
	 */
	public boolean update()
	{
		if (regions.isEmpty()) return false;
		repaintDirty();
		regions.clear();
		Display.syncToolkit();
		return true;
	}	
	
	public void repaint(int left, int top, int right, int bottom)
	{
		RectList rects = regions;
		left = Math.max(0, left);
		top = Math.max(0, top);
		right = Math.min(1920, right);
		bottom = Math.min(1080, bottom);
		int count = rects.size();
		for(int i=0; i<count; i++)
		{
			Rect r = rects.get(i);
			//average rect needs padding 		
			if (r.intersects(left-20, top-20, right+20, bottom+20))
			{
				r.expand(left, top, right, bottom);
				return;
			}
		}
		rects.add(left, top, right, bottom);
	}
	
	private void repaintDirty()
	{
		int count = regions.size();
		for (int i=0; i<count; i++)
		{
			Rect r = getRegion(i);
			repaintRegion(r);
		}
		// In fullScreen mode a second pass, run after every region has been drawn, hands each
		// padded region to GraphicsBuffer.blitRegion.
		if (fullScreen)
		{
			count = regions.size();
			for (int i=0; i<count; i++)
			{
				Rect r = getRegion(i);
				clearRegion(r);
			}
		}
	}
	
	private Rect getRegion(int i)
	{
		return regions.get(i);
	}
	
	private void repaintRegion(Rect r)
	{
		// Grows the region by one pixel on each side, clamped to 0..1920 and 0..1080.
		int left = Math.max(0, r.left-1);
		int right = Math.min(1920, r.right+1);
		int top = Math.max(0, r.top-1);
		int bottom = Math.min(1080, r.bottom+1);
		int w = right - left, h = bottom - top;
		ArrayList items = this.items;
		if (items.size() == 0)
		{	
			// With no items, the screen area is cleared directly instead of going through the
			// buffer.
			Display.clearRect(left, top, w, h);
			return;
		}
		//regular clip
		if (!fullScreen)
		{
			// In the normal mode the buffer is used relative to the region: the translation moves
			// the region's corner to the buffer origin, and it is undone before drawBuffer copies
			// the area out.
			GraphicsBuffer.translate(-left, -top);
			GraphicsBuffer.setClip(left, top, w, h);
		}
		else GraphicsBuffer.setClip (0, 0, 1920, 1080);
				
		GraphicsBuffer.clearRect(left, top, w, h);
		GraphicsBuffer.setCompositeOver();		
		int count = items.size();
		for (int i=0; i<count; i++)
		{
			Renderable item = (Renderable)items.get(i);
			// Items are drawn in list order, lowest z first, so higher z-order lands on top.
			if (item.intersects(left, top, right, bottom))
				item.draw(GraphicsBuffer.graphics);
		}
		GraphicsBuffer.clearClip();
		GraphicsBuffer.setCompositeSrc();
		if (!fullScreen)
		{
			GraphicsBuffer.translate(left, top);
			GraphicsBuffer.drawBuffer(left, top, w, h);
		}
	}
	
	private void clearRegion(Rect r)
	{
		int left = Math.max(0, r.left-1);
		int right = Math.min(1920, r.right+1);
		int top = Math.max(0, r.top-1);
		int bottom = Math.min(1080, r.bottom+1);
		
		int w = right - left, h = bottom - top;
		GraphicsBuffer.blitRegion(left, top, w, h);
		
	}
	
	private int findInsertIndex(int zOrder)
	{
		ArrayList items = this.items;
		int count = items.size();
		for (int i=0; i<count; i++)
		{
			Renderable r = (Renderable)items.get(i);
			if (r.getZOrder() > zOrder)
				return i;
		}
		return items.size();
	}
}

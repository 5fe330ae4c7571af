/*
 * Names a rectangle on a shared sheet image. draw offsets the caller's source coordinates by the
 * frame's origin, so source (0,0)-(w,h) maps onto exactly this frame's cell. For example, a frame
 * at (216,108) draws sheet pixels 216..324 for a 108-wide frame.
 */
import java.awt.Graphics;
import java.awt.Image;

public class SpriteFrame 
{
	private Image sheet;
	private String name;
	private int x, y;
	private int width, height;
	
	public SpriteFrame(Image sheet, String name, int x, int y, int w, int h)
	{
		this.sheet = sheet;
		this.name = name;
		this.x = x;	this.y = y;
		this.width = w; this.height = h;
	}
	
	public void draw(Graphics g, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2)
	{
		g.drawImage(sheet, dx1, dy1, dx2, dy2, x + sx1, y + sy1, x + sx2, y + sy2, null);		
	}
	
	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}

import java.awt.Graphics2D;

/**
* <code>Renderable</code> is implemented by all sprites drawn
* by a <code>RenderContainer</code>.
* @see RenderContainer
* @see Sprite
*/
public interface Renderable
{	
	/**
	* A sprite can control it's rendering state by setting
	* itself active or inactive.
	*/
	void setActive(boolean b);

	/**
	* Reveals whether this <code>Renderable</code>
	* occupies the region specified by l, t, r, b.
	*/
	boolean intersects(int l, int t, int r, int b);
	
	/**
	* Draws this sprite; called by the container for each dirty
	* region the sprite intersects.
	*/
	void draw (Graphics2D g);
	
	/**
	 * Read only when the item is added; changing it afterward does not reorder the item.
	 */
	int getZOrder();
}

/*
 * An AWT component that draws nothing itself: update and paint both send a RepaintMessage to its
 * EventHandler.
 */
import java.awt.Component;
import java.awt.Graphics;

final class RenderCanvas extends Component{
	private final EventHandler owner;

	RenderCanvas(EventHandler owner){
		this.owner = owner;
	}

	public void update(Graphics graphics){
		paint(graphics);
	}

	public void paint(Graphics graphics){
		this.owner.handle(new RepaintMessage());
	}
}

/*
 * Contract for objects that draw themselves onto an AWT Graphics.
 */
import java.awt.Graphics;

public interface Paintable {

    public abstract void paint( Graphics g );
}

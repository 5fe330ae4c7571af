/**
 * Sprite layer: holds sprites by z-order and repaints rectangular regions.
 */
public interface Compositor {

    void add( Renderable sprite, int zOrder );

    void remove( Renderable sprite );

    void repaint( int left, int top, int right, int bottom );
}

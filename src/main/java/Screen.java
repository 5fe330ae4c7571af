/**
 * A screen drawn on the frame clock that animates on its own thread.
 */
public abstract class Screen implements Runnable {
    protected final Updatable updatable;
    protected final Compositor layer;

    /**
     * @param updatable the frame clock the screen is drawn on
     * @param layer the layer its sprites go on, or null for the frame clock itself
     */
    protected Screen( Updatable updatable, Compositor layer ) {
        this.updatable = updatable;
        this.layer = layer != null ? layer : updatable;
    }
}

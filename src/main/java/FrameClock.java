/**
 * An EventLayer built with a frame interval that keeps its BaseXlet.
 */
class FrameClock extends EventLayer {
    private final BaseXlet owner;

    FrameClock( BaseXlet xlet, int frameMillis ) {
        super( frameMillis );
        owner = xlet;
    }
}

/**
 * The start and end place and size of a box that moves and grows.
 */
public class MotionPath {
    /**
     * Position and size of the box at the start, stored exactly as given, with no check on sign or
     * range.
     */
    private final int startX;
    private final int startY;
    private final int startWidth;
    private final int startHeight;
    /**
     * Position and size of the box at the end; all eight fields are final and have no setters, so
     * a path never changes once built.
     */
    private final int endX;
    private final int endY;
    private final int endWidth;
    private final int endHeight;

    /**
     * Takes the start box (x, y, width, height) and then the end box in the same order; swapping
     * the two groups reverses the motion.
     */
    public MotionPath( int startX, int startY, int startWidth, int startHeight, int endX, int endY, int endWidth, int endHeight ) {
        this.startX = startX;
        this.startY = startY;
        this.startWidth = startWidth;
        this.startHeight = startHeight;
        this.endX = endX;
        this.endY = endY;
        this.endWidth = endWidth;
        this.endHeight = endHeight;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getStartWidth() {
        return startWidth;
    }

    public int getStartHeight() {
        return startHeight;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public int getEndWidth() {
        return endWidth;
    }

    public int getEndHeight() {
        return endHeight;
    }
}

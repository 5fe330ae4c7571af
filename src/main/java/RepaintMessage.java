/**
 * Action that asks Display to repaint when performed.
 */
class RepaintMessage implements Action {

    public void perform() {
        Display.repaint();
    }

    public String toString() {
        return "RepaintMessage";
    }
}

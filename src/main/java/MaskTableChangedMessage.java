/**
 * Action that asks PlayerController to refresh its mask when performed.
 */
class MaskTableChangedMessage implements Action {

    public void perform() {
        PlayerController.refreshMask();
    }

    public String toString() {
        return "UOMaskTableChanged";
    }
}

class CallbackTask extends EventLayer {
    private final BaseXlet owner;

    CallbackTask( BaseXlet xlet, int priority ) {
        super( priority );
        owner = xlet;
    }
}

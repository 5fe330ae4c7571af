/*
 * Adapts JMF controller events to the handler by wrapping each one in a ControllerEventMessage and
 * passing it on.
 */
import javax.media.ControllerEvent;
import javax.media.ControllerListener;

class ControllerAdapter implements ControllerListener {

    private final EventHandler target;

    ControllerAdapter( EventHandler target ) {
        this.target = target;
    }

    public void controllerUpdate( final ControllerEvent event ) {
        target.handle( new ControllerEventMessage( event ) );
    }
}

/**
 * The <code>Updatable</code> interface is implemented by a 
 * <code>Compositor</code> that is updated repeatedly, for example
 * for animation.
 */

public interface Updatable extends Compositor
{
        /**
         * Brings the compositor up to date.
         *
         * @return true if anything was redrawn, else false
         */
        boolean update();
}

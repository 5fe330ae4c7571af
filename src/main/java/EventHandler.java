/**
 * Single-method callback that receives Action objects, such as the wrapped events
 * AngleChangeAdapter passes in.
 */
public interface EventHandler
{
        void handle(Action action);
}

/**
 * A message posted to the application thread through <code>EventHandler.handle</code>.
 */
public interface Action
{
        void perform();
}

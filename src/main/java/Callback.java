/**
 * Work run by a <code>TimerQueue</code> when it is due.
 */
public interface Callback
{
        void execute();
}

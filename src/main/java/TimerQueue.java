/**
 * Fixed table of ten slots that pairs due times with callbacks, where -1 marks a free slot. runDue
 * runs every callback whose time is positive and has been reached. It clears the slot before
 * running the callback and reports whether any ran.
 */
public class TimerQueue {

    private long[] times = new long[ 10 ];
    private Callback[] callbacks = new Callback[ 10 ];

    public TimerQueue() {
        int len = times.length;
        for( int ii = 0; ii < len; ii++ ) {
            times[ ii ] = -1;
        }
    }

    public boolean runDue() {
        long now = System.currentTimeMillis();
        boolean ret = false;
        int len = times.length;
        for( int ii = 0; ii < len; ii++ ) {
            if( times[ ii ] > 0 && now >= times[ ii ] ) {
                Callback callback = callbacks[ ii ];
                times[ ii ] = -1;
                callbacks[ ii ] = null;
                callback.execute();
                ret = true;
            }
        }
        return ret;
    }

}

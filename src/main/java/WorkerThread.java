/**
 * Named thread that runs the application's runApplication and logs at level 1 when the run starts
 * and when it ends, even if it throws.
 */
class WorkerThread extends Thread {
    private final XletApplication application;

    WorkerThread( XletApplication application, String threadName ) {
        super( threadName );
        this.application = application;
    }

    public void run() {
        try {
            Logger.log( 1, "start run" );
            application.runApplication();

        } finally {
            Logger.log( 1, "end run" );
        }
    }
}

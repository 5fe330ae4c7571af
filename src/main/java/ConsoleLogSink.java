/**
 * Writes log messages to standard output and ignores the level. Exceptions print a full stack
 * trace when verbose, otherwise their class and message. logThrowable uses level 200, and flush
 * does nothing.
 */
public class ConsoleLogSink implements LogSink {

    public void logMessage( String message, final int level ) {
        System.out.println( message );
    }

    public void logException( Exception exception, boolean verbose ) {
        if( verbose ) {
            exception.printStackTrace();
        } else {
            System.out.println( exception.getClass() + " " + exception.getMessage() );
        }
    }

    public void logThrowable( Throwable t ) {
        logThrowableAt( t, 200 );
    }

    public void logThrowableAt( Throwable t, final int level ) {
        logMessage( t.getClass() + t.getMessage(), level );
        t.printStackTrace();
    }

    public void flush() {
    }
}

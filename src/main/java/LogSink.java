/**
 * Define the behavior of classes that receive log messages.
 */
public interface LogSink {
	/**
	 * Receive a log message.
	 * 
	 * @param message A log message.
	 * @param level The priority level of the message.
	 */
	void logMessage(String message, int level);
	
	/**
	 * Receive an Exception.
	 * 
	 * @param e An exception that has previously been thrown and caught.
	 * @param fatal A flag passed along with the exception.
	 */
	void logException(Exception e, boolean fatal);
	
	/**
	 * Receive a Throwable.
	 * 
	 * @param e A throwable that has previously been thrown and caught.
	 */
	void logThrowable(Throwable e);
		
	/**
	 * Write out any buffered messages.
	 */
	void flush();
}

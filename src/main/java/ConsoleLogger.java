/**
 *
 * Simple log implementation that sends strings to System.out.
 *
 */
public class ConsoleLogger implements LineSink {

	public void write(String message) {
		System.out.println(message);
	}

	/**
	 * System.out is left open; close only flushes it.
	 */
	public void close() {
		System.out.flush();
	}
}

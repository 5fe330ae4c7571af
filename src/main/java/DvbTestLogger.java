import org.dvb.test.DVBTest;

/**
 *
 * Log implementation that sends strings to the player's DVB test log.
 *
 */
public class DvbTestLogger implements LineSink {

	public void write(String message) {
		// Every line goes out under the fixed tag "Logger".
		DVBTest.log("Logger", message);
	}

	public void close() {
		// DVBTest holds nothing open for this sink
	}
}

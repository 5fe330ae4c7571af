/*
 * Writes each message to standard output and to a buffered log file, and optionally draws it as a
 * line on screen. Screen lines start at (100, 100) and move down 25 pixels each; once y reaches
 * 520 the screen is cleared and drawing restarts at the top.
 */
import java.awt.Color;
import java.awt.Font;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 *
 * Sends BD-Live log messages to a disk file.
 *
 */

public class FileLogger implements LogSink {

	private int lineX = 100;
	private int lineY = 100;
	private BufferedWriter out;
	private boolean showOnScreen;

	public FileLogger(BaseXlet xlet, File log, boolean showOnScreen) {
		this.showOnScreen = showOnScreen;
		if (this.showOnScreen) {
			Display.setup(xlet);
			Display.show();
		}
		try {
			FileWriter file = new FileWriter(log);
			out = new BufferedWriter(file);
		} catch (IOException e) {
			// If the file cannot be opened, out stays null and messages still reach the console
			// and the screen.
			e.printStackTrace();
		}
	}

	public void logMessage(String message, int level) {
		System.out.println(message);
		if (showOnScreen)drawLine(message);
		try {
			if (out != null) out.write(new StringBuffer().append(message).append("\n").toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void drawLine(String message) {
		if (lineY >= 520) clearScreen();
		Display.setColor(Color.white);
		Display.setFont(new Font("SansSerif", Font.PLAIN, 22));
		Display.drawString(message, lineX, lineY);
		Display.syncToolkit();
		lineY += 25;
	}

	public void logException(Exception exc, boolean printStackTrace) {
		logMessage("" + exc.getClass() + " message = " + exc.getMessage(), 200);
		if (printStackTrace) exc.printStackTrace();
	}

	public void logThrowable(Throwable t) {
	}

	public void clearScreen() {
		if (showOnScreen) {
			// Clears a 1920 by 1080 area and moves the next line back to the top-left start
			// position.
			Display.clearRect(0, 0, 1920, 1080);
			lineX = 100;
			lineY = 100;
		}
	}

	public void flush() {
		try {
			System.out.println("closing log file");
			// Flushing also closes the writer; any failure here, including a writer that was never
			// opened, is only printed.
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

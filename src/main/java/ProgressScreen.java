/**
 * A runnable screen that is shown, hidden and given update progress.
 */
public interface ProgressScreen extends Runnable {
	void show();
	void hide();
	void setProgress(int percent);
}

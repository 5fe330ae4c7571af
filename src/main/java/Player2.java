public interface Player2 extends Runnable {
	void stop();
	void pause();
	void seek(int time);
}

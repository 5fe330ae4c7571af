/**
 * The update screen: the loading loop of <code>LoadingAnimation</code> turning
 * in the middle of the screen, and below it the progress bar, as wide as the
 * share of the update downloaded.
 */
public class LoadingScreen {
	private static final int BAR_LEFT = 843;
	private static final int BAR_TOP = 620;

	private final FrameSprite loop;
	private final ImageSprite bar;

	public LoadingScreen(Updatable updatable) {
		SpriteFrame[] frames = new SpriteFrame[] {
			LoadingAnimation.loopFrame01, LoadingAnimation.loopFrame02, LoadingAnimation.loopFrame03,
			LoadingAnimation.loopFrame04, LoadingAnimation.loopFrame05, LoadingAnimation.loopFrame06,
			LoadingAnimation.loopFrame07, LoadingAnimation.loopFrame08, LoadingAnimation.loopFrame09,
			LoadingAnimation.loopFrame10, LoadingAnimation.loopFrame11, LoadingAnimation.loopFrame12 };
		loop = new FrameSprite(updatable, frames, 906, 486, 100, 2);
		// Starts zero pixels wide; setProgress widens it.
		bar = new ImageSprite(updatable, LoadingAnimation.progressBar, BAR_LEFT, BAR_TOP, 0,
				LoadingAnimation.progressBar.getHeight(), 2);
	}

	public void show() {
		loop.setActive(true);
		bar.setActive(true);
	}

	public void hide() {
		loop.setActive(false);
		bar.setActive(false);
	}

	public void nextFrame() {
		// Wraps after the last frame: frame 11 plus 1 goes back to 0.
		loop.setValue((loop.getValue() + 1) % loop.getFrameCount());
	}

	public void setProgress(int percent) {
		SpriteFrame frame = LoadingAnimation.progressBar;
		// Anything above 100 counts as 100. Multiplying before dividing keeps small shares, e.g.
		// width 240 at 45 percent gives 108.
		bar.setPlacement(BAR_LEFT, BAR_TOP, frame.getWidth() * Math.min(percent, 100) / 100, frame.getHeight());
	}
}

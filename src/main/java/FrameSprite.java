// A 'picture out of picures' animation
public class FrameSprite extends ImageSprite implements Scene {

	private SpriteFrame[] frames;
	/**
	 * Each frame's offset relative to the first frame's position, so moving the sprite moves every
	 * frame together.
	 */
	private int[] xOffsets;
	private int[] yOffsets;
	private int[] widths;
	private int[] heights;
	private int[] opacities;
	private int currentFrame;

	public FrameSprite(Compositor compositor, SpriteFrame[] frames, int[] lefts, int[] tops, int[] widths, int[] heights, int[] opacities, int depth) {
		// Starts on frame zero with its position, size and opacity; every array must hold at least
		// frames.length entries.
		super(compositor, frames[0], lefts[0], tops[0], widths[0], heights[0], opacities[0], depth);
		this.frames = frames;
		this.xOffsets = relativeOffsets(lefts);
		this.yOffsets = relativeOffsets(tops);
		this.widths = widths;
		this.heights = heights;
		this.opacities = opacities;
		currentFrame = 0;
	}

	public FrameSprite(Compositor compositor,
							SpriteFrame[] frames,
							int[] lefts,
							int[] tops,
							int[] opacities,
							int depth) {

		// Every frame gets a width and height of -1, which is passed straight to setPlacement.
		this(compositor, frames, lefts, tops, filledArray(-1, frames.length), filledArray(-1, frames.length), opacities, depth);
	}

	public FrameSprite(Compositor compositor, SpriteFrame[] frames, int left, int top, int opacity, int depth) {
		this(compositor, frames, filledArray(left, frames.length), filledArray(top, frames.length), filledArray(opacity, frames.length), depth);
	}


	public void setFrame(int frameNum) {
		// Selecting the frame already shown does nothing, so no image, placement or opacity change
		// happens.
		if (currentFrame == frameNum) return;
		showFrame(frameNum);
	}

	public void setValue(int value) {
		setFrame(value);
	}

	public int getValue() {
		return currentFrame;
	}

	public int getFrameCount() {
		return frames.length;
	}

	public void setOpacity(int opacity) {
		// Every frame's opacity is overwritten, so later frame switches keep this value.
		for (int i = 0; i < opacities.length; i++) {
			opacities[i] = opacity;
		}
		super.setOpacity(opacity);
	}

	private void showFrame(int frame) {
		// The first frame's origin is recovered by subtracting the current offset, then the new
		// frame's offset is added. For example, with lefts {10, 14} at frame 0 and left 10,
		// switching to frame 1 gives 10 - 0 + 4 = 14.
		int left = getLeft() - xOffsets[currentFrame];
		int top = getTop() - yOffsets[currentFrame];
		currentFrame = frame;
		setImage(frames[frame]);
		int w = widths[frame];
		int h = heights[frame];
		setPlacement(left + xOffsets[frame], top + yOffsets[frame], w, h);
		super.setOpacity(opacities[frame]);		// set super opacity so the call isn't intercepted
	}

	protected static int[] filledArray(int value, int size) {
		int[] array = new int[size];
		for (int i = 0; i < size; i++) array[i] = value;
		return array;
	}

	private static int[] relativeOffsets(int[] offsets) {
		int[] rel = new int[offsets.length];
		// Each offset is measured from the first entry, so {10, 14, 8} becomes {0, 4, -2}.
		int first = offsets[0];
		for (int i = 0; i < rel.length; i++) {
			rel[i] = offsets[i] - first;
		}
		return rel;
	}

}

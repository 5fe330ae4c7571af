/*
 * Collects left, top and opacity integers and sprite frames for an AnimationDefinition, then
 * returns each list as an array; AnimationDefinition.toIntArray converts the integer lists.
 */
import java.util.ArrayList;

class ListCollector {
	/**
	 * These lists hold boxed Integers in insertion order. All four lists are filled independently,
	 * so their lengths need not match.
	 */
	private ArrayList lefts;
	private ArrayList tops;
	private ArrayList opacities;
	private ArrayList frames;
	private final AnimationDefinition owner;

	public ListCollector(AnimationDefinition owner) {
		this.owner = owner;
		this.lefts = new ArrayList();
		this.tops = new ArrayList();
		this.opacities = new ArrayList();
		this.frames = new ArrayList();
	}

	public void addLeft(int left) {
		this.lefts.add(new Integer(left));
	}

	public void addTop(int top) {
		this.tops.add(new Integer(top));
	}

	public void addOpacity(int opacity) {
		this.opacities.add(new Integer(opacity));
	}

	public void addFrame(SpriteFrame frame) {
		this.frames.add(frame);
	}

	public int[] getLefts() {
		return AnimationDefinition.toIntArray(this.lefts);
	}

	public int[] getTops() {
		return AnimationDefinition.toIntArray(this.tops);
	}

	public int[] getOpacities() {
		return AnimationDefinition.toIntArray(this.opacities);
	}

	/**
	 * The array is sized to the list, so toArray fills and returns that same array.
	 */
	public SpriteFrame[] getFrames() {
		return (SpriteFrame[]) this.frames
				.toArray(new SpriteFrame[this.frames.size()]);
	}
}

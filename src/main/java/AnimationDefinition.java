/*
 * Turns a stream of parser callbacks into sprites, clipping boxes with their motion paths, and
 * frame animations. Each element is built late, when the next start tag or any end tag arrives,
 * because its attributes are reported after setCurrentElement. While a box is open, parent points
 * at it, so rects built inside it go into that box. For each frame animation, the delay, loop flag
 * and tween flag go into lists that share an index with frameSprites, and the getters hand these
 * lists out as arrays. release deactivates every built part and flushes the loaded sheets.
 */
import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds an animated screen from its XML layout, one element a line:
 * <pre>
 * &lt;rect x="" y="" width="" height="" color="rrggbb" opacity="" z=""/&gt;
 * &lt;box x="" y="" width="" height="" endX="" endY="" endWidth="" endHeight="" z=""&gt;
 *   rect elements, drawn clipped to the box as it moves and grows
 * &lt;/box&gt;
 * &lt;frames sheet="" delay="" loop="true" tween="false" z=""&gt;
 *   &lt;frame sx="" sy="" width="" height="" x="" y="" opacity=""/&gt;
 * &lt;/frames&gt;
 * </pre>
 * An image sheet is named by its path below BDMV/JAR. An element is built
 * once its attributes are read; the parser reports each end tag through
 * <code>handleEndElement</code>.
 */
public class AnimationDefinition extends StatusResponseHandler {
	private final Updatable updatable;
	/**
	 * The component that new rects and frame animations are added to: the updatable, or the box
	 * most recently built until its end tag.
	 */
	private Compositor parent;
	private String element;
	private HashMap attributes = new HashMap();
	/**
	 * The attribute map of the open frames element. It survives because setCurrentElement swaps in
	 * a new map rather than clearing this one, so each frame can still read sheet, delay, loop,
	 * tween and z.
	 */
	private HashMap frameAttributes;
	private ListCollector frames;
	private ArrayList sprites = new ArrayList();
	private ArrayList scalableSprites = new ArrayList();
	private ArrayList motionPaths = new ArrayList();
	private ArrayList frameSprites = new ArrayList();
	/**
	 * frameDelays, loopFlags and tweenFlags grow only when frameSprites grows, so index i of each
	 * list describes the same animation.
	 */
	private ArrayList frameDelays = new ArrayList();
	private ArrayList loopFlags = new ArrayList();
	private ArrayList tweenFlags = new ArrayList();
	/**
	 * Sheet images keyed by their path below BDMV/JAR; every image in it is flushed by release.
	 */
	private HashMap sheets = new HashMap();

	public AnimationDefinition(Updatable updatable) {
		this.updatable = updatable;
		this.parent = updatable;
	}

	/**
	 * Builds the pending element before its attributes are replaced.
	 */
	public void setCurrentElement(String tag) {
		super.setCurrentElement(tag);
		build();
		element = tag;
		attributes = new HashMap();
	}

	public void handleAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * The build runs before parent is reset or the animation is assembled, so the last rect inside
	 * a box still gets the box and the last frame is counted.
	 */
	public void handleEndElement(String endTag) {
		build();
		if (endTag.equals("box")) {
			parent = updatable;
		} else if (endTag.equals("frames")) {
			addFrameSprite();
		}
	}

	private void build() {
		if (element == null) return;
		if (element.equals("rect")) {
			sprites.add(new RectSprite(parent, intOf(attributes, "x", 0), intOf(attributes, "y", 0),
					intOf(attributes, "width", 0), intOf(attributes, "height", 0),
					new Color(Integer.parseInt((String) attributes.get("color"), 16)),
					intOf(attributes, "opacity", 100), intOf(attributes, "z", 0)));
		} else if (element.equals("box")) {
			int x = intOf(attributes, "x", 0), y = intOf(attributes, "y", 0);
			int w = intOf(attributes, "width", 0), h = intOf(attributes, "height", 0);
			// The box is added to the updatable, and its start rectangle is the x, y, width and
			// height given.
			ContainerComponent box = new ContainerComponent(updatable, x, y, w, h, intOf(attributes, "z", 0));
			scalableSprites.add(box);
			// Each missing end value falls back to its start value, so a box given only
			// endWidth="300" grows in width while keeping its place and height.
			motionPaths.add(new MotionPath(x, y, w, h, intOf(attributes, "endX", x), intOf(attributes, "endY", y),
					intOf(attributes, "endWidth", w), intOf(attributes, "endHeight", h)));
			parent = box;
		} else if (element.equals("frames")) {
			frameAttributes = attributes;
			frames = new ListCollector(this);
		} else if (element.equals("frame")) {
			// The sheet comes from the enclosing frames element, the source region sx, sy, width,
			// height from this frame; x, y and opacity (default 100) are recorded per frame with
			// it.
			frames.addFrame(cutFrame((String) frameAttributes.get("sheet")));
			frames.addLeft(intOf(attributes, "x", 0));
			frames.addTop(intOf(attributes, "y", 0));
			frames.addOpacity(intOf(attributes, "opacity", 100));
		}
		// Clearing element makes the next build a no-op, so an element reported by both its end
		// tag and the following start tag is built once.
		element = null;
	}

	private void addFrameSprite() {
		SpriteFrame[] items = frames.getFrames();
		// A frames element with no frame children records nothing in any of the parallel lists.
		if (items.length == 0) return;
		frameSprites.add(new FrameSprite(parent, items, frames.getLefts(), frames.getTops(),
				frames.getOpacities(), intOf(frameAttributes, "z", 0)));
		// The delay is at least 1: a delay of 0 or any negative value becomes 1, and a missing
		// delay defaults to 1.
		frameDelays.add(new Integer(Math.max(1, intOf(frameAttributes, "delay", 1))));
		// Only the exact text true sets loop or tween; any other value, or no attribute, gives
		// false.
		loopFlags.add(Boolean.valueOf("true".equals(frameAttributes.get("loop"))));
		tweenFlags.add(Boolean.valueOf("true".equals(frameAttributes.get("tween"))));
	}

	private SpriteFrame cutFrame(String sheet) {
		Image image = (Image) sheets.get(sheet);
		if (image == null) {
			// The loader's base directory is set to the disc root's BDMV/JAR before each first
			// load, and the sheet path is passed to tryLoadImage from there.
			ImageLoader.setBaseDirectory(new File(BluRayCapabilities.getVfsRootPath() + File.separator + "BDMV"
					+ File.separator + "JAR"));
			image = ImageLoader.tryLoadImage(sheet);
			sheets.put(sheet, image);
		}
		return new SpriteFrame(image, element, intOf(attributes, "sx", 0), intOf(attributes, "sy", 0),
				intOf(attributes, "width", 0), intOf(attributes, "height", 0));
	}

	private static int intOf(HashMap map, String name, int defaultValue) {
		String value = (String) map.get(name);
		// Surrounding spaces are trimmed, so " 12 " reads as 12; any other text that is not a
		// number throws NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	static int[] toIntArray(ArrayList list) {
		int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = ((Integer) list.get(i)).intValue();
		}
		return array;
	}

	private static boolean[] toBooleanArray(ArrayList list) {
		boolean[] array = new boolean[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = ((Boolean) list.get(i)).booleanValue();
		}
		return array;
	}

	/**
	 * Each getter builds a new array from its list.
	 */
	public Sprite[] getSprites() {
		return (Sprite[]) sprites.toArray(new Sprite[sprites.size()]);
	}

	public ContainerComponent[] getScalableSprites() {
		return (ContainerComponent[]) scalableSprites.toArray(new ContainerComponent[scalableSprites.size()]);
	}

	public FrameSprite[] getFrameSprites() {
		return (FrameSprite[]) frameSprites.toArray(new FrameSprite[frameSprites.size()]);
	}

	public MotionPath[] getMotionPaths() {
		return (MotionPath[]) motionPaths.toArray(new MotionPath[motionPaths.size()]);
	}

	public int[] getFrameDelays() {
		return toIntArray(frameDelays);
	}

	public boolean[] getLoopFlags() {
		return toBooleanArray(loopFlags);
	}

	public boolean[] getTweenFlags() {
		return toBooleanArray(tweenFlags);
	}

	/**
	 * Takes down what was built and flushes its image sheets.
	 */
	public void release() {
		// Sprites, frame animations and boxes are all deactivated before the sheet images they
		// draw from are flushed.
		Sprite[] all = getSprites();
		for (int i = 0; i < all.length; i++) all[i].setActive(false);
		FrameSprite[] sequences = getFrameSprites();
		for (int i = 0; i < sequences.length; i++) sequences[i].setActive(false);
		ContainerComponent[] boxes = getScalableSprites();
		for (int i = 0; i < boxes.length; i++) boxes[i].setActive(false);
		for (Iterator i = sheets.values().iterator(); i.hasNext();) {
			ImageLoader.flushImage((Image) i.next());
		}
	}
}

/**
 * Growable list of reusable rectangles.
 *
 */
class RectList {

	private int count = 0;
	/**
	 * Rect objects are preallocated and reused; slots at or beyond count hold stale values.
	 */
	private Rect[] entries;

	RectList() {
		Rect[] rects = new Rect[20];
		for (int i = 0, len = rects.length; i < len; i++) {
			rects[i] = new Rect(0,0,0,0);
		}
		entries = rects;
	}

	public void add(int left, int top, int right, int bottom) {
		ensureCapacity(count+1);
		// A pooled Rect is overwritten rather than created, so a Rect obtained from get earlier
		// may change after clear and add.
		Rect r = entries[count];
		r.left = left;
		r.top = top;
		r.right = right;
		r.bottom = bottom;
		count++;
	}

	public void clear() {
		// Only the count is reset; the rectangles stay allocated for reuse.
		count = 0;
	}

	public Rect get(int index) {
		if (index < 0 || index >= size()) throw new IndexOutOfBoundsException();
		return entries[index];
	}

	public int size() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	private void ensureCapacity(int minCapacity) {
		// grow to minCapacity plus 5 spare entries
		if (entries.length > minCapacity) return;
		Rect[] rects = new Rect[minCapacity + 5];
		System.arraycopy(entries, 0, rects, 0, entries.length);
		for (int i = entries.length, len = rects.length; i < len; i++) {
			rects[i] = new Rect(0,0,0,0);
		}
		entries = rects;
	}
}

/**
 * A rectangle given by its edges, reused by <code>RectList</code>.
 */
class Rect {

	public int left;
	public int top;
	public int right;
	public int bottom;

	Rect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public boolean intersects(int l, int t, int r, int b) {
		// The comparisons are strict: rectangles that only share an edge, such as right 10 and
		// left 10, do not intersect.
		return left < r && right > l && top < b && bottom > t;
	}

	/**
	 * Grows this rectangle to the union of itself and l, t, r, b.
	 */
	public void expand(int l, int t, int r, int b) {
		left = Math.min(left, l);
		top = Math.min(top, t);
		right = Math.max(right, r);
		bottom = Math.max(bottom, b);
	}
}

/**
 * Keeps parallel arrays in which items[i] belongs to names[i]. find scans them linearly and
 * returns the item of the first equal name; when nothing matches it logs and returns null.
 * findTyped casts that result to ValueHolder.
 */
public class NamedItemTable {
	protected String[] names = EMPTY_NAMES;
	protected Renderable[] items = EMPTY_ITEMS;
	protected Updatable owner;
	private static final String[] EMPTY_NAMES = new String[0];
	private static final Renderable[] EMPTY_ITEMS = new Renderable[0];

	public NamedItemTable(Updatable owner) {
		this.owner = owner;
	}

	public Renderable find(String name) {
		for (int i = 0; i < this.names.length; i++) {
			if (this.names[i].equals(name)) {
				return this.items[i];
			}
		}
		Logger.log(1, "could not find ", name, "returning null.");
		return null;
	}

	public Renderable[] getItems() {
		return this.items;
	}

	public ValueHolder findTyped(String name) {
		return (ValueHolder) find(name);
	}
}

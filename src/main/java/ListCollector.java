import java.util.ArrayList;

class ListCollector {
	private ArrayList firstIndices;
	private ArrayList secondIndices;
	private ArrayList thirdIndices;
	private ArrayList items;
	private final AnimationDefinition owner;

	public ListCollector(AnimationDefinition owner) {
		this.owner = owner;
		this.firstIndices = new ArrayList();
		this.secondIndices = new ArrayList();
		this.thirdIndices = new ArrayList();
		this.items = new ArrayList();
	}

	public void addFirstIndex(int firstIndex) {
		this.firstIndices.add(new Integer(firstIndex));
	}

	public void addSecondIndex(int secondIndex) {
		this.secondIndices.add(new Integer(secondIndex));
	}

	public void addThirdIndex(int thirdIndex) {
		this.thirdIndices.add(new Integer(thirdIndex));
	}

	public void addItem(SpriteFrame item) {
		this.items.add(item);
	}

	public int[] getFirstIndices() {
		return AnimationDefinition.toIntArray(this.firstIndices);
	}

	public int[] getSecondIndices() {
		return AnimationDefinition.toIntArray(this.secondIndices);
	}

	public int[] getThirdIndices() {
		return AnimationDefinition.toIntArray(this.thirdIndices);
	}

	public SpriteFrame[] getItems() {
		return (SpriteFrame[]) this.items
				.toArray(new SpriteFrame[this.items.size()]);
	}
}

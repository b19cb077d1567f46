package game.data;

/** A button placement: index into System.Buttons and position. */
public class DButtonIndex {
	public int index, x, y;

	/**
	 * Needed by DGameData.Read, which creates objects through a public no-argument constructor.
	 */
	public DButtonIndex() {
	}

	public DButtonIndex(int index, int x, int y) {
		this.index = index;
		this.x = x;
		this.y = y;
	}
}

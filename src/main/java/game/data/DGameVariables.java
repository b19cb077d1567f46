package game.data;

/** Game variables (0-based); reads out of range give 0, writes out of range are dropped. */
public class DGameVariables {
	public static final int MAX = 1000;
	private int[] data = new int[MAX];

	public int GetVar(int index) {
		return index >= 0 && index < MAX ? data[index] : 0;
	}

	public void SetVar(int index, int value) {
		if (index >= 0 && index < MAX) {
			data[index] = value;
		}
	}

	// The live array (for saving and loading)
	public int[] getData() {
		// Returns the array itself, so writes through it skip SetVar's bounds check and change the
		// live values.
		return data;
	}
}

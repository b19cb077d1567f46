/*
 * Fixed table of 1000 strings indexed from 0; reads out of range give an empty string, and writes
 * out of range are dropped.
 */
package game.data;

/** String table (0-based); GetString never returns null. */
public class DGameStrings {
	public static final int MAX = 1000;
	private String[] data = new String[MAX];

	public String GetString(int index) {
		return index >= 0 && index < MAX && data[index] != null ? data[index] : "";
	}

	public void SetString(int index, String value) {
		if (index >= 0 && index < MAX) {
			// A null value may be stored, and GetString turns it into an empty string.
			data[index] = value;
		}
	}
}

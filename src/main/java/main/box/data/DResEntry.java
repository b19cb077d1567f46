package main.box.data;

/** Position of one resource inside game.oge. */
public class DResEntry {
	/**
	 * Byte offset into game.oge; as an int it cannot reach past 2 GiB.
	 */
	public int startPos;
	public int fileSize;

	public DResEntry(int startPos, int fileSize) {
		this.startPos = startPos;
		this.fileSize = fileSize;
	}
}

/*
 * Plain data for the CG gallery screen, filled by field name from the game data JSON.
 */
package game.data;

/** Layout of the CG gallery. */
public class DCG {
	public DFileName backimage = new DFileName();
	public DButtonIndex closeButton = new DButtonIndex();
	public DButtonIndex backButton = new DButtonIndex();
	public DRect viewport = new DRect();
	/**
	 * Starts empty, so a missing cgList key gives a gallery with no entries.
	 */
	public DCGItem[] cgList = new DCGItem[0];
	public int column = 1, spanCol, spanRow;
	public DFileName noPic = new DFileName();
	public int cgX, cgY;
}

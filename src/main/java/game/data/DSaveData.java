/*
 * The save/load screen settings as public fields; every object field is created up front, so none
 * of them starts out null.
 */
package game.data;

/** Layout of the save/load screen. */
public class DSaveData {
	public DFileName backImage = new DFileName();
	public DButtonIndex closeButton = new DButtonIndex();
	public DButtonIndex backButton = new DButtonIndex();
	public int max;
	public DRect viewport = new DRect();
	/**
	 * column defaults to 1, while spanCol and spanRow default to 0.
	 */
	public int column = 1, spanCol, spanRow;
	public boolean showDate;
	public int dateX, dateY;
	public boolean showMapName;
	public int nameX, nameY;
	public boolean showMinPic;
	public int picX, picY;
}

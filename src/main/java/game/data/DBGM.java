/*
 * Plain data for the BGM gallery screen, filled by field name from the game data JSON.
 */
package game.data;

/** Layout of the BGM gallery. */
public class DBGM {
	public DFileName backImage = new DFileName();
	public DButtonIndex closeButton = new DButtonIndex();
	public DButtonIndex selectButton = new DButtonIndex();
	public DRect viewport = new DRect();
	public DBGMItem[] bgmList = new DBGMItem[0];
	/**
	 * column starts at 1, and the spans at 0.
	 */
	public int column = 1, spanCol, spanRow;
	public int nx, ny;
	public String noName = "";
}

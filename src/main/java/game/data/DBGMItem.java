package game.data;

public class DBGMItem {
	/**
	 * Both fields default to "", so missing JSON keys never leave nulls.
	 */
	public String name = "";
	// File under "Audio/BGM/"
	public String bgmPath = "";
}

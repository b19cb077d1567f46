package game.data;

public class DTitle {
	public boolean showLogo;
	public DFileName logoImage = new DFileName();
	public DFileName titleImage = new DFileName();
	// Positions 0..5 are NewGame, LoadGame, CG, BGM, Setting, Exit
	public DButtonIndex[] buttons = new DButtonIndex[0];
	/**
	 * Defaults to an empty DAudioFile, never null.
	 */
	public DAudioFile bgm = new DAudioFile();
}

package game.data;

/** Runtime state of a game (XGameValue.system). */
public class DGameSystem {
	public DGameVariables vars = new DGameVariables();
	// Extended ("X") variables, kept across games by DSaveFile
	public DGameVariables varsEx = new DGameVariables();
	public DGameStrings string = new DGameStrings();
	// Loaded from DRemberValue.PathBase, so build this after PathBase is set
	public DUnlockData other = DUnlockData.Load();
	public String BgmP = "", BgsP = "";
	/**
	 * Volumes are 0-100 and start at full.
	 */
	public int BgmV = 100, BgsV = 100, SeV = 100, VoiceV = 100;
	/**
	 * Read by CMessage.update: autoRun ends full lines after autoWait frames, quickRun
	 * fast-forwards.
	 */
	public boolean autoRun, quickRun;
}

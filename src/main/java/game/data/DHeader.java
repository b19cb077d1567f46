package game.data;

public class DHeader {
	public String ProjectGuid = "";
	public int ProjectVersion;
	// Data format version (XGameValue.DataVersion; 104+ shows the float button)
	public int DataVersion;
	// Game (design) resolution
	public int GWidth = 800, GHeight = 600;
}

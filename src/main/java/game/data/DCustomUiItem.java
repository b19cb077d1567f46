package game.data;

import es7xa.rt.XColor;

/** A control of a custom UI: type 0 button, 1 text, 2 number, 3 image, 4 scroll bar. */
public class DCustomUiItem {
	public int type;
	public int x, y;
	public boolean isUserVar;
	public int index;
	public boolean isUserIndex;
	/**
	 * color has no default and stays null when the JSON omits it.
	 */
	public XColor color;
	public String image1 = "";
	public String image2 = "";
	public int maxIndex;
	public boolean isUserString;
	public int stringIndex;
	public DEvent[] events = new DEvent[0];
}

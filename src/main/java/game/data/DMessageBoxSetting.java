package game.data;

import es7xa.rt.XColor;

/**
 * Message box layout (XGameValue.data.System.MessageBox), filled by field name from game.json.
 * Positions are in game units. Window images load from "Graphics/UI/"+name; an empty or missing
 * image gives a plain box of talkWidth x talkHeight filled with talkColor. Missing JSON fields keep
 * the defaults below (a plain box at the bottom, name at its top left, text under it).
 */
public class DMessageBoxSetting {
	public int ChoiceButtonIndex;    // System.Buttons index used by text choices
	/**
	 * The DFileName fields stay null when missing; CMessage treats null as no image.
	 */
	public DFileName talkWinImage;   // text window background
	public DFileName nameWinImage;   // name plate background
	public int talkX;                // window position of box 0 (and of boxes missing in boxPositions)
	public int talkY = -1;           // -1 = bottom of the screen
	public int talkWidth;            // plain box size when there is no talkWinImage
	public int talkHeight;
	/**
	 * When null, the plain box is black at alpha 160.
	 */
	public XColor talkColor;         // plain box fill, "r,g,b,a"
	/**
	 * Entry i places box i; missing or malformed entries keep talkX/talkY.
	 */
	public String boxPositions;      // optional "x,y;x,y;..." for boxes 0..5
	public int textX = 20;           // text area, relative to the window
	public int textY = 44;
	public int textWidth;            // 0 = window width - 2*textX
	public int textHeight;           // 0 = window height - textY
	public int nameX = 20;           // name plate, relative to the window (may be negative)
	public int nameY = 8;
	public int nameTextX = -1;       // name text inside the plate, -1 = centred
	public int nameTextY;
	public int faceX;                // face picture ("Graphics/Face/..."), relative to the window
	public int faceY;
	public int fontSize;             // 0 = System.FontSize
	public int lineSpace = 6;        // extra pixels between lines
	/**
	 * When null, text is white and the name uses the text colour.
	 */
	public XColor textColor;         // default text colour
	public XColor nameColor;
	/**
	 * 0 or less shows the line at once, as quickRun does.
	 */
	public int textSpeed = 2;        // frames per character, 0 = whole line at once
	public int autoWait = 60;        // frames a full line stays before auto mode moves on
	/**
	 * 0 shows and hides the box at once, with no countdown.
	 */
	public int fadeFrames = 10;      // fade in/out length in frames
}

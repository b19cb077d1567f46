package game.data;

import es7xa.rt.XColor;

/** System settings of a game (data.System). */
public class DSystemSetting {
	/**
	 * The sub-objects start non-null, so screens can read them directly. teShadowColor and
	 * FontUiColor start null.
	 */
	public DTitle Title = new DTitle();
	public DButton[] Buttons = new DButton[0];
	public DAudioFile SEClick = new DAudioFile();
	public boolean SkipTitle;
	public int StartStoryId;
	public boolean ShowSystemMenu;
	// 0 (without Cuis) or 10001 = built-in menu, otherwise an index into Cuis
	public int MenuIndex;
	public DCustomUIData[] Cuis = new DCustomUIData[0];
	/**
	 * textYype and teShadowColor are passed into every XSMenu.TextButton.
	 */
	public int textYype;
	public XColor teShadowColor;
	public int FontSize = 24;
	public XColor FontUiColor;
	public DSaveData SaveData = new DSaveData();
	public DCG CG = new DCG();
	public DBGM BGM = new DBGM();
	public DMessageBoxSetting MessageBox = new DMessageBoxSetting();
}

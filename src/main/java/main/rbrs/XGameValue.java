package main.rbrs;

import android.app.Activity;
import android.graphics.Bitmap;

import es7xa.activity.run.XView;
import es7xa.rt.XVal;

import game.canvas.CMain;
import game.data.DGameData;
import game.data.DGameSystem;
import game.data.DMovePic;
import game.interpreter.IMain;
import game.scene.XSCUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.box.data.DResEntry;

/** Global state of the running game. */
public class XGameValue {
	// ----- Game data and engines
	public static DGameData data;
	public static DGameSystem system;
	public static CMain canvas;
	public static IMain logic;
	public static XTOFont font;
	public static XTOFont hotPath;
	// ----- Resources
	public static OStreamToRes stos;
	/**
	 * GameLoadView replaces this map with the pack index and looks names up lower-cased.
	 */
	public static HashMap<String, DResEntry> resMap = new HashMap<String, DResEntry>();
	public static HashMap<String, DMovePic> oafs = new HashMap<String, DMovePic>();
	public static String GamePath = "";
	public static boolean isNew;
	public static Bitmap saveBitmap;
	public static List<Activity> allActivities = new ArrayList<Activity>();
	// ----- Settings
	public static float fpsZoom = 1;
	public static float CurFontSize = 24;
	public static int DataVersion;
	public static int CUIFromIndex = -1;
	public static boolean inSCui;
	public static boolean inSCuiOpenScui;
	public static boolean IsButtonTwice;
	public static boolean IsUserBitmapFont;
	public static String GameName = "";
	public static int GameGindex;
	// ----- Message window visibility recorded before the menu opens
	public static boolean[] MessageFaceShow, MessageNameShow, MessageTalkWin, MessageTalkMsgWin;
	// ----- Skip and state
	public static boolean iJump;
	public static int skipIndent = 999;
	public static boolean isGaming;
	// ----- Purchases
	public static String fileurl = "";
	public static String mer_order_id = "";
	public static String urlForGenerate = "", urlForNotify = "", urlForLogin = "";

	/** Small snapshot (a sixth of the game size) of the screen for a save-slot thumbnail; null if there is no view. */
	public static Bitmap MakeScene() {
		try {
			// A sixth of each side, e.g. 960x540 gives 160x90; a failed capture or zoom returns
			// null.
			return OBitmap.Zoom(XView.Capture(), XVal.GWidth / 6, XVal.GHeight / 6);
		} catch (Exception e) {
			return null;
		}
	}

	/** Opens the custom UI requested from inside a custom UI (recorded by ICallMenu). */
	public static void addScui() {
		if (!inSCuiOpenScui) {
			return;
		}
		// Cleared before building, so the request is served once even if building the scene
		// throws.
		inSCuiOpenScui = false;
		// An open custom UI is disposed and rebuilt in place with the new index, keeping the same
		// scene object.
		if (XVal.scene instanceof XSCUI) {
			XVal.scene.dispose();
			XVal.scene.Bulid(CUIFromIndex);
			XVal.scene.Init();
		} else {
			XVal.scene = new XSCUI(CUIFromIndex);
		}
	}
}

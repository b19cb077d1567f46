package es7xa.rt;

import android.content.Context;

import ex7xa.game.scene.SBase;

/** Engine-wide globals. XView computes the zoom and offsets; the activity sets the rest. */
public class XVal {
	/**
	 * Must be set before XBitmap.ABitmap is used. XView sets it only when it is null.
	 */
	public static Context context;
	// Current scene; XView calls its update() every frame. Scenes swap it by assignment.
	public static volatile SBase scene;
	// Physical screen size
	public static int SWidth, SHeight;
	// Game (design) size
	public static int GWidth, GHeight;
	// View pixels per game pixel, and its inverse
	public static volatile float SZoom = 1, SZoomF = 1;
	// View-pixel offset of the scaled game area inside the view
	public static volatile int SceneDX, SceneDY;
	/**
	 * Both the frame interval and the long-press threshold in frames. XView treats values below 1
	 * as 1 for the interval.
	 */
	public static int FPS = 30;
	public static int FastTimes = 1;
	public static boolean DEBUG;
	public static String TAG = "XEngine";
	public static XColor FONT_COLOR = new XColor(255, 255, 255);
	public static boolean isTV;
	public static boolean IsUserBitmapFont;
}

/*
 * Static state shared by the launcher, the game scenes, the update service and the download
 * engine. Two helpers work on the installed pack: setSouce loads the resource index from map.oge,
 * and getZengliang gives the bytes still to download.
 */
package main.box.data;

import android.content.Context;
import android.graphics.Bitmap;

import ex7xa.game.scene.SBase;

import game.update.UpdateForAlone;
import game.update.Upinfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.alipay.Aplipayinfo;
import main.rbrs.OWRFile;

/** Launcher-side global state (paths, pack index, session and update flags). */
public class DRemberValue {
	// ----- Paths and pack
	public static String PathBase = "";
	/**
	 * The download engine puts each pack under upPathBase+gindex+"/".
	 */
	public static String upPathBase = "";
	public static DResSource source = new DResSource();
	public static HashMap<String, Object> fileHash = new HashMap<String, Object>();
	public static HashMap<String, Object> dirHash = new HashMap<String, Object>();
	public static Bitmap LoadBitmap;
	public static Context BoxContext;
	// ----- Game / session
	public static String gameName = "";
	public static String guid = "";
	public static int gindex;
	public static List<DNewDoods> goods = new ArrayList<DNewDoods>();
	public static Aplipayinfo aplipayinfo;
	public static int type;
	public static int packSizeType;
	public static int ver;
	public static DDeviceInfor device;
	public static String isTV;
	public static int gameSuatus;
	public static int gameOrientation;
	public static boolean HaveWeb;
	public static boolean shouOrgMenu;
	public static boolean gameDataLack;
	public static boolean isOnTouchMoveBool;
	public static boolean isClear;
	// ----- Save / resume
	public static boolean issave;
	public static int RecSaveState;
	public static boolean isRecSave = true;
	public static boolean update;
	// ----- Update flow
	public static UpdateForAlone alone;
	public static List<Upinfo> listInfo = new ArrayList<Upinfo>();
	/**
	 * Written from the engine's worker thread and polled by the update screen.
	 */
	public static volatile String upStatusText;
	public static int downValue;
	public static int needUp;
	public static boolean isshow, isstart, inWifi;
	public static String upServerAction = "";
	public static int upNoticeFlag = -1;
	public static boolean ishaveUp;
	/**
	 * Set by the engine when Wi-Fi returns while XSGame is the scene.
	 */
	public static boolean isWIFIAutoUp;
	public static SBase tempSence;

	/** Reads PathBase+"map.oge" into a NEW source (int count, then count x (name, startPos, fileSize)). */
	public static void setSouce() {
		// Filled aside and assigned at the end, so readers of source see either the old index or
		// the whole new one.
		DResSource s = new DResSource();
		File f = new File(PathBase + "map.oge");
		if (f.exists()) {
			OWRFile r = new OWRFile(f.getPath(), false);
			int count = r.read_int32();
			for (int i = 0; i < count; i++) {
				String name = r.read_string();
				int start = r.read_int32();
				int size = r.read_int32();
				// Names are stored lower-case, so lookups need lower-case names to match.
				s.resFiles.put(name.toLowerCase(), new DResEntry(start, size));
			}
		}
		source = s;
	}

	/** Download increment: size minus the length of the local game.oge. */
	public static long getZengliang(int size) {
		// A 5000-byte pack over a 3000-byte game.oge gives 2000. A missing file has length 0,
		// which gives the full size.
		return size - new File(PathBase + "game.oge").length();
	}
}

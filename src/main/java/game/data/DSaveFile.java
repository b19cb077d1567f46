package game.data;

import game.canvas.CMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

/**
 * Save files, all written with OWRFile ints/strings in this order:
 * header (string date, string story name) -> IMain.SaveLogic -> vars (int n, n ints)
 * -> strings (int n, n strings) -> string BgmP, string BgsP -> CMain.SaveData.
 * The header comes first so ReadHead needs no load; the logic comes before the canvas so an
 * unknown story id (-1) is found before CMain.LoadData clears the screen.
 */
public class DSaveFile {
	/**
	 * Numbered slots live under XGameValue.GamePath, while the update and named saves live under
	 * DRemberValue.PathBase. For example, slot 3 is GamePath + "save3.oge".
	 */
	public static String SlotPath(int n) {
		return XGameValue.GamePath + "save" + n + ".oge";
	}

	/** Auto-save before a pack update (CheckWeb). */
	public static void SaveData() {
		Write(DRemberValue.PathBase + "updateSave.oge");
	}

	public static void SaveData(int n) {
		Write(SlotPath(n));
	}

	/** "homeSave" from OrgPlayerActivity.onPause. */
	public static void SaveData(String name) {
		Write(DRemberValue.PathBase + name + ".oge");
	}

	public static int LoadData() {
		return Read(DRemberValue.PathBase + "updateSave.oge");
	}

	/** 0 = loaded, -1 = the saved story is not in this game's data, -2 = no file. */
	public static int LoadData(int n) {
		return Read(SlotPath(n));
	}

	public static int LoadData(String name) {
		return Read(DRemberValue.PathBase + name + ".oge");
	}

	/** [0] date text, [1] story name; null for an empty slot. */
	public static String[] ReadHead(int n) {
		if (!new File(SlotPath(n)).exists()) {
			return null;
		}
		try {
			OWRFile f = new OWRFile(SlotPath(n), false);
			// Only the two header strings are parsed; the rest of the file is not read.
			return new String[] { f.read_string(), f.read_string() };
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void Write(String path) {
		// Nothing to save before a story has run (onPause can come early).
		if (XGameValue.logic == null || XGameValue.logic.Story == null
				|| XGameValue.canvas == null) {
			return;
		}
		List<Byte> d = new ArrayList<Byte>();
		OWRFile.writeString(new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault()).format(new Date()), d);
		OWRFile.writeString(XGameValue.logic.StoryName, d);
		XGameValue.logic.SaveLogic(d);
		// The variables are written with their count, so ReadInts reads back exactly as many as
		// were saved.
		WriteInts(XGameValue.system.vars.getData(), d);
		// Writing always stores DGameStrings.MAX strings, but Read trusts the stored count.
		OWRFile.writeInt(DGameStrings.MAX, d);
		for (int i = 0; i < DGameStrings.MAX; i++) {
			OWRFile.writeString(XGameValue.system.string.GetString(i), d);
		}
		OWRFile.writeString(XGameValue.system.BgmP, d);
		OWRFile.writeString(XGameValue.system.BgsP, d);
		XGameValue.canvas.SaveData(d);
		OWRFile.writeFile(path, d);
	}

	private static int Read(String path) {
		if (!new File(path).exists()) {
			return -2;
		}
		OWRFile f = new OWRFile(path, false);
		// Skips the date and story name of the header.
		f.read_string();
		f.read_string();
		// On -1 nothing after the logic is read, so the variables, strings and canvas keep their
		// current values.
		if (XGameValue.logic.LoadLogic(f) == -1) {
			return -1;
		}
		// A fresh DGameVariables, so no value from the running game survives past the saved count.
		XGameValue.system.vars = new DGameVariables();
		ReadInts(XGameValue.system.vars, f);
		int n = f.read_int32();
		for (int i = 0; i < n; i++) {
			XGameValue.system.string.SetString(i, f.read_string());
		}
		String bgm = f.read_string();
		String bgs = f.read_string();
		XGameValue.canvas.LoadData(f);
		// The replay list starts again with the loaded game (the replayed line adds itself).
		CMessage.history.clear();
		// CMain.LoadMusic plays these but does not put them back into the state.
		XGameValue.system.BgmP = bgm;
		XGameValue.system.BgsP = bgs;
		return 0;
	}

	private static void WriteInts(int[] v, List<Byte> d) {
		OWRFile.writeInt(v.length, d);
		for (int x : v) {
			OWRFile.writeInt(x, d);
		}
	}

	/**
	 * Writes into the given object; indexes at or above the stored count are left as they are.
	 */
	private static void ReadInts(DGameVariables vars, OWRFile f) {
		int n = f.read_int32();
		for (int i = 0; i < n; i++) {
			vars.SetVar(i, f.read_int32());
		}
	}

	/** Extended variables last across games: PathBase + "varsEx.oge" = int n, n ints. */
	public static void SaveIVarsEx() {
		List<Byte> d = new ArrayList<Byte>();
		WriteInts(XGameValue.system.varsEx.getData(), d);
		OWRFile.writeFile(DRemberValue.PathBase + "varsEx.oge", d);
	}

	public static void LoadVarsEx() {
		String path = DRemberValue.PathBase + "varsEx.oge";
		if (new File(path).exists()) {
			// A missing file leaves varsEx unchanged.
			ReadInts(XGameValue.system.varsEx, new OWRFile(path, false));
		}
	}
}

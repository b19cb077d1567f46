package game.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;

/**
 * Unlocked CG and BGM indexes, kept across games in DRemberValue.PathBase + "other.oge":
 * int count, count ints (CG), int count, count ints (BGM).
 */
public class DUnlockData {
	public static final String FILE = "other.oge";
	public List<Integer> cg_index = new ArrayList<Integer>();
	public List<Integer> bgm_index = new ArrayList<Integer>();

	public void AddCG(int index) {
		// Duplicates are ignored, so each index is stored once however often it is unlocked.
		if (cg_index.indexOf(index) < 0) {
			cg_index.add(index);
		}
	}

	public void AddBGM(int index) {
		if (bgm_index.indexOf(index) < 0) {
			bgm_index.add(index);
		}
	}

	public void SaveData() {
		List<Byte> datas = new ArrayList<Byte>();
		OWRFile.writeInt(cg_index.size(), datas);
		for (int i : cg_index) {
			OWRFile.writeInt(i, datas);
		}
		OWRFile.writeInt(bgm_index.size(), datas);
		for (int i : bgm_index) {
			OWRFile.writeInt(i, datas);
		}
		OWRFile.writeFile(DRemberValue.PathBase + FILE, datas);
	}

	/** Reads the unlock file; empty lists when it is missing or unreadable. */
	public static DUnlockData Load() {
		DUnlockData d = new DUnlockData();
		String path = DRemberValue.PathBase + FILE;
		// PathBase is checked for null because the concatenation above would otherwise build a
		// path starting with "null".
		if (DRemberValue.PathBase == null || !new File(path).exists()) {
			return d;
		}
		try {
			OWRFile f = new OWRFile(path, false);
			// A count of zero or less reads no entries.
			for (int i = f.read_int32(); i > 0; i--) {
				d.cg_index.add(f.read_int32());
			}
			for (int i = f.read_int32(); i > 0; i--) {
				d.bgm_index.add(f.read_int32());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A partly read file is dropped whole, so both lists come back empty.
			d = new DUnlockData();
		}
		return d;
	}
}

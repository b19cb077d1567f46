package main.box.DownGame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Download record dir+"game.in": game guid, bytes done, and the size of game.oge when the update
 * started (the part already on the device; progress counts only what comes after it).
 */
public class DDownOverData {
	public String guid;
	public int done;
	public int size;
	public String dir;

	public DDownOverData(String guid, int done, int size, String dir) {
		this.guid = guid;
		this.done = done;
		this.size = size;
		this.dir = dir;
	}

	public boolean WriteDownOverFile() {
		try {
			new File(dir).mkdirs();
			DataOutputStream out = new DataOutputStream(new FileOutputStream(dir + "game.in"));
			// writeUTF cannot take null, so a null guid is stored as "".
			out.writeUTF(guid == null ? "" : guid);
			// The field order (string, done, size) must match ReadDownOverFile.
			out.writeInt(done);
			out.writeInt(size);
			out.close();
			return true;
		} catch (IOException e) {
			System.out.println("DDownOverData.WriteDownOverFile: " + e);
			return false;
		}
	}

	/** Reads dir+"game.in", null when missing or unreadable. */
	public static DDownOverData ReadDownOverFile(String dir) {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(dir + "game.in"));
			// Java evaluates arguments left to right, which matches the write order.
			DDownOverData d = new DDownOverData(in.readUTF(), in.readInt(), in.readInt(), dir);
			in.close();
			return d;
		} catch (IOException e) {
			return null;
		}
	}
}

package main.rbrs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Binary reader/writer used for saves and the resource pack.
 * Format: int = 4 bytes big-endian; string = int byte length + UTF-8 bytes.
 */
public class OWRFile {
	public byte[] readData;
	/**
	 * Read position from 0, advanced by every read, so reads must follow the write order.
	 */
	private int pos;

	public interface copyListener {
		void copyListener(int percent);
	}

	/** flag=false reads the whole file now; flag=true leaves readData to the caller. */
	public OWRFile(String path, boolean flag) {
		if (!flag) {
			readData = readAll(path);
		}
	}

	public int read_int32() {
		// & 0xff stops sign extension: bytes 00 00 01 2C give 300. A read past the end throws
		// ArrayIndexOutOfBoundsException.
		int v = ((readData[pos] & 0xff) << 24) | ((readData[pos + 1] & 0xff) << 16)
				| ((readData[pos + 2] & 0xff) << 8) | (readData[pos + 3] & 0xff);
		pos += 4;
		return v;
	}

	public String read_string() {
		int len = read_int32();
		// len counts bytes, not characters.
		String s = new String(readData, pos, len, StandardCharsets.UTF_8);
		pos += len;
		return s;
	}

	public static void writeInt(int v, List<Byte> data) {
		// The cast keeps the low 8 bits of each shift: 300 becomes 00 00 01 2C.
		data.add((byte) (v >>> 24));
		data.add((byte) (v >>> 16));
		data.add((byte) (v >>> 8));
		data.add((byte) v);
	}

	public static void writeString(String s, List<Byte> data) {
		// A null string is written as empty (save code writes paths that may be unset).
		byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		writeInt(b.length, data);
		for (byte x : b) {
			data.add(x);
		}
	}

	public static void writeFile(String path, List<Byte> data) {
		byte[] b = new byte[data.size()];
		for (int i = 0; i < b.length; i++) {
			b[i] = data.get(i);
		}
		try {
			File f = new File(path);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(f);
			out.write(b);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Reads length bytes at start from the pack data file dir+"game.oge"; null on failure. */
	public static byte[] ReadRes(String dir, int start, int length) {
		try {
			RandomAccessFile f = new RandomAccessFile(dir + "game.oge", "r");
			byte[] b = new byte[length];
			f.seek(start);
			// Throws when fewer than length bytes remain, which gives null.
			f.readFully(b);
			f.close();
			return b;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Slice of data from start (inclusive) to end (exclusive). */
	public static byte[] ReadRes2(byte[] data, int start, int end) {
		byte[] b = new byte[end - start];
		System.arraycopy(data, start, b, 0, b.length);
		return b;
	}

	/** Extension including the dot, e.g. ".png"; "" when there is none. */
	public static String GetFileEnd(String name) {
		// Uses the last dot: "a.b.png" gives ".png".
		int i = name.lastIndexOf(".");
		return i < 0 ? "" : name.substring(i);
	}

	public static void deleteDir(File f) {
		if (f.isDirectory()) {
			File[] list = f.listFiles();
			if (list != null) {
				for (File c : list) {
					// Children are deleted first, because deleting a non-empty directory fails.
					deleteDir(c);
				}
			}
		}
		f.delete();
	}

	/** Copies a file, reporting percent to l and 200 when done; l may be null. */
	public static void CopySdcardFile(String from, String to, copyListener l) {
		try {
			File src = new File(from);
			// At least 1, so an empty source does not divide by zero.
			long total = Math.max(1, src.length());
			long done = 0;
			int last = -1;
			new File(to).getAbsoluteFile().getParentFile().mkdirs();
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(to);
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				int percent = (int) (done * 100 / total);
				// Reports only on a change, so there are at most 101 calls before the final one.
				if (l != null && percent != last) {
					last = percent;
					l.copyListener(percent);
				}
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 200 is sent even after a failure, so it marks the end, not success.
		if (l != null) {
			l.copyListener(200);
		}
	}

	public static void oneCopySd(String from, String to) {
		CopySdcardFile(from, to, null);
	}

	private static byte[] readAll(String path) {
		try {
			File f = new File(path);
			byte[] b = new byte[(int) f.length()];
			FileInputStream in = new FileInputStream(f);
			int off = 0;
			while (off < b.length) {
				int n = in.read(b, off, b.length - off);
				// A short read stops early and leaves zeros at the end of the array.
				if (n < 0) {
					break;
				}
				off += n;
			}
			in.close();
			return b;
		} catch (Exception e) {
			// A failure gives an empty array, not null.
			return new byte[0];
		}
	}
}

package game.data;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWRFile;

/**
 * Moving picture (".oaf" resource): a base image plus GIF parts, all inside one byte array.
 * Read from OWRFile.readData with read_int32 (big-endian int32), in this order:
 *   int bgStartPos, int bgEndPos            byte range [start, end) of the base image
 *   int partCount, then per part:
 *     int frameCount, then per frame: int index (into partPos), int frameTimes (frames shown)
 *   int rangeCount, then per range: int start, int end   byte range [start, end) of a frame image
 *   then the encoded images (PNG/JPG) themselves; all positions count from byte 0 of the file.
 */
public class DMovePic {
	public int bgStartPos;
	public int bgEndPos;
	public List<Part> parts = new ArrayList<Part>();
	public List<Range> partPos = new ArrayList<Range>();

	public static class Part {
		public List<Frame> gif = new ArrayList<Frame>();
	}

	public static class Frame {
		public int index;
		public int frameTimes;
	}

	public static class Range {
		public int start;
		public int end;
	}

	public DMovePic(OWRFile f) {
		bgStartPos = f.read_int32();
		bgEndPos = f.read_int32();
		// Each part's frame list follows its count directly, so the frames of one part are read
		// before the next part's count.
		int n = f.read_int32();
		for (int i = 0; i < n; i++) {
			Part p = new Part();
			int k = f.read_int32();
			for (int j = 0; j < k; j++) {
				Frame fr = new Frame();
				// index points into partPos, which is only filled after every part has been read.
				fr.index = f.read_int32();
				fr.frameTimes = f.read_int32();
				p.gif.add(fr);
			}
			parts.add(p);
		}
		// n is reused for the range count; the ranges come after all parts, as in the file.
		n = f.read_int32();
		for (int i = 0; i < n; i++) {
			Range r = new Range();
			r.start = f.read_int32();
			r.end = f.read_int32();
			partPos.add(r);
		}
	}
}

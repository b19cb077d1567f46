/*
 * Builds the sample's animated face as a .oaf file: main draws a base card and five full-size
 * overlays with Java2D, encodes each as PNG and hands them, with two frame sequences, to write.
 * write lays out a header of ints through OWRFile.writeInt, holding byte offsets counted from the
 * start of the output, followed by the image bytes.
 */
package tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import main.rbrs.OWRFile;

/**
 * Writes a moving picture (".oaf") in the layout DMovePic reads (see its header comment).
 * main draws the sample's moving picture and writes it:
 *   java -Djava.awt.headless=true -cp target/classes:target/test-classes tools.OafWriter
 * -> src/test/resources/sample/Graphics/MovePic/media_move.oaf (then repack with PackWriter).
 */
public class OafWriter {
	/** parts[p] = {index0, frameTimes0, index1, frameTimes1, ...}; images[0] is the base image. */
	public static byte[] write(int[][] parts, byte[][] images) {
		// The header size must be known before any offset is written: four fixed ints (base start,
		// base end, part count, extra-image count) make 16 bytes, each extra image adds a start
		// and an end, and each part adds a count plus its values. For main's data: 16 + 8 * 5 + (4
		// + 16) + (4 + 32) = 112, so the base image starts at byte 112.
		int head = 4 * 4 + 8 * (images.length - 1);
		for (int[] p : parts) head += 4 + 4 * p.length;
		List<Byte> b = new ArrayList<Byte>();
		int[] start = new int[images.length];
		int pos = head;
		for (int i = 0; i < images.length; i++) {
			start[i] = pos;
			pos += images[i].length;
		}
		OWRFile.writeInt(start[0], b);
		OWRFile.writeInt(start[0] + images[0].length, b);
		OWRFile.writeInt(parts.length, b);
		for (int[] p : parts) {
			// Pairs per part, so {0, 40, 1, 5} writes 2 and then its four values.
			OWRFile.writeInt(p.length / 2, b);
			for (int v : p) OWRFile.writeInt(v, b);
		}
		// The base image is left out of this list; its offsets were written first.
		OWRFile.writeInt(images.length - 1, b);
		for (int i = 1; i < images.length; i++) {
			OWRFile.writeInt(start[i], b);
			OWRFile.writeInt(start[i] + images[i].length, b);
		}
		// The images follow in the order their offsets were summed, so each start lands where the
		// header says.
		for (byte[] im : images) for (byte x : im) b.add(x);
		byte[] out = new byte[b.size()];
		for (int i = 0; i < out.length; i++) out[i] = b.get(i);
		return out;
	}

	static final int W = 200, H = 240;

	static Graphics2D g(BufferedImage im) {
		Graphics2D g = im.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		return g;
	}

	static byte[] png(BufferedImage im) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		return o.toByteArray();
	}

	// eyes open (0) or shut (1); mouth closed (0), half (1), open (2); all full-size overlays
	static byte[] part(String kind, int k) throws Exception {
		BufferedImage im = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = g(im);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(4));
		if (kind.equals("eyes")) {
			for (int x : new int[] { 60, 120 }) {
				if (k == 0) g.fillOval(x, 70, 20, 24);
				else g.drawLine(x, 82, x + 20, 82);
			}
		} else if (k == 0) {
			g.drawLine(75, 150, 125, 150);
		} else {
			g.setColor(new Color(0x8b0000));
			// The half-open mouth is 16 pixels high, the open one 32.
			g.fillOval(75, 140, 50, k == 1 ? 16 : 32);
		}
		g.dispose();
		return png(im);
	}

	public static void main(String[] args) throws Exception {
		BufferedImage base = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = g(base);
		g.setColor(new Color(0xf0c060));
		g.fillRoundRect(0, 0, W, H, 60, 60);
		g.setColor(Color.BLACK);
		g.setFont(new Font("DejaVu Sans", Font.BOLD, 28));
		g.drawString("MOVER", 55, 220);
		g.dispose();
		byte[][] images = { png(base), part("eyes", 0), part("eyes", 1), part("mouth", 0), part("mouth", 1), part("mouth", 2) };
		// part 0: eyes open 40 frames, shut 5; part 1: mouth closed, half, open, half (6 frames each)
		int[][] parts = { { 0, 40, 1, 5 }, { 2, 6, 3, 6, 4, 6, 3, 6 } };
		// An optional first argument replaces the output path; missing parent folders are created.
		File f = new File(args.length > 0 ? args[0] : "src/test/resources/sample/Graphics/MovePic/media_move.oaf");
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), write(parts, images));
		System.out.println("wrote " + f + " " + f.length() + " bytes");
	}
}

package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.HashMap;

import es7xa.rt.XBitmap;
import es7xa.rt.XColor;
import es7xa.rt.XSprite;

/**
 * Bitmap font. XTOFont() draws glyphs with Android Paint (white, tinted when drawn);
 * XTOFont(name) is a number font: digits 0-9 side by side in "Graphics/Other/"+name.
 */
public class XTOFont {
	HashMap<String, XBitmap> glyphs = new HashMap<String, XBitmap>();
	Bitmap numImage;
	int size;

	public XTOFont() {
		// The size is read once here; later changes to FontSize() do not affect this font.
		size = (int) FontSize();
	}

	public XTOFont(String imageName) {
		numImage = OBitmap.LoadBitamp("Graphics/Other/" + imageName);
		// Digit height is the image height; with no image size stays 0 and GetNumHeight reports 1.
		size = numImage == null ? 0 : numImage.getHeight();
	}

	public static float FontSize() {
		// The game's own positive font size wins; otherwise CurFontSize, 24 unless changed.
		if (XGameValue.data != null && XGameValue.data.System != null && XGameValue.data.System.FontSize > 0)
			return XGameValue.data.System.FontSize;
		return XGameValue.CurFontSize;
	}

	int digitW() {
		// Integer division, so a 105-wide strip gives 10-pixel digits and the last 5 columns are
		// never used.
		return numImage == null ? 0 : numImage.getWidth() / 10;
	}

	public int GetNumWidth(int value) {
		// A minus sign counts as one digit width, so -12 with 10-pixel digits gives 30; never
		// below 1, even with no image.
		return Math.max(1, String.valueOf(value).length() * digitW());
	}

	public int GetNumHeight() {
		return Math.max(1, size);
	}

	// Draws the digits with their top-left at x,y on the sprite's bitmap
	public void DrawNumber(XSprite target, int value, int x, int y) {
		Bitmap b = target.getBitmap();
		if (numImage == null || numImage.isRecycled() || b == null || !b.isMutable()) return;
		Canvas c = new Canvas(b);
		String s = String.valueOf(value);
		int w = digitW();
		for (int i = 0; i < s.length(); i++) {
			int d = s.charAt(i) - '0';
			// Non-digits such as '-' draw nothing but still leave a gap one digit wide.
			if (d >= 0 && d <= 9) c.drawBitmap(numImage, new Rect(d * w, 0, d * w + w, size), new Rect(x + i * w, y, x + i * w + w, y + size), null);
		}
	}

	// One glyph: a digit slice in number mode, else the character drawn in white
	public XBitmap GetFont(String ch) {
		XBitmap g = glyphs.get(ch);
		// A cached glyph whose bitmap was recycled is built again.
		if (g != null && g.bitmap != null && !g.bitmap.isRecycled()) return g;
		Bitmap b;
		if (numImage != null) {
			int d = ch.length() > 0 ? ch.charAt(0) - '0' : -1;
			int w = digitW();
			b = XBitmap.CBitmap(w, size);
			// A non-digit character gives a transparent blank one digit wide.
			if (d >= 0 && d <= 9) new Canvas(b).drawBitmap(numImage, new Rect(d * w, 0, d * w + w, size), new Rect(0, 0, w, size), null);
		} else {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setTextSize(size);
			p.setColor(Color.WHITE);
			// The bitmap is 1.2 times the text size tall and the baseline sits at size, leaving
			// room below it for descenders.
			b = XBitmap.CBitmap((int) Math.ceil(p.measureText(ch)), (int) (size * 1.2f));
			new Canvas(b).drawText(ch, 0, size, p);
		}
		g = new XBitmap(b);
		glyphs.put(ch, g);
		return g;
	}

	// Draws a string glyph by glyph ("\n" breaks lines); glyph tops are at y + size
	public void DrawBitmapFontS(XSprite target, String text, int x, int y, XColor color, int textType, XColor shadow) {
		int cx = x;
		for (int i = 0; i < text.length(); i++) {
			String ch = text.substring(i, i + 1);
			if (ch.equals("\n")) {
				cx = x;
				// Lines step by size, not by the 1.2x glyph height.
				y += size;
				continue;
			}
			XBitmap g = GetFont(ch);
			target.drawBitmapText(ch, cx, y, color, size, g, textType, shadow);
			// Advances by the glyph bitmap width, which in Paint mode is the measured text width
			// rounded up.
			cx += g.bitmap.getWidth();
		}
	}

	public void DisposeNum() {
		if (numImage != null && !numImage.isRecycled()) numImage.recycle();
		// With numImage gone, later glyphs are drawn with Paint at the old image height.
		numImage = null;
		Dispose();
	}

	public void Dispose() {
		for (XBitmap g : glyphs.values()) if (g.bitmap != null && !g.bitmap.isRecycled()) g.bitmap.recycle();
		glyphs.clear();
	}
}

package es7xa.rt;

import android.graphics.Bitmap;

import java.util.List;

import main.rbrs.XTOFont;

/**
 * A button of two sprites: back (normal/pressed image, at z) and draw1 (a mutable face of the
 * button's size for text and thumbnails, at z+1; also returned by getSprite()).
 */
public class XButton {
	public XSprite back;
	public XSprite draw1;
	public Object tag;
	public int index;
	// Selected/focused: update() shows the pressed image while set
	public boolean isMoved;
	Bitmap bmp1, bmp2;
	XViewport viewport;

	public XButton(Bitmap b1, Bitmap b2, String text, XViewport vp, boolean noText, boolean f2, int textType, XColor shadow) {
		// w and h of -1 mean the text is centred over the whole face.
		this(b1, b2, text, vp, noText, null, f2, textType, shadow, -1, -1, false);
	}

	public XButton(Bitmap b1, Bitmap b2, String text, XViewport vp, boolean noText, List<XBitmap> glyphs, boolean f2, int textType, XColor shadow) {
		this(b1, b2, text, vp, noText, glyphs, f2, textType, shadow, -1, -1, false);
	}

	public XButton(Bitmap b1, Bitmap b2, String text, XViewport vp, boolean noText, boolean f2, int textType, XColor shadow, int w, int h, boolean f3) {
		this(b1, b2, text, vp, noText, null, f2, textType, shadow, w, h, f3);
	}

	// noText: the constructor text is not drawn (the caller draws its own label on draw1).
	// w,h > 0: the text is centred in a w x h box at the face's top-left instead of the whole face.
	public XButton(Bitmap b1, Bitmap b2, String text, XViewport vp, boolean noText, List<XBitmap> glyphs, boolean f2, int textType, XColor shadow, int w, int h, boolean f3) {
		bmp1 = b1;
		bmp2 = b2;
		viewport = vp;
		back = new XSprite(b1, vp);
		// The face is the size of the normal image. A null b1 gives width 0, which CBitmap turns
		// into a 1x1 face.
		draw1 = new XSprite(XBitmap.CBitmap(back.width, back.height), vp);
		// setZ puts the face one level above the back image.
		setZ(0);
		if (!noText && text != null && text.length() > 0) {
			int bw = w > 0 ? w : back.width, bh = h > 0 ? h : back.height;
			if (glyphs != null) drawGlyphs(text, glyphs, bw, bh, textType, shadow);
			else drawCentred(draw1, text, bw, bh, XTOFont.FontSize(), XVal.FONT_COLOR, textType, shadow);
		}
	}

	// Text with "|n" line breaks, centred in a w x h box at (0,0) of the sprite
	static void drawCentred(XSprite sp, String text, int w, int h, float size, XColor color, int textType, XColor shadow) {
		// The -1 limit keeps trailing empty lines, so "A|n" counts as two lines when centring.
		String[] lines = text.split("\\|n", -1);
		float lh = size * 1.2f;
		// Example: size 20 gives a line height of 24, so two lines in a height of 100 start at
		// (100 - 48) / 2 = 26.
		float top = (h - lh * lines.length) / 2;
		android.graphics.Paint p = new android.graphics.Paint(sp.paint);
		p.setTextSize(size);
		for (int i = 0; i < lines.length; i++) {
			int lw = (int) p.measureText(lines[i]);
			// drawText puts the baseline at y + size.
			sp.drawText(lines[i], (w - lw) / 2, (int) (top + lh * i), color, size, textType, shadow);
		}
	}

	// Bitmap-font title: one glyph per character of text ("|n" breaks lines)
	void drawGlyphs(String text, List<XBitmap> glyphs, int w, int h, int textType, XColor shadow) {
		int gh = 0;
		// Every line uses the height of the tallest glyph.
		for (XBitmap g : glyphs) if (g != null && g.bitmap != null) gh = Math.max(gh, g.bitmap.getHeight());
		String[] lines = text.split("\\|n", -1);
		int top = (h - gh * lines.length) / 2, k = 0;
		for (int li = 0; li < lines.length; li++) {
			// Glyphs are indexed by position in the whole text, so the two characters of each "|n"
			// are skipped.
			if (li > 0) k += 2;
			int lw = 0;
			for (int i = 0; i < lines[li].length(); i++) lw += glyphW(glyphs, k + i);
			int cx = (w - lw) / 2;
			for (int i = 0; i < lines[li].length(); i++, k++) {
				// A missing glyph is drawn as nothing and takes no width.
				XBitmap g = k < glyphs.size() ? glyphs.get(k) : null;
				// drawBitmapText adds gh back, so the glyph's top lands at top + gh * li.
				draw1.drawBitmapText(lines[li].substring(i, i + 1), cx, top + gh * li - gh, XVal.FONT_COLOR, gh, g, textType, shadow);
				cx += glyphW(glyphs, k);
			}
		}
	}

	static int glyphW(List<XBitmap> glyphs, int k) {
		XBitmap g = k < glyphs.size() ? glyphs.get(k) : null;
		return g == null || g.bitmap == null ? 0 : g.bitmap.getWidth();
	}

	public void setX(int x) {
		back.x = x;
		draw1.x = x;
	}

	public void setY(int y) {
		back.y = y;
		draw1.y = y;
	}

	public int getX() {
		return back.x;
	}

	public int getY() {
		return back.y;
	}

	public void setZ(int z) {
		back.setZ(z);
		draw1.setZ(z + 1);
	}

	public int width() {
		return back.width;
	}

	public int height() {
		return back.height;
	}

	public void setVisible(boolean v) {
		back.visible = v;
		draw1.visible = v;
	}

	public void setOpactiy(float o) {
		back.opacity = o;
		draw1.opacity = o;
	}

	public void setFade(float o, int frames) {
		back.fadeTo(o, frames);
		draw1.fadeTo(o, frames);
	}

	public void setSlide(int x, int y, int frames) {
		back.slideTo(x, y, frames);
		draw1.slideTo(x, y, frames);
	}

	public void setCale(float zx, float zy, int frames) {
		back.scaleTo(zx, zy, frames);
		draw1.scaleTo(zx, zy, frames);
	}

	public XSprite getSprite() {
		return draw1;
	}

	// Swaps the two images; the face is remade blank when the size changes
	public void setBitmap(Bitmap b1, Bitmap b2) {
		bmp1 = b1;
		bmp2 = b2;
		back.setBitmap(b1);
		// When the size is unchanged the old face, with its text, is kept.
		if (draw1.width != back.width || draw1.height != back.height) draw1.setBitmap(XBitmap.CBitmap(back.width, back.height));
	}

	// True when the touch point (view pixels) lies on the button
	boolean hit() {
		// Touch is taken in game units. Inside a viewport it is first clipped to the viewport and
		// then shifted into child coordinates.
		float gx = XInput.GameX(), gy = XInput.GameY();
		if (viewport != null) {
			if (gx < viewport.x || gx >= viewport.x + viewport.width || gy < viewport.y || gy >= viewport.y + viewport.height) return false;
			gx -= viewport.x + viewport.ox;
			gy -= viewport.y + viewport.oy;
		}
		// The hit area grows with the zoom. Its right and bottom edges are exclusive.
		return gx >= back.x && gx < back.x + back.width * back.zoomX && gy >= back.y && gy < back.y + back.height * back.zoomY;
	}

	// Shows the pressed image while touched or isMoved; returns that state
	public boolean update() {
		boolean sel = isMoved || (XInput.OnTouchDown && back.visible && hit());
		// Without a pressed image the normal one stays.
		Bitmap want = sel && bmp2 != null ? bmp2 : bmp1;
		// Only changes the image on a state change, not every frame.
		if (back.getBitmap() != want) back.setBitmap(want);
		return sel;
	}

	// True on the frame a tap lands on this visible button
	public boolean isClick() {
		// Click lasts one frame, so this is true at most once per tap.
		return XInput.Click && back.visible && hit();
	}

	public void dispose() {
		back.dispose();
		draw1.dispose();
	}

	// Releases the layers but leaves the shared source bitmaps alone
	public void disposeMin() {
		dispose();
	}
}

package main.rt;

import android.graphics.Bitmap;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XViewport;

/** A flat coloured button that can be resized and titled. */
public class MXButton extends XButton {
	public MXButton(Bitmap b1, Bitmap b2, String text, XViewport vp, boolean noText, boolean f2, int textType, XColor shadow) {
		super(b1, b2, text, vp, noText, f2, textType, shadow);
	}

	// Resizes to w x h: normal face filled with c1, pressed face with c2 (the title is cleared)
	public void setWH(int w, int h, XColor c1, XColor c2, boolean flag) {
		Bitmap n = XBitmap.CBitmap(w, h), p = XBitmap.CBitmap(w, h);
		if (c1 != null) n.eraseColor(c1.CColor());
		if (c2 != null) p.eraseColor(c2.CColor());
		setBitmap(n, p);
		// draw1 gets a fresh blank bitmap of the new size, so the title stays empty until
		// drawTitles.
		draw1.setBitmap(XBitmap.CBitmap(w, h));
	}

	// Title centred on the face
	public void drawTitles(String title, XColor color, float size, int textType, XColor shadow) {
		draw1.clearBitmap();
		// A copy, so setting the text size for measuring leaves draw1.paint unchanged.
		android.graphics.Paint p = new android.graphics.Paint(draw1.paint);
		p.setTextSize(size);
		// Vertical centring uses 1.2x size as the line height, e.g. 100 high at size 20 gives y
		// 38.
		draw1.drawText(title, (int) ((width() - p.measureText(title)) / 2), (int) ((height() - size * 1.2f) / 2), color, size, textType, shadow);
	}
}

package main.rt;

import android.graphics.Bitmap;

import es7xa.rt.XBitmap;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;

/** A sprite that can be resized and re-coloured, and tells whether the touch is on it. */
public class MXSprite extends XSprite {
	public MXSprite(int w, int h, XColor color) {
		super(w, h, color);
	}

	public MXSprite(Bitmap b) {
		super(b);
	}

	// New w x h bitmap filled with color
	public void setWH(int w, int h, XColor color) {
		setWH(w, h, color, true);
	}

	// New w x h bitmap, filled with color when fill is set, else transparent
	public void setWH(int w, int h, XColor color, boolean fill) {
		Bitmap b = XBitmap.CBitmap(w, h);
		// A null color leaves the bitmap transparent even when fill is set.
		if (fill && color != null) b.eraseColor(color.CColor());
		setBitmap(b);
	}

	public void loadBitmap(Bitmap b) {
		setBitmap(b);
	}

	// True when the current touch point lies inside the sprite's bounds
	public boolean isSelected() {
		// The touch point is in game coordinates and is cut to int before the test.
		return GetRect().contains((int) XInput.GameX(), (int) XInput.GameY());
	}
}

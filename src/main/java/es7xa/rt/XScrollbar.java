/*
 * Draws a progress bar as a background sprite plus, one z above, a blank bitmap of the bar image's
 * size into which reDrawBar copies the left value/max slice of the bar image. setX and setY centre
 * the fill over the background. setValue only stores the numbers; the fill changes on the next
 * update or reDrawBar.
 */
package es7xa.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/** A value bar: the bar image filled to value/max over a background image. */
public class XScrollbar {
	public XSprite back;
	public int value, max;
	public Object tag;
	XSprite bar;
	Bitmap barImage;

	public XScrollbar(Bitmap background, Bitmap bar, int value, int max) {
		back = new XSprite(background);
		barImage = bar;
		// With no bar image the fill sprite has no bitmap and width 0, and reDrawBar returns
		// early.
		this.bar = new XSprite(bar == null ? null : XBitmap.CBitmap(bar.getWidth(), bar.getHeight()));
		this.value = value;
		this.max = max;
		setX(0);
		setY(0);
		setZ(0);
		reDrawBar();
	}

	public void setX(int x) {
		back.x = x;
		bar.x = x + (back.width - bar.width) / 2;
	}

	public void setY(int y) {
		back.y = y;
		bar.y = y + (back.height - bar.height) / 2;
	}

	public void setZ(int z) {
		back.setZ(z);
		bar.setZ(z + 1);
	}

	public void SetVisible(boolean v) {
		back.visible = v;
		bar.visible = v;
	}

	public void setOpactiy(float o) {
		back.opacity = o;
		bar.opacity = o;
	}

	public void setValue(int value, int max) {
		this.value = value;
		this.max = max;
	}

	// Redraws the fill: the left value/max part of the bar image
	public void reDrawBar() {
		Bitmap b = bar.getBitmap();
		if (b == null || b.isRecycled() || barImage == null || barImage.isRecycled()) return;
		b.eraseColor(0);
		// Example: a 200 px bar image, value 30, max 120 gives 200*30/120 = 50 px. Value is
		// clamped to 0..max, max ≤ 0 gives 0, and the long product avoids int overflow.
		int w = max <= 0 ? 0 : (int) ((long) barImage.getWidth() * Math.max(0, Math.min(value, max)) / max);
		if (w > 0) new Canvas(b).drawBitmap(barImage, new Rect(0, 0, w, barImage.getHeight()), new Rect(0, 0, w, barImage.getHeight()), null);
	}

	public void update() {
		reDrawBar();
	}

	public int width() {
		return back.width;
	}

	public int height() {
		return back.height;
	}

	// Safe to call more than once
	public void dispose() {
		back.dispose();
		bar.dispose();
	}
}

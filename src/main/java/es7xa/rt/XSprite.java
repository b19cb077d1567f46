package es7xa.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A bitmap sprite in game units. Sprites register themselves when built and leave on dispose;
 * XView advances their tweens and GIFs (UpdateAll) and draws them in ascending z (DrawAll).
 */
public class XSprite {
	// Registry of live sprites and viewports, guarded by LOCK
	static final Object LOCK = new Object();
	static final ArrayList<XSprite> sprites = new ArrayList<XSprite>();
	static final ArrayList<XViewport> viewports = new ArrayList<XViewport>();
	/**
	 * Shared with XViewport. Creation order breaks ties between equal z values.
	 */
	static long seqNext;

	public int x, y, z;
	public int width, height;
	public float opacity = 1;
	public boolean visible = true;
	public float zoomX = 1, zoomY = 1;
	public boolean mirror;
	public Object tag;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public boolean gifPlay;
	public int gifType;
	public boolean isReZoom;
	public Bitmap[] changeBitmaps;

	Bitmap bitmap;
	XViewport viewport;
	long seq;
	// Tweens: frames left and targets
	int fadeN, slideN, scaleN;
	float fadeT, zoomXT, zoomYT;
	int slideX, slideY;
	// GIF state
	int[] gifTimes;
	int gifIndex, gifTime;
	boolean gifDone;

	public XSprite(Bitmap bmp) {
		this(bmp, null);
	}

	public XSprite(Bitmap bmp, XViewport vp) {
		viewport = vp;
		// The size is set before the sprite is registered, so it is never drawn without one.
		setBitmap(bmp);
		synchronized (LOCK) {
			seq = seqNext++;
			sprites.add(this);
		}
	}

	public XSprite(int w, int h, XColor color) {
		this(XBitmap.CBitmap(w, h), null);
		// A null colour leaves the bitmap transparent.
		if (color != null) bitmap.eraseColor(color.CColor());
	}

	public void setZ(int z) {
		this.z = z;
	}

	public void setBitmap(Bitmap b) {
		bitmap = b;
		// width and height always follow the bitmap, and are 0 for null.
		width = b == null ? 0 : b.getWidth();
		height = b == null ? 0 : b.getHeight();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void disposeBitmap() {
		// This recycles the bitmap, which breaks any other sprite or button that shares it.
		if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
		bitmap = null;
	}

	// Unregisters the sprite. Bitmaps are not recycled here: buttons share their images.
	public void dispose() {
		synchronized (LOCK) {
			// Removing twice is harmless. The nulled bitmap keeps draw() from using it.
			sprites.remove(this);
		}
		bitmap = null;
		changeBitmaps = null;
	}

	// ---- tweens (0 frames applies at once) ----
	public void fadeTo(float target, int frames) {
		fadeT = target;
		fadeN = frames;
		if (frames <= 0) {
			opacity = target;
			fadeN = 0;
		}
	}

	// Fades the opacity from `from` to `to` over the frames
	public void fade(float from, float to, int frames) {
		opacity = from;
		fadeTo(to, frames);
	}

	public void slideTo(int x, int y, int frames) {
		slideX = x;
		slideY = y;
		slideN = frames;
		if (frames <= 0) {
			this.x = x;
			this.y = y;
			slideN = 0;
		}
	}

	public void scaleTo(float zx, float zy, int frames) {
		zoomXT = zx;
		zoomYT = zy;
		scaleN = frames;
		if (frames <= 0) {
			zoomX = zx;
			zoomY = zy;
			scaleN = 0;
		}
	}

	public void stopTrans() {
		fadeN = slideN = scaleN = 0;
	}

	// Advances the tweens and the GIF by one frame
	void updateFrame() {
		if (fadeN > 0) {
			// Each frame covers 1/n of the remaining distance, which makes the fade linear.
			// Example: from 0 to 1 over 10 frames is a step of 0.1 each time. The last frame snaps
			// to the exact target.
			opacity += (fadeT - opacity) / fadeN;
			if (--fadeN == 0) opacity = fadeT;
		}
		if (slideN > 0) {
			// Each step is rounded. The final snap removes any drift left by the rounding.
			x += Math.round((slideX - x) / (float) slideN);
			y += Math.round((slideY - y) / (float) slideN);
			if (--slideN == 0) {
				x = slideX;
				y = slideY;
			}
		}
		if (scaleN > 0) {
			zoomX += (zoomXT - zoomX) / scaleN;
			zoomY += (zoomYT - zoomY) / scaleN;
			if (--scaleN == 0) {
				zoomX = zoomXT;
				zoomY = zoomYT;
			}
		}
		Bitmap[] f = changeBitmaps;
		// gifType 2 plays only while gifPlay (talk-synced); 0 plays once and holds the last frame; others loop
		if (f != null && f.length > 0 && !gifDone && (gifPlay || gifType != 2)) {
			// Frame i is held for gifTimes[i + 1] frames, and gifTimes[0] is not read here.
			// Missing entries, or values below 1, count as 1 frame.
			int t = gifTimes != null && gifIndex + 1 < gifTimes.length ? gifTimes[gifIndex + 1] : 1;
			if (++gifTime >= Math.max(1, t)) {
				gifTime = 0;
				if (++gifIndex >= f.length) {
					// A type 0 GIF stops on its last frame. Only startGifShow or resetGifPlay
					// restarts it.
					if (gifType == 0) {
						gifIndex = f.length - 1;
						gifDone = true;
					} else {
						gifIndex = 0;
					}
				}
			}
		}
	}

	// ---- GIF ----
	public void startGifShow(Bitmap[] frames, int[] frameTimes) {
		// While frames are installed, shown() draws them instead of the bitmap.
		changeBitmaps = frames;
		gifTimes = frameTimes;
		gifIndex = gifTime = 0;
		gifDone = false;
	}

	public void resetGifPlay() {
		gifPlay = false;
		gifIndex = gifTime = 0;
		// This also pauses a type 2 GIF until gifPlay is set again.
		gifDone = false;
	}

	public void disposeGif() {
		Bitmap[] f = changeBitmaps;
		changeBitmaps = null;
		gifPlay = false;
		gifIndex = gifTime = 0;
		// Recycles the frames, so they must belong to this sprite alone.
		if (f != null) for (Bitmap b : f) if (b != null && !b.isRecycled()) b.recycle();
	}

	// ---- drawing on the bitmap ----
	// A canvas on the bitmap, made mutable first if needed
	Canvas canvas() {
		if (bitmap == null || bitmap.isRecycled()) return null;
		// An immutable bitmap is swapped for a mutable copy of the same size, so the original and
		// any sprite sharing it stay unchanged.
		if (!bitmap.isMutable()) bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		return new Canvas(bitmap);
	}

	public void clearBitmap() {
		if (bitmap == null || bitmap.isRecycled()) return;
		// An immutable bitmap is replaced by a blank one of the same size rather than erased.
		if (bitmap.isMutable()) bitmap.eraseColor(Color.TRANSPARENT);
		else bitmap = XBitmap.CBitmap(width, height);
	}

	// Drawing shows at once; nothing to commit
	public void updateBitmap() {
	}

	// One line of text; y is the top of the line box (baseline = y + size).
	// textType 0 plain, 1 shadow, 2 outline (shadow colour, black when null).
	public void drawText(String text, int x, int y, XColor color, float size, int textType, XColor shadowColor) {
		Canvas c = canvas();
		if (c == null || text == null) return;
		Paint p = new Paint(paint);
		p.setTextSize(size);
		p.setAntiAlias(true);
		float by = y + size;
		int sc = shadowColor == null ? Color.BLACK : shadowColor.CColor();
		if (textType == 1) {
			p.setColor(sc);
			c.drawText(text, x + 1, by + 1, p);
		} else if (textType == 2) {
			p.setColor(sc);
			p.setStyle(Paint.Style.STROKE);
			// Stroke width is size / 12 with a floor of 2; size 36 gives 3.
			p.setStrokeWidth(Math.max(2, size / 12));
			c.drawText(text, x, by, p);
			p.setStyle(Paint.Style.FILL);
		}
		p.setColor(color == null ? Color.WHITE : color.CColor());
		c.drawText(text, x, by, p);
	}

	// One bitmap-font glyph (white glyph tinted with color), top at y + size
	public void drawBitmapText(String ch, int x, int y, XColor color, int size, XBitmap glyph, int textType, XColor shadowColor) {
		Canvas c = canvas();
		if (c == null || glyph == null || glyph.bitmap == null || glyph.bitmap.isRecycled()) return;
		// Unlike drawText, y + size is the glyph's top edge, not a baseline.
		float top = y + size;
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		int sc = shadowColor == null ? Color.BLACK : shadowColor.CColor();
		// SRC_IN paints every visible glyph pixel in the colour and keeps its alpha. An outline is
		// the glyph drawn at four 1 px offsets.
		if (textType == 1 || textType == 2) {
			p.setColorFilter(new PorterDuffColorFilter(sc, PorterDuff.Mode.SRC_IN));
			if (textType == 1) c.drawBitmap(glyph.bitmap, x + 1, top + 1, p);
			else for (int i = 0; i < 4; i++) c.drawBitmap(glyph.bitmap, x + (i == 0 ? -1 : i == 1 ? 1 : 0), top + (i == 2 ? -1 : i == 3 ? 1 : 0), p);
		}
		p.setColorFilter(new PorterDuffColorFilter(color == null ? Color.WHITE : color.CColor(), PorterDuff.Mode.SRC_IN));
		c.drawBitmap(glyph.bitmap, x, top, p);
	}

	// Fills r (bitmap pixels) with the colour, replacing what was there
	public void drawRect(Rect r, XColor color) {
		Canvas c = canvas();
		if (c == null) return;
		Paint p = new Paint();
		// SRC replaces alpha as well, so a translucent colour cuts a see-through hole. color must
		// not be null.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		p.setColor(color.CColor());
		c.drawRect(r, p);
	}

	// Bounds in game units
	public Rect GetRect() {
		// In the sprite's own coordinates. A viewport's offset is not included.
		return new Rect(x, y, x + (int) (width * zoomX), y + (int) (height * zoomY));
	}

	// ---- engine ----
	// The bitmap shown this frame: the GIF frame while a GIF is installed, else the bitmap
	Bitmap shown() {
		Bitmap[] f = changeBitmaps;
		// gifIndex is clamped in case a shorter frame array has been installed.
		if (f != null && f.length > 0) return f[Math.min(gifIndex, f.length - 1)];
		return bitmap;
	}

	void draw(Canvas c, Paint p) {
		Bitmap b = shown();
		if (!visible || opacity <= 0 || b == null || b.isRecycled()) return;
		c.save();
		c.translate(x, y);
		c.scale(zoomX, zoomY);
		if (mirror) {
			// Flips around the bitmap's width, so a mirrored sprite stays in the same box.
			c.translate(b.getWidth(), 0);
			c.scale(-1, 1);
		}
		// Opacity above 1 draws fully opaque. At 0 or below the sprite was already skipped.
		p.setAlpha((int) (Math.min(1, opacity) * 255));
		c.drawBitmap(b, 0, 0, p);
		c.restore();
	}

	static final Comparator<Object> ZORDER = new Comparator<Object>() {
		public int compare(Object a, Object b) {
			int za = a instanceof XSprite ? ((XSprite) a).z : ((XViewport) a).z;
			int zb = b instanceof XSprite ? ((XSprite) b).z : ((XViewport) b).z;
			// Equal z values fall back to creation order, so the draw order is stable.
			if (za != zb) return za < zb ? -1 : 1;
			long sa = a instanceof XSprite ? ((XSprite) a).seq : ((XViewport) a).seq;
			long sb = b instanceof XSprite ? ((XSprite) b).seq : ((XViewport) b).seq;
			return sa < sb ? -1 : sa > sb ? 1 : 0;
		}
	};

	// Advances tweens and GIFs of every live sprite by one frame
	public static void UpdateAll() {
		XSprite[] all;
		synchronized (LOCK) {
			// Works on a snapshot, so sprites created or disposed during the loop do not disturb
			// it.
			all = sprites.toArray(new XSprite[0]);
		}
		for (XSprite s : all) s.updateFrame();
	}

	// Draws every live sprite and viewport in ascending z onto a canvas in game units
	public static void DrawAll(Canvas c) {
		XSprite[] all;
		XViewport[] vps;
		synchronized (LOCK) {
			all = sprites.toArray(new XSprite[0]);
			vps = viewports.toArray(new XViewport[0]);
		}
		ArrayList<Object> top = new ArrayList<Object>(Arrays.asList(vps));
		// Sprites in a viewport are drawn only through that viewport. Once it is disposed they are
		// not drawn at all.
		for (XSprite s : all) if (s.viewport == null) top.add(s);
		Object[] list = top.toArray();
		Arrays.sort(list, ZORDER);
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		for (Object o : list) {
			if (o instanceof XSprite) {
				drawOne(c, (XSprite) o, p);
				continue;
			}
			XViewport v = (XViewport) o;
			if (!v.visible) continue;
			ArrayList<XSprite> kids = new ArrayList<XSprite>();
			for (XSprite s : all) if (s.viewport == v) kids.add(s);
			Object[] ks = kids.toArray();
			Arrays.sort(ks, ZORDER);
			c.save();
			// The clip is set in parent coordinates before the shift into the viewport.
			c.clipRect(v.x, v.y, v.x + v.width, v.y + v.height);
			c.translate(v.x + v.ox, v.y + v.oy);
			for (Object k : ks) drawOne(c, (XSprite) k, p);
			c.restore();
		}
	}

	static void drawOne(Canvas c, XSprite s, Paint p) {
		try {
			s.draw(c, p);
		} catch (RuntimeException e) {
			// A bitmap recycled by another thread mid-frame is skipped
			Log.w(XVal.TAG, "draw skipped: " + e);
		}
	}
}

package game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import es7xa.rt.XBitmap;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import java.util.Random;

/**
 * Falling-particle weather inside the game viewport, above the pictures (z 100).
 * Types (event 301 Argv[0]): 0 none, 1 rain, 2 snow, 3 petals. Other numbers show nothing.
 * update() after dispose() does nothing, and dispose() may be called more than once.
 */
public class CWeather {
	private int type, count, ox, oy;
	private XViewport vp;
	private XSprite[] drops;
	private float[] px, py, vx, vy, phase;
	private Random r = new Random();
	private boolean disposed;

	// (start type, particle count, x offset, y offset, viewport)
	public CWeather(int type, int count, int ox, int oy, XViewport vp) {
		this.type = type;
		this.count = count;
		this.ox = ox;
		this.oy = oy;
		this.vp = vp;
	}

	public void Init() {
		drops = new XSprite[count];
		px = new float[count];
		py = new float[count];
		vx = new float[count];
		vy = new float[count];
		phase = new float[count];
		for (int i = 0; i < count; i++) {
			// A 1x1 placeholder, hidden until SetWeatherType gives it a real shape.
			drops[i] = new XSprite(XBitmap.CBitmap(1, 1), vp);
			drops[i].setZ(100);
			drops[i].visible = false;
		}
		SetWeatherType(type);
	}

	public void SetWeatherType(int t) {
		// Does nothing before Init or after dispose.
		if (disposed || drops == null) return;
		type = t;
		// Types outside 1..3 hide every particle but keep their bitmaps.
		boolean on = t >= 1 && t <= 3;
		for (int i = 0; i < count; i++) {
			if (on) {
				Bitmap old = drops[i].getBitmap();
				drops[i].setBitmap(MakeBitmap(t));
				// Each particle owns its bitmap, so the replaced one is recycled.
				if (old != null) old.recycle();
				// The start height is random across the screen, so the particles do not all begin
				// at the top.
				Spawn(i, r.nextInt(Math.max(1, XVal.GHeight)));
			}
			drops[i].visible = on;
		}
	}

	private Bitmap MakeBitmap(int t) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		Bitmap b;
		if (t == 1) {
			b = XBitmap.CBitmap(2, 16);
			p.setColor(0xB0C8DCFF);
			new Canvas(b).drawRect(0, 0, 2, 16, p);
		} else if (t == 2) {
			b = XBitmap.CBitmap(6, 6);
			p.setColor(0xF0FFFFFF);
			new Canvas(b).drawOval(new RectF(0, 0, 6, 6), p);
		} else {
			b = XBitmap.CBitmap(10, 7);
			p.setColor(0xE0FFB7C5);
			new Canvas(b).drawOval(new RectF(0, 0, 10, 7), p);
		}
		return b;
	}

	// Puts particle i at a random x and the given y, with the speed of the current type.
	private void Spawn(int i, int y) {
		// With a width of 800, x ranges from -50 to 849.
		px[i] = r.nextInt(Math.max(1, XVal.GWidth + 100)) - 50;
		py[i] = y;
		// A random phase in 0..2π keeps particles from swaying in step.
		phase[i] = r.nextFloat() * 6.28f;
		if (type == 1) {
			vx[i] = -1.5f;
			// Rain falls 12 to 18 pixels per frame and drifts left.
			vy[i] = 12 + r.nextInt(7);
		} else if (type == 2) {
			vx[i] = 0;
			vy[i] = 1 + r.nextFloat() * 2;
		} else {
			vx[i] = 0.8f + r.nextFloat();
			vy[i] = 1 + r.nextFloat() * 1.5f;
		}
	}

	public void update() {
		if (disposed || drops == null || type < 1 || type > 3) return;
		for (int i = 0; i < count; i++) {
			phase[i] += 0.05f;
			float sway = type == 1 ? 0 : (float) Math.sin(phase[i]) * (type == 2 ? 0.8f : 1.2f);
			px[i] += vx[i] + sway;
			py[i] += vy[i];
			// A particle below the screen, or more than 60 pixels past a side, respawns just above
			// the top at -16.
			if (py[i] > XVal.GHeight || px[i] < -60 || px[i] > XVal.GWidth + 60) Spawn(i, -16);
			// ox/oy only shift the drawn position; bounds checks use the unshifted px/py.
			drops[i].x = (int) px[i] + ox;
			drops[i].y = (int) py[i] + oy;
		}
	}

	public void dispose() {
		if (disposed) return;
		disposed = true;
		if (drops != null) {
			for (XSprite s : drops) {
				Bitmap b = s.getBitmap();
				s.dispose();
				// The bitmap is fetched before dispose and recycled after it.
				if (b != null) b.recycle();
			}
		}
		drops = null;
	}
}

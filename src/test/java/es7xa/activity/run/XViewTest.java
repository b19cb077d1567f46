/*
 * Robolectric tests of the es7xa drawing layer. The first hosts the Small scene in an XView on a
 * bare activity and checks letterbox scaling, drawn pixels, a fade reaching its target and which
 * taps hit a button. The second draws sprites straight through XView.Capture to check z order,
 * viewport offset and clipping, and tweens of zero frames.
 */
package es7xa.activity.run;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import ex7xa.game.scene.SBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tools.Play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XViewTest {
	static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, BLACK = Color.BLACK;

	static Bitmap filled(int w, int h, int color) {
		Bitmap b = XBitmap.CBitmap(w, h);
		b.eraseColor(color);
		return b;
	}

	/** A 200x100 scene: a red block, a fading sprite and a button that counts its clicks. */
	public static class Small extends SBase {
		/**
		 * Static because XView builds the scene from its class, so the test has no instance to
		 * read from.
		 */
		static XSprite red, fading;
		static XButton button;
		static int updates, clicks;

		@Override
		public void Init() {
			red = new XSprite(filled(20, 10, RED));
			red.x = 30;
			red.y = 20;
			fading = new XSprite(filled(10, 10, BLUE));
			fading.fadeTo(0.5f, 10);
			button = new XButton(filled(40, 20, GREEN), null, "", null, false, false, 0, null);
			button.setX(100);
			button.setY(40);
		}

		@Override
		public void update() {
			updates++;
			if (button.isClick()) clicks++;
		}

		@Override
		public void dispose() {
			red.dispose();
			fading.dispose();
			button.dispose();
		}
	}

	@Test
	public void framesOfASceneAreDrawnScaledAndTakeTouches() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		XView view = new XView(a, 200, 100, Small.class);
		a.setContentView(view);
		Play.frames(2);
		assertTrue(Small.updates > 0);
		int w = view.getWidth(), h = view.getHeight();
		// Letterbox: the smaller ratio wins and the rest is centred; a 400x300 view gives z =
		// min(2, 3) = 2, SceneDX 0 and SceneDY (300 - 200) / 2 = 50.
		float z = Math.min(w / 200f, h / 100f);
		assertEquals(z, XVal.SZoom, 1e-4);
		assertEquals((int) ((w - 200 * z) / 2), XVal.SceneDX);
		assertEquals((int) ((h - 100 * z) / 2), XVal.SceneDY);

		Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		// The red block spans game x 30..50, y 20..30, drawn at game*SZoom + SceneDX/DY
		assertEquals(RED, shot.getPixel(XVal.SceneDX + (int) (48 * z), XVal.SceneDY + (int) (25 * z)));
		// Game x 52 is just right of the block and y 32 just below it.
		assertEquals(BLACK, shot.getPixel(XVal.SceneDX + (int) (52 * z), XVal.SceneDY + (int) (25 * z)));
		assertEquals(BLACK, shot.getPixel(XVal.SceneDX + (int) (40 * z), XVal.SceneDY + (int) (32 * z)));

		Play.frames(10);
		// Ten frames finish the 10-frame fade exactly on its target.
		assertEquals(0.5f, Small.fading.opacity, 0);

		// Taps are in game units: x 120 is within the button's 100..140 and x 90 is left of it, so
		// the count stays at 1.
		Play.tap(a, 120, 50);
		assertEquals(1, Small.clicks);
		Play.tap(a, 90, 50);
		assertEquals(1, Small.clicks);
		// Disposes the scene's sprites, which are otherwise kept in static fields.
		XVal.scene.dispose();
	}

	@Test
	public void zOrderViewportClippingAndZeroFrameTweens() {
		XVal.GWidth = 400;
		XVal.GHeight = 300;
		// The higher z is drawn on top whatever the build order; a direct z assignment counts
		XSprite first = new XSprite(filled(20, 20, RED));
		first.x = 200;
		first.setZ(5);
		XSprite second = new XSprite(filled(20, 20, BLUE));
		second.x = 210;
		second.setZ(1);
		// Game x 215 lies in both squares (200..220 and 210..230), so its colour shows which one
		// is on top.
		assertEquals(RED, XView.Capture().getPixel(215, 10));
		second.z = 9;
		assertEquals(BLUE, XView.Capture().getPixel(215, 10));

		// Children are shifted by the viewport origin and ox/oy and clipped to its rectangle
		XViewport vp = new XViewport(250, 100, 30, 30);
		XSprite child = new XSprite(filled(100, 100, GREEN), vp);
		child.x = 10;
		Bitmap s = XView.Capture();
		assertEquals(BLACK, s.getPixel(255, 110));
		assertEquals(GREEN, s.getPixel(270, 110));
		assertEquals(BLACK, s.getPixel(285, 110));
		assertEquals(BLACK, s.getPixel(270, 135));
		// The child's left edge is 250 + 10 = 260, so x 255 is black; ox -10 moves the edge to 250
		// and x 255 turns green; x 285 and y 135 fall outside the 30x30 rectangle.
		vp.ox = -10;
		assertEquals(GREEN, XView.Capture().getPixel(255, 110));

		// Zero-frame tweens apply at once and leave nothing pending, so overrides stick
		XSprite dim = new XSprite(filled(10, 10, RED));
		dim.fadeTo(1, 0);
		dim.opacity = 0.3f;
		dim.slideTo(7, 8, 0);
		assertEquals(7, dim.x);
		XButton b = new XButton(filled(10, 10, RED), null, "", null, false, false, 0, null);
		b.setFade(0, 0);
		b.setOpactiy(0.8f);
		for (int i = 0; i < 5; i++) XSprite.UpdateAll();
		assertEquals(0.3f, dim.opacity, 0);
		assertEquals(8, dim.y);
		// The button's opacity is read from its back sprite.
		assertEquals(0.8f, b.back.opacity, 0);
	}
}

package game.scene;

import android.app.Activity;
import android.graphics.Bitmap;

import es7xa.activity.run.XView;
import es7xa.rt.XVal;

import game.canvas.CMessage;
import game.data.DGameSystem;

import java.lang.reflect.Field;

import main.rbrs.OAudio;
import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * Story 40 unlocks CG 1 and Track 1 and opens custom UI 0; the title's galleries then show just
 * those unlocked, also after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPlayTest {
	/**
	 * Colours of the CG, the locked thumbnail, the gallery backdrop, the bar and the bar's
	 * background.
	 */
	static final int RED = 0xffb03a2e, GREY = 0xff555555, BACK = 0xff22313f, BAR = 0xff48c9b0, BAR_BACK = 0xff566573;
	private Activity game;

	private static int pixel(int x, int y) {
		Bitmap b = XView.Capture();
		return b.getPixel(x, y);
	}

	private void line(String expected) {
		CMessage m = XGameValue.canvas.message[0];
		for (int i = 0; i < 400 && (m.Args == null || !m.IsShowing() || m.IsTalking()); i++) Play.frames(1);
		assertEquals(expected, CMessage.MadeString(m.Args[1], 0, 100));
		Play.tap(game, 400, 300);
	}

	// Waits for the scene, then for its fade-in
	private void waitFor(Class<?> scene) {
		// Up to 300 frames for the scene switch; on failure the message names the scene reached.
		for (int i = 0; i < 300 && !scene.isInstance(XVal.scene); i++) Play.frames(1);
		assertTrue(String.valueOf(XVal.scene), scene.isInstance(XVal.scene));
		// The title gets 120 frames, the same wait as after a start.
		Play.frames(scene == XSTitle.class ? 120 : 20);
	}

	private static String playingBgm() throws Exception {
		// PlayBGM is a private static field, read by reflection; get(null) works because it is
		// static.
		Field f = OAudio.class.getDeclaredField("PlayBGM");
		f.setAccessible(true);
		return (String) f.get(null);
	}

	// CG gallery from the title: thumbnail 1 is the CG, 2 and 3 the locked picture
	private void openCgGallery() {
		waitFor(XSTitle.class);
		Play.tap(game, 400, 385);
		waitFor(XSCG.class);
		assertEquals(RED, pixel(150, 185));
		assertEquals(GREY, pixel(390, 185));
		assertEquals(GREY, pixel(630, 185));
	}

	@Test
	public void storyUnlocksWhatTheGalleriesShowAndTheCustomUiRunsItsButton() throws Exception {
		game = Play.start();
		XGameValue.data.System.StartStoryId = 40;
		// the number at (200,190) drawn with an image font: its digits are 30x20 slices of the bar
		XGameValue.data.System.Cuis[0].controls[2].isUserIndex = true;
		XGameValue.data.System.Cuis[0].controls[2].image1 = "bar_front.png";
		waitFor(XSTitle.class);
		Play.tap(game, 400, 275);
		line("This part unlocks CG 1 and Track 1.");
		line("Unlocked! Now the custom UI opens.");

		// Custom UI: PLUS adds 1 to variable 1, the number and the bar follow; CLOSE goes back
		waitFor(XSCUI.class);
		// At score 0 the bar does not reach (210,270); (215,200) is a digit cut from the bar
		// image.
		assertEquals(BAR_BACK, pixel(210, 270));
		assertEquals(BAR, pixel(215, 200));
		Play.tap(game, 250, 355);
		Play.frames(5);
		assertEquals(1, XGameValue.system.vars.GetVar(0));
		assertEquals(BAR, pixel(210, 270));
		assertEquals(BAR, pixel(215, 200));
		Play.tap(game, 570, 140);
		waitFor(XSGame.class);
		line("Back from the custom UI with score 1. Open CG and BGM on the title.");

		openCgGallery();
		// A locked thumbnail opens nothing: the backdrop stays at (400,550).
		Play.tap(game, 390, 185);
		Play.frames(5);
		assertEquals(BACK, pixel(400, 550));
		Play.tap(game, 150, 185);
		Play.frames(5);
		assertEquals(RED, pixel(400, 550));
		// A tap anywhere closes the full-size CG.
		Play.tap(game, 400, 300);
		Play.frames(5);
		assertEquals(BACK, pixel(400, 550));
		Play.tap(game, 730, 40);

		// BGM gallery: the locked Track 2 plays nothing, Track 1 plays
		waitFor(XSTitle.class);
		Play.tap(game, 400, 440);
		waitFor(XSBGM.class);
		String before = playingBgm();
		// Track 2 is locked, so the playing track stays what it was.
		Play.tap(game, 550, 130);
		assertEquals(before, playingBgm());
		Play.tap(game, 230, 130);
		assertEquals("Audio/BGM/bgm1.wav", playingBgm());

		// Restart (a new process would start with these statics cleared): the unlock record is
		// read back from its file
		DGameSystem old = XGameValue.system;
		// These statics would start cleared in a new process; Play.start builds everything anew
		// only with them reset.
		game.finish();
		Play.frames(2);
		XVal.scene = null;
		XGameValue.isGaming = false;
		game = Play.start();
		// A new system object shows the state was rebuilt, so the gallery below reads the unlock
		// file.
		assertNotSame(old, XGameValue.system);
		openCgGallery();
	}
}

package game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import es7xa.activity.run.XView;
import es7xa.rt.XVal;

import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tools.Play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The sample's "Pictures & sound" story (id 20), from New Game, checked at its steps. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * The background picture's colour. A removed or faded-out picture leaves exactly this value
	 * behind.
	 */
	static final int BG = 0xff2f4f4f; // Pictures/media_bg.png
	Activity game;

	// Taps until the story has reached event pos (a text line), then lets n frames pass
	void step(int pos, int n) {
		// Up to 20 taps, 3 frames apart, stop as soon as pos is reached, so a pos the story is
		// already at costs no tap. A tap that skips past pos fails the check below.
		for (int i = 0; i < 20 && XGameValue.logic.getPos() < pos; i++) {
			Play.tap(game, 400, 300);
			Play.frames(3);
		}
		assertEquals(pos, XGameValue.logic.getPos());
		Play.frames(n);
	}

	static int px(int x, int y) {
		Bitmap b = XView.Capture();
		return b.getPixel(x, y);
	}

	static void plays(String channel, String file) throws Exception {
		ShadowMediaPlayer p = shadowOf(Play.player(channel));
		assertEquals(DataSource.toDataSource(file), p.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, p.getState());
	}

	static ShadowMediaPlayer.State state(String channel) throws Exception {
		return shadowOf(Play.player(channel)).getState();
	}

	@Test
	public void storyShowsPicturesEffectsAndPlaysSounds() throws Exception {
		game = Play.start();
		XGameValue.data.System.StartStoryId = 20;
		// a moving-picture row of 12 columns whose column 11 is 1 has no string column: column 1
		// names the picture
		XGameValue.oafs.clear();
		XGameValue.stos.readOafs(new String[] { "2", "MovePic/media_move.oaf", "0", "300", "60", "100", "100", "255", "0", "", "", "1" });
		// The stored key is the row's path with Graphics/ in front.
		assertTrue(XGameValue.oafs.containsKey("Graphics/MovePic/media_move.oaf"));
		Play.frames(120); // logo, then the title
		Play.tap(game, 400, 275); // New Game
		Play.frames(5);

		// placed at (100,80), 200x150, opaque red
		assertEquals(0xffd02020, px(200, 90));
		// moved to (450,120) at 150% and half opacity over 30 frames
		step(4, 35);
		// Both points lie inside the moved picture at half opacity, so red mixed with the
		// background gives a red channel above the background's by more than 60 and below the
		// opaque 0xd0.
		for (int moved : new int[] { px(600, 150), px(700, 140) }) {
			assertTrue(Color.red(moved) > Color.red(BG) + 60 && Color.red(moved) < 0xd0);
		}
		assertEquals(BG, px(200, 90));
		// removed
		step(6, 2);
		assertEquals(BG, px(600, 150));
		assertEquals(BG, px(700, 140));

		// moving picture at (300,60): base colour, and its eye part at (370,142) in black
		step(8, 2);
		assertEquals(0xfff0c060, px(320, 150));
		assertEquals(Color.BLACK, px(370, 142));
		assertTrue(XGameValue.canvas.movePicParts.getStatus() == 2);
		// moved with its parts to (520,100) at 80%: the eye is at (520+70*0.8, 100+82*0.8)
		step(10, 35);
		// 70*0.8 = 56 and 82*0.8 = 65.6, so the eye pixel is (576,165).
		assertEquals(Color.BLACK, px(576, 165));
		assertEquals(BG, px(320, 150));
		step(13, 0);
		assertEquals(0, XGameValue.canvas.movePicParts.getStatus());
		assertFalse(XGameValue.canvas.GamePictrue[2].visible);

		// shake for 60 frames: the view moves, then settles at 0 and stays there
		step(20, 0);
		// The shake may pass through 0 on some frames, so this only asks that some frame among the
		// first 40 is off.
		boolean moving = false;
		for (int i = 0; i < 40; i++) {
			Play.frames(1);
			moving |= XGameValue.canvas.viewport.ox != 0 || XGameValue.canvas.viewport.oy != 0;
		}
		assertTrue(moving);
		// 40 + 40 = 80 frames since the step, past the shake's 60.
		Play.frames(40);
		for (int i = 0; i < 10; i++) {
			Play.frames(1);
			assertEquals(0, XGameValue.canvas.viewport.ox);
			assertEquals(0, XGameValue.canvas.viewport.oy);
		}

		// white flash of 30 frames fades out back to the picture
		step(22, 0);
		// (20,200) is off every picture, so the fade ends on the plain background.
		int f0 = Color.red(px(20, 200));
		assertTrue(f0 > 0xd0);
		Play.frames(12);
		int f1 = Color.red(px(20, 200));
		assertTrue(f1 < f0 && f1 > Color.red(BG));
		Play.frames(20);
		assertEquals(BG, px(20, 200));

		// each sound on its own channel, from the pack
		step(24, 1);
		plays("BGM", "audio/bgm/media_bgm.wav");
		step(26, 1);
		plays("BGS", "audio/bgs/media_rain.wav");
		plays("BGM", "audio/bgm/media_bgm.wav");
		step(28, 1);
		plays("SE", "audio/se/media_se.wav");
		step(30, 1);
		plays("Voice", "audio/voice/media_voice.wav");
		// BGM and BGS fade over 1 s, SE and voice stop at once
		step(35, 1);
		assertEquals(ShadowMediaPlayer.State.IDLE, state("SE"));
		assertEquals(ShadowMediaPlayer.State.IDLE, state("Voice"));
		assertEquals(ShadowMediaPlayer.State.STARTED, state("BGM"));
		// XVal.FPS frames is the 1 s fade; the 2 extra frames let its last step run.
		Play.frames(XVal.FPS + 2);
		assertEquals(ShadowMediaPlayer.State.STOPPED, state("BGM"));
		assertEquals(ShadowMediaPlayer.State.STOPPED, state("BGS"));
	}
}

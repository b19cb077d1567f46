/*
 * Checks that taps on the settings bars set the stored volumes and also the volumes applied to the
 * players, first from the title's SETTING screen and then from the in-game menu. Each tap is
 * checked as the XGameValue.system field and, through volume, as the left volume the Robolectric
 * shadow records on the matching OAudio player.
 */
package game.scene;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import es7xa.rt.XVal;

import java.lang.reflect.Field;

import main.rbrs.OAudio;
import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Reads the OAudio field named by channel by reflection; get(null) needs it to be static, and
	 * an unknown name throws NoSuchFieldException.
	 */
	static float volume(String channel) throws Exception {
		Field f = OAudio.class.getDeclaredField(channel);
		f.setAccessible(true);
		return shadowOf((MediaPlayer) f.get(null)).getLeftVolume();
	}

	@Test
	public void barsSetTheVolumesFromTitleAndGame() throws Exception {
		// Bars run x 270..750; rows BGM y 80..120, BGS 160..200, SE 240..280, voice 320..360.
		Activity a = SaveLoadTest.title();
		Play.tap(a, 400, 495);// SETTING
		Play.frames(10);
		assertTrue(XVal.scene instanceof XSSystem);
		// x 390 lies 120 into the 480-wide bar, so 120 * 100 / 480 = 25.
		Play.tap(a, 390, 100);// BGM 25
		assertEquals(25, XGameValue.system.BgmV);
		Play.key(a, KeyEvent.KEYCODE_BACK);
		Play.frames(10);
		assertTrue(XVal.scene instanceof XSTitle);

		// The story's BGM (given 80) plays at the setting's share: 25 * 80 / 100.
		Play.tap(a, 400, 275);
		SaveLoadTest.readTo(a, "Menu & save");
		// The player takes a 0..1 fraction: 25 * 80 / 100 = 20, read as 0.20.
		assertEquals(0.20f, volume("BGM"), 0.001f);

		Play.key(a, KeyEvent.KEYCODE_MENU);
		Play.frames(10);
		Play.tap(a, 570, 300);// Settings
		Play.frames(10);
		// The bar's right end gives 100; by the same scale 510 gives 240 / 480 = 50 and 630 gives
		// 75.
		Play.tap(a, 750, 100);// BGM 100, applied at once
		Play.tap(a, 510, 180);// BGS 50
		Play.tap(a, 270, 260);// SE 0
		Play.tap(a, 630, 340);// voice 75
		assertEquals(1f, volume("BGM"), 0.001f);
		assertEquals(0.5f, volume("BGS"), 0.001f);
		assertEquals(0f, volume("SE"), 0.001f);
		assertEquals(0.75f, volume("Voice"), 0.001f);
		assertEquals(100, XGameValue.system.BgmV);
		assertEquals(50, XGameValue.system.BgsV);
		assertEquals(0, XGameValue.system.SeV);
		assertEquals(75, XGameValue.system.VoiceV);
		Play.tap(a, 400, 480);// Back
		Play.frames(10);
		assertTrue(XVal.scene instanceof XSGame);
	}
}

package com.orange.org_player_new_alone123;

import android.app.Activity;
import android.view.KeyEvent;

import es7xa.rt.XVal;

import game.scene.XSFile;
import game.scene.XSTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tools.Play;

import static org.junit.Assert.assertTrue;

/** The launcher tells a television from its configuration; there the title is worked by keys. */
@RunWith(RobolectricTestRunner.class)
public class TvStartTest {
	@Test
	@Config(qualifiers = "television")
	public void onATelevisionTheTitleKeysMoveTheSelectionAndPressIt() {
		Activity game = Play.start();
		Play.frames(120);
		// The television qualifier alone makes the launcher set isTV.
		assertTrue(XVal.isTV);
		assertTrue(XVal.scene instanceof XSTitle);
		// NEW GAME is selected first: down, down, up selects LOAD, enter presses it
		Play.key(game, KeyEvent.KEYCODE_DPAD_DOWN);
		Play.key(game, KeyEvent.KEYCODE_DPAD_DOWN);
		Play.key(game, KeyEvent.KEYCODE_DPAD_UP);
		Play.key(game, KeyEvent.KEYCODE_ENTER);
		// Ten frames let the file scene open after the press.
		Play.frames(10);
		assertTrue(XVal.scene instanceof XSFile);
	}
}

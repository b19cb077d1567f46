package game.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;

import es7xa.rt.XVal;

import game.canvas.CMessage;

import java.io.File;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tools.Play;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HomeSaveTest {
	/** Leaves the app (onPause writes homeSave on its own thread), then starts it again. */
	static Activity pauseAndRestart(Activity a) throws Exception {
		Play.pause(a);
		// The file must exist before the relaunch, or the next start has nothing to offer.
		assertTrue(new File(DRemberValue.PathBase + "homeSave.oge").exists());
		Activity b = Play.relaunch(a);
		// Set again after the relaunch, so a later New Game runs story 30.
		XGameValue.data.System.StartStoryId = 30;
		Play.frames(5);
		return b;
	}

	static void answer(int button) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The click runs the dialog's listener; 10 frames let the scene change follow.
		d.getButton(button).performClick();
		Play.frames(10);
	}

	@Test
	public void homeSaveIsOfferedAtTheNextStartAndExtendedVariablesLast() throws Exception {
		Activity a = SaveLoadTest.title();
		Play.tap(a, 400, 275);
		SaveLoadTest.readTo(a, "Line 2");
		assertEquals(1, XGameValue.system.varsEx.GetVar(30));// event 213 counts the plays

		// "Go on from last time": the same line and picture, and the file is used up.
		a = pauseAndRestart(a);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(XVal.scene instanceof XSGame);
		// The shown line is the failure message.
		assertTrue(SaveLoadTest.line(), SaveLoadTest.line().startsWith("Line 2"));
		assertEquals("Graphics/Pictures/menu_p1.png", SaveLoadTest.path(1));
		assertFalse(new File(DRemberValue.PathBase + "homeSave.oge").exists());

		// "Start again": the title, and the file is gone.
		a = pauseAndRestart(a);
		answer(AlertDialog.BUTTON_NEGATIVE);
		Play.frames(120);
		assertTrue(XVal.scene instanceof XSTitle);
		assertFalse(new File(DRemberValue.PathBase + "homeSave.oge").exists());

		// The extended variable outlives both the restarts and a new game; normal ones do not.
		XGameValue.system.vars.SetVar(30, 5);
		Play.tap(a, 400, 275);
		SaveLoadTest.readTo(a, "Menu & save");
		// 2 = the 1 kept through both restarts plus this new game's count.
		assertEquals(2, XGameValue.system.varsEx.GetVar(30));
		assertEquals(0, XGameValue.system.vars.GetVar(30));
		// The last history entry is the line just shown, with its variable expanded.
		String shown = CMessage.history.get(CMessage.history.size() - 1);
		assertTrue(shown, shown.contains("played 2 times"));

		// Left for the title through the menu: a pause there leaves nothing to resume.
		Play.key(a, KeyEvent.KEYCODE_MENU);
		Play.frames(10);
		// The menu's entry that leaves for the title.
		Play.tap(a, 560, 390);
		Play.frames(30);
		Play.pause(a);
		assertFalse(new File(DRemberValue.PathBase + "homeSave.oge").exists());
	}
}

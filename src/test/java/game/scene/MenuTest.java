package game.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;

import es7xa.rt.XVal;

import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tools.Play;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	Activity a;

	void back(String line) {
		Play.key(a, KeyEvent.KEYCODE_BACK);
		Play.frames(10);
		assertTrue(XVal.scene instanceof XSGame);
		// Back returns to the game with the text box shown again on the same line.
		assertTrue(XGameValue.canvas.message[0].IsShow());
		assertTrue(SaveLoadTest.line().startsWith(line));
	}

	@Test
	public void menuEntriesOpenTheirScreensAndReturn() {
		a = SaveLoadTest.title();
		Play.tap(a, 400, 275);
		SaveLoadTest.readTo(a, "Line 2");

		// The MENU button, the menu key and the floating button open the menu; Back closes it, and
		// the line is still typing: the tap did not reach the text.
		int[][] openers = { { 760, 20 }, { -1, -1 }, { 50, 28 } };
		for (int[] o : openers) {
			if (o[0] < 0) {
				Play.key(a, KeyEvent.KEYCODE_MENU);
			} else {
				Play.tap(a, o[0], o[1]);
			}
			Play.frames(10);
			assertTrue(XVal.scene instanceof XSMenu);
			Play.tap(a, 570, 480);// Back
			Play.frames(10);
			assertTrue(XVal.scene instanceof XSGame);
			// Still typing, so the opener's tap neither moved the line on nor finished it.
			assertTrue(XGameValue.canvas.message[0].IsTalking());
		}

		// Save, Load, Replay, CG, BGM, Settings: each opens its screen, the back key returns to the
		// game with the text box back.
		Object[][] items = { { 230, 120, XSFile.class }, { 570, 120, XSFile.class },
				{ 230, 210, XSReplay.class }, { 570, 210, XSCG.class }, { 230, 300, XSBGM.class },
				{ 570, 300, XSSystem.class } };
		for (Object[] it : items) {
			Play.key(a, KeyEvent.KEYCODE_MENU);
			Play.frames(10);
			Play.tap(a, (Integer) it[0], (Integer) it[1]);
			Play.frames(10);
			// The exact class is compared, not a subclass.
			assertEquals(it[2], XVal.scene.getClass());
			back("Line 2");
		}

		// Auto turns auto play on and returns; Exit asks first and stays on cancel.
		Play.key(a, KeyEvent.KEYCODE_MENU);
		Play.frames(10);
		Play.tap(a, 230, 390);
		Play.frames(10);
		assertTrue(XGameValue.system.autoRun);
		// Turned off again so auto play does not move the story on during the rest of the test.
		XGameValue.system.autoRun = false;
		Play.key(a, KeyEvent.KEYCODE_MENU);
		Play.frames(10);
		Play.tap(a, 230, 480);
		// Exit opens a dialog; its negative button keeps the menu.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Play.frames(5);
		assertTrue(XVal.scene instanceof XSMenu);
		Play.tap(a, 570, 480);
		Play.frames(10);

		// Event 112 hides and shows the floating button; event 214 opens the menu, then the replay.
		SaveLoadTest.readTo(a, "Line 4");
		assertFalse(XGameValue.canvas.xFloatButton.isvisible);
		SaveLoadTest.readTo(a, "Line 5");
		assertTrue(XGameValue.canvas.xFloatButton.isvisible);
		// Up to 5 taps until event 214 opens the menu. A story that never opens it fails the
		// assert below.
		for (int i = 0; i < 5 && XVal.scene instanceof XSGame; i++) {
			Play.tap(a, 400, 500);
		}
		Play.frames(10);
		assertTrue(XVal.scene instanceof XSMenu);
		assertTrue(SaveLoadTest.line().startsWith("Line 5"));// the story waits behind the menu
		back("Line 6");
		// The next 214 leads to the replay screen.
		for (int i = 0; i < 5 && XVal.scene instanceof XSGame; i++) {
			Play.tap(a, 400, 500);
		}
		assertTrue(XVal.scene instanceof XSReplay);
		Play.frames(10);
		back("Line 7");
	}
}

package game.scene;

import android.app.Activity;
import android.view.KeyEvent;

import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import game.data.DEvent;
import game.data.DSaveFile;

import java.util.Hashtable;

import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Play;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {
	/** Starts the sample at the title with NEW GAME leading to story 30 ("Menu & save"). */
	static Activity title() {
		// start() returns as soon as any scene runs. The start story is set before the title
		// frames, so the later NEW GAME tap opens story 30.
		Activity a = Play.start();
		XGameValue.data.System.StartStoryId = 30;
		Play.frames(120);
		return a;
	}

	static String line() {
		// Args[1] holds the shown text. With no message, "" is returned, so startsWith checks fail
		// instead of throwing.
		String[] args = XGameValue.canvas.message[0].Args;
		return args == null ? "" : args[1];
	}

	/** Taps the text on until the shown line starts with the given words. */
	static void readTo(Activity a, String start) {
		// At most 30 taps. The assert below shows the last line reached when the wanted one never
		// came.
		for (int i = 0; i < 30 && !line().startsWith(start); i++) {
			Play.tap(a, 400, 500);
			Play.frames(2);
		}
		assertTrue(line(), line().startsWith(start));
	}

	static String path(int pic) {
		XSprite s = XGameValue.canvas.GamePictrue[pic];
		// A picture counts only while it is visible and carries a tag; otherwise null.
		return s.visible && s.tag != null ? (String) ((Hashtable) s.tag).get("path") : null;
	}

	@Test
	public void saveMidStoryLoadsBackFromTheTitle() {
		Activity a = title();
		Play.tap(a, 400, 275);// NEW GAME
		readTo(a, "Line 3");
		Play.key(a, KeyEvent.KEYCODE_MENU);
		Play.frames(10);
		Play.tap(a, 230, 120);// Save
		Play.frames(10);
		assertTrue(XVal.scene instanceof XSFile);
		Play.tap(a, 220, 140);// slot 0
		Play.frames(10);
		assertTrue(XVal.scene instanceof XSGame);
		String[] head = DSaveFile.ReadHead(0);
		// head[0] is the save time as "yyyy-MM-dd HH:mm" and head[1] the story name.
		assertTrue(head[0], head[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("Menu & save", head[1]);

		readTo(a, "Line 4");
		Play.key(a, KeyEvent.KEYCODE_MENU);
		Play.frames(10);
		Play.tap(a, 560, 390);// Title
		Play.frames(240);
		assertTrue(XVal.scene instanceof XSTitle);
		// Back at the title, picture 1 is gone, so the paths checked after the load prove the load
		// restored them.
		assertNull(path(1));
		Play.tap(a, 400, 330);// LOAD
		Play.frames(10);
		Play.tap(a, 580, 140);// slot 1 is empty: nothing happens
		Play.frames(10);
		assertTrue(XVal.scene instanceof XSFile);
		Play.tap(a, 220, 140);// slot 0
		Play.frames(20);
		assertTrue(XVal.scene instanceof XSGame);
		assertTrue(line(), line().startsWith("Line 3"));
		assertEquals("Graphics/Pictures/menu_p1.png", path(1));
		assertEquals("Graphics/Pictures/menu_p2.png", path(2));
		assertEquals("Audio/BGM/bgm1.wav", XGameValue.system.BgmP);
		readTo(a, "Line 4");// the story goes on from there

		// The story opens the save screen (its 214 made 10006): a save there loads on the event
		// after the 214, not on the screen again.
		for (DEvent e : XGameValue.data.GetStory(30).Events) {
			// This changes the story data held in memory, so it lasts for the rest of this test.
			if (e.Code == 214 && e.Argv[0].equals("10001")) e.Argv[0] = "10006";
		}
		readTo(a, "Line 5");
		// At most 5 taps, stopping once the scene leaves XSGame, so no tap lands on the save
		// screen.
		for (int i = 0; i < 5 && XVal.scene instanceof XSGame; i++) {
			Play.tap(a, 400, 500);
		}
		Play.frames(10);
		assertTrue(XVal.scene instanceof XSFile);
		Play.tap(a, 580, 140);// slot 1
		Play.frames(10);
		Play.key(a, KeyEvent.KEYCODE_MENU);
		Play.frames(10);
		Play.tap(a, 570, 120);// Load
		Play.frames(10);
		Play.tap(a, 580, 140);// slot 1
		Play.frames(20);
		assertTrue(XVal.scene instanceof XSGame);
		assertTrue(line(), line().startsWith("Line 6"));
	}
}

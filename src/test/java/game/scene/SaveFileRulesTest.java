package game.scene;

import android.app.Activity;

import es7xa.rt.XSprite;

import game.data.DSaveFile;
import game.interpreter.IMain;

import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Play;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SaveFileRulesTest {
	@Test
	public void slotsTellEmptyFromLostStoryAndKeepWhatTheyHold() {
		Activity a = SaveLoadTest.title();
		Play.tap(a, 400, 275);
		SaveLoadTest.readTo(a, "Line 3");
		XGameValue.system.vars.SetVar(3, 7);
		XGameValue.system.string.SetString(2, "kept");
		DSaveFile.SaveData(0);

		// An empty slot has no head and loads nothing.
		assertNull(DSaveFile.ReadHead(5));
		assertEquals(-2, DSaveFile.LoadData(5));

		// A save whose story the game no longer has: -1, and the running story is left as it was.
		XGameValue.data.GetStory(30).Id = 39;
		assertEquals(-1, DSaveFile.LoadData(0));
		assertEquals("Menu & save", XGameValue.logic.StoryName);
		assertTrue(SaveLoadTest.line().startsWith("Line 3"));
		XGameValue.data.GetStory(39).Id = 30;

		// Loaded as the first thing after a start (pictures never shown in this run), then saved
		// again: the second save still holds the pictures. Variables, strings and music come back.
		XGameValue.canvas.Clear();
		// Tags are cleared as well, so path() gives null for every picture unless the load sets it
		// again.
		for (XSprite s : XGameValue.canvas.GamePictrue) {
			s.tag = null;
		}
		XGameValue.system.vars.SetVar(3, 0);
		XGameValue.system.string.SetString(2, "");
		// The chained assignment empties both channels, so the asserts below can only pass if the
		// load brings the music back.
		XGameValue.system.BgmP = XGameValue.system.BgsP = "";
		assertEquals(0, DSaveFile.LoadData(0));
		DSaveFile.SaveData(1);
		XGameValue.canvas.Clear();
		assertEquals(0, DSaveFile.LoadData(1));
		assertEquals("Graphics/Pictures/menu_p1.png", SaveLoadTest.path(1));
		assertEquals("Graphics/Pictures/menu_p2.png", SaveLoadTest.path(2));
		assertEquals(7, XGameValue.system.vars.GetVar(3));
		assertEquals("kept", XGameValue.system.string.GetString(2));
		assertEquals("Audio/BGM/bgm1.wav", XGameValue.system.BgmP);
		assertEquals("Audio/BGM/bgm2.wav", XGameValue.system.BgsP);

		// Saved inside a sub-story the game no longer has: the story loads without it, and the
		// fields after the nested save are read as saved.
		XGameValue.logic.SubStory = new IMain();
		XGameValue.logic.SubStory.JumpStory(3);
		DSaveFile.SaveData(2);
		XGameValue.data.GetStory(3).Id = 39;
		XGameValue.system.vars.SetVar(3, 0);
		assertEquals(0, DSaveFile.LoadData(2));
		assertEquals("Menu & save", XGameValue.logic.StoryName);
		assertEquals(7, XGameValue.system.vars.GetVar(3));
		assertEquals("Audio/BGM/bgm2.wav", XGameValue.system.BgsP);
		XGameValue.data.GetStory(39).Id = 3;
	}
}

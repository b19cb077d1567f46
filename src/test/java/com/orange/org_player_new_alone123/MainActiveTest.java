/*
 * Robolectric tests of the launcher and of pack storage. The first boots the game through Play and
 * checks that each configured title button's face is drawn at its set place. It then checks that
 * Back opens an exit dialog whose negative button leaves the title in place. The other two tests
 * build small packs with pack(), which replaces the shared resource globals, and read entries
 * back: raw bytes, a PNG under a case-changed name, OWRFile primitives and a parsed game.json.
 */
package com.orange.org_player_new_alone123;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;

import es7xa.activity.run.XView;
import es7xa.rt.XVal;

import game.data.DButtonIndex;
import game.data.DGameData;
import game.data.DStory;
import game.scene.XSTitle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;
import main.box.data.DResEntry;
import main.rbrs.OBitmap;
import main.rbrs.OStreamToRes;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tools.Play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActiveTest {
	@Test
	public void launcherReachesTitleWithButtonsAndBackAsksToExit() {
		Activity game = Play.start();
		// Lets 120 frames pass so the title scene exists before any check runs.
		Play.frames(120);
		assertTrue(XVal.scene instanceof XSTitle);
		Bitmap screen = XView.Capture();
		DButtonIndex[] placed = XGameValue.data.System.Title.buttons;
		// The game data is expected to place six title buttons.
		assertEquals(6, placed.length);
		for (DButtonIndex p : placed) {
			Bitmap face = OBitmap.LoadBitamp("Graphics/Button/" + XGameValue.data.System.Buttons[p.index].image01);
			// One pixel per button, 12 px in from the left edge and half way down the normal face;
			// the screen is sampled at p.x + 12, p.y + fy, so the capture is compared in game
			// coordinates.
			int fx = 12, fy = face.getHeight() / 2;
			assertEquals(face.getPixel(fx, fy), screen.getPixel(p.x + fx, p.y + fy));
		}

		Play.key(game, KeyEvent.KEYCODE_BACK);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals("是否退出【" + XGameValue.GameName + "】？", shadowOf(exit).getTitle().toString());
		// The negative button declines leaving; one frame later the dialog must be gone and the
		// title scene kept.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Play.frames(1);
		assertFalse(exit.isShowing());
		assertTrue(XVal.scene instanceof XSTitle);
	}

	/** Writes game.oge (the bytes one after another) and map.oge (count, then name, start, size) into dir. */
	static void pack(String dir, String[] names, byte[][] data) throws Exception {
		new File(dir).mkdirs();
		FileOutputStream out = new FileOutputStream(dir + "game.oge");
		List<Byte> map = new ArrayList<Byte>();
		OWRFile.writeInt(names.length, map);
		// Running offset into game.oge: with entries of 3 and 5 bytes the second starts at 3 and
		// pos ends at 8.
		int pos = 0;
		for (int i = 0; i < names.length; i++) {
			out.write(data[i]);
			OWRFile.writeString(names[i], map);
			OWRFile.writeInt(pos, map);
			OWRFile.writeInt(data[i].length, map);
			pos += data[i].length;
		}
		out.close();
		OWRFile.writeFile(dir + "map.oge", map);
		// Points the pack index and resource globals at dir, the same steps the loader takes after
		// copying the pack, so later reads in the test come from this pack.
		DRemberValue.PathBase = dir;
		DRemberValue.setSouce();
		XGameValue.GamePath = dir;
		XGameValue.isNew = true;
		XGameValue.stos = new OStreamToRes();
		XGameValue.resMap = DRemberValue.source.resFiles;
	}

	@Test
	public void packEntriesReadBackAndMissingOnesGiveNull() throws Exception {
		Bitmap red = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/pack1/";
		// x.bin sits at offset 0 with size 3, and Red.png follows it at offset 3.
		pack(dir, new String[] { "Data/x.bin", "Graphics/Pictures/Red.png" }, new byte[][] { { 1, 2, 3 }, png.toByteArray() });

		// Names are looked up without regard to case
		Bitmap b = OBitmap.LoadBitamp("Graphics/Pictures/red.png");
		assertEquals(3, b.getWidth());
		assertEquals(Color.RED, b.getPixel(2, 1));
		// Third byte of x.bin, reached under a name of different case.
		assertEquals(3, XGameValue.stos.getOaf("Data/X.bin")[2]);
		assertNull(OBitmap.LoadBitamp("Graphics/Pictures/none.png"));
		assertNull(XGameValue.stos.getOaf("Graphics/none.oaf"));
		assertNull(XGameValue.stos.getBin(dir + "Audio/none.wav0"));
	}

	@Test
	public void gameDataReadsBackAsWritten() throws Exception {
		List<Byte> d = new ArrayList<Byte>();
		OWRFile.writeInt(-2, d);
		OWRFile.writeString("中文 ok", d);
		// A null string is written and is expected to read back as an empty string.
		OWRFile.writeString(null, d);
		OWRFile.writeInt(Integer.MAX_VALUE, d);
		String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/pack2/";
		OWRFile.writeFile(dir + "save.oge", d);
		OWRFile r = new OWRFile(dir + "save.oge", false);
		assertEquals(-2, r.read_int32());
		assertEquals("中文 ok", r.read_string());
		assertEquals("", r.read_string());
		assertEquals(Integer.MAX_VALUE, r.read_int32());

		// Short JSON: GHeight is left out and must default to 600, the shadow colour has uneven
		// spaces and its fourth value becomes A, SkipTitle 1 reads as true, and events use the
		// keys c, i and a for Code, Indent and Argv.
		String json = "{\"ProjectName\":\"T\",\"Headr\":{\"GWidth\":640,\"DataVersion\":3},"
				+ "\"System\":{\"StartStoryId\":2,\"teShadowColor\":\"1, 2,3,4\",\"SkipTitle\":1,"
				+ "\"Title\":{\"logoImage\":\"l.png\",\"buttons\":[{\"index\":1,\"x\":5,\"y\":6}]}},"
				+ "\"Stories\":[{\"Id\":7,\"Name\":\"A\"},{\"Id\":2,\"Name\":\"B\",\"Events\":[{\"c\":100,\"i\":1,\"a\":[\"Ann\",\"Hi\"]}]}]}";
		pack(dir, new String[] { "Data/game.json" }, new byte[][] { json.getBytes("UTF-8") });
		// Index keys are lower case, so the lookup uses the lower-cased name.
		DResEntry e = XGameValue.resMap.get("data/game.json");
		DGameData g = DGameData.Load(OWRFile.ReadRes(XGameValue.GamePath, e.startPos, e.fileSize));
		assertEquals(640, g.Headr.GWidth);
		assertEquals(600, g.Headr.GHeight);
		assertEquals(3, g.Headr.DataVersion);
		assertEquals(2, g.System.StartStoryId);
		assertTrue(g.System.SkipTitle);
		assertEquals(4, g.System.teShadowColor.A);
		assertEquals("l.png", g.System.Title.logoImage.name);
		assertTrue(g.System.Title.titleImage.IsNil());
		assertEquals(6, g.System.Title.buttons[0].y);
		DStory s = g.GetStory(2);
		assertEquals("B", s.Name);
		assertEquals(100, s.Events[0].Code);
		assertEquals(1, s.Events[0].Indent);
		assertEquals("Hi", s.Events[0].Argv[1]);
		// A story without Events gets an empty array, not null, while an unknown id gives null.
		assertEquals(0, g.GetStory(7).Events.length);
		assertEquals(1, g.GetStory(2, 0)[0]);
		assertNull(g.GetStory(9));
	}
}

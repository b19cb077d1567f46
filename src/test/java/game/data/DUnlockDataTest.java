/*
 * Checks that the unlock record keeps each CG and BGM index once, in the order first added,
 * survives a save and load through its file under PathBase, and loads with empty lists when the
 * file is missing or truncated.
 */
package game.data;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import main.box.data.DRemberValue;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DUnlockDataTest {
	@Test
	public void unlockKeepsEachIndexOnceAndAMissingOrBrokenFileUnlocksNothing() throws Exception {
		// A fresh temporary directory holds no unlock file yet.
		DRemberValue.PathBase = Files.createTempDirectory("unlock").toString() + "/";
		assertTrue(DUnlockData.Load().cg_index.isEmpty());

		DUnlockData d = new DUnlockData();
		d.AddCG(2);
		d.AddCG(0);
		d.AddCG(2);
		d.AddBGM(1);
		d.AddBGM(1);
		d.SaveData();
		DUnlockData back = DUnlockData.Load();
		// The second AddCG(2) and AddBGM(1) are dropped.
		assertEquals(Arrays.asList(2, 0), back.cg_index);
		assertEquals(Arrays.asList(1), back.bgm_index);

		// Cut short after the CG list: nothing half-read is kept
		File f = new File(DRemberValue.PathBase + DUnlockData.FILE);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 0, 0, 0, 1, 0, 0, 0, 3 });
		out.close();
		back = DUnlockData.Load();
		assertTrue(back.cg_index.isEmpty() && back.bgm_index.isEmpty());
	}
}

package game.update;

import android.app.Activity;

import es7xa.rt.XVal;

import game.scene.XSGame;
import game.scene.newAlone.AloneUpdateNew;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Test
	public void storyEndDownloadsTheServersPackAndSwitchesToIt() throws Exception {
		final Activity a = Play.start();
		Play.frames(120);
		Play.tap(a, 400, 275);
		Play.frames(30);
		XGameValue.logic.JumpStory(50);
		Play.frames(30);
		// past "This is the end of chapter 1." to the 小包完结 comment
		Play.until("the update check", () -> {
			Play.tap(a, 400, 300);
			return !(XVal.scene instanceof XSGame);
		}, 20000);
		Play.until("the update screen", () -> XVal.scene instanceof AloneUpdateNew, 60000);
		final byte[] pack = Files.readAllBytes(new File("src/test/resources/server/packs/big/game.oge").toPath());
		assertEquals("Chapter 2", DRemberValue.listInfo.get(1).getMsg());
		assertEquals(pack.length, DRemberValue.listInfo.get(1).getSize());

		Play.tap(a, 400, 180);
		Play.until("the download", () -> SPUtils.get(a, "type", 2) == 1, 60000);
		// the screen's bookkeeping of the finished download ends a moment after the stored type
		Play.sleep(300);
		File up = new File(DRemberValue.upPathBase + XGameValue.GameGindex + "/game.oge");
		assertTrue(Arrays.equals(pack, Files.readAllBytes(up.toPath())));

		Play.tap(a, 44, 44);
		Play.until("the new pack's story", () -> XVal.scene instanceof XSGame && XGameValue.data != null
				&& XGameValue.canvas.GamePictrue[1].visible, 60000);
		assertTrue(Arrays.equals(pack, Files.readAllBytes(new File(DRemberValue.PathBase + "game.oge").toPath())));
		assertEquals("Graphics/Background/chapter2.png", ((Hashtable<?, ?>) XGameValue.canvas.GamePictrue[1].tag).get("path"));
		assertEquals(1, DRemberValue.type);
	}
}

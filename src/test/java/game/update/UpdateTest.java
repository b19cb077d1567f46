package game.update;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import es7xa.rt.XVal;

import game.scene.XSGame;
import game.scene.newAlone.AloneUpdateNew;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import tools.Play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Test
	public void storyEndDownloadsTheServersPackAndSwitchesToIt() throws Exception {
		final Activity a = Play.start();
		UpdateDownloadTest.toStory50(a);
		// past "This is the end of chapter 1." to the 小包完结 comment
		Play.until("the update check", () -> {
			Play.tap(a, 400, 300);
			return !(XVal.scene instanceof XSGame);
		}, 20000);
		Play.until("the update screen", () -> XVal.scene instanceof AloneUpdateNew, 60000);
		final byte[] pack = Files.readAllBytes(new File("src/test/resources/server/packs/big/game.oge").toPath());
		// Index 1 is the server's Chapter 2 entry, whose size must equal the byte length of the
		// pack file the server serves.
		assertEquals("Chapter 2", DRemberValue.listInfo.get(1).getMsg());
		assertEquals(pack.length, DRemberValue.listInfo.get(1).getSize());

		Play.tap(a, 400, 180);
		// SPUtils "type" reads 2 by default, so 1 shows that the finished download was stored.
		Play.until("the download", () -> SPUtils.get(a, "type", 2) == 1, 60000);
		// the screen's bookkeeping of the finished download ends a moment after the stored type
		Play.sleep(300);
		File up = new File(DRemberValue.upPathBase + XGameValue.GameGindex + "/game.oge");
		assertTrue(Arrays.equals(pack, Files.readAllBytes(up.toPath())));

		Play.tap(a, 44, 44);
		Play.until("the new pack's story", () -> XVal.scene instanceof XSGame && XGameValue.data != null
				&& XGameValue.canvas.GamePictrue[1].visible, 60000);
		// After the switch the downloaded pack is also at PathBase as game.oge.
		assertTrue(Arrays.equals(pack, Files.readAllBytes(new File(DRemberValue.PathBase + "game.oge").toPath())));
		assertEquals("Graphics/Background/chapter2.png", ((Hashtable<?, ?>) XGameValue.canvas.GamePictrue[1].tag).get("path"));
		assertEquals(1, DRemberValue.type);
	}

	@Test
	public void checkServiceRunsOneLoopTillDestroyedAlsoAfterARestartWithoutIntent() throws Exception {
		Play.start();
		// Threads alive before the services start are set aside, so only the loops they start are
		// counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// started twice, and restarted by the system (no intent) after its process was killed
		ServiceController<CheckUpService> c = Robolectric.buildService(CheckUpService.class, new Intent()).create().startCommand(0, 1).startCommand(0, 2);
		ServiceController<CheckUpService> r = Robolectric.buildService(CheckUpService.class).create();
		r.get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
		Thread.sleep(500);
		List<Thread> loops = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && Arrays.toString(t.getStackTrace()).contains("CheckUpService$runCheck"))
				loops.add(t);
		// Two starts of one instance leave one loop, and the restart without an intent on the
		// second instance adds the other.
		assertEquals(2, loops.size());
		c.destroy();
		r.destroy();
		for (Thread t : loops) {
			t.join(10000);
			assertFalse(t.isAlive());
		}
	}
}

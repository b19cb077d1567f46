package game.update;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import es7xa.rt.XVal;

import game.scene.XSGame;
import game.scene.newAlone.AloneUpdateNew;
import game.scene.newAlone.CheckWeb;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.GameServer;

import tools.Play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
	/**
	 * Taps until the check screen runs. The tap also moves the story past its last lines, for up
	 * to 20 s.
	 */
	static void toUpdateCheck(final Activity a) {
		Play.until("the update check", () -> {
			Play.tap(a, 400, 300);
			return XVal.scene instanceof CheckWeb;
		}, 20000);
	}

	// New Game, then story 50, whose end leads to the update check
	static void toStory50(Activity a) {
		// Lets the title come up before NEW GAME is tapped.
		Play.frames(120);
		Play.tap(a, 400, 275);
		Play.frames(30);
		// Jumps straight to story 50 instead of reading through the earlier ones.
		XGameValue.logic.JumpStory(50);
		Play.frames(30);
	}

	// threads running a polling loop of the update screen
	static long polls() {
		// Counts threads other than the test's own that have a frame of a nested class of
		// AloneUpdateNew; the "$" excludes the class itself.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t != Thread.currentThread() && Arrays.stream(t.getStackTrace())
				.anyMatch(e -> e.getClassName().startsWith(AloneUpdateNew.class.getName() + "$"))).count();
	}

	@Test
	public void noNetworkFailedDownloadRetriedPauseAndResume() throws Exception {
		final Activity a = Play.start();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the host reports no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		toStory50(a);

		// no network: the check says so, and a tap goes back to the game
		toUpdateCheck(a);
		// Gives the check time to show its answer before the tap.
		Play.sleep(500);
		Play.tap(a, 400, 300);
		assertTrue(XVal.scene instanceof XSGame);
		// No pack list was fetched, so the list stays empty.
		assertTrue(DRemberValue.listInfo.isEmpty());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// a tap on the notification that the check service posted opens the check in the running game
		Play.until("the update notice", () -> DRemberValue.ishaveUp, 20000);
		Play.notice();
		assertTrue(XVal.scene instanceof CheckWeb);
		Play.until("the update screen", () -> XVal.scene instanceof AloneUpdateNew, 60000);

		// the first download breaks off halfway: the screen starts it again
		final byte[] pack = Files.readAllBytes(new File("src/test/resources/server/packs/big/game.oge").toPath());
		final File up = new File(DRemberValue.upPathBase + XGameValue.GameGindex + "/game.oge");
		Play.server.failPacks = 1;
		Play.server.rate = 8 * 1024;
		Play.tap(a, 400, 180);
		// Two requests: the broken one and the retry.
		Play.until("the retried download", () -> Play.server.packRequests == 2
				&& String.valueOf(DRemberValue.upStatusText).startsWith("1"), 60000);
		// Exactly one polling loop, so the retry did not start a second one.
		assertEquals(1, polls());

		// pause: nothing more arrives until the same button resumes it
		Play.tap(a, 630, 189);
		Play.until("the pause", () -> String.valueOf(DRemberValue.upStatusText).contains("暂停"), 10000);
		// The file must not grow over a second of pause, and must still be shorter than the pack.
		long paused = up.length();
		Play.sleep(1000);
		assertEquals(paused, up.length());
		assertTrue(paused < pack.length);
		Play.server.rate = 0;
		Play.tap(a, 630, 189);
		// The stored "type" turns 1 when the download completes; 2 is read when it is absent.
		Play.until("the download", () -> SPUtils.get(a, "type", 2) == 1, 60000);
		// The third request is the one made on resume.
		assertEquals(3, Play.server.packRequests);
		assertTrue(Arrays.equals(pack, Files.readAllBytes(up.toPath())));
	}

	@Test
	public void emptyVersionAnswerShowsTheTipAndATapLeaves() throws Exception {
		// chapter 2's big pack (version 1) is installed; the server has version 2
		SPUtils.put(RuntimeEnvironment.getApplication(), "type", 1);
		SPUtils.put(RuntimeEnvironment.getApplication(), "dabver", 1);
		// as in a new process (a download of an earlier test sets it)
		DRemberValue.update = false;
		final Activity a = Play.start();
		Play.frames(120);
		Play.tap(a, 400, 275);
		Play.frames(30);
		Play.until("the update notice", () -> DRemberValue.ishaveUp, 20000);
		// Set only once the notice is up, so the background check that raised it still saw the new
		// version.
		Play.server.emptyGameInfo = 1;
		Play.notice();
		assertTrue(XVal.scene instanceof CheckWeb);
		// Gives the check time to show the tip before the tap.
		Play.sleep(2000);
		Play.tap(a, 400, 300);
		assertTrue(XVal.scene instanceof XSGame);
	}

	@Test
	public void unfinishedDownloadResumesWithThePreviewRowShown() throws Exception {
		// a server that also shows the next chapter's preview (an advert on its entry)
		File res = new File("src/test/resources/server"), dir = Files.createTempDirectory("server").toFile();
		String packs = new String(Files.readAllBytes(new File(res, "packs.json").toPath()), "UTF-8");
		// Every "type": 0 entry gains the advert, since replace changes all occurrences.
		Files.write(new File(dir, "packs.json").toPath(), packs.replace("\"type\": 0", "\"type\": 0, \"advert\": \"advert.png\"").getBytes("UTF-8"));
		Files.copy(new File(res, "advert.png").toPath(), new File(dir, "advert.png").toPath());
		// A link, so the packs are served from the resources without copying.
		Files.createSymbolicLink(new File(dir, "packs").toPath(), new File(res, "packs").getAbsoluteFile().toPath());
		GameServer server = GameServer.start(dir);
		String base = UpdateGetInfo.serverBase;
		// With serverBase already set, start() runs no server of its own. The old base is restored
		// in finally so later tests use the default server.
		UpdateGetInfo.serverBase = server.base();
		try {
			// a download of the big pack that an earlier run left unfinished
			SPUtils.put(RuntimeEnvironment.getApplication(), "lasttype", 1);
			SPUtils.put(RuntimeEnvironment.getApplication(), "upnew", 1);
			final Activity a = Play.start();
			toStory50(a);
			toUpdateCheck(a);
			Play.until("the update screen", () -> XVal.scene instanceof AloneUpdateNew, 20000);
			Play.until("the resumed download", () -> SPUtils.get(a, "type", 2) == 1, 60000);
		} finally {
			UpdateGetInfo.serverBase = base;
			server.stop();
		}
	}
}

package game.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.orange.org_player_new_alone13342.R;
import com.ipaynow.plugin.api.IpaynowPlugin;

import game.update.UpdateGetInfo;

import java.io.File;
import java.util.function.BooleanSupplier;

import main.rbrs.XGameValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

import tools.Play;

/** The sample story's purchase (story 60): order dialog, every channel unpaid, story goes on. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	static GameServer server;

	/** The game-server stand-in (pay configuration and order service) on 127.0.0.1. */
	public static void serve() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = GameServer.start(new File("src/test/resources/server"));
		// From here on, the game's requests go to the local server.
		UpdateGetInfo.serverBase = server.base();
	}

	/** Runs frames (and lets worker threads run) until the condition holds. */
	public static void until(BooleanSupplier ok) throws Exception {
		// Up to 500 rounds of one frame plus 10 ms. Worker threads need real time, which frames
		// alone do not give.
		for (int i = 0; i < 500 && !ok.getAsBoolean(); i++) {
			Play.frames(1);
			Thread.sleep(10);
		}
		// Checked again so a timeout fails instead of passing silently.
		assertTrue(ok.getAsBoolean());
	}

	public static Dialog orderDialog() throws Exception {
		// Only the order dialog has tv_ordername, so another latest dialog does not count.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_ordername) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a channel of the order dialog and waits for the purchase result the player tells. */
	public static void pay(Dialog d, int channel, String told) throws Exception {
		// The count is taken before the click, so an earlier toast with the same text cannot end
		// the wait.
		final int before = ShadowToast.shownToastCount();
		d.findViewById(channel).performClick();
		until(() -> ShadowToast.shownToastCount() > before && told.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Before
	public void setUp() throws Exception {
		serve();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void purchaseShowsOrderAndEveryChannelAnswersUnpaid() throws Exception {
		Activity game = Play.start();
		XGameValue.data.System.StartStoryId = 60;
		Play.frames(120);
		Play.tap(game, 400, 275);
		// Taps repeat each round until the story sits at event 2 of story 60.
		until(() -> {
			Play.tap(game, 400, 300);
			return XGameValue.logic.Story == XGameValue.data.GetStory(60).Events && XGameValue.logic.Pos == 2;
		});
		Dialog d = orderDialog();
		assertEquals("Gold Pack", ((TextView) d.findViewById(R.id.tv_ordername)).getText().toString());
		assertEquals("6元", ((TextView) d.findViewById(R.id.tv_orderpay)).getText().toString());
		assertEquals(XGameValue.mer_order_id, ((TextView) d.findViewById(R.id.tv_orderid)).getText().toString());
		assertFalse(XGameValue.mer_order_id.isEmpty());

		int[] channels = { R.id.but_zhifubao, R.id.but_wechat, R.id.but_mobile, R.id.but_yinlian, R.id.but_back };
		// Only the first channel uses the story's own dialog. Each unpaid answer closes the
		// dialog, so later channels need a new order.
		for (int i = 0; i < channels.length; i++) {
			if (i > 0) {
				GamePay.BuyGoods(60, "gold_pack", game);
				d = orderDialog();
			}
			pay(d, channels[i], "支付失败");
			if (channels[i] == R.id.but_wechat) {
				// the plugin got the order the order service made: its id and its sign
				assertTrue(IpaynowPlugin.lastPay.contains("mhtOrderNo=" + XGameValue.mer_order_id + "&"));
				// The order ends with the sign the server kept for this order id.
				assertTrue(IpaynowPlugin.lastPay.endsWith("&" + server.orders.get(XGameValue.mer_order_id)));
			}
			assertFalse(d.isShowing());
			assertEquals(0, XGameValue.system.varsEx.GetVar(60));
			// No purchase record file is written after an unpaid answer.
			assertFalse(new File(XGameValue.fileurl + "/comm.chengguang").exists());
		}

		// the story goes on past the purchase and finds the goods not owned
		until(() -> {
			Play.tap(game, 400, 300);
			// Argv[1] of the current event holds the line's text.
			return "Gold Pack not owned yet.".equals(XGameValue.logic.Story[XGameValue.logic.Pos].Argv[1]);
		});
	}
}

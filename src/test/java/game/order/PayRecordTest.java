package game.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.Dialog;

import com.alipay.sdk.app.PayTask;
import com.orange.org_player_new_alone13342.R;

import java.io.File;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;
import main.zhangyue.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tools.Play;

/** A paid purchase is recorded and replayed at the next start; missing goods; restore. */
@RunWith(RobolectricTestRunner.class)
public class PayRecordTest {
	@Before
	public void setUp() throws Exception {
		// Each test starts its own server and stops it afterwards, so no orders carry over.
		PayTest.serve();
	}

	@After
	public void tearDown() {
		PayTest.server.stop();
	}

	@Test
	public void paidPurchaseIsRecordedAndReplayed() throws Exception {
		Activity game = Play.start();
		// Every PayTask call now answers resultStatus 9000, which the game takes as paid.
		PayTask.answer = "resultStatus={9000};result={};memo={}";
		GamePay.BuyGoods(60, "gold_pack", game);
		PayTest.pay(PayTest.orderDialog(), R.id.but_zhifubao, "支付成功");
		// The record maps goods key 60 to a count of 1.
		String record = "{\"ii\":\"\",\"array\":[{\"key\":60,\"value\":1}]}";
		assertEquals(record, MyUtils.ReadFile());
		assertEquals(1, XGameValue.system.varsEx.GetVar(60));

		// restart (state as a new process has it) without the saved variables: RecoryBuy applies the record
		new File(DRemberValue.PathBase + "varsEx.oge").delete();
		// If the object stayed the same after relaunch, nothing would have been reloaded and the
		// check below would prove nothing.
		Object before = XGameValue.system;
		game = Play.relaunch(game);
		assertNotSame(before, XGameValue.system);
		assertEquals(1, XGameValue.system.varsEx.GetVar(60));

		// goods missing from the table (what=4011): no order dialog, failure told, nothing recorded
		Dialog last = ShadowDialog.getLatestDialog();
		GamePay.BuyGoods(99, "no_such_goods", game);
		PayTest.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is unchanged, so no order dialog was opened.
		assertEquals(last, ShadowDialog.getLatestDialog());
		assertEquals(record, MyUtils.ReadFile());

		// restore: from the record of this device, and nothing when there is none
		XGameValue.system.varsEx.SetVar(60, 0);
		GamePay.searchBuyStatus(60, "gold_pack", game);
		assertEquals(1, XGameValue.system.varsEx.GetVar(60));
		PayTest.until(() -> "恢复购买成功".equals(ShadowToast.getTextOfLatestToast()));
		// Goods 61 have no record.
		GamePay.searchBuyStatus(61, "", game);
		assertEquals(0, XGameValue.system.varsEx.GetVar(61));
		PayTest.until(() -> "没有找到购买记录".equals(ShadowToast.getTextOfLatestToast()));
	}
}

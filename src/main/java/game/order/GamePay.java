/*
 * Starts payments for story goods and turns their results into extended variables. BuyGoods finds
 * the goods, stores its vid in payVid and hands the order to PayOrder along with the SUCCESS and
 * FAIL codes. getHandlerMessage later acts on a message's what code: a success reads payVid,
 * writes the local purchase record and sets the variable. searchBuyStatus rebuilds the variable
 * from that local record without paying. Every successful path ends in buySuccess, which writes
 * all extended variables to disk.
 */
package game.order;

import android.content.Context;
import android.os.Message;

import es7xa.rt.XVal;

import game.data.DSaveFile;

import main.alipay.PayOrder;
import main.box.data.DNewDoods;
import main.box.data.DRemberValue;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;
import main.zhangyue.APopToastTip;
import main.zhangyue.MyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchases started by the story (IF "PA|vid"). A paid goods is recorded in comm.chengguang
 * (MyUtils) and sets the extended variable varsEx[vid] (1, or the count for repeatable goods).
 */
public class GamePay {
	public static final int SUCCESS = 4001;
	public static final int FAIL = 4002;
	// PayOrder: goods missing from the table
	public static final int NO_GOODS = 4011;
	// vid of the purchase in progress
	public static int payVid = -1;

	/**
	 * Every goods is first checked by vid, and only then by goods id, so a vid match wins even if
	 * another entry has the requested goods id; a null goodId skips the second pass, and null is
	 * returned when nothing matches.
	 */
	private static DNewDoods findGoods(int vid, String goodId) {
		for (DNewDoods d : DRemberValue.goods)
			if (d.getVid() == vid)
				return d;
		for (DNewDoods d : DRemberValue.goods)
			if (goodId != null && goodId.equals(d.getGoodsId()))
				return d;
		return null;
	}

	public static void BuyGoods(int id, String goodId, Context context) {
		DNewDoods goods = findGoods(id, goodId);
		// An unknown goods only posts NO_GOODS, and payVid stays as it was.
		if (goods == null) {
			OrgPlayerActivity.handler.sendEmptyMessage(NO_GOODS);
			return;
		}
		// getHandlerMessage takes the vid from here, not from the message, so payVid must be set
		// before the payment starts.
		payVid = goods.getVid();
		MyUtils.getOutTradeNo();
		new PayOrder().payByJuHe(OrgPlayerActivity.handler, SUCCESS, FAIL, goods);
	}

	/** Restores a purchase from the local record of this device. */
	public static void searchBuyStatus(int id, String goodId, Context context) {
		DNewDoods goods = findGoods(id, goodId);
		// With no matching goods, the record is searched under the id that was passed in.
		int vid = goods == null ? id : goods.getVid();
		int count = 0;
		if (MyUtils.checkLocalFile(context)) {
			String str = MyUtils.ReadFile();
			try {
				if (!str.equals("")) {
					JSONArray array = new JSONObject(str).getJSONArray("array");
					for (int i = 0; i < array.length(); i++)
						if (array.getJSONObject(i).getInt("key") == vid)
							count = array.getJSONObject(i).getInt("value");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (count > 0) {
			// A count of 1, an unknown goods or goods with getCon() 0 sets the variable to 1;
			// otherwise the stored count is restored, e.g. a record value of 3 sets varsEx[vid] to
			// 3.
			if (count == 1 || goods == null || goods.getCon() == 0)
				buySuccess(vid);
			else
				buySuccess(vid, count);
			APopToastTip.showTextToast(XVal.context, "恢复购买成功");
		} else {
			APopToastTip.showTextToast(XVal.context, "没有找到购买记录");
		}
	}

	public static void getHandlerMessage(Message msg) {
		if (msg.what == SUCCESS) {
			int vid = payVid;
			MyUtils.wtirefileByList(vid);
			DNewDoods goods = findGoods(vid, null);
			// Repeatable goods add one to the current count: a varsEx[vid] of 2 becomes 3.
			if (goods == null || goods.getCon() == 0)
				buySuccess(vid);
			else
				buySuccess(vid, XGameValue.system.varsEx.GetVar(vid) + 1);
			APopToastTip.showTextToast(XVal.context, "支付成功");
		} else if (msg.what == FAIL || msg.what == NO_GOODS) {
			APopToastTip.showTextToast(XVal.context, "支付失败");
		}
	}

	public static void buySuccess(int key) {
		buySuccess(key, 1);
	}

	/**
	 * This overwrites varsEx[key] instead of adding to it, then saves all extended variables to
	 * varsEx.oge so the purchase lasts across games.
	 */
	public static void buySuccess(int key, int count) {
		System.out.println("GamePay.buySuccess " + key + " x" + count);
		XGameValue.system.varsEx.SetVar(key, count);
		DSaveFile.SaveIVarsEx();
	}
}

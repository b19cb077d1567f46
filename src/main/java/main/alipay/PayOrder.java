/*
 * Drives an in-game purchase: payByJuHe stores the caller's Handler, its success and failure
 * message codes and the goods, fetches a server URL on a background thread when
 * XGameValue.urlForLogin is empty, then shows a dialog of payment buttons on the UI thread. The
 * but_zhifubao button goes through the inner payBuyZHIFUBAO class, which builds and signs an order
 * string and runs PayTask off the main thread. The but_wechat, but_mobile and but_yinlian buttons
 * call prePayMessage and then goToPay, which posts the order to the merchant server in a
 * GetMessage task and hands the signed result to IpaynowPlugin, whose callback lands in
 * onIpaynowTransResult. Most outcomes reach the caller as suesswhat or failwhat messages on the
 * stored handler.
 */
package main.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.utils.MerchantTools;
import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.orange.org_player_new_alone13342.R;

import es7xa.rt.XVal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import main.box.data.DNewDoods;
import main.box.data.DRemberValue;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;
import main.zhangyue.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值帮助类
 */
public class PayOrder implements View.OnClickListener, ReceivePayResult {
	/**
	 * Set by payByJuHe; prePayMessage reads its name, amount, detail and goods ID, while the
	 * Alipay path looks goods up by vid in DRemberValue.goods instead.
	 */
	private DNewDoods good;
	private Handler handler;
	private ProgressDialog progressDialog;
	private Dialog dialog;
	private int vid;
	private int suesswhat, failwhat;
	/**
	 * Rebuilt by prePayMessage on each non-Alipay click; goToPay sets the channel type and
	 * GetMessage fills in the server's order number.
	 */
	private PreSignMessageUtil preSign = new PreSignMessageUtil();
	/**
	 * Query text for the order server: prePayMessage replaces it, then goToPay appends the partner
	 * and prefixes the encoded pre-sign message.
	 */
	private String params = "";
	/**
	 * Static, so the latest pre-sign message is shared by all PayOrder instances; goToPay sets it
	 * and GetMessage regenerates it once the server assigns an order number.
	 */
	private static String preSignStr = null;
	
	/**
	 * Fetches the server URL on a new thread to keep the network call off the UI thread; a return
	 * of 0 from MyUtils.getURlByServer shows the payment dialog, any other value sends failwhat.
	 */
	private void geturl(final DNewDoods doods) {
		new Thread(new Runnable() {
			public void run() {
				if (MyUtils.getURlByServer() == 0) {

					initView(doods);
				} else {
					handler.sendEmptyMessage(failwhat);
				}
			}
		}).start();
	}

	/** 准备调用支付框架 **/
	private void goToPay(String payChannelType) {
		// Must follow prePayMessage, which creates preSign and resets params; otherwise params
		// would still hold text from an earlier order.
		ConnectivityManager connectivityManager = (ConnectivityManager) XVal.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		// 网络环境检测正常
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			// 1 准备调用支付框架的预支付流水号
			preSign.payChannelType = payChannelType;
			// 请求下单（后台商户服务器签名）
			params += "&partner=" + payChannelType;
			preSignStr = preSign.generatePreSignMessage();
			// Example: after a but_wechat click params reads preSignStr=<url-encoded
			// message>&mhtOrderName=...&clientIp=...&partner=13, which GetMessage passes to
			// HttpUtil.post.
			params = "preSignStr" + "=" + MerchantTools.urlEncode(preSignStr)
					+ "&" + params;
			System.out.println("payorder：开始异步任务");
			new GetMessage().execute(params);
		} else {
			// With no connected network only a toast appears and nothing is sent to handler;
			// duration 1 is Toast.LENGTH_LONG.
			Toast.makeText(XVal.context, "请检查网络配置", 1).show();
		}
	}

	/**
	 * Builds the dialog inside runOnUiThread because it may be called from the geturl worker
	 * thread; XVal.context must be an Activity for the cast to succeed.
	 */
	private void initView(final DNewDoods doods) {

		((Activity) XVal.context).runOnUiThread(new Runnable() {

			private TextView tv_orderid, tv_ordername, tv_orderpay;

			public void run() {
				dialog = new Dialog(XVal.context, R.style.my_dialog);
				// 设置它的ContentView
				dialog.setContentView(R.layout.activity_main_activity_for_zy);
				dialog.findViewById(R.id.but_back).setOnClickListener(
						PayOrder.this);
				dialog.findViewById(R.id.but_mobile).setOnClickListener(
						PayOrder.this);
				dialog.findViewById(R.id.but_wechat).setOnClickListener(
						PayOrder.this);
				dialog.findViewById(R.id.but_yinlian).setOnClickListener(
						PayOrder.this);
				dialog.findViewById(R.id.but_zhifubao).setOnClickListener(
						PayOrder.this);
				tv_orderid = (TextView) dialog.findViewById(R.id.tv_orderid);
				tv_ordername = (TextView) dialog
						.findViewById(R.id.tv_ordername);
				tv_orderpay = (TextView) dialog.findViewById(R.id.tv_orderpay);
				tv_orderid.setText(XGameValue.mer_order_id);
				// Names over 10 characters are cut to their first 7 plus "...", so a 12-character
				// name shows as 10 characters; setName changes the goods object itself, not just
				// the label.
				if (doods.getName().length() > 10) {
					doods.setName(doods.getName()
							.subSequence(0, 7)
							+ "...");
				}
				tv_ordername.setText(doods.getName());
				// The flower value is shown divided by 100 as yuan, e.g. 600 displays as 6元.
				tv_orderpay.setText(doods.getFlower() / 100 + "元");

				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {

					public void onShow(DialogInterface arg0) {

						System.out.println("payorder：dialog is show");
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * The constructor shows a non-cancellable spinner at once; pay dismisses it only after an
	 * order has been built.
	 */
	class payBuyZHIFUBAO {
		private ProgressDialog progressDialog;

		public payBuyZHIFUBAO() {
			this.progressDialog = new ProgressDialog(XVal.context);
			this.progressDialog.setTitle("进度提示");
			this.progressDialog.setMessage("支付安全环境扫描");
			this.progressDialog.setCancelable(false);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.show();
		}

		/**
		 * Runs the account-existence query on a new thread and posts the result to handler under
		 * what, with msg.obj holding a Boolean.
		 */
		public void check(final Handler handler, final int what) {
			Runnable checkRunnable = new Runnable() {
				public void run() {
					// 构造PayTask 对象
					PayTask payTask = new PayTask((Activity) XVal.context);
					// 调用查询接口，获取查询结果
					boolean isExist = payTask.checkAccountIfExist();

					Message msg = new Message();
					msg.what = what;
					msg.obj = Boolean.valueOf(isExist);
					handler.sendMessage(msg);
				}
			};
			Thread checkThread = new Thread(checkRunnable);
			checkThread.start();
		}

		/**
		 * Joins key="value" pairs with &, quoting every value; each call draws a fresh
		 * out_trade_no through getOutTradeNo, which also overwrites XGameValue.mer_order_id.
		 */
		public String getOrderInfo(int vid, String name, String intro,
				String price) {
			String orderInfo = "partner=" + "\""
					+ DRemberValue.aplipayinfo.getPARTNER() + "\"";
			// 商户签约账号
			orderInfo += "&seller_id=" + "\""
					+ DRemberValue.aplipayinfo.getSELLER() + "\"";
			// 订单号（不能重复）
			orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";
			// 订单信息
			orderInfo += "&subject=" + "\"" + name + "\"";
			// 订单描述
			orderInfo += "&body=" + "\"" + intro + "\"";
			// 订单总价
			orderInfo += "&total_fee=" + "\"" + price + "\"";
			// 服务器异步回调地址
			orderInfo += "&notify_url=" + "\"" + XGameValue.urlForLogin + "\"";
			// 服务器接口名称
			orderInfo += "&service=" + "\"mobile.securitypay.pay" + "\"";
			// 支付类型，默认1
			orderInfo += "&payment_type=" + "\"1\"";
			// 编码格式，默认utf-8
			orderInfo += "&_input_charset=" + "\"utf-8\"";
			// 设置未付款交易的超时时间
			orderInfo += "&it_b_pay=" + "\"1h\"";

			return orderInfo;
		}

		/**
		 * Ten digits of month, day, hour, minute and second followed by the first five characters
		 * of a random int's decimal form give a 15-character number; a negative int puts its minus
		 * sign among those five.
		 */
		public String getOutTradeNo() {
			SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
					Locale.getDefault());
			Date date = new Date();
			String key = format.format(date);
			Random r = new Random();
			key = key + r.nextInt();
			key = key.substring(0, 15);
			XGameValue.mer_order_id = key;
			return key;
		}

		public String getSignType() {
			String ret = "sign_type=" + "\"RSA\"";
			return ret;
		}

		/**
		 * Takes the first goods entry whose vid matches; with no match it shows a warning dialog
		 * on the UI thread and sends 4011 when it is dismissed, otherwise it builds, signs and
		 * submits the order.
		 */
		public void pay(final Handler handler, final int vid) {
			DNewDoods good = null;
			for (DNewDoods x : DRemberValue.goods)
				if (x.getVid() == vid) {
					good = x;
					break;
				}
			if (good == null) {
				((OrgPlayerActivity) XVal.context).runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								XVal.context);
						builder.setMessage("商品表信息提取错误,不能继续支付");
						builder.setTitle("警告");
						builder.setCancelable(false);
						builder.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										handler.sendEmptyMessage(4011);
									}
								});
						builder.create().show();
					}
				});

			} else {
				/**
				 * 将游戏标签、商品编号、价格和游戏名写入json，作为订单描述传给支付宝
				 */
				JSONObject jobj = new JSONObject();

				try {
					jobj.put("gindex", DRemberValue.gindex);
					jobj.put("vid", vid);
					// amountcg is the price in yuan as a double, e.g. 600 becomes 6.0; a
					// JSONException is ignored and keeps whatever fields were already put.
					jobj.put("amountcg", good.getFlower() / 100.0);
					jobj.put("gname", DRemberValue.gameName);

				} catch (JSONException e) {
				}
				String info = jobj.toString();
				// The price uses the pattern "#.00": 600 gives "6.00", and 50 gives ".50" because
				// the integer digit is optional.
				String orderInfo = getOrderInfo(good.getVid(), good.getName(),
						info, new DecimalFormat("#.00").format(good.getFlower() / 100.0));

				// 对订单做RSA 签名
				String sign = sign(orderInfo);
				try {
					// 仅需对sign 做URL编码
					sign = URLEncoder.encode(sign, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// 完整的符合支付宝参数规范的订单信息
				final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
						+ getSignType();
				Runnable payRunnable = new Runnable() {
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask((Activity) XVal.context);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(payInfo);

						PayResult payResult = new PayResult(result);
						// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
						String resultInfo = payResult.getResult();
						String resultStatus = payResult.getResultStatus();

						// Only a status of exactly 9000 sends suesswhat; any other status, or a
						// null one, sends failwhat.
						if (TextUtils.equals(resultStatus, "9000")) {
							handler.sendEmptyMessage(suesswhat);
						} else {
							// 判断resultStatus 为非"9000"则代表可能支付失败
							// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
							handler.sendEmptyMessage(failwhat);
						}
					}
				};
				// Dismisses this inner class's own spinner, which shadows the outer progressDialog
				// field.
				progressDialog.dismiss();
				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		}

		public String sign(String content) {
			return SignUtils.sign(content, DRemberValue.aplipayinfo.getRSA_PRIVATE());
		}
	}

	/* 请求下单：发送到App后台服务器，后台服务器签名 */
	public class GetMessage extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread: posts params to XGameValue.urlForGenerate and, on status 1,
			// takes order_id and sign from data, regenerates preSignStr with the new order number
			// and records it in XGameValue.mer_order_id.
			String msg = params[0];
			System.out.println("msg:" + msg);
			String postRequetRet = HttpUtil.post(XGameValue.urlForGenerate, msg);
			String signature = null;
			try {
				JSONObject jsonObject = new JSONObject(postRequetRet);
				int result = jsonObject.getInt("status");
				System.out.println("创建订单服务器返回:"+jsonObject.toString());
				System.out.println("PayOrder.GetMessage.doInBackground()");
				if (result == 1) {
					JSONObject jsonData = jsonObject.getJSONObject("data");
					preSign.mhtOrderNo = jsonData.getString("order_id");
					signature = jsonData.getString("sign");
					preSignStr = preSign.generatePreSignMessage();
					System.out.println("单号：" + preSign.mhtOrderNo);
					XGameValue.mer_order_id = preSign.mhtOrderNo;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error er) {
			}

			// If status is not 1 or parsing throws, preSignStr keeps the value goToPay built and
			// signature stays null, yet both are still joined with &.
			String returnMsg = preSignStr + "&" + signature;
			return returnMsg;
		}

		/**
		 * Runs on the UI thread; this PayOrder is registered as result receiver before pay, so the
		 * outcome arrives in onIpaynowTransResult.
		 */
		protected void onPostExecute(String sReq) {
			super.onPostExecute(sReq);
			System.out.println("payorder 吊起支付");
			try {
				// 此处请从该类实现com.ipaynow.plugin.manager.route.ReceivePayResult，
				// 并实现onIpaynowTransResult方法
				IpaynowPlugin.getInstance().setCallResultReceiver(PayOrder.this)
						.pay(sReq);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets preSign and params for one unit of the current goods; the order number set here is
	 * later replaced by GetMessage with the server's order_id, and mhtOrderAmt takes the raw
	 * flower value rather than the /100 shown in the dialog.
	 */
	private void prePayMessage(String mer_order_id) {
		/* 商户预下单 */

		// 1 准备调用支付框架的预支付流水号
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA);

		String nowDateStr = sdf.format(new Date());

		preSign = new PreSignMessageUtil();
		preSign.appId = "IPAYNOW_APP_ID";
		preSign.mhtOrderNo = "mhtOrderNo";
		preSign.mhtOrderName = good.getName();
		preSign.mhtOrderType = "01";
		preSign.mhtCurrencyType = "156";
		preSign.mhtOrderAmt = good.getFlower() + "";

		preSign.mhtOrderDetail = good.getMsg();
		preSign.mhtOrderTimeOut = "3600";
		preSign.mhtOrderStartTime = nowDateStr;
		preSign.notifyUrl = XGameValue.urlForNotify;

		preSign.mhtCharset = "UTF-8";
		preSign.mhtReserved = good.getGoodsId();

		// 请求下单
		params = "mhtOrderName=" + preSign.mhtOrderName + "&mhtOrderAmt="
				+ preSign.mhtOrderAmt + "&mhtReserved=" + preSign.mhtReserved
				+ "&goodNum=" + 1 + "&gindex=" + XGameValue.GameGindex + "&deviceId="
				+ MyUtils.getIMIE(XVal.context) + "&clientIp="
				+ MyUtils.getdeviceId();

	}

	/**
	 * The dialog is dismissed and dropped before dispatch; the three non-Alipay buttons share
	 * prePayMessage and goToPay and differ only in the channel type passed.
	 */
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		dialog = null;
		switch (v.getId()) {
		case R.id.but_zhifubao:
			// 调用支付宝接口
			new payBuyZHIFUBAO().pay(handler, vid);
			break;
		case R.id.but_wechat:
			prePayMessage(XGameValue.mer_order_id);
			goToPay("13");
			break;
		case R.id.but_mobile:
			System.out.println("payorder:吊起手Q");
			prePayMessage(XGameValue.mer_order_id);
			goToPay("25");
			break;
		case R.id.but_yinlian:
			prePayMessage(XGameValue.mer_order_id);
			goToPay("11");
			break;
		case R.id.but_back:
			handler.sendEmptyMessage(failwhat);
			break;
		}
	}

	/**
	 * Only respCode 00 sends suesswhat; 02, 01, 03 and any other code build a status text, print
	 * it, show it as a toast and then send failwhat.
	 */
	public void onIpaynowTransResult(ResponseParams response) {
		System.out.println("PayOrder.onIpaynowTransResult()");

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		String respCode = response.respCode;
		String errorCode = response.errorCode;
		String respMsg = response.respMsg;
		StringBuilder sb = new StringBuilder();
		if (respCode.equals("00")) {
			sb.append("交易状态:成功");
			handler.sendEmptyMessage(suesswhat);
		} else {
			if (respCode.equals("02")) {
				sb.append("交易状态:取消");
			} else if (respCode.equals("01")) {
				sb.append("交易状态:失败");
				sb.append("\n").append("错误码:").append(errorCode)
						.append("原因:" + respMsg);
			} else if (respCode.equals("03")) {
				sb.append("交易状态:未知");
				sb.append("\n").append("原因:" + respMsg);
			} else {
				sb.append("respCode=").append(respCode).append("\n")
						.append("respMsg=").append(respMsg);
			}
			System.out.println(sb.toString());
			Toast.makeText(XVal.context, sb.toString(), 1).show();
			handler.sendEmptyMessage(failwhat);
		}
	}

	/**
	 * Stores the handler, message codes and goods before any UI appears, because the dialog's
	 * buttons and the payment callbacks read these fields later.
	 */
	public void payByJuHe(Handler handler, int suesswhat, int failwhat,
			DNewDoods doods) {
		this.good = doods;
		this.handler = handler;
		this.suesswhat = suesswhat;
		this.failwhat = failwhat;
		this.vid = doods.getVid();
		// 检查本地的服务器地址是否为空，不空直接下单，为空跳转到geturl
		if (XGameValue.urlForLogin.equals("")) {
			geturl(doods);

		} else {
			initView(doods);

		}
	}

}

// Stand-in for the ipaynow payment plugin, not the real SDK. Nothing is paid: every pay() is
// answered on the main thread with respCode answerCode, "02" (cancelled) unless a test sets "00".
package com.ipaynow.plugin.api;

import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
	public static String answerCode = "02";
	/** The order string of the last pay(). */
	public static String lastPay;
	private static final IpaynowPlugin instance = new IpaynowPlugin();
	private ReceivePayResult receiver;

	public static IpaynowPlugin getInstance() {
		return instance;
	}

	public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	public void pay(String preSignStr) {
		System.out.println("IpaynowPlugin stand-in: pay(" + preSignStr + ") -> " + answerCode);
		lastPay = preSignStr;
		final ReceivePayResult r = receiver;
		final ResponseParams p = new ResponseParams();
		p.respCode = answerCode;
		p.errorCode = "";
		p.respMsg = "00".equals(answerCode) ? "" : "用户取消";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				r.onIpaynowTransResult(p);
			}
		});
	}
}

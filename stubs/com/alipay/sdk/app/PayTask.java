// Stand-in for the Alipay SDK's PayTask, not the real SDK. Nothing is paid: every order is
// answered "cancelled" (6001) unless a test sets answer, e.g. "resultStatus={9000};result={};memo={}".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static String answer = "resultStatus={6001};result={};memo={用户中途取消}";

	public PayTask(Activity activity) {
	}

	/**
	 * This returns at once, unlike the real SDK, whose pay() blocks until the user finishes.
	 */
	public String pay(String payInfo) {
		System.out.println("PayTask stand-in: pay(" + payInfo + ") -> " + answer);
		return answer;
	}

	public boolean checkAccountIfExist() {
		return false;
	}
}

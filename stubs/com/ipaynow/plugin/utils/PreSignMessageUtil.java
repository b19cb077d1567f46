// Stand-in for the ipaynow plugin's PreSignMessageUtil, not the real SDK.
package com.ipaynow.plugin.utils;

public class PreSignMessageUtil {
	public String appId;
	public String mhtCharset;
	public String mhtCurrencyType;
	public String mhtOrderAmt;
	public String mhtOrderDetail;
	public String mhtOrderName;
	public String mhtOrderNo;
	public String mhtOrderStartTime;
	public String mhtOrderTimeOut;
	public String mhtOrderType;
	public String mhtReserved;
	public String notifyUrl;
	public String payChannelType;

	/** "key=value" pairs joined by "&" in key order, empty fields left out. */
	public String generatePreSignMessage() {
		String[][] pairs = { { "appId", appId }, { "mhtCharset", mhtCharset },
				{ "mhtCurrencyType", mhtCurrencyType }, { "mhtOrderAmt", mhtOrderAmt },
				{ "mhtOrderDetail", mhtOrderDetail }, { "mhtOrderName", mhtOrderName },
				{ "mhtOrderNo", mhtOrderNo }, { "mhtOrderStartTime", mhtOrderStartTime },
				{ "mhtOrderTimeOut", mhtOrderTimeOut }, { "mhtOrderType", mhtOrderType },
				{ "mhtReserved", mhtReserved }, { "notifyUrl", notifyUrl },
				{ "payChannelType", payChannelType } };
		StringBuilder sb = new StringBuilder();
		for (String[] p : pairs) {
			if (p[1] == null || p[1].length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(p[0]).append('=').append(p[1]);
		}
		return sb.toString();
	}
}

package main.alipay;

import game.update.UpdateGetInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POST to the order service.
 */
public class HttpUtil {
	/** Returns the response body, or null on failure. Call off the UI thread. */
	public static String post(String url, String body) {
		HttpURLConnection c = null;
		try {
			// The host is rewritten the same way as the update requests.
			c = (HttpURLConnection) new URL(UpdateGetInfo.rewrite(url)).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(20000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = c.getOutputStream();
			// Sent as UTF-8 to match the charset in the Content-Type header.
			out.write(body.getBytes("UTF-8"));
			out.close();
			// A status other than 200 gives null, the same as a network error.
			byte[] data = UpdateGetInfo.Body(c);
			return data == null ? null : new String(data, "UTF-8");
		} catch (IOException e) {
			System.out.println("HttpUtil.post " + url + ": " + e);
			return null;
		} finally {
			if (c != null)
				c.disconnect();
		}
	}
}

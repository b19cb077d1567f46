package main.alipay;

import game.update.UpdateGetInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
			c = (HttpURLConnection) new URL(UpdateGetInfo.rewrite(url)).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(20000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (c.getResponseCode() != 200)
				return null;
			InputStream in = c.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				data.write(buf, 0, n);
			in.close();
			return data.toString("UTF-8");
		} catch (IOException e) {
			System.out.println("HttpUtil.post " + url + ": " + e);
			return null;
		} finally {
			if (c != null)
				c.disconnect();
		}
	}
}

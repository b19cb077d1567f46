package main.rbrs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OWeb {
	/** Synchronous HTTP GET; returns the body, or "" on any failure. Call off the UI thread. */
	public static String GetUrl(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(game.update.UpdateGetInfo.rewrite(url)).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			if (con.getResponseCode() != 200) {
				con.disconnect();
				return "";
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			con.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}

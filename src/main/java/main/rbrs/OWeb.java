package main.rbrs;

import java.net.HttpURLConnection;
import java.net.URL;

public class OWeb {
	/** Synchronous HTTP GET; returns the body, or "" on any failure. Call off the UI thread. */
	public static String GetUrl(String url) {
		try {
			// Each timeout is 10 000 ms; the address passes through UpdateGetInfo.rewrite before
			// the connection opens.
			HttpURLConnection con = (HttpURLConnection) new URL(game.update.UpdateGetInfo.rewrite(url)).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			byte[] body = game.update.UpdateGetInfo.Body(con);
			con.disconnect();
			// A null body gives "" just like an exception, so callers cannot tell an empty reply
			// from a failure.
			return body == null ? "" : new String(body, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}

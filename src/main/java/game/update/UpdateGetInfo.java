package game.update;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import main.rbrs.OWeb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the list of packs from the serial-info service that CheckUpService also calls:
 * GET LIST_URL+gindex+"&client_type=2&pack_type=1" answers {"status":1,"data":{"serial_info":..,
 * "game_info":..,"list":[{"msg","time","textnum","size","advert","url","type","version"},...]}}
 * in the order the screens read it: 0 mid pack (type 3), 1 big pack (type 1), 2 preview (type 0).
 */
public class UpdateGetInfo {
	/**
	 * Base like "http://127.0.0.1:8080" that replaces every "*.example" host the code names.
	 * When null the system property "game.server" is used; when both are unset nothing changes.
	 */
	public static String serverBase;
	public static final String LIST_URL = "http://update.example/interapi/indiePack/v1/serial/get_serial_info?gindex=";

	public static String rewrite(String url) {
		String base = serverBase != null ? serverBase : System.getProperty("game.server");
		if (url == null || base == null || base.length() == 0)
			return url;
		// The trailing slash is dropped so that the path's own slash is not doubled.
		if (base.endsWith("/"))
			base = base.substring(0, base.length() - 1);
		return url.replaceFirst("^https?://([A-Za-z0-9-]+\\.)*example(:\\d+)?(?=[/?]|$)",
				Matcher.quoteReplacement(base));
	}

	/** The whole body of the answer, null for a status other than 200. */
	public static byte[] Body(HttpURLConnection c) throws IOException {
		if (c.getResponseCode() != 200)
			return null;
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end, which stops the loop.
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** Blocking GET of the whole body, null on any failure or a status other than 200. */
	public static byte[] GetBytes(String url) {
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(rewrite(url)).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(20000);
			return Body(c);
		} catch (IOException e) {
			System.out.println("UpdateGetInfo.GetBytes " + url + ": " + e);
			return null;
		} finally {
			if (c != null)
				c.disconnect();
		}
	}

	/** Returns the pack list, empty on a network or data error. Call off the UI thread. */
	public List<Upinfo> getInfo(int gindex) {
		List<Upinfo> list = new ArrayList<Upinfo>();
		String json = OWeb.GetUrl(rewrite(LIST_URL + gindex + "&client_type=2&pack_type=1"));
		// An empty list rather than null, so callers such as find() simply find nothing.
		if (json == null || json.equals(""))
			return list;
		try {
			JSONObject o = new JSONObject(json);
			// Any status other than 1 counts as no packs.
			if (o.optInt("status") != 1)
				return list;
			JSONArray arr = o.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject e = arr.getJSONObject(i);
				Upinfo u = new Upinfo();
				u.msg = e.optString("msg");
				u.time = e.optString("time");
				u.textnum = e.optString("textnum");
				u.size = e.optInt("size");
				u.url = e.optString("url");
				u.type = e.optInt("type");
				u.version = e.optInt("version");
				String advert = e.optString("advert");
				// One blocking GET per entry with an advert; a failed fetch leaves null.
				u.advert = advert.length() > 0 ? GetBytes(advert) : null;
				list.add(u);
			}
		} catch (JSONException e) {
			System.out.println("UpdateGetInfo.getInfo: " + e);
			// A malformed entry drops the whole list, not just that entry.
			list.clear();
		}
		return list;
	}
}

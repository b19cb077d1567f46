// Stand-in for the game server (update, log, pay-config and order services), not the real server.
// A small HTTP server on 127.0.0.1 answering from a folder: dir/packs.json lists the entries of
// the update list ([{msg,time,textnum,type,version,pack,advert}]; "pack" names dir/packs/<pack>/
// holding game.oge and map.oge, "advert" a file under dir), and the files are served from dir.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer implements HttpHandler {
	private HttpServer http;
	private File dir;
	/** Pack bytes sent per second (0 = no limit). */
	public volatile int rate = 16 * 1024;
	/** The next this many pack downloads break off halfway. */
	public volatile int failPacks;
	/** The next this many game-info queries get an empty answer. */
	public volatile int emptyGameInfo;
	/** Pack downloads (game.oge requests) so far. */
	public volatile int packRequests;
	/** The orders made by /m/order.php: order id to its sign. */
	public final Map<String, String> orders = new HashMap<String, String>();

	/** Starts on a free port of 127.0.0.1. */
	public static GameServer start(File dir) throws IOException {
		GameServer s = new GameServer();
		s.dir = dir;
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.http.createContext("/", s);
		s.http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "GameServer");
			t.setDaemon(true);
			return t;
		}));
		s.http.start();
		System.out.println("GameServer stand-in on " + s.base() + " serving " + dir);
		return s;
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.endsWith("/get_serial_info"))
				send(ex, 200, serialInfo().toString());
			else if (path.endsWith("/get_game_info"))
				send(ex, 200, emptyGameInfo-- > 0 ? "" : "{\"status\":1,\"data\":{\"game_info\":{\"version\":\"" + version() + "\"}}}");
			else if (path.endsWith("/oweb_log.php")) {
				System.out.println("GameServer: log " + ex.getRequestURI().getQuery());
				send(ex, 200, "ok");
			}
			else if (path.endsWith("/m/cfg.php"))
				// order, notify and alipay-notify services of this stand-in
				send(ex, 200, "{\"android_nowpay_single_trade\":\"http://api.gameportal.example/m/order.php\","
						+ "\"android_nowpay_single_notify\":\"http://api.gameportal.example/m/notify.php\","
						+ "\"android_sdk_alipay\":\"http://api.gameportal.example/m/alipay_notify.php\"}");
			else if (path.endsWith("/m/order.php"))
				send(ex, 200, order(new String(ex.getRequestBody().readAllBytes(), "UTF-8")).toString());
			else
				file(ex, path);
		} catch (Exception e) {
			System.out.println("GameServer: " + path + ": " + e);
			try {
				send(ex, 500, "error");
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * Makes an order from the posted form (preSignStr, mhtOrderName, mhtOrderAmt, ...): status 1
	 * with a new order_id and sign (MD5 of preSignStr, kept in orders), status 0 without those
	 * fields. Orders are only made here, never paid.
	 */
	private synchronized JSONObject order(String form) throws Exception {
		HashMap<String, String> f = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				f.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		for (String k : new String[] { "preSignStr", "mhtOrderName", "mhtOrderAmt" })
			if (f.get(k) == null || f.get(k).isEmpty())
				return new JSONObject().put("status", 0).put("msg", "missing " + k);
		String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orders.size() + 1);
		String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(f.get("preSignStr").getBytes("UTF-8"))));
		orders.put(id, sign);
		return new JSONObject().put("status", 1).put("data", new JSONObject().put("order_id", id).put("sign", sign));
	}

	private JSONArray entries() throws Exception {
		return new JSONArray(new String(Files.readAllBytes(new File(dir, "packs.json").toPath()), "UTF-8"));
	}

	private int version() throws Exception {
		int v = 0;
		JSONArray a = entries();
		for (int i = 0; i < a.length(); i++)
			v = Math.max(v, a.getJSONObject(i).optInt("version"));
		return v;
	}

	// {status, data: {serial_info: newest pack {serial_name, size}, game_info {version}, list: entries}}
	private JSONObject serialInfo() throws Exception {
		JSONArray in = entries(), list = new JSONArray();
		JSONObject serial = new JSONObject();
		for (int i = 0; i < in.length(); i++) {
			JSONObject e = in.getJSONObject(i), o = new JSONObject();
			o.put("msg", e.optString("msg"));
			o.put("time", e.optString("time"));
			o.put("textnum", e.optString("textnum"));
			o.put("type", e.optInt("type"));
			o.put("version", e.optInt("version"));
			String pack = e.optString("pack");
			if (pack.length() > 0) {
				long size = new File(dir, "packs/" + pack + "/game.oge").length();
				o.put("size", size);
				o.put("url", base() + "/packs/" + pack + "/");
				serial.put("serial_name", e.optString("msg"));
				serial.put("size", String.valueOf(size));
			}
			if (e.optString("advert").length() > 0)
				o.put("advert", base() + "/" + e.optString("advert"));
			list.put(o);
		}
		JSONObject data = new JSONObject();
		data.put("serial_info", serial);
		data.put("game_info", new JSONObject().put("version", String.valueOf(version())));
		data.put("list", list);
		return new JSONObject().put("status", 1).put("data", data);
	}

	private void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] b = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
	}

	// a file under dir, with "Range: bytes=N-" answered 206
	private void file(HttpExchange ex, String path) throws Exception {
		File f = new File(dir, path);
		if (path.contains("..") || !f.isFile()) {
			send(ex, 404, "not found");
			return;
		}
		long len = f.length(), from = 0;
		Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		if (m.find())
			from = Math.min(Long.parseLong(m.group(1)), len);
		if (from > 0)
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (len - 1) + "/" + len);
		boolean pack = path.startsWith("/packs/") && path.endsWith("game.oge");
		boolean fail = false;
		if (pack) {
			synchronized (this) {
				packRequests++;
				fail = failPacks > 0;
				if (fail)
					failPacks--;
			}
		}
		long count = len - from;
		ex.sendResponseHeaders(from > 0 ? 206 : 200, count == 0 ? -1 : count);
		OutputStream out = ex.getResponseBody();
		RandomAccessFile in = new RandomAccessFile(f, "r");
		try {
			in.seek(from);
			byte[] buf = new byte[2048];
			long sent = 0;
			while (sent < count) {
				if (fail && sent >= count / 2)
					throw new IOException("pack download broken off (failPacks)");
				int n = in.read(buf, 0, (int) Math.min(buf.length, count - sent));
				out.write(buf, 0, n);
				out.flush();
				sent += n;
				if (pack && rate > 0)
					Thread.sleep(n * 1000L / rate);
			}
		} finally {
			in.close();
		}
	}
}

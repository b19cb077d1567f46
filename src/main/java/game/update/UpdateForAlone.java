package game.update;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import es7xa.rt.XVal;

import game.scene.XSGame;

import main.box.DownGame.DDownOverData;
import main.box.DownGame.WebNet;
import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.XGameValue;

/**
 * Download engine of one pack (type 3 mid, 1 big) into DRemberValue.upPathBase+gindex+"/".
 * The folder already holds a copy of the installed game.oge/map.oge (the screens copy them), and a
 * pack's game.oge starts with the installed game.oge, so only the missing tail is fetched with
 * "Range: bytes=<local length>-" (this also resumes a paused download); map.oge is fetched whole.
 * Status strings sent to sChangeListener:
 * "正在准备连接服务器" check started; "空闲存储需要大于<size>" not enough space;
 * "已获取更新信息肛" ready, answered by updateForPager(); "连接中" download connecting;
 * "1<done>B//<total>B//<speed>KB/s" progress of the increment; "已暂停下载" paused;
 * "等待WIFI网络后自动继续下载/<bytes left>" network lost, resumes on Wi-Fi;
 * "开始游戏" finished; "游戏更新失败" failed.
 */
public class UpdateForAlone {
	/**
	 * State changes happen only under the object lock, in the synchronized methods or in report(g,
	 * ...).
	 */
	static final int IDLE = 0, CHECKING = 1, READY = 2, DOWNLOADING = 3, PAUSED = 4, WAIT_WIFI = 5,
			DONE = 6, FAILED = 7;
	public MyDownLoadTextTip.onTextChangeListener sChangeListener;
	private Context context;
	private int type;
	private boolean typeGiven;
	private int state;
	private volatile boolean stop;
	// bumped by stopAndDel so an abandoned worker reports nothing more
	private volatile int gen;
	private Thread worker;
	private Upinfo info;
	private String dir;

	public UpdateForAlone(Context context) {
		this.context = context;
		// 0 when nothing is stored. check() reads it again unless startCheckForUpdate gave a type.
		type = SPUtils.get(context, "lasttype", 0);
	}

	public int getType() {
		return type;
	}

	public void startCheckForUpdate(MyDownLoadTextTip.onTextChangeListener listener, int type) {
		sChangeListener = listener;
		this.type = type;
		// Stops check() from overriding the given type with "lasttype".
		typeGiven = true;
		startServer();
	}

	/** Starts the check, or starts/resumes the download once checked. Repeated calls are harmless. */
	public synchronized void startServer() {
		// Cancels a pending pause; the running worker keeps going.
		if (state == DOWNLOADING) {
			stop = false;
		} else if (state == READY || state == PAUSED || state == WAIT_WIFI) {
			download();
		} else if (state == DONE) {
			report("开始游戏");
		} else if (state != CHECKING) {
			check();
		}
	}

	public synchronized void updateForPager() {
		if (state == READY || state == PAUSED || state == WAIT_WIFI)
			download();
	}

	public synchronized void stopServer() {
		if (state == DOWNLOADING) {
			// Only flags the pause; the worker sees it in fetchTail and moves to PAUSED in
			// pauseNow.
			stop = true;
		} else if (state == READY || state == WAIT_WIFI) {
			state = PAUSED;
			report("已暂停下载");
		}
	}

	/** Stops for good and removes the download record; the caller deletes game.oge and map.oge. */
	public void stopAndDel() {
		Thread t;
		synchronized (this) {
			// A new generation makes every later check by the old worker fail, so it stops
			// reporting and returns.
			gen++;
			stop = true;
			state = IDLE;
			t = worker;
			worker = null;
		}
		// Waits for the old worker before deleting its files. A call from the worker itself skips
		// the join, which would otherwise wait the full 5 s on itself.
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join(5000);
			} catch (InterruptedException e) {
			}
		}
		String d = DRemberValue.upPathBase + XGameValue.GameGindex + "/";
		new File(d + "game.in").delete();
		new File(d + "map.oge.tmp").delete();
	}

	private void report(String text) {
		// Local copy, so a listener swapped by another thread cannot change between the test and
		// the call.
		MyDownLoadTextTip.onTextChangeListener l = sChangeListener;
		System.out.println("UpdateForAlone: " + text);
		if (l != null)
			l.onTextChange(text, state);
	}

	private synchronized boolean report(int g, String text, int newState) {
		// A worker from an earlier generation changes nothing.
		if (g != gen)
			return false;
		state = newState;
		report(text);
		return true;
	}

	private void check() {
		state = CHECKING;
		final int g = gen;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				report(g, "正在准备连接服务器", CHECKING);
				if (!typeGiven) {
					int t = SPUtils.get(context, "lasttype", 0);
					if (t != 0)
						type = t;
				}
				dir = DRemberValue.upPathBase + XGameValue.GameGindex + "/";
				info = find(DRemberValue.listInfo);
				if (info == null)
					info = find(new UpdateGetInfo().getInfo(XGameValue.GameGindex));
				if (info == null) {
					report(g, "游戏更新失败", FAILED);
					return;
				}
				File d = new File(dir);
				d.mkdirs();
				// Only the missing tail counts, because the local game.oge is the start of the
				// pack: size 300 MB with 200 MB local needs 100 MB. map.oge is not counted.
				long need = info.getSize() - new File(dir + "game.oge").length();
				if (d.getUsableSpace() < need) {
					// IDLE, so a later startServer checks again.
					report(g, "空闲存储需要大于" + Formatter.formatFileSize(context, need), IDLE);
					return;
				}
				report(g, "已获取更新信息肛", READY);
			}
		});
		worker.start();
	}

	private Upinfo find(List<Upinfo> list) {
		if (list != null)
			for (Upinfo u : list)
				if (u.getType() == type && u.getUrl() != null && u.getUrl().length() > 0)
					return u;
		return null;
	}

	private void download() {
		state = DOWNLOADING;
		stop = false;
		final int g = gen;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(g);
			}
		});
		worker.start();
	}

	// the worker saw a pause request: true when it must stop now
	private synchronized boolean pauseNow(int g) {
		if (g != gen)
			return true;
		if (!stop)
			return false;
		state = PAUSED;
		worker = null;
		report("已暂停下载");
		return true;
	}

	private void fetch(int g) {
		report(g, "连接中", DOWNLOADING);
		File game = new File(dir + "game.oge");
		long total = info.getSize();
		long have = game.length();
		DDownOverData rec = DDownOverData.ReadDownOverFile(dir);
		// base is the part present when the update started, capped at the current length, and
		// progress counts from it. With no record, base is 0 and progress counts the whole file.
		long base = rec == null ? 0 : Math.min(rec.size, have);
		while (true) {
			try {
				// A longer local file cannot be a prefix of the pack, so this ends as a failure.
				if (have > total)
					throw new IOException("local game.oge longer than the pack");
				while (have < total) {
					have = fetchTail(g, game, have, total, base);
					// -1 means abandoned. pauseNow also returns true when the generation changed.
					if (have < 0 || pauseNow(g))
						return;
				}
				byte[] map = UpdateGetInfo.GetBytes(info.getUrl() + "map.oge");
				if (map == null)
					throw new IOException("map.oge not fetched");
				// The file is written under a temporary name and then renamed, so a broken write
				// never becomes map.oge.
				File tmp = new File(dir + "map.oge.tmp");
				OutputStream out = new FileOutputStream(tmp);
				out.write(map);
				out.close();
				File mapFile = new File(dir + "map.oge");
				mapFile.delete();
				if (!tmp.renameTo(mapFile))
					throw new IOException("map.oge not written");
				// The generation check and the final writes sit under one lock, so stopAndDel
				// cannot slip in between them.
				synchronized (this) {
					if (g != gen)
						return;
					SPUtils.put(context, "upover", 1);
					if (type == 1 && info.version > 0)
						SPUtils.put(context, "dabver", info.version);
					worker = null;
					report(g, "开始游戏", DONE);
				}
				return;
			} catch (IOException e) {
				System.out.println("UpdateForAlone: " + e);
				// With a network up the error is not a lost connection, so it fails. Only with no
				// connection does it wait for Wi-Fi; mobile data alone does not resume.
				if (WebNet.IsWIFI(context) || WebNet.IsMobileNet(context)) {
					report(g, "游戏更新失败", FAILED);
					return;
				}
				// Bytes left are capped to int for the text.
				if (!report(g, "等待WIFI网络后自动继续下载/" + (int) Math.min(total - game.length(), Integer.MAX_VALUE),
						WAIT_WIFI))
					return;
				while (!WebNet.IsWIFI(context)) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException ie) {
					}
					synchronized (this) {
						// stopServer turns WAIT_WIFI into PAUSED, which ends this wait; a later
						// startServer starts a new worker.
						if (g != gen || state != WAIT_WIFI)
							return;
					}
				}
				// XSGame then opens WIFIAutoUp to show the resumed download
				if (XVal.scene instanceof XSGame)
					DRemberValue.isWIFIAutoUp = true;
				if (!report(g, "连接中", DOWNLOADING))
					return;
				// Resumes from the real file length, which may have grown before the error.
				have = game.length();
			}
		}
	}

	// appends the missing tail of game.oge; returns the new length (early on a pause request), or
	// -1 when abandoned
	private long fetchTail(int g, File game, long have, long total, long base) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(UpdateGetInfo.rewrite(info.getUrl() + "game.oge"))
				.openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(20000);
		c.setRequestProperty("Range", "bytes=" + have + "-");
		OutputStream out = null;
		try {
			int code = c.getResponseCode();
			if (code != 200 && code != 206)
				throw new IOException("HTTP " + code);
			InputStream in = c.getInputStream();
			// a server that ignores Range sends the whole file
			for (long skip = code == 200 ? have : 0; skip > 0;) {
				long n = in.skip(skip);
				if (n <= 0)
					throw new IOException("short pack");
				skip -= n;
			}
			out = new FileOutputStream(game, true);
			byte[] buf = new byte[16384];
			long lastTime = System.currentTimeMillis(), lastHave = have;
			while (have < total) {
				// A pause returns the current length; fetch then settles it in pauseNow.
				if (stop || g != gen)
					return have;
				int n = in.read(buf);
				if (n <= 0)
					throw new IOException("short pack");
				// Clamped, so game.oge never grows past the pack size even if the server sends
				// more.
				n = (int) Math.min(n, total - have);
				out.write(buf, 0, n);
				have += n;
				long now = System.currentTimeMillis();
				// Reports at most every 300 ms, plus once at the end. For example, 614400 bytes in
				// 300 ms gives 614400 * 1000 / 300 / 1024 = 2000 KB/s.
				if (now - lastTime >= 300 || have == total) {
					long speed = (have - lastHave) * 1000 / Math.max(1, now - lastTime) / 1024;
					if (!report(g, "1" + (have - base) + "B//" + (total - base) + "B//" + speed + "KB/s",
							DOWNLOADING))
						return -1;
					lastTime = now;
					lastHave = have;
				}
			}
			in.close();
			return have;
		} finally {
			if (out != null)
				out.close();
			c.disconnect();
		}
	}
}

package main.test.opalyer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.orange.org_player_new_alone13342.R;

import es7xa.rt.XVal;

import game.data.DEvent;
import game.data.DGameData;
import game.data.DGameSystem;
import game.data.DSaveFile;
import game.data.DStory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import main.box.data.DNewDoods;
import main.box.data.DRemberValue;
import main.box.data.DResEntry;
import main.rbrs.OStreamToRes;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;
import main.rbrs.XTOFont;

import org.json.JSONArray;

/**
 * Loading screen: shows "loading N%" while a worker thread installs the shipped pack and loads
 * the game data and globals, then calls OnFinish() once on the main thread.
 */
public class GameLoadView extends View {
	public interface OnLoadFinish {
		void OnFinish();
	}

	public boolean isGaming;
	private OnLoadFinish finishEvent;
	/**
	 * Written by the loader thread and read by onDraw on the main thread, hence volatile.
	 */
	private volatile int progress;
	private volatile String error;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public GameLoadView(Context ctx, boolean isGaming) {
		super(ctx);
		this.isGaming = isGaming;
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(32);
		// Loading runs on its own thread so the view can keep drawing progress.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Load();
			}
		}).start();
	}

	public void SetFinishEvent(OnLoadFinish l) {
		finishEvent = l;
	}

	public void Dispose() {
		finishEvent = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		String text = error != null ? "load failed: " + error : "loading " + progress + "%";
		canvas.drawText(text, getWidth() / 2, getHeight() / 2, paint);
	}

	private void SetProgress(int p) {
		progress = p;
		postInvalidate();
	}

	private void Load() {
		try {
			String base = DRemberValue.PathBase;
			new File(base).mkdirs();
			// 1. install the shipped pack when it is missing
			CopyAsset("game.oge", base + "game.oge");
			CopyAsset("map.oge", base + "map.oge");
			SetProgress(20);
			// 2. pack index and resource globals
			DRemberValue.setSouce();
			XGameValue.GamePath = base;
			XGameValue.isNew = true;
			XGameValue.stos = new OStreamToRes();
			XGameValue.resMap = DRemberValue.source.resFiles;
			// Drops the trailing separator, e.g. "/x/game/" gives "/x/game"; PathBase must end in
			// one.
			XGameValue.fileurl = base.substring(0, base.length() - 1);
			SetProgress(40);
			// 3. game data and runtime state
			XGameValue.data = DGameData.Load(ReadRes("Data/game.json"));
			XGameValue.system = new DGameSystem();
			DSaveFile.LoadVarsEx();
			XGameValue.font = new XTOFont();
			XGameValue.fpsZoom = 1;
			XGameValue.DataVersion = XGameValue.data.Headr.DataVersion;
			XVal.GWidth = XGameValue.data.Headr.GWidth;
			XVal.GHeight = XGameValue.data.Headr.GHeight;
			// A gindex string that is not a number throws and ends loading with an error.
			XGameValue.GameGindex = Integer.valueOf(getContext().getString(R.string.org_gindex));
			SetProgress(70);
			// 4. moving pictures (code 406) are read once here
			XGameValue.oafs.clear();
			for (DStory s : XGameValue.data.Stories) {
				for (DEvent e : s.Events) {
					if (e.Code == 406) {
						XGameValue.stos.readOafs(e.Argv);
					}
				}
			}
			// 5. goods list
			List<DNewDoods> goods = new ArrayList<DNewDoods>();
			byte[] g = ReadRes("Data/goods.json");
			// A missing goods.json leaves an empty list instead of failing.
			if (g != null) {
				JSONArray arr = new JSONArray(new String(g, "UTF-8"));
				for (int i = 0; i < arr.length(); i++) {
					goods.add(new DNewDoods(arr.getJSONObject(i)));
				}
			}
			DRemberValue.goods = goods;
			SetProgress(100);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the error text is shown and OnFinish is never called.
			error = e.toString();
			postInvalidate();
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// If Dispose() ran before this post executes, finishEvent is null and the finish
				// is dropped.
				if (finishEvent != null) {
					finishEvent.OnFinish();
				}
			}
		});
	}

	/** Bytes of a pack resource by relative name, or null when it is not in the pack. */
	private static byte[] ReadRes(String name) {
		// Keys are lower-case, so names match without regard to case.
		DResEntry e = XGameValue.resMap.get(name.toLowerCase());
		return e == null ? null : OWRFile.ReadRes(XGameValue.GamePath, e.startPos, e.fileSize);
	}

	/** Copies an APK asset to a file unless the file exists (via a temp file, so a partial copy is never used). */
	private void CopyAsset(String asset, String to) throws Exception {
		File dst = new File(to);
		if (dst.exists()) {
			return;
		}
		File tmp = new File(to + ".tmp");
		InputStream in = getContext().getAssets().open(asset);
		FileOutputStream out = new FileOutputStream(tmp);
		byte[] buf = new byte[64 * 1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
		// Renamed only after both streams close, so dst is complete or absent; a failed rename
		// leaves dst missing and the next run copies again.
		tmp.renameTo(dst);
	}
}

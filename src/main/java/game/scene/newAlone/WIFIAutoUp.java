/*
 * Shows a shared download engine's progress in a centered box and acts on its status strings. Init
 * starts the engine with a listener that stores each status in a volatile field from the worker
 * thread. Update redraws only when that string changes and starts the download on the ready
 * status. After completion or failure it waits for a tap, then reloads the game or returns to
 * XSGame.
 */
package game.scene.newAlone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import es7xa.rt.XBitmap;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.XSGame;
import game.update.MyDownLoadTextTip;
import game.update.UpService;
import game.update.UpdateForAlone;

import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.test.opalyer.OrgPlayerActivity;

/**
 * Opened by XSGame once Wi-Fi is back after the download engine waited for it: shows the
 * resumed download, and switches to the new pack when it is done. Back returns to the game
 * while the download goes on.
 */
public class WIFIAutoUp extends SBase {
	private XSprite box;
	private XColor white;
	private int type;
	/**
	 * Written by the engine's worker thread and read once per frame in update.
	 */
	private volatile String status;
	private String shown;
	private boolean finished;
	private boolean failed;

	@Override
	public void Init() {
		white = new XColor(255, 255, 255);
		box = new XSprite(545, 72, new XColor(0, 0, 0, 205));
		box.x = (XVal.GWidth - box.width) / 2;
		box.y = (XVal.GHeight - box.height) / 2;
		box.setZ(10001);
		draw("已连接WIFI，继续下载更新…");
		// A stored lasttype of 0 means no pack is pending, so the big pack (type 1) is used.
		type = SPUtils.get(XVal.context, "lasttype", 1);
		if (type == 0)
			type = 1;
		if (DRemberValue.alone == null)
			DRemberValue.alone = new UpdateForAlone(XVal.context);
		DRemberValue.alone.startCheckForUpdate(new MyDownLoadTextTip.onTextChangeListener() {
			@Override
			public void onTextChange(String mText, int code) {
				DRemberValue.upStatusText = mText;
				status = mText;
			}
		}, type);
	}

	private void draw(String text) {
		Bitmap bm = XBitmap.CBitmap(545, 72);
		new Canvas(bm).drawColor(new XColor(0, 0, 0, 205).CColor());
		box.setBitmap(bm);
		box.drawText(text, 30, 23, white, 26.0f, 0, null);
		box.updateBitmap();
	}

	@Override
	public void update() {
		String s = status;
		if (s != null && !s.equals(shown)) {
			shown = s;
			if (s.startsWith("1")) {
				// Progress like "1512B//2048B//30KB/s" splits to 512 and 2048 once the letters are
				// stripped, which gives 25%.
				String[] f = s.substring(1).split("//");
				float total = Float.valueOf(f[1].replaceAll("[a-zA-Z]", ""));
				int p = total > 0 ? (int) (Float.valueOf(f[0].replaceAll("[a-zA-Z]", "")) / total * 100) : 0;
				draw("正在下载更新  " + p + "%");
			} else if (s.contains("更新") && s.contains("肛")) {
				// The ready status is answered by starting the download.
				DRemberValue.alone.updateForPager();
			} else if (s.equals("开始游戏")) {
				finished = true;
				draw("更新完成，点击进入新内容");
			} else if (s.contains("游戏更新失败")) {
				failed = true;
				draw("更新失败，点击返回游戏");
			} else {
				// Other statuses lose the marker character and any "/<bytes left>" suffix before
				// they are shown.
				draw(s.replace("肛", "").split("/")[0]);
			}
		}
		if (finished && (XInput.OnTouchDown || XInput.BackButton)) {
			// Cleared so the next scene does not see the same key press again.
			XInput.BackButton = false;
			// same bookkeeping as AloneUpdateNew on "开始游戏"
			SPUtils.put(XVal.context, "upnew", 0);
			SPUtils.put(XVal.context, "isup", -1);
			SPUtils.put(XVal.context, "lasttype", 0);
			SPUtils.put(XVal.context, "type", type);
			SPUtils.put(XVal.context, "upstart", 0);
			DRemberValue.type = type;
			DRemberValue.downValue = 0;
			DRemberValue.upStatusText = "";
			// Dropping the engine makes the next update start from a fresh one.
			DRemberValue.alone = null;
			DRemberValue.update = true;
			Intent service = new Intent(XVal.context, UpService.class);
			service.setAction(DRemberValue.upServerAction);
			service.setPackage(XVal.context.getPackageName());
			XVal.context.stopService(service);
			dispose();
			((OrgPlayerActivity) XVal.context).han_reload.sendEmptyMessage(0);
		} else if (XInput.BackButton || (failed && XInput.OnTouchDown)) {
			// Back returns to the game without stopping the engine, and after a failure a tap does
			// the same.
			XInput.BackButton = false;
			dispose();
			XVal.scene = new XSGame();
		}
	}

	@Override
	public void dispose() {
		// The null check makes a second dispose call do nothing.
		if (box != null) {
			box.dispose();
			box = null;
		}
	}
}

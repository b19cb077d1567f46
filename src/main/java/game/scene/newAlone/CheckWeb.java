/*
 * Checks network access and fetches download info before switching to the update scene. Init saves
 * game data, draws a centred dark box with a loading message, and starts checkWebData_run on a new
 * thread. That thread tests mobile or Wi-Fi access, fetches the info list and, when
 * DRemberValue.type is 1, asks the server for a version. It then sets DRemberValue.needUp and
 * replaces XVal.scene with AloneUpdateNew. On any failure it redraws the box with a retry message
 * and sets event_web_state. update, on the frame loop, then waits for a touch or the back key to
 * leave. The worker thread writes event_web_state and scene state that the frame loop reads.
 */
package game.scene.newAlone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tendcloud.tenddata.TCAgent;

import es7xa.rt.XBitmap;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;
import game.data.DSaveFile;
import game.scene.XSGame;
import game.update.UpdateGetInfo;

import main.box.DownGame.WebNet;
import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.OWeb;
import main.rbrs.XGameValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转到详细页面做网络的判断
 * */
public class CheckWeb extends SBase {
	// ---------检查网络
	private String textString;
	private XSprite boxbackSprite;
	private XColor textColor;
	/**
	 * qiangzhi is passed to AloneUpdateNew and reported in the analytics event.
	 */
	private boolean qiangzhi;
	// ---------移动场景参数
	private boolean event_web_state;
	// 跳转场景的标志，0为游戏主界面，否则返回暂存的场景
	private int biaozhi;

	public CheckWeb(boolean qiangzhi) {
		super(qiangzhi);
	}

	// ---------
	public CheckWeb(int biaozhi) {
		super(biaozhi);
	}

	@Override
	public void Bulid(Object o) {
		try {
			// A Boolean argument sets qiangzhi and forces biaozhi to 0. Any other argument fails
			// the cast and is read as an Integer into biaozhi with qiangzhi false.
			qiangzhi = (Boolean) o;
			biaozhi = 0;
		} catch (ClassCastException ex) {
			qiangzhi = false;
			biaozhi = (Integer) o;
		}
	}

	// Init
	@Override
	public void Init() {
		event_web_state = false;
		textColor = new XColor(255, 255, 255);
		String txt = qiangzhi ? ("是") : ("不是");
		TCAgent.onEvent(XVal.context, DRemberValue.gameName, "打开资源按钮检测网络，"
				+ txt + "强制打开此页面");
		try {
			for (CMessage ms : XGameValue.canvas.message) {
				ms.MsgboxFadeIn();
			}
		} catch (Exception ex) {
			System.out.println("更新自动存档时消失文章失败");
		}
		DSaveFile.SaveData();
		textString = "获取下载资源信息中…";
		// ---------
		boxbackSprite = new XSprite(545, 72, new XColor(0, 0, 0, 205));
		// Centres the 545x72 box. For example, a 960-wide screen gives x = (960 - 545) / 2 = 207.
		// Text at y = (72 - 26) / 2 = 23 centres the 26-pixel font vertically.
		boxbackSprite.x = (XVal.GWidth - boxbackSprite.width) / 2;
		boxbackSprite.y = (XVal.GHeight - boxbackSprite.height) / 2;
		boxbackSprite.setZ(10000);
		boxbackSprite.fadeTo(1, 0);
		boxbackSprite.opacity = 1;
		boxbackSprite.drawText(textString, 45,
				(boxbackSprite.height - 26) / 2, textColor, 26.0f, 0, null);
		new Thread(new checkWebData_run()).start();
	}

	private Bitmap colorToBitmap(int width, int height, XColor color) {
		// Returns a blank bitmap of the given size, filled with the colour only when the colour is
		// non-null.
		Bitmap bm = XBitmap.CBitmap(width, height);
		if (color != null) {
			Canvas canvas = new Canvas(bm);
			Paint pt = new Paint();
			pt.setColor(color.CColor());
			canvas.drawRect(new Rect(0, 0, width, height), pt);
		}
		return bm;
	}

	class checkWebData_run implements Runnable {
		public checkWebData_run() {
		}

		@Override
		public void run() {
			String url;
			boolean isWeb = false;
			// Single-pass block: either network type breaks out to the fetch below. Falling
			// through means neither network is up, so the thread shows the tip and stops.
			do {
				isWeb = WebNet.IsMobileNet(XVal.context);
				if (!isWeb) {
					isWeb = WebNet.IsWIFI(XVal.context);
					if (isWeb) {
						break;
					}
				} else {
					break;
				}
				drawTip("请检查您的网络再试");
				event_web_state = true;
				return;
			} while (false);
			UpdateGetInfo info = new UpdateGetInfo();
			DRemberValue.listInfo = null;
			DRemberValue.listInfo = info.getInfo(XGameValue.GameGindex);
			// A null or empty info list is treated as no network.
			if (DRemberValue.listInfo == null
					|| DRemberValue.listInfo.size() == 0) {
				drawTip("请检查您的网络再试");
				event_web_state = true;
			} else {
				if (DRemberValue.type == 1) {
					DRemberValue.needUp = 2;
					url = "http://www.gameplatform.example/interapi/indiePack/v1/serial/get_game_info?gindex="
							+ XGameValue.GameGindex
							+ "&client_type=2&pack_type=1";
					String json = OWeb.GetUrl(url);
					if (json != null && !json.equals("")) {
						JSONObject o;
						try {
							o = new JSONObject(json);
							int version;
							// ---------判断是否成功获取数据,1成功~
							if (o.optInt("status") == 1) {
								o = o.optJSONObject("data");
								o = o.optJSONObject("game_info");
								version = Integer.valueOf(o.optString("version"));
								int localVersion = SPUtils
										.get(XVal.context, "dabver", 0);
								// needUp becomes 1 only when a stored local version exists
								// (non-zero) and is older. For example, local 3 and server 5 gives
								// 1, while local 0 or local 5 gives 2. A status other than 1 also
								// gives 2.
								if (localVersion != 0 && localVersion < version) {
									// ---------跳转到更新界面
									DRemberValue.needUp = 1;
									disposeForUp();
								} else {
									// ---------跳转到更新界面
									DRemberValue.needUp = 2;
									disposeForUp();
								}
							} else {
								DRemberValue.needUp = 2;
								disposeForUp();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							drawTip("请检查您的网络再试");
							event_web_state = true;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							drawTip("请检查您的网络再试");
							event_web_state = true;
						}
					} else {
						drawTip("请检查您的网络再试");
						event_web_state = true;
					}
				} else {
					// When type is not 1, the version query is skipped and needUp is 1.
					DRemberValue.needUp = 1;
					disposeForUp();
				}
			}
		}
	}

	private void drawTip(String text) {
		// Replaces the bitmap with a fresh translucent box so the new text is not drawn over the
		// loading message.
		boxbackSprite.clearBitmap();
		boxbackSprite.setBitmap(colorToBitmap(545, 72, new XColor(0, 0, 0, 205)));
		boxbackSprite.drawText(text, 45,
				(boxbackSprite.height - 26) / 2, textColor, 26.0f, 0, null);
		boxbackSprite.updateBitmap();
	}

	private void disposeForUp() {
		this.dispose();
		XVal.scene = new AloneUpdateNew(qiangzhi);

	}

	@Override
	public void dispose() {
		if (boxbackSprite != null) {
			boxbackSprite.dispose();
			boxbackSprite = null;
		}
	}

	// Update
	@Override
	public void update() {
		if (event_web_state) {
			if (XInput.OnTouchDown || XInput.BackButton) {
				this.dispose();
				// biaozhi 0 returns to the game scene after stepping the story logic back by 8.
				// Otherwise the scene stored in tempSence is restored, with the same fallback as 0
				// when it is null.
				if (biaozhi == 0) {
					if (XGameValue.logic != null) {
						XGameValue.logic.stepBack(8);
					}
					XVal.scene = new XSGame();
				} else if (DRemberValue.tempSence != null) {
					XVal.scene = DRemberValue.tempSence;
				} else {
					if (XGameValue.logic != null) {
						XGameValue.logic.stepBack(8);
					}
					XVal.scene = new XSGame();
				}
			}
		}

	}

}

/*
 * Runs a resource-update screen as a scene. Init picks which pack rows to offer from the saved
 * pack type and the update list, builds the sprites and buttons, and can resume an earlier
 * download. update runs each frame: it redraws the tips, handles row clicks, the close, pause and
 * network buttons, and swaps the scene. A row click goes through startUp, a posted up and then
 * stup, which starts the update service and polls DRemberValue.upStatusText every 500 ms on a
 * background thread. handleStatus turns each status into progress drawing, pause state, a retry or
 * completion, with state shared through static DRemberValue fields and SPUtils keys such as
 * "lasttype" and "upnew".
 */
package game.scene.newAlone;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;

import com.tendcloud.tenddata.TCAgent;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XScrollbar;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.XSGame;
import game.update.UpService;
import game.update.UpdateForAlone;
import game.update.Upinfo;

import java.io.File;
import java.util.List;

import main.box.DownGame.DDownOverData;
import main.box.DownGame.WebNet;
import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;
import main.rt.MXSprite;
import main.test.opalyer.OrgPlayerActivity;

/**
 * 资源更新界面
 * 
 */
public class AloneUpdateNew extends SBase {
	/**
	 * 1 once a download start has been requested, so it is not requested twice; reset to 0
	 * whenever a progress or status message arrives.
	 */
	int isRunTextGet;
	/**
	 * Set to 1 when handleStatus takes the failure branch and restarts; the connecting, storage,
	 * pause and Wi-Fi-wait statuses set it back to 0.
	 */
	int isrunRestartRun;
	/**
	 * Keeps the polling loop in stup alive. dispose and the completion branch of handleStatus
	 * clear it; volatile because the polling thread reads it.
	 */
	volatile boolean isrun;
	// Number of the newest polling thread started by stup; an older one ends its loop.
	private volatile int pollRun;
	/**
	 * 2 means no finished update is waiting. handleStatus sets it to the finished pack type, and
	 * update then places the start button and sets it back to 2.
	 */
	private int oldtype;
	private int height_but;
	private XButton but_close_upButton;
	/**
	 * One row button per offered pack, in the order of tag; a row's tag is "zb", "db" or "yg".
	 */
	private XButton[] upButtons;
	XSprite boxbackSprite;
	XButton closeButton;
	private XColor colorTouming;
	private XColor colortext;
	private XColor colortext_selx;
	private boolean isStartGame;
	/**
	 * Rows take clicks only while true; startUp clears it for the rest of this screen.
	 */
	private boolean canClick;
	private int textheigth;
	private int textwidth;
	/**
	 * The pause button ignores clicks until a status has been seen, either at startUp or at the
	 * first progress status.
	 */
	private boolean stop_but_isclick;
	private XSprite spriteback;
	private XSprite spriteTOne;
	private XSprite backImgSprite;
	private XSprite spriteTwo;
	private XScrollbar scrollbar;
	XButton wifiXBut;
	XButton mobXBut;
	private MXSprite spriteDownLog;
	private XSprite spriteDownText;
	MXSprite tTitleSprite;
	MXSprite tMsgSprite;
	MXSprite tSprite;
	/**
	 * 1 once the update has finished; the close button then reloads through the activity instead
	 * of leaving the screen.
	 */
	private int isupOver;
	XButton but_start;
	private String[] tag;
	private String tipOneText;
	private String tipTwoText;
	private List<Upinfo> updateInfo;
	/**
	 * Integer given to Bulid. With 0 the close buttons open a new XSGame; otherwise they return to
	 * DRemberValue.tempSence when one is set.
	 */
	private int biaozhi;
	private boolean isQiangzhi;
	/**
	 * Pack type of the running or resumed update: 2 for none, 1 or 3 for a pack, -1 to resume the
	 * saved lasttype in Init.
	 */
	private int needUpType;
	private XButton but_stop;
	private boolean isPaused;
	/**
	 * Row labels, same index as upButtons; a "yg" row keeps null.
	 */
	private String[] uptextString;
	/**
	 * Tag of the row that update hides, picked from needUpType.
	 */
	String nocantag;

	/**
	 * @param qiangzhi
	 */
	public AloneUpdateNew(boolean qiangzhi) {
		super(qiangzhi);
	}

	/**
	 * Takes an Integer, stored as biaozhi with forced mode off, or a Boolean, stored as isQiangzhi
	 * with biaozhi 0; the failing cast decides which. A null argument throws NullPointerException
	 * on unboxing in the first cast, which is not caught.
	 */
	@Override
	public void Bulid(Object arg0) {
		try {
			biaozhi = (Integer) arg0;
			isQiangzhi = false;
		} catch (ClassCastException e) {
			isQiangzhi = (boolean) arg0;
			biaozhi = 0;
		}

	}

	/**
	 * Leaves to the title: disposes this screen, steps logic back by 8 when logic exists, and sets
	 * a new XSGame as the scene.
	 */
	public void CmdTitle() {
		dispose();
		if (XGameValue.logic != null)
			XGameValue.logic.stepBack(8);
		XVal.scene = new XSGame();

	}

	/**
	 * Runs before the first update. It chooses the rows and tips, reads the saved resume state,
	 * builds every sprite and button, and resumes a pending update.
	 */
	@Override
	public void Init() {
		// upNoticeFlag == 1 marks an entry from notification 123. That notification is dismissed once
		// and the flag set to -1 so this does not run again.
		if (DRemberValue.upNoticeFlag == 1) {
			DRemberValue.upNoticeFlag = -1;
			try {
				NotificationManager manager = (NotificationManager) XVal.context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(123);
			} catch (Exception e) {
			}
		}
		colortext = new XColor(255, 255, 255);
		colortext_selx = new XColor(255, 172, 40);
		textheigth = (int) (XGameValue.data.System.FontSize * 1.2);
		textwidth = XGameValue.data.System.FontSize;
		String temp = "";
		temp = isQiangzhi ? "是" : "不是";
		String version = "";
		if (DRemberValue.type == 2)
			version = "小包";
		else if (DRemberValue.type == 3)
			version = "中包";
		else if (DRemberValue.type == 1)
			version = "大包";
		TCAgent.onEvent(XVal.context, DRemberValue.gameName, "打开资源更新界面，"
				+ temp + "强制打开此页面，本地版本:" + version);
		// updateInfo needs at least three entries: entry 2's advert decides whether a "yg" row is
		// shown, entries 0 and 1 give the pack labels, and entry size-2 gives the background
		// image.
		updateInfo = DRemberValue.listInfo;
		boolean showGame = true;
		if (updateInfo.get(2).getAdvert() == null) {
			showGame = false;
		}
		// For type 2, "db" is always offered, "zb" comes first when entry 0 has an advert, and
		// "yg" comes last when showGame holds. E.g. both adverts present gives zb, db, yg. A type
		// other than 1, 2 or 3 leaves tag unset, so the tag.length check below throws.
		if (DRemberValue.type == 2) {
			if (showGame) {
				if (updateInfo.get(0).getAdvert() == null) {
					upButtons = new XButton[2];
					tag = new String[] { "db", "yg" };
				} else {
					upButtons = new XButton[3];
					tag = new String[] { "zb", "db", "yg" };
				}

			} else {
				if (updateInfo.get(0).getAdvert() == null) {
					upButtons = new XButton[1];
					tag = new String[] { "db" };
				} else {
					upButtons = new XButton[2];
					tag = new String[] { "zb", "db" };
				}
			}
		}
		if (DRemberValue.type == 3) {

			if (showGame) {
				upButtons = new XButton[2];
				tag = new String[] { "db", "yg" };
			} else {
				upButtons = new XButton[1];
				tag = new String[] { "db" };
			}
		}
		// For type 1, needUp 1 offers "db" (plus "yg"); otherwise only "yg" is offered, or no row
		// at all.
		if (DRemberValue.type == 1) {
			if (DRemberValue.needUp == 1) {
				if (showGame) {
					upButtons = new XButton[2];
					tag = new String[] { "db", "yg" };
				} else {
					upButtons = new XButton[1];
					tag = new String[] { "db" };
				}
			} else {
				if (showGame) {
					upButtons = new XButton[1];
					tag = new String[] { "yg" };
				} else {
					upButtons = new XButton[0];
					tag = new String[] {};
				}
			}
		}
		// With no rows, or "yg" as the first row, the coming-soon pair of tips is used. A pack row
		// first shows the choose prompt, or in forced mode the end-of-content prompt, which also
		// sets DRemberValue.isshow.
		if (!(tag.length > 0)) {
			tipOneText = "更多精彩内容即将到来，敬请期待";
			tipTwoText = "下载后续章节即可继续畅玩精彩剧情哟~";

		} else if (tag[0].equals("zb") || tag[0].equals("db")) {
			if (isQiangzhi) {
				tipOneText = "当前游戏内容已结束，";
				DRemberValue.isshow = true;
			} else {
				tipOneText = "请选择您需要下载的内容";
			}
			tipTwoText = "下载后续章节即可继续畅玩精彩剧情哟~";
		} else {
			tipOneText = "更多精彩内容即将到来，敬请期待";
			tipTwoText = "下载后续章节即可继续畅玩精彩剧情哟~";
		}
		isRunTextGet = 0;
		isrunRestartRun = 0;
		canClick = true;
		isStartGame = false;
		oldtype = 2;
		needUpType = 2;
		isupOver = 0;
		DRemberValue.isstart = true;
		// lasttype 0 means nothing pending. lasttype 1 becomes a resume (needUpType -1) only when
		// needUp is 1 and upnew is 1. Any other saved type becomes needUpType, which update uses
		// to hide the matching row; e.g. lasttype 3 hides the "db" row.
		int lastup = SPUtils.get(XVal.context, "lasttype", 0);

		if (lastup != 0) {
			if (lastup == 1) {
				int upnewover = SPUtils.get(XVal.context,
						"upnew", 0);
				if (DRemberValue.needUp == 1 && upnewover==1) {
					needUpType = -1;
				}
			} else {
				needUpType = lastup;
			}

		}

		// Layers stack by z: background image 10001, a 30% black overlay 10002, tips above, then
		// rows, with the close button at 10017.
		backImgSprite = new XSprite(XVal.GWidth, XVal.GHeight, colorTouming);
		backImgSprite.x = 0;
		backImgSprite.y = 0;
		backImgSprite.setZ(10001);
		backImgSprite.fadeTo(1, 0);// 淡入
		backImgSprite.opacity = 1;
		backImgSprite.visible = true;

		spriteback = new XSprite(XVal.GWidth, XVal.GHeight, new XColor(0, 0, 0));
		spriteback.x = 0;
		spriteback.y = 0;
		spriteback.setZ(10002);
		spriteback.fadeTo(1, 0);// 淡入
		spriteback.opacity = 0.3019608F;

		// The first tip is sized at 22 px per character; the second is sized by measured text
		// width.
		spriteTOne = new XSprite(colorToBitmap(tipOneText.length()
				* 22, 26, colorTouming));
		spriteTOne.x = (XVal.GWidth - spriteTOne.width) / 2;
		spriteTOne.y = 31;
		spriteTOne.opacity = 1;
		spriteTOne.setZ(spriteback.z + 1);
		spriteTOne.fadeTo(1, 5);// 淡入

		spriteTwo = new XSprite((int) getAdvanceWidth(tipTwoText,
				22), 26, colorTouming);
		spriteTwo.x = (XVal.GWidth - spriteTwo.width) / 2;
		// 130 is the top of the first row, as used when rows are placed below. With the tip at y
		// 31 and 26 high: (130 - 52 - 31) / 2 = 23, which is below 26, so the gap is 23 and the
		// second tip sits at y 80. A larger leftover would give a gap of 15.
		int lineGap = 0;
		// 两行提示之间的间距
		if ((130 - spriteTOne.height * 2 - spriteTOne.y) / 2 < spriteTOne.height) {
			lineGap = (130 - spriteTOne.height * 2 - spriteTOne.y) / 2;
		} else {
			lineGap = 15;
		}
		spriteTwo.y = spriteTOne.y + spriteTOne.height + lineGap;
		spriteTwo.setZ(spriteTOne.z);
		spriteTwo.fadeTo(1, 5);// 淡入
		spriteTwo.opacity = 1;

		// Both tips are set by the branches above; these checks also throw on an empty text.
		if (tipOneText == null || "".equals(tipOneText)) {
			throw new NullPointerException();
		}
		if (tipTwoText == null || "".equals(tipTwoText)) {
			throw new NullPointerException();
		}
		spriteTOne.drawText(tipOneText, 0, 0, colortext,
				22.0F, 2, new XColor(
						0, 0, 0));
		spriteTwo.drawText(tipTwoText, 0, 0, colortext,
				22.0F, 2, new XColor(
						0, 0, 0));
		// The background image is scaled separately in x and y to fill the screen; any exception
		// is printed and the sprite stays cleared.
		try {
			backImgSprite.clearBitmap();
			Bitmap from = XBitmap.BBitmap(updateInfo
					.get(updateInfo.size() - 2).getAdvert());
			Bitmap big = big(from, (float) XVal.GWidth / from.getWidth(),
					(float) XVal.GHeight / from.getHeight());
			backImgSprite.setBitmap(big);
			backImgSprite.updateBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			height_but = (XVal.GHeight - spriteTwo.y + spriteTwo.height
					+ 28 + 4)
					/ (upButtons.length * 121) > 0 ? 121
					: (XVal.GHeight - spriteTwo.y + spriteTwo.height
							+ 28 + 4)
							/ upButtons.length;
		} catch (java.lang.ArithmeticException e) {
		}

		// All rows use the same image, so they share width and x. Row i sits at 130 + i *
		// rowHeight + i*39/2; with rows 100 high that gives y 130, 249, 369.
		for (int i = 0; i < upButtons.length; i++) {
			upButtons[i] = new XButton(XBitmap.ABitmap("system/other/blak_back.png"),XBitmap.ABitmap("system/other/blak_back.png") , "loading",
					null, true, false, XGameValue.data.System.textYype,
					XGameValue.data.System.teShadowColor);
			upButtons[i].setX((XVal.GWidth - upButtons[i].width()) / 2);
			upButtons[i].setY(upButtons[0].height()*i+130+i*39/2);
			upButtons[i].setZ(spriteTwo.z + 1);
			upButtons[i].setFade(1, 0);// 淡入
			upButtons[i].tag = tag[i];
			upButtons[i].setOpactiy(0.8f);
		}

		// The close button starts transparent and fades in at the top-left corner.
		but_close_upButton = new XButton(
				XBitmap.ABitmap("system/newalone/up_close.png"), null, "", null,
				false, false, XGameValue.data.System.textYype,
				XGameValue.data.System.teShadowColor);
		but_close_upButton.setX(20);
		but_close_upButton.setY(20);
		but_close_upButton.setZ(10017);
		but_close_upButton.setOpactiy(0);
		but_close_upButton.setFade(1, 0);
		but_close_upButton.setVisible(true);
		// UpdateForAlone is held in DRemberValue beyond this screen; handleStatus drops it when an
		// update finishes or fails, and it is created again here.
		if (DRemberValue.alone == null) {
			DRemberValue.alone = new UpdateForAlone(XVal.context);

		}
		// Labels must exist before setButSelected is called, so buildLabels runs before the resume
		// below.
		buildLabels();
		// Each row is updated once so its label is drawn. The update then restarts without a
		// click, using lastup, which is 1 whenever needUpType is -1.
		if (needUpType == -1) {
			int len = upButtons.length;
			for (int i = 0; i < len; i++) {
				boolean sel = upButtons[i].update();
				setButSelected(i, sel);
			}
			updatebutUp(null, -1, lastup);
		}
	}

	/**
	 * Ends the polling loop through isrun and releases the sprites, buttons, progress widgets,
	 * network prompt and storage box. The row buttons are disposed, but the array itself is kept.
	 */
	@Override
	public void dispose() {
		isrun = false;
		if (spriteback != null) {
			spriteback.dispose();
			spriteback = null;
		}
		if (spriteTOne != null) {
			spriteTOne.dispose();
			spriteTOne = null;
		}
		if (spriteTwo != null) {
			spriteTwo.dispose();
			spriteTwo = null;
		}
		if (backImgSprite != null) {
			backImgSprite.dispose();
			backImgSprite = null;
		}
		if (upButtons != null) {
			for (XButton button : upButtons) {
				if (button != null)
					button.dispose();
			}
		}

		if (but_close_upButton != null) {
			but_close_upButton.dispose();
			but_close_upButton = null;
		}
		if (but_start != null) {
			but_start.dispose();
			but_start = null;
		}
		dispoeUp();
		dispTsp();
		disposeCunChuDialg();

	}

	/**
	 * Called each frame. The tips are redrawn every time, and then each control is checked in a
	 * fixed order, so a scene switch early on still lets the later checks run in the same frame.
	 */
	@Override
	public void update() {
		if (spriteTOne != null) {
			spriteTOne.clearBitmap();
			spriteTOne.drawText(tipOneText, 0, 0, colortext,
					22.0F, 2,
					new XColor(0, 0, 0));
			spriteTOne.updateBitmap();
		}
		if (spriteTwo != null) {
			spriteTwo.clearBitmap();
			spriteTwo.drawText(tipTwoText, 0, 0, colortext,
					22.0F, 2,
					new XColor(0, 0, 0));
			spriteTwo.updateBitmap();
		}
		if (upButtons != null && canClick) {
			// needUpType -1 leaves nocantag as it was; 3 hides the "db" row and 1 hides the "zb"
			// row.
			if (needUpType != -1) {
				if (needUpType == 3) {
					nocantag = "db";
				} else if (needUpType == 1) {
					nocantag = "zb";
				}
			}
			
			for (int i = 0; i < upButtons.length; i++) {
				if (upButtons[i].tag.toString().equals(nocantag)) {
					upButtons[i].setVisible(false);
				}
				// A click starts an update only while the row background is visible, so a hidden
				// row ignores it. The row's update() result picks the selected label color.
				if (upButtons[i].isClick()&&upButtons[i].back.visible) {
					updatebutUp(upButtons[i], i);
				}
				try {
					boolean sel = upButtons[i].update();
					setButSelected(i, sel);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("alone up sbase" + e.toString());
				}
			}
		}
		// Close on the storage box: leaves to XSGame or to tempSence, and clears tempSence.
		if (closeButton != null && closeButton.isClick()) {
			dispose();
			if (biaozhi == 0) {
				XVal.scene = new XSGame();
			} else if (DRemberValue.tempSence != null) {
				XVal.scene = DRemberValue.tempSence;
				DRemberValue.tempSence = null;
			} else {
				XVal.scene = new XSGame();
			}

		}
		// After completion the progress widgets go and OK goes on the finished row: row 0 for pack
		// 3, row 1 for pack 1 when row 0 is "zb", otherwise row 0.
		if (oldtype != 2) {
			if (isStartGame) {
				dispoeUp();
				if (oldtype == 3) {
					setButStart(0);
				} else if (upButtons[0].tag.toString().equals("zb")) {
					setButStart(1);
				} else {
					setButStart(0);
				}
				oldtype = 2;
			}
		}
		// If the update has not finished, the bar value is saved in downValue so a later resume
		// starts from it. When it has finished, an event is recorded and the activity handler
		// reloads. Otherwise forced mode returns to the title, and normal mode leaves as the
		// storage box does, but keeps tempSence.
		if (but_close_upButton != null
				&& (but_close_upButton.isClick() || XInput.BackButton)) {
			if (isupOver != 1 && scrollbar != null) {
				DRemberValue.downValue = scrollbar.value;
			}
			dispose();
			if (isupOver == 1) {
				String tag = "";
				if (DRemberValue.type == 3)
					tag = "中";
				else if (DRemberValue.type == 1)
					tag = "大";
				TCAgent.onEvent(XVal.context, DRemberValue.gameName, tag
						+ "包更新完成");
				DRemberValue.isshow = false;
				((OrgPlayerActivity) XVal.context).han_reload
						.sendEmptyMessage(0);
			} else {
				if (isQiangzhi) {
					CmdTitle();
				} else {
					if (biaozhi == 0) {
						XVal.scene = new XSGame();
					} else if (DRemberValue.tempSence != null) {
						XVal.scene = DRemberValue.tempSence;
					} else {
						XVal.scene = new XSGame();
					}
				}
			}

		}
		// Each accepted click toggles the service through alone. The label is redrawn every frame
		// from isPaused, and while paused the log line shows the paused text.
		if (but_stop != null) {
			if (but_stop.isClick() && stop_but_isclick) {
				if (DRemberValue.alone != null) {
					if (isPaused) {
						DRemberValue.alone.startServer();
						isPaused = false;
					} else {
						DRemberValue.alone.stopServer();
						isPaused = true;
					}
				}
			}
			if (isPaused) {
				but_stop.draw1.clearBitmap();
				but_stop.draw1.drawText("继续下载",
						(but_stop.width() - 110) / 2,
						(int) ((but_stop.height() - 32.4) / 2.0),
						colortext, 27.0F,
						0, null);
				but_stop.draw1.updateBitmap();
				spriteDownLog.clearBitmap();
				spriteDownLog.drawText("暂停中", 0, 0, colortext,
						22.0F, 0, null);
				spriteDownLog.updateBitmap();
			} else {
				but_stop.draw1.clearBitmap();
				but_stop.draw1.drawText("暂停下载",
						(but_stop.width() - 110) / 2,
						(int) ((but_stop.height() - 32.4) / 2.0),
						colortext, 27.0F,
						0, null);
				but_stop.draw1.updateBitmap();
			}

		}
		// While the mobile-data prompt exists, the network is checked every frame. Wi-Fi, or
		// mobile data with inWifi set, removes the prompt. On mobile data alone, up() is posted to
		// the handler again with the saved lasttype, defaulting to 2.
		if (wifiXBut != null) {
			boolean web_4g = WebNet.IsMobileNet(XVal.context);
			boolean web_wifi = WebNet.IsWIFI(XVal.context);
			if (web_4g || web_wifi) {
				if (web_wifi || (web_4g && DRemberValue.inWifi)) {
					dispTsp();
				} else {
					((OrgPlayerActivity) XVal.context).han_reload
							.post(new Runnable() {
								@Override
								public void run() {
									up(SPUtils.get(XVal.context,
											"lasttype", 2));
								}
							});
				}
			}
			// Opens the system Wi-Fi picker.
			if (wifiXBut.isClick()) {
				Intent wifiIntent = new Intent(
						"android.net.wifi.PICK_WIFI_NETWORK");
				XVal.context.startActivity(wifiIntent);
			}
		}
		// Choosing mobile data clears inWifi and opens wireless settings. API levels above 10 use
		// the settings action; older ones name the settings component directly.
		if (mobXBut != null) {
			if (mobXBut.isClick()) {
				DRemberValue.inWifi = false;
				Intent mIntent = null;
				// 判断手机系统的版本 即API大于10 就是3.0或以上版本
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					mIntent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					mIntent = new Intent();
					ComponentName comp = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.VIEW");
				}
				XVal.context.startActivity(mIntent);

			}
		}

	}

	/**
	 * Shows the row label that startUp hid and puts OK after the centered label: x = half the row
	 * width + (label length / 2) * font size + row x. E.g. row x 100, width 500, 10 characters at
	 * 24 gives 470; an OK 60 wide ends at 530, inside 590 (right edge minus 10), so it stays. A
	 * wider one would be pulled in to end 10 px inside.
	 */
	private void setButStart(int i) {
		upButtons[i].draw1.visible = true;
		int x = upButtons[i].width() / 2 + (uptextString[i].length() / 2)
				* textwidth + upButtons[i].getX();
		but_start = new XButton(XBitmap.ABitmap("system/newalone/OK.png"), null,
				"", null, false, false, XGameValue.data.System.textYype,
				XGameValue.data.System.teShadowColor);

		if (x + but_start.width() > upButtons[0].getX() + upButtons[0].width() - 10) {
			x = upButtons[i].getX() + upButtons[i].width() - but_start.width() - 10;
		}
		but_start.setX(x);
		but_start.setY(upButtons[i].getY()
				+ (upButtons[i].height() - but_start.height()) / 2);
		but_start.setZ(upButtons[i].back.z + 3);
		but_start.setFade(1, 0);// 淡入
		but_start.setOpactiy(1);
	}

	/**
	 * Centers the label by its measured width at 32 px; e.g. a row 500 wide and a label 200 wide
	 * gives x 150. Vertical centering uses textheigth. A selected row draws in colortext_selx,
	 * others in colortext.
	 */
	private void setButSelected(int withIndex, boolean selected) {
		// A "yg" row has no label (buildLabels leaves it null), so there is nothing to draw.
		if (uptextString[withIndex] == null)
			return;
		if (selected) {
			upButtons[withIndex].draw1.clearBitmap();
			upButtons[withIndex].draw1
					.drawText(
							uptextString[withIndex],
							(int) ((upButtons[withIndex].width() - getAdvanceWidth(
									uptextString[withIndex],
									32)) / 2.0F),
							((upButtons[withIndex].height() - textheigth) / 2),
							colortext_selx, 32.0F,
							0, null);
			upButtons[withIndex].draw1.updateBitmap();
		} else {
			upButtons[withIndex].draw1.clearBitmap();
			upButtons[withIndex].draw1
					.drawText(uptextString[withIndex],
							(int) ((upButtons[withIndex].width() - getAdvanceWidth(
									uptextString[withIndex],
									32)) / 2.0F),
							((upButtons[withIndex].height() - textheigth) / 2),
							colortext, 32.0F,
							0, null);
			upButtons[withIndex].draw1.updateBitmap();

		}
	}

	/**
	 * 点击按钮后开始下载对应的更新包
	 * 
	 * @param xbutton
	 *            点击的按钮
	 * @param row
	 *            按钮序号，-1 表示继续上次的更新
	 */
	private void updatebutUp(XButton xbutton, int row) {
		// Row -1 resumes needUpType. A "zb" row starts pack 3, a "db" row starts pack 1, and a
		// "yg" row starts nothing.
		if (row == -1) {
			startUp(needUpType, -1);
		} else {
			if ("zb".equals(xbutton.tag)) {
				TCAgent.onEvent(XVal.context, DRemberValue.gameName, "点击了下载中包");
				startUp(3, row);

			} else if ("db".equals(xbutton.tag)) {
				TCAgent.onEvent(XVal.context, DRemberValue.gameName, "点击了下载大包");
				startUp(1, row);
			} else if ("yg".equals(xbutton.tag)) {
				return;
			}
		}
	}

	/**
	 * 继续上次的更新
	 * 
	 * @param xbutton
	 *            点击的按钮
	 * @param row
	 *            按钮序号，-1 表示继续上次的更新
	 * @param lastGame
	 *            上次更新的包类型
	 */
	private void updatebutUp(XButton xbutton, int row, int lastGame) {
		// Only row -1 acts; Init passes the saved lasttype as lastGame.
		if (row == -1) {
			startUp(lastGame, -1);
		}
	}

	/**
	 * 开始下载并显示进度
	 * 
	 * @param packType
	 *            包类型
	 * @param row
	 *            按钮序号，-1 表示继续上次的更新
	 */
	private void startUp(int packType, int row) {
		// Resuming has no clicked button, so the row is found from the type. Type 1 uses whichever
		// of rows 0 and 1 carries "db". Type 3 uses row 0. Otherwise row stays -1 and indexing
		// upButtons fails.
		if (row == -1) {// 当row==-1时为自动更新
			// isstart false marks a resume. stup then does not call startServer itself, and the
			// bar starts from downValue instead of 0.
			DRemberValue.isstart = false;
			if (packType == 1) {
				if (upButtons[0].tag.toString().equals("db")) {
					row = 0;
				} else if (upButtons[1].tag.toString().equals("db")) {
					row = 1;
				}
			} else if (packType == 3) {
				row = 0;
			}
			needUpType = packType;
		} else {
			// A clicked start saves its type under lasttype right away, so Init can find it after
			// a restart.
			needUpType = packType;
			SPUtils.put(XVal.context, "lasttype", packType);
		}
		// The row's label is hidden. The bar, log line, percent text and pause button are then
		// laid over that row.
		upButtons[row].draw1.visible = false;
		canClick = false;
		// A 461x24 bar with a white background and colortext_selx fill, range 0 to 100, placed 10
		// px into the row and 19 px down.
		scrollbar = new XScrollbar(colorToBitmap(461, 24,
				new XColor(255, 255, 255)), colorToBitmap(461, 24,
				colortext_selx), 0, 100);
		scrollbar.setX(upButtons[row].getX() + 10);
		scrollbar.setY(upButtons[row].getY() + 19);
		scrollbar.setZ(upButtons[row].back.z + 3);
		scrollbar.SetVisible(true);
		scrollbar.setOpactiy(1);

		spriteDownLog = new MXSprite(scrollbar.width(), 26, colorTouming);
		spriteDownLog.x = scrollbar.back.x;
		spriteDownLog.y = scrollbar.back.y + scrollbar.height() + 9;
		spriteDownLog.setZ(scrollbar.back.z + 3);
		spriteDownLog.fadeTo(1, 5);// 淡入
		spriteDownLog.opacity = 1;
		spriteDownLog.drawText("开始更新，请耐心等待...", 0, 0, colortext,
				22.0F, 0, null);

		spriteDownText = new XSprite(scrollbar.width(), textheigth, colorTouming);
		spriteDownText.x = spriteDownLog.x;
		spriteDownText.y = spriteDownLog.y + spriteDownLog.height + 5;
		spriteDownText.setZ(scrollbar.back.z + 3);
		spriteDownText.fadeTo(1, 5);// 淡入
		spriteDownText.opacity = 1;

		// The pause button sits right of the bar with a 12 px gap.
		but_stop = new XButton(colorToBitmap(154, 80, new XColor(199, 199, 199)),
				null, "text", null, false, false,XGameValue.data.System.textYype,
				XGameValue.data.System.teShadowColor);
		but_stop.setX(scrollbar.back.x + scrollbar.back.width + 12);
		but_stop.setY(scrollbar.back.y);
		but_stop.setZ(spriteDownText.z);
		but_stop.setFade(1, 5);// 淡入
		but_stop.setOpactiy(1);

		but_stop.draw1.drawText("暂停下载", (but_stop.width() - 110) / 2,
				(int) ((but_stop.height() - 32.4) / 2.0),
				colortext, 27.0F,
				0, null);

		isPaused = false;
		but_stop.update();
		if (DRemberValue.upStatusText == null || "".equals(DRemberValue.upStatusText)) {
			stop_but_isclick = false;
		} else {
			stop_but_isclick = true;
		}
		// On a resume with downValue 40, the bar starts at 40 and the text shows 40%.
		if (!DRemberValue.isstart) {
			scrollbar.setValue(DRemberValue.downValue, 100);
			scrollbar.update();

			spriteDownText.drawText("进度  " + DRemberValue.downValue + "%", 0, 0,
					colortext, 22.0F, 0,
					null);
		} else {
			spriteDownText.drawText("进度  0%", 0, 0, colortext,
					22.0F, 0, null);
		}
		spriteDownText.updateBitmap();
		((OrgPlayerActivity) XVal.context).han_reload.post(new Runnable() {
			@Override
			public void run() {
				up(packType);
			}
		});
	}

	/**
	 * Makes sure the per-game update folder holds game.oge and map.oge. If either is missing, both
	 * are copied from the base path and the base game.in is deleted. Then, if the folder has no
	 * game.in, one is written with the guid, 0 and the game file length as an int, and control
	 * passes to stup.
	 */
	private void up(int packType) {
		String upGamePath = DRemberValue.upPathBase + XGameValue.GameGindex
				+ "/game.oge";
		String upMapPath = DRemberValue.upPathBase + XGameValue.GameGindex
				+ "/map.oge";
		String baseGamePath = DRemberValue.PathBase + "game.oge";
		String baseMapPath = DRemberValue.PathBase + "map.oge";
		File f = new File(upGamePath);
		File f1 = new File(upMapPath);
		if (f.exists() && f1.exists()) {
			System.out.println("no copy");
		} else {
			OWRFile.oneCopySd(baseGamePath, upGamePath);
			OWRFile.oneCopySd(baseMapPath, upMapPath);
			System.out.println("copy OK");
			File del = new File(DRemberValue.PathBase + "game.in");
			try {
				if (del.exists())
					del.delete();

			} catch (Exception e) {
				System.out.println("AloneUpdateNew.up() del");
			}
		}
		File f2 = new File(DRemberValue.upPathBase + XGameValue.GameGindex
				+ "/game.in");
		if (!f2.exists()) {
			long length = new File(upGamePath).length();
			new DDownOverData(DRemberValue.guid, 0,
					(int) length, DRemberValue.upPathBase
							+ XGameValue.GameGindex + "/").WriteDownOverFile();
		}
		WebNet.IsMobileNet(XVal.context);
		WebNet.IsWIFI(XVal.context);
		stup(packType);
	}

	/**
	 * Persists the pack type, starts or reuses the update service, then polls upStatusText every 500
	 * ms on a background thread until isrun is cleared or stup starts a newer polling thread.
	 */
	private void stup(final int packType) {
		DRemberValue.inWifi = false;
		SPUtils.put(XVal.context, "lasttype", packType);
		// Set before the thread starts, so a dispose that follows at once is not undone.
		isrun = true;
		// Each call increments pollRun. A thread whose number is no longer current leaves its loop
		// at its next check, so a restart retires older pollers.
		final int poll = ++pollRun;
		new Thread(new Runnable() {
			@Override
			public void run() {
				System.out.println("start update");
				// A status left from an earlier run is handled once first, under the type saved in
				// lasttype.
				if (DRemberValue.upStatusText != null
						&& !"".equals(DRemberValue.upStatusText)) {
					handleStatus(
							DRemberValue.upStatusText,
							SPUtils.get(XVal.context, "lasttype", 0));
				}
				// The service is started when there is no UpdateForAlone or it has no
				// sChangeListener. In both cases a fresh update (isstart) also calls startServer,
				// and any exception there is ignored.
				if (DRemberValue.alone == null
						|| DRemberValue.alone.sChangeListener == null) {
					Intent intent = new Intent(XVal.context, UpService.class);
					intent.setAction(DRemberValue.upServerAction);
					XVal.context.startService(intent);
					if (DRemberValue.isstart) {
						try {
							DRemberValue.alone.startServer();
						} catch (Exception e) {
						}
					}
				} else {
					if (DRemberValue.isstart) {
						try {
							DRemberValue.alone.startServer();
						} catch (Exception e) {
						}
					}
				}
				// handleStatus runs on this thread, not the frame loop. Exceptions other than
				// interruption are swallowed, so polling goes on after a bad status.
				while (isrun && poll == pollRun) {
					try {
						handleStatus(DRemberValue.upStatusText, packType);
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	/**
	 * Stops UpService using the same action, limited to this package; errors are ignored.
	 */
	private void stopSer() {
		try {
			Intent serveice = new Intent(XVal.context, UpService.class);
			serveice.setAction(DRemberValue.upServerAction);
			serveice.setPackage(XVal.context.getPackageName());
			XVal.context.stopService(serveice);
		} catch (Exception e) {
		}
	}

	/**
	 * Handles one status. Branches are tested in order, so a status starting with "1" is treated
	 * as progress before any text check. tag is used only in the event name.
	 */
	private void handleStatus(String mText, int packType) {
		String tag = "";
		if (packType == 3) {
			tag = "中";
		} else if (packType == 1) {
			tag = "大";
		}
		if (mText == null || "".equals(mText)) {
			return;
		} else {
			System.out.println("mText" + mText);
			// A progress status is "1" followed by parts joined by "//". Letters are stripped from
			// every part but the last; the first two parts are done and total, and the last names
			// what is downloading. E.g. "1a30//b120//x" gives 30/120 = 0.25, so 25%.
			if (mText.subSequence(0, 1).equals("1")) {
				if (mText != null && !"".equals(mText)) {
					stop_but_isclick = true;
					isRunTextGet = 0;
					String substring = mText.substring(1);
					String[] split = substring.split("//");
					if (split.length == 0)
						return;
					for (int i = 0; i < split.length - 1; i++) {
						split[i] = split[i].replaceAll("[a-zA-Z]", "");
					}
					float value = Float.valueOf(split[0])
							/ Float.valueOf(split[1]);
					int valueDraw = (int) (value * 100);
					isRunTextGet = 0;
					scrollbar.setValue(valueDraw, 100);
					scrollbar.update();

					spriteDownLog.clearBitmap();
					spriteDownLog.drawText(split[split.length - 1] + "正在下载，请耐心等待...",
							0, 0, colortext, 22.0F,
							0, null);
					spriteDownLog.updateBitmap();

					spriteDownText.clearBitmap();
					spriteDownText.drawText("进度  " + valueDraw + "%", 0, 0,
							colortext, 22.0F,
							0, null);
					spriteDownText.updateBitmap();
					isPaused = false;
				}
			} else if (mText.contains("连接中")
					|| mText.contains("正在准备连接服务器")
					|| mText.equals("开始更新")) {
				mText = mText.replace("肛", "");
				spriteDownLog.clearBitmap();
				spriteDownLog.drawText(mText + "，请耐心等待...", 0, 0, colortext,
						22.0F, 0,
						colortext);
				spriteDownLog.updateBitmap();
				isrunRestartRun = 0;
			} else if (mText.contains("空闲存储需要大于")) {
				// The status stays the same over the polls: the box is made once.
				if (boxbackSprite == null)
					showNoCunChu(mText);
				isrunRestartRun = 0;
			} else if (mText.contains("更新") && mText.contains("肛")) {
				TCAgent.onEvent(XVal.context, DRemberValue.gameName, "开始更新"
						+ tag + "包");
				SPUtils.put(XVal.context, "upnew", 1);
				if (DRemberValue.isstart && isRunTextGet == 0) {
					isRunTextGet = 1;
					DRemberValue.alone.updateForPager();
				}
				if ((!DRemberValue.isstart) && DRemberValue.downValue == 0
						&& isRunTextGet == 0) {
					try {
						DRemberValue.alone.startServer();
						isRunTextGet = 1;
					} catch (Exception e) {
						isRunTextGet = 0;
						System.out.println(e.toString());
						DRemberValue.upStatusText = "error";
					}
				}
			} else if (mText.contains("暂停")) {
				isPaused = true;
				isrunRestartRun = 0;
				if (DRemberValue.isstart || DRemberValue.downValue != 0) {
				} else {
					DRemberValue.alone.startServer();
				}
			} else if (mText.contains("等待WIFI网络后自动继续下载")) {
				String[] split = mText.split("/");
				Integer bytes = Integer.valueOf(split[1]);
				String formatFileSize = Formatter.formatFileSize(XVal.context,
						bytes);
				System.out.println(split[0] + ":" + formatFileSize);
				isrunRestartRun = 0;
			} else if (mText.equals("开始游戏")) {
				SPUtils.put(XVal.context, "upnew", 0);// 每次更新完成都要去掉标识
				SPUtils.put(XVal.context, "isup", -1);
				SPUtils.put(XVal.context, "lasttype", 0);
				SPUtils.put(XVal.context, "type", packType);
				DRemberValue.type = packType;// 更新完毕之后需要重新设置一次type值
				SPUtils.put(XVal.context, "upstart", 0);
				oldtype = packType;
				DRemberValue.downValue = 0;
				DRemberValue.upStatusText = "";
				stopSer();
				DRemberValue.alone = null;
				DRemberValue.update = true;
				isStartGame = true;
				isrun = false;
				isupOver = 1;
			} else if ((mText.equals("下载") || mText.equals("error")
					|| mText.contains("游戏更新失败") || mText.equals(""))) {
				DRemberValue.upStatusText = "";
				DRemberValue.downValue = 0;
				DRemberValue.alone.stopAndDel();
				isRunTextGet = 0;
				isrunRestartRun = 1;
				spriteDownLog.clearBitmap();
				spriteDownLog.drawText("正在检查本地文件，请耐心等待...", 0, 0, colortext,
						22.0F, 0, null);
				spriteDownLog.updateBitmap();
				String game_del = DRemberValue.upPathBase + XGameValue.GameGindex
						+ "/game.oge";
				String map_del = DRemberValue.upPathBase + XGameValue.GameGindex
						+ "/map.oge";

				File game_dele = new File(game_del);
				if (game_dele.exists()) {
					game_dele.delete();
				}
				File map_dele = new File(map_del);
				if (map_dele.exists()) {
					map_dele.delete();
				}

				stopSer();
				DRemberValue.alone = null;
				DRemberValue.type = 2;
				DRemberValue.upStatusText = null;
				DRemberValue.isstart = true;
				SPUtils.put(XVal.context, "upover", 2);
				SPUtils.put(XVal.context, "upnew", 2);
				up(SPUtils.get(XVal.context, "lasttype", 2));
			}

		}
	}

	/**
	 * Builds a centered 550x250 box at z 10020 with a title, a message and two text buttons. While
	 * wifiXBut exists, update checks the network and handles both buttons; dispTsp removes
	 * everything.
	 */
	private void showLiuMob() {

		tSprite = new MXSprite(550, 250, colortext);
		tSprite.x = (XVal.GWidth - tSprite.width) / 2;
		tSprite.y = (XVal.GHeight - tSprite.height) / 2;
		tSprite.setZ(10020);
		tSprite.opacity = 0.0f;
		tSprite.fadeTo(1.0f, 0);
		tSprite.visible = true;

		tTitleSprite = new MXSprite(textwidth * 4, textheigth, colorTouming);
		tTitleSprite.x = tSprite.x + (tSprite.width - tTitleSprite.width) / 2;
		tTitleSprite.y = tSprite.y + 10;
		tTitleSprite.setZ(tSprite.z + 1);
		tTitleSprite.fadeTo(1.0f, 0);
		tTitleSprite.visible = true;
		tTitleSprite.drawText("温馨提示", 0, 0, new XColor(67, 67, 67),
				XGameValue.CurFontSize, 0, new XColor(67, 67, 67));

		tMsgSprite = new MXSprite(textwidth * 8, textheigth, colorTouming);
		tMsgSprite.x = tSprite.x + (tSprite.width - tMsgSprite.width) / 2;
		tMsgSprite.y = tTitleSprite.y + tTitleSprite.height * 3;
		tMsgSprite.setZ(tTitleSprite.z);
		tMsgSprite.fadeTo(1.0f, 0);
		tMsgSprite.visible = true;
		tMsgSprite.drawText("您将使用流量下载", 0, 0, new XColor(67, 67, 67),
				28.0F, 0,
				new XColor(67, 67, 67));

		wifiXBut = new XButton(XBitmap.CBitmap(
				(int) getAdvanceWidth("去开启WIFI", 28),
				textheigth ), null, "去开启WIFI", null, false, false, 1, colorTouming);
		// Each button is centered in its half of the box; the right one uses the left button's
		// width for its offset.
		wifiXBut.setX((tSprite.width / 2 - wifiXBut.width()) / 2
				+ tSprite.x);
		wifiXBut.setY(tMsgSprite.y + textheigth * 3);
		wifiXBut.setZ(tMsgSprite.z);
		wifiXBut.setFade(1, 0);
		wifiXBut.setVisible(true);
		wifiXBut.draw1.drawText("去开启WIFI", 0, 0, new XColor(67, 67, 67),
				28.0F, 0,
				new XColor(67, 67, 67));

		mobXBut = new XButton(XBitmap.CBitmap(
				(int) getAdvanceWidth("使用流量下载", 28),
				textheigth ), null, "使用流量下载", null, false, false, 1, colorTouming);
		mobXBut.setX((tSprite.width / 2 - wifiXBut.width()) / 2
				+ tSprite.x + tSprite.width / 2);
		mobXBut.setY(wifiXBut.getY());
		mobXBut.setZ(tMsgSprite.z);
		mobXBut.setFade(1, 0);
		mobXBut.setVisible(true);
		mobXBut.draw1.drawText("使用流量下载", 0, 0, new XColor(67, 67, 67),
				XGameValue.CurFontSize, 0,
				new XColor(67, 67, 67));

	}

	/**
	 * Removes the progress widgets startUp laid over a row. The row label stays hidden until
	 * setButStart shows it.
	 */
	private void dispoeUp() {
		if (scrollbar != null) {
			scrollbar.dispose();
			scrollbar = null;
		}
		if (spriteDownLog != null) {
			spriteDownLog.dispose();
			spriteDownLog = null;
		}
		if (spriteDownText != null) {
			spriteDownText.dispose();
			spriteDownText = null;
		}
		if (but_stop != null) {
			but_stop.dispose();
			but_stop = null;
		}
	}

	/**
	 * "zb" labels come from entry 0 and "db" labels from entry 1, as the message plus the
	 * formatted size from getZengliang. "zb" can only be row 0 and "db" only row 0 or 1, so those
	 * are the slots checked; "yg" rows stay null.
	 */
	private void buildLabels() {
		uptextString = new String[upButtons.length];
		if (upButtons != null && upButtons.length > 0) {
			if (upButtons[0].tag.toString().equals("zb")) {
				uptextString[0] = updateInfo.get(0).getMsg() + "("
						+ Formatter.formatFileSize(XVal.context,
								DRemberValue.getZengliang(updateInfo.get(0).getSize()))
						+ ")";
			} else if (upButtons[0].tag.toString().equals("db")) {
				uptextString[0] = updateInfo.get(1).getMsg() + "("
						+ Formatter.formatFileSize(XVal.context,
								DRemberValue.getZengliang(updateInfo.get(1).getSize()))
						+ ")";
			} else if (upButtons[0].tag.toString().equals("yg")) {
			}

		}
		if (upButtons != null && upButtons.length > 1) {
			if (upButtons[1].tag.toString().equals("db")) {
				uptextString[1] = updateInfo.get(1).getMsg() + "("
						+ Formatter.formatFileSize(XVal.context,
								DRemberValue.getZengliang(updateInfo.get(1).getSize()))
						+ ")";
			} else if (upButtons[1].tag.toString().equals("yg")) {
			}

		}
		if (upButtons != null && upButtons.length > 2) {
			if (upButtons[2].tag.toString().equals("yg")) {
			}

		}

	}

	/**
	 * Covers row 0 with a dark box at z 10030 and draws the message 50 px in. The close button
	 * sits centered on the box's top-right corner, and update leaves the screen when it is
	 * clicked.
	 */
	private void showNoCunChu(String msg) {
		boxbackSprite = new XSprite(upButtons[0].width(), upButtons[0].height(),
				new XColor(0, 0, 0, 205));
		boxbackSprite.x = upButtons[0].getX();
		boxbackSprite.y = upButtons[0].getY();
		boxbackSprite.setZ(10030);
		boxbackSprite.fadeTo(1, 5);
		boxbackSprite.opacity = 1;
		boxbackSprite.drawText(msg, 50, 0, colortext,
				27.0F, 0, null);

		closeButton = new XButton(
				XBitmap.ABitmap("system/newalone/close.png"), null, "", null,
				false, false, XGameValue.data.System.textYype,
				XGameValue.data.System.teShadowColor);
		closeButton.setX(boxbackSprite.x + boxbackSprite.width
				- closeButton.width() / 2);
		closeButton.setY(boxbackSprite.y - closeButton.height() / 2);
		closeButton.setZ(boxbackSprite.z + 1);
		closeButton.setFade(1, 0);
	}

	/**
	 * Clearing boxbackSprite lets a later storage status build the box again.
	 */
	private void disposeCunChuDialg() {
		if (boxbackSprite != null) {
			boxbackSprite.dispose();
			boxbackSprite = null;
		}
		if (closeButton != null) {
			closeButton.dispose();
			closeButton = null;
		}

	}

	/**
	 * Returns the pixel width of txt at the given size in the default typeface, used to size and
	 * center text.
	 */
	private float getAdvanceWidth(String txt, int txtsize) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(txtsize);
		p.setColor(Color.WHITE);
		return p.measureText(txt);
	}

	/**
	 * Removes the mobile-data prompt; with wifiXBut null, update stops checking the network.
	 */
	private void dispTsp() {

		if (tSprite != null) {
			tSprite.dispose();
			tSprite = null;
		}
		if (tTitleSprite != null) {
			tTitleSprite.dispose();
			tTitleSprite = null;
		}
		if (tMsgSprite != null) {
			tMsgSprite.dispose();
			tMsgSprite = null;
		}
		if (wifiXBut != null) {
			wifiXBut.dispose();
			wifiXBut = null;
		}
		if (mobXBut != null) {
			mobXBut.dispose();
			mobXBut = null;
		}
	}
	/**
	 * Scales the whole bitmap by the two factors with filtering. E.g. a 640x360 image on a
	 * 1280x720 screen gets factors 2 and 2.
	 */
	private Bitmap big(Bitmap bitmap,float scaleWidth,float scaleHeight){
		//设置缩放的倍数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(),matrix, true);
	}
	/**
	 * 返回一个指定宽高、用指定颜色填充的bitmap
	 * @param width
	 * @param height
	 * @param color
	 * @return
	 */
	private Bitmap colorToBitmap(int width,int height,XColor color){
		Bitmap bitmap = XBitmap.CBitmap(width,height);
		// A null color returns the CBitmap result unfilled.
		if(color == null) return bitmap;
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(color.CColor());
		canvas.drawRect(new Rect(0, 0, width, height), paint);
		return bitmap;
	}
}

/*
 * Runs the save/load slot screen, plus static Load and Save helpers that do the same file work
 * with no screen. Bulid unpacks two flags: whether the screen was opened from the title, and
 * whether a slot click saves or loads. Init builds the background, a close button and up to 12
 * slot buttons laid out as a grid inside a viewport, and paints each saved slot's date, map name
 * and thumbnail onto its button. FadeScene starts a frame countdown. While it runs, update ignores
 * input, and on an exit fade it calls dispose at zero, which picks the next scene.
 * XGameValue.saveBitmap holds the game screen. Saving writes it out as the slot's picture, then
 * recycles it and sets it to null.
 */
package game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;
import game.data.DButton;
import game.data.DSaveData;
import game.data.DSaveFile;

import java.io.File;

import main.disanfang.mTast;
import main.rbrs.OBitmap;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

public class XSFile extends SBase {

	/**
	 * FTitle is true when the screen was opened from the title. IsSave makes a slot click save
	 * instead of load. Both are set in Bulid.
	 */
	private boolean FTitle, IsSave;

	private XSprite back;// 背景，显示分辨率大小
	private XSprite tempTitle;// 标题下的背景
	private XButton[] buttons;// 按钮
	private XButton closeButton;// 按钮
	private XViewport viewport;// 显示区域
	/**
	 * Computed in Init as the grid height that does not fit in the viewport.
	 */
	private int endPos;// 最大移动量

	/**
	 * Set only by a successful cmdLoad. dispose reads it to choose the next scene.
	 */
	boolean ifLoad = false;

	/**
	 * isExit makes the running fade end in dispose. wait is the number of fade frames left, and no
	 * buttons are polled while it is above zero.
	 */
	private boolean isExit;
	private int wait;
	private DSaveData data;

	private int textYype;
	private XColor teShadowColor;

	private int CUIIndex;

	/**
	 * The flags are packed into an array for the base class. Bulid reads them back as [0] and [1].
	 */
	public XSFile(boolean FTitle, boolean IsSave) {
		super(new boolean[] { FTitle, IsSave });
	}

	/**
	 * 把某个存档文件读到缓存中
	 * @param fileIndex
	 * @param del 为true 并且读档成功时删除这个文件
	 */
	public static void Load(int fileIndex, boolean del) {
		// LoadData returns 0 when the load succeeds and -1 when the save is not in the current
		// game data. Any other result does nothing here.
		int LoadData = -1;
		LoadData = DSaveFile.LoadData(fileIndex);
		if (LoadData == 0) {// 读取正常
			// 当有del这个参数时删除存档
			if (del) {
				// Runs only after a successful load with del set. Both the save file and its
				// picture file are removed if present.
				String pathFile = XGameValue.GamePath
						+ "save" + fileIndex
						+ ".oge";
				File f = new File(pathFile);
				if (f.exists()) {
					f.delete();
				}

				String pathPicFile = XGameValue.GamePath + "save_pic"
						+ fileIndex + ".jpg0";
				File p_f = new File(pathPicFile);
				if (p_f.exists()) {
					p_f.delete();
				}
			}
		} else if (LoadData == -1) {
			((OrgPlayerActivity) XVal.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTast.showToast(
							XVal.context,
							"您读取的存档并没有包含在您当前的游戏数据中\n您需要更新一下章节内容");
				}
			});
		}

	}

	/**
	 * 把某个游戏状态存到某个文件
	 * @param fileIndex
	 */
	public static void Save(int fileIndex) {
		// 写入并存储
		DSaveFile.SaveData(fileIndex);
		// 保存界面图片
		XGameValue.saveBitmap = XGameValue.MakeScene();
		// MakeScene captures the current screen, which is saved as the slot's JPEG picture. It is
		// then recycled and set to null so no later code draws a recycled bitmap.
		if (XGameValue.saveBitmap != null) {
			OBitmap.saveBmp("save_pic" + fileIndex + ".jpg0",
					XGameValue.saveBitmap,
					android.graphics.Bitmap.CompressFormat.JPEG);
		}
		if (XGameValue.saveBitmap != null && !XGameValue.saveBitmap.isRecycled()) {
			XGameValue.saveBitmap.recycle();
		}
		XGameValue.saveBitmap = null;

	}

	/**
	 * @param arg0
	 *            [0] 是否标题界面进入的, [1] 是否为保存界面
	 */
	@Override
	public void Bulid(Object arg0) {
		boolean[] b = (boolean[]) arg0;
		FTitle = b[0];
		IsSave = b[1];
	}

	public void CmdBack() {
		// From the title, the title scene is set at once. Otherwise a 5-frame fade-out runs,
		// update calls dispose at its end, and dispose switches to XSGame.
		if (FTitle) {
			XVal.scene = new XSTitle(false);
			dispose();
		} else {
			FadeScene(1.0f, 0, true);
		}
	}

	public void CmdClick(int index) {
		if (IsSave) {
			cmdSave(index);
		} else {
			cmdLoad(index);
		}
	}

	public void FadeScene(float from, float to, boolean exit) {
		// Every slot button, the close button and the background jump to from and fade to to over
		// the same 5 frames. exit decides whether update disposes when the count reaches zero.
		wait = 5;
		for (int i = 0; i < buttons.length ; i++) {
			buttons[i].setOpactiy(from);
			buttons[i].setFade(to, wait);
		}
		closeButton.setOpactiy(from);
		closeButton.setFade(to, wait);
		back.opacity = from;
		back.fadeTo(to, wait);
		this.isExit = exit;
	}

	@Override
	public void Init() {
		Log.d("WEB", "XSFile");
		XGameValue.data.System.SEClick.Play();
		// 按钮属性
		textYype = XGameValue.data.System.textYype;
		teShadowColor = XGameValue.data.System.teShadowColor;
		CUIIndex = XGameValue.CUIFromIndex;

		data = XGameValue.data.System.SaveData;

		if (FTitle) {
			tempTitle = new XSprite(
					OBitmap.LoadBitamp("Graphics/Background/"
							+ XGameValue.data.System.Title.titleImage));
			// Z order: title backdrop 5999, background 6000, slot viewport 6002, close button
			// 6003.
			tempTitle.setZ(5999);
		}
		if (!data.backImage.IsNil()) {
			back = new XSprite(OBitmap.LoadBitamp("Graphics/UI/"
					+ data.backImage));
		} else {
			// A 1x1 bitmap stands in when there is no background image, so back is always set for
			// FadeScene and dispose.
			back = new XSprite(XBitmap.CBitmap(1, 1));
		}
		back.setZ(6000);// 全屏显示
		DButton dbclose = XGameValue.data.System.Buttons[data.closeButton.index];
		closeButton = new XButton(
				OBitmap.LoadBitamp("Graphics/Button/" + dbclose.image01),
				OBitmap.LoadBitamp("Graphics/Button/" + dbclose.image02), "",
				null, false, true, textYype, teShadowColor);
		closeButton.setZ(6003);
		closeButton.setX(data.closeButton.x);
		closeButton.setY(data.closeButton.y);
		closeButton.setVisible(true);
		closeButton.tag = "Back";
		closeButton.index = -1;

		// At most 12 slots are shown: data.max 20 gives 12 buttons, data.max 5 gives 5.
		int max = (data.max > 12) ? 12 : data.max;
		buttons = new XButton[max];
		// 创建显示区域
		viewport = new XViewport(data.viewport.x, data.viewport.y,
				data.viewport.width, data.viewport.height);
		viewport.setZ(6002);

		// 创建按钮
		DButton db = XGameValue.data.System.Buttons[data.backButton.index];
		Bitmap b1 = OBitmap.LoadBitamp("Graphics/Button/" + db.image01);
		Bitmap b2 = OBitmap.LoadBitamp("Graphics/Button/" + db.image02);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = SetButton(i, b1, b2);
		}
		FadeScene(0, 1, false);
		// The cast applies to the row count alone. With 10 buttons and 3 columns, 10/3 = 3.33
		// becomes 3, times spanRow, plus one button height, minus the viewport height.
		endPos = (int) (buttons.length * 1f / data.column * 1f) * data.spanRow
				+ buttons[0].height() - viewport.height;
		// 要移动的活动距离
	}

	// 设置按钮图片
	public XButton SetButton(int index, Bitmap b1, Bitmap b2) {
		XButton button = new XButton(b1, b2, "", viewport, true, false, textYype,
				teShadowColor);
		// Row-major grid: with column 3, spanCol 100 and spanRow 80, index 7 lands at x 100, y
		// 160.
		int x = (index % data.column) * data.spanCol;
		int y = (index / data.column) * data.spanRow;
		button.setX(x);
		button.setY(y);
		button.setVisible(true);
		button.tag = "Click";
		// On TV the first slot starts as the selected one.
		if (XVal.isTV) {
			if (index == 0) {
				button.isMoved = true;
			}
		}
		button.index = index;
		// A null header means an empty slot, so the button keeps only its images. head[0] is drawn
		// as the date and head[1] as the map name.
		String[] head = DSaveFile.ReadHead(index);
		if (head != null) {
			if (data.showDate) {
				if (!XGameValue.IsUserBitmapFont) {
					button.getSprite().drawText(head[0], data.dateX, data.dateY,
							XGameValue.data.System.FontUiColor,
							(int) (XGameValue.data.System.FontSize * 0.8),
							textYype, teShadowColor);
				} else {
					// With a bitmap font, the font is used only if the size is left unchanged. For
					// some game names the size becomes 20, and text is instead drawn with drawText
					// at 80%, i.e. 16.
					int iTempFontSize = XGameValue.data.System.FontSize;
					if (XGameValue.GameName.contains("逼恶成圣")) {
						iTempFontSize = 20;
					} else if (XGameValue.GameName.contains("大丫鬟")) {
						iTempFontSize = 20;
					}
					if (iTempFontSize == XGameValue.data.System.FontSize) {
						XGameValue.font.DrawBitmapFontS(
								button.getSprite(),
								head[0],
								data.dateX,
								data.dateY
										- (int) (XGameValue.data.System.FontSize * 0.5),
								XGameValue.data.System.FontUiColor, textYype,
								teShadowColor);
					} else {
						button.getSprite().drawText(
								head[0],
								data.dateX,
								data.dateY,
								XGameValue.data.System.FontUiColor,
								(int) (iTempFontSize * 0.8), textYype,
								teShadowColor);
					}
				}
				// Called after each piece of text is drawn, so the sprite shows the changed
				// bitmap.
				button.getSprite().updateBitmap();
			}
			if (data.showMapName) {
				if (!XGameValue.IsUserBitmapFont) {
					button.getSprite().drawText(head[1], data.nameX, data.nameY,
							XGameValue.data.System.FontUiColor,
							(int) (XGameValue.data.System.FontSize * 0.8),
							textYype, teShadowColor);
				} else {
					int iTempFontSize = XGameValue.data.System.FontSize;
					if (XGameValue.GameName.contains("逼恶成圣")) {
						iTempFontSize = 20;
					} else if (XGameValue.GameName.contains("丞相不敢当")) {
						iTempFontSize = 20;
					} else if (XGameValue.GameName.contains("狐说")) {
						iTempFontSize = 20;
					} else if (XGameValue.GameName.contains("噬魂之轮")) {   //噬魂之轮
						iTempFontSize = 26;
					}else if (XGameValue.GameName.contains("迷雾森林")) {
						iTempFontSize = 26;
					}
					if (iTempFontSize == XGameValue.data.System.FontSize) {
						XGameValue.font.DrawBitmapFontS(
								button.getSprite(),
								head[1],
								data.nameX,
								data.nameY
										- (int) (XGameValue.data.System.FontSize * 0.5),
								XGameValue.data.System.FontUiColor, textYype,
								teShadowColor);
					} else {
						button.getSprite().drawText(
								head[1],
								data.nameX,
								data.nameY,
								XGameValue.data.System.FontUiColor,
								(int) (iTempFontSize * 0.8), textYype,
								teShadowColor);
					}
				}

				button.getSprite().updateBitmap();
			}
			if (data.showMinPic) {
				if (new File(XGameValue.GamePath + "save_pic" + index
						+ ".jpg0").exists()) {
					// The thumbnail is drawn straight onto the button sprite's own bitmap at picX,
					// picY and is recycled right after.
					Canvas c = new Canvas(button.getSprite().getBitmap());
					Bitmap thumbnail = OBitmap.LoadBitampAllPath(
							XGameValue.GamePath + "save_pic" + index + ".jpg",
							null);
					if (thumbnail != null) {
						c.drawBitmap(
								thumbnail,
								data.picX,
								data.picY,
								new Paint());
						thumbnail.recycle();
					}
				}
			}
		}
		return button;
	}

	public void cmdLoad(int fileIndex) {
		int LoadData = -1;
		LoadData = DSaveFile.LoadData(fileIndex);
		// On success the screen fades out, and dispose then opens XSGame because ifLoad is set. On
		// -1 a toast appears and the screen stays open.
		if (LoadData == 0) {// 读取正常
			ifLoad = true;
			// 关闭场景
			FadeScene(1.0f, 0, true);
		} else if (LoadData == -1) {
			((OrgPlayerActivity) XVal.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTast.showToast(
							XVal.context,
							"您读取的存档并没有包含在您当前的游戏数据中\n您需要更新一下章节内容");
				}
			});
			return;
		}

	}

	/**
	 * Order: write the save data, write the kept game screen as its picture, redraw this slot's
	 * button, free the bitmap, then leave through CmdBack.
	 */
	public void cmdSave(int fileIndex) {
		// 写入并存储
		DSaveFile.SaveData(fileIndex);
		// 保存界面图片 (the game screen XSGame kept when it was left)
		if (XGameValue.saveBitmap != null) {
			OBitmap.saveBmp("save_pic" + fileIndex + ".jpg0",
					XGameValue.saveBitmap,
					android.graphics.Bitmap.CompressFormat.JPEG);
		}
		// 时间和地图名
		updateButtonDraw(fileIndex);
		if (XGameValue.saveBitmap != null && !XGameValue.saveBitmap.isRecycled()) {
			XGameValue.saveBitmap.recycle();
		}
		XGameValue.saveBitmap = null;
		CmdBack();
	}

	@Override
	public void dispose() {
		// tempTitle exists only when the screen came from the title.
		if (FTitle) {
			tempTitle.dispose();
		}
		// When going back to the game, each message box is faded in again.
		if (!FTitle) {
			// 处理消息框或Input
			CMessage[] m = XGameValue.canvas.message;
			for (CMessage cMessage : m) {
				cMessage.MsgboxFadeIn();
			}
		}
		back.dispose();
		closeButton.dispose();
		if (buttons != null) {
			for (XButton xButton : buttons) {
				if (xButton != null) {
					xButton.dispose();
				}
			}
		}
		if (XGameValue.saveBitmap != null && !XGameValue.saveBitmap.isRecycled()) {
			XGameValue.saveBitmap.recycle();
		}
		XGameValue.saveBitmap = null;
		// Both branches free the viewport. XSGame follows a load or a visit from inside the game.
		// From the title without a load, CmdBack has already set XSTitle.
		if (ifLoad == true) {
			XVal.scene = new XSGame();
			// 直接释放
			if (viewport != null) {
				viewport.dispose();
				viewport = null;
			}
		} else {
			// 释放viewport
			if (viewport != null) {
				viewport.dispose();
				viewport = null;
			}
			if (!FTitle) {
				XVal.scene = new XSGame();
				// 直接跳转至普通场景
			}
		}
	}

	@Override
	public void update() {
		// Counts fade frames down first. updateMove always returns false, so once the fade ends
		// every frame goes to updateButton.
		if (wait > 0) {
			wait--;
			if (isExit) {
				if (wait == 0) {
					dispose();
				}
			}
			// 等待，并不进行任何事
		} else if (updateMove()) {

		} else {
			updateButton();
		}
	}

	public void updateButton() {
		closeButton.update();
		// The Back flag is cleared so the key press is not handled again by the next scene.
		if (closeButton.isClick() || XInput.BackButton) {
			XInput.BackButton = false;
			XGameValue.data.System.SEClick.Play();
			CmdBack();
			return;
		}
		for (XButton xButton : buttons) {
			xButton.update();
			if (xButton.isClick()) {
				// In two-tap mode the first tap marks a button selected and clears the selection
				// on all others. Only a tap on the selected button runs its command.
				if (XGameValue.IsButtonTwice) {
					if (xButton.isMoved) {
						XGameValue.data.System.SEClick.Play();
						CmdClick(xButton.index);
					} else {
						xButton.isMoved = true;
						for (XButton other : buttons) {
							if (other != xButton) {
								other.isMoved = false;
							}
						}
					}
				} else {
					XGameValue.data.System.SEClick.Play();
					CmdClick(xButton.index);
				}
			}
		}
	}

	/**
	 * 把制定存档的时间和地图名在按钮上描绘，包括缩略图也画上
	 * 
	 * @param fileIndex
	 */
	public void updateButtonDraw(int fileIndex) {
		// 查找按钮
		XButton xButton = null;
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].index == fileIndex) {
				xButton = buttons[i];
				break;
			}
		}
		// 时间和地图名
		String[] head = DSaveFile.ReadHead(fileIndex);
		// The button bitmap is cleared before redrawing. Text here uses the full FontSize, and the
		// bitmap-font offset is 0.25 of the size instead of the 0.5 used in SetButton.
		xButton.getSprite().clearBitmap();
		if (data.showDate) {
			xButton.getSprite().paint
					.setTextSize(XGameValue.data.System.FontSize);
			if (!XGameValue.IsUserBitmapFont) {
				xButton.getSprite().drawText(head[0], data.dateX, data.dateY,
						XGameValue.data.System.FontUiColor,
						XGameValue.data.System.FontSize, textYype,
						teShadowColor);
			} else {
				XGameValue.font.DrawBitmapFontS(
						xButton.getSprite(),
						head[0],
						data.dateX,
						data.dateY
								- (int) (XGameValue.data.System.FontSize * 0.25),
						XGameValue.data.System.FontUiColor, textYype,
						teShadowColor);
			}
			xButton.getSprite().updateBitmap();
		}
		if (data.showMapName) {
			xButton.getSprite().paint
					.setTextSize(XGameValue.data.System.FontSize);
			if (!XGameValue.IsUserBitmapFont) {
				xButton.getSprite().drawText(head[1], data.nameX, data.nameY,
						XGameValue.data.System.FontUiColor,
						XGameValue.data.System.FontSize, textYype,
						teShadowColor);
			} else {
				XGameValue.font.DrawBitmapFontS(
						xButton.getSprite(),
						head[1],
						data.nameX,
						data.nameY
								- (int) (XGameValue.data.System.FontSize * 0.25),
						XGameValue.data.System.FontUiColor, textYype,
						teShadowColor);
			}
			xButton.getSprite().updateBitmap();
		}
		// Same thumbnail drawing as SetButton, but here the data.showMinPic flag is not checked.
		if (new File(XGameValue.GamePath + "save_pic" + fileIndex + ".jpg0")
				.exists()) {
			Canvas c = new Canvas(xButton.getSprite().getBitmap());
			Bitmap thumbnail = OBitmap.LoadBitampAllPath(XGameValue.GamePath
					+ "save_pic" + fileIndex + ".jpg", null);
			if (thumbnail != null) {
				c.drawBitmap(
						thumbnail,
						data.picX,
						data.picY,
						new Paint());
				thumbnail.recycle();
			}
		}
	}

	public boolean updateMove() {
		return false;
	}
}

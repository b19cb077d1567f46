/*
 * Gallery scene that shows each CG entry as a grid button inside a scrollable viewport. Unlocked
 * entries, meaning indices in cg_index, show a thumbnail, and the others show the noPic image if
 * one is set. Clicking an unlocked entry loads its full picture into cgBrowse, drawn above
 * everything at z 8002. While IsShow is true, scrolling and buttons are off, and a tap or the back
 * key hides the picture. Fading and closing work like the music room: a wait counter runs down
 * before input is read, and dispose chooses the next scene unless the gallery was opened from the
 * title.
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
import game.data.DCG;
import game.data.DTitle;

import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

public class XSCG extends SBase {
	private DCG data;
	private Bitmap[] bmps;
	private XButton[] buttons;
	private XViewport viewport;
	private XSprite backImage;
	private XSprite cgBrowse;
	private XButton close;
	private int textYype;
	private XColor teShadowColor;
	private DButton button[];

	private int maxRow;
	private int max;
	private int endPos;
	private boolean IsTittle;
	private XSprite tempTitle;
	int wait;
	boolean isExit;
	/**
	 * True while the full-size picture is on screen. It blocks scrolling and button clicks.
	 */
	private boolean IsShow;

	@Override
	public void Bulid(Object argv) {
		IsTittle = (Boolean) argv;
	}

	public XSCG(boolean istitle) {
		super(istitle);
	}

	public void CmdClick(int sel) {
		if (XGameValue.system.other.cg_index.indexOf(sel) > -1) {
			// Unlocked entries with an empty name are ignored.
			if (data.cgList[sel].name.length() > 0) {
				// The previous picture's bitmap is released before the new one replaces it.
				cgBrowse.disposeBitmap();
				Bitmap bit = OBitmap.LoadBitamp("Graphics/Background/"
						+ data.cgList[sel].cgPath.name);
				cgBrowse.setBitmap(bit);
				cgBrowse.visible = true;
				IsShow = true;
			}
		}
	}

	public void CmdClose() {
		if (IsTittle == true) {
			XVal.scene = new XSTitle(false);
			// From the title there is no fade-out. Because IsTittle is true, dispose only frees
			// sprites and keeps XSTitle.
			dispose();
		} else {
			FadeScene(1.0f, 0.0f, true);
		}

	}

	public void FadeScene(float begin, float end, boolean next) {
		wait = 5;
		backImage.opacity = begin;
		backImage.fadeTo(end, wait);
		close.setOpactiy(begin);
		close.setFade(end, wait);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOpactiy(begin);
			buttons[i].setFade(end, wait);
		}

		isExit = next;

	}

	public void Init() {
		XGameValue.data.System.SEClick.Play();
		textYype = XGameValue.data.System.textYype;
		teShadowColor = XGameValue.data.System.teShadowColor;
		if (IsTittle == true) {
			DTitle titleData = XGameValue.data.System.Title;

			tempTitle = new XSprite(OBitmap.LoadBitamp("Graphics/Background/"
					+ titleData.titleImage));
			tempTitle.setZ(5999);
		} else {

			for (CMessage msg : XGameValue.canvas.message) {
				msg.MsgboxFadeOut();
			}
		}
		data = XGameValue.data.System.CG;
		button = XGameValue.data.System.Buttons;
		if (data.backimage.name.length() > 0) {
			backImage = new XSprite(OBitmap.LoadBitamp("Graphics/UI/"
					+ data.backimage));
		} else {
			backImage = new XSprite(XBitmap.CBitmap(1, 1));
		}
		backImage.setZ(6000);

		close = new XButton(OBitmap.LoadBitamp("Graphics/Button/"
				+ button[data.closeButton.index].image01.name),
				OBitmap.LoadBitamp("Graphics/Button/"
						+ button[data.closeButton.index].image02.name), "", null,
				false, true, textYype, teShadowColor);
		close.setZ(6004);
		close.setX(data.closeButton.x);
		close.setY(data.closeButton.y);
		close.tag = "cmdBack";

		viewport = new XViewport(data.viewport.x, data.viewport.y,
                data.viewport.width, data.viewport.height);
		viewport.setZ(6002);

		max = data.cgList.length;

		// 按钮的背景
		bmps = new Bitmap[2];
		bmps[0] = OBitmap.LoadBitamp("Graphics/Button/"
				+ button[data.backButton.index].image01.name);
		bmps[1] = OBitmap.LoadBitamp("Graphics/Button/"
				+ button[data.backButton.index].image02.name);

		// Logs the unlocked-count and every unlocked index.
		Log.d("CG列表长度",
				String.valueOf(XGameValue.system.other.cg_index.size()));
		for (int i = 0; i < XGameValue.system.other.cg_index.size(); i++) {
			Log.d("CGindex",
					String.valueOf(XGameValue.system.other.cg_index.get(i)));
		}

		buttons = new XButton[max];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = setButton(i);
		}
		maxRow = (max + data.column - 1) / data.column;
		// Unlike a bare content height, the viewport height is subtracted. For example, 3 rows,
		// spanRow 100, buttons 80 high and a viewport 200 high give 80. A negative result means no
		// offset passes the range check, so the list never scrolls.
		endPos = (maxRow - 1) * data.spanRow + buttons[0].height()
				- viewport.height;

		cgBrowse = new XSprite(XBitmap.CBitmap(1, 1));
		cgBrowse.setZ(8002);
		cgBrowse.visible = false;
		IsShow = false;
		FadeScene(0.0f, 1.0f, false);
	}

	public String MakeThumbnailPath(String cgpath) {
		if (cgpath.length() <= 0) {
			return "";
		}
		// A thumbnail sits next to the full image with _S before the extension, so "bg/a.png"
		// becomes "bg/a_S.png". A path with no dot makes substring(-1) throw.
		int in = cgpath.lastIndexOf(".");
		String styl = cgpath.substring(in);
		String path = cgpath.substring(0, in);
		return path + "_S" + styl;
	}

	public void dispose() {
		if (IsTittle != true) {
			if (XGameValue.CUIFromIndex != -1) {
				XVal.scene = new XSCUI(XGameValue.CUIFromIndex);
			} else {
				// The boxes were faded out on the way in (Init, ICallMenu, XSMenu).
				for (CMessage msg : XGameValue.canvas.message) {
					msg.MsgboxFadeIn();
				}
				XVal.scene = new XSGame();
			}
		}
		// Only the title entry creates tempTitle.
		if (tempTitle != null)
			tempTitle.dispose();

		backImage.dispose();
		cgBrowse.dispose();
		close.dispose();

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].dispose();
		}

	}

	public XButton setButton(int index) {

		XButton temp = new XButton(bmps[0], bmps[1], "", viewport, true, false,
				textYype, teShadowColor);
		int temp_x = (index % data.column) * data.spanCol;
		int temp_y = (index / data.column) * data.spanRow;
		temp.setX(temp_x);
		temp.setY(temp_y);
		temp.setVisible(true);
		temp.tag = index;

		Bitmap cgbmp = null;
		if (XGameValue.system.other.cg_index.indexOf(index) >= 0) {
			cgbmp = OBitmap.LoadBitamp("Graphics/System/"
					+ MakeThumbnailPath(data.cgList[index].cgPath + ""));
		} else if (data.noPic.name.length() > 0) {
			cgbmp = OBitmap.LoadBitamp("Graphics/System/"
					+ data.noPic.name);
		}

		// The thumbnail is painted straight into the button sprite's own bitmap at (cgX, cgY). The
		// loaded bitmap is then recycled, because only the copied pixels are needed.
		Canvas canvas = new Canvas(temp.getSprite().getBitmap());
		if (cgbmp != null) {
			canvas.drawBitmap(cgbmp, data.cgX,
                    data.cgY, new Paint());
			cgbmp.recycle();
		}
		return temp;
	}

	public void update() {
		// The count is decremented first, so an exit's dispose runs on the frame where wait
		// reaches 0. Input is handled from that point on.
		if (wait > 0) {
			wait--;
			if (isExit) {
				if (wait == 0) {
					dispose();
				}

			}
		} else {
			// Back is checked before scrolling, so it can hide an open picture even during a drag.
			updateKey();
			if (updateMove()) {

			} else {
				// While a picture is open, updateButton returns false, so any tap closes it
				// instead of hitting a button.
				if (!updateButton() && IsShow) {
					if (XInput.OnTouchClick()) {
						cgBrowse.visible = false;
						IsShow = false;
					}
				}
			}
		}
	}

	public boolean updateButton() {
		if (IsShow) {
			return false;
		}
		if (close.isClick() == true) {
			XGameValue.data.System.SEClick.Play();
			CmdClose();
			return true;
		}
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].isClick() == true) {
				if (XGameValue.IsButtonTwice == false) {
					XGameValue.data.System.SEClick.Play();
					CmdClick((Integer) buttons[i].tag);
					return true;
				} else {
					if (buttons[i].isMoved == false) {
						buttons[i].isMoved = true;
						for (XButton bt : buttons) {
							if (bt != buttons[i]) {
								bt.isMoved = false;
							}
						}

						continue;
					}

					XGameValue.data.System.SEClick.Play();
					CmdClick((Integer) buttons[i].tag);
					return true;
				}
			}
		}
		return false;
	}

	public void updateKey() {
		if (XInput.BackButton == true) {
			XInput.BackButton = false;
			// With a picture open, back only hides it. A second back press closes the gallery.
			if (IsShow) {
				cgBrowse.visible = false;
				IsShow = false;
			} else {
				CmdClose();
			}

		}
	}

	public boolean updateMove() {
		boolean temp = false;
		if (IsShow) {
			return false;
		}
		if (XInput.OnTouchMove) {
			if (viewport.IsIn()) {
				int img_oy = (int) (viewport.oy - (XInput.TouchDY - XInput.TouchY));
				// The same range check applies as in the music room: offsets between -endPos and
				// 0.
				if (img_oy <= 0 && img_oy >= endPos * -1) {
					viewport.oy = img_oy;
					XInput.TouchDY = XInput.TouchY;
				}
				temp = true;
			}
		}
		return temp;
	}
}

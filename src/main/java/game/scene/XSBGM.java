/*
 * Music-room scene that shows every BGM entry as a grid button inside a scrollable viewport.
 * Unlocked tracks, meaning indices found in bgm_index, are labelled with their name, and the
 * others show noName. Clicking an unlocked track plays it. Opening and closing both use FadeScene,
 * which sets a five-frame wait counter. Update spends that counter first, then handles drag
 * scrolling, then button clicks, then the back key. Closing from the title returns to XSTitle at
 * once. Closing from elsewhere fades out first, and dispose then returns to XSCUI or XSGame.
 */
package game.scene;

import android.graphics.Bitmap;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;
import game.data.DBGM;
import game.data.DButton;
import game.data.DTitle;

import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

public class XSBGM extends SBase {
	private DBGM data;
	private Bitmap[] bmps;
	private XSprite backImage;
	private XButton close;
	private XButton[] buttons;
	private int textYype;
	private XColor teShadowColor;
	private DButton button[];

	private int maxRow;
	private XViewport viewport;
	/**
	 * This is the largest upward scroll distance, so viewport.oy stays within [-endPos, 0].
	 */
	private int endPos;
	private boolean IsTittle;
	private XSprite tempTitle;
	/**
	 * Counts frames left in a fade. Input is read only after it drops below 0.
	 */
	int wait;
	boolean isExit;

	@Override
	public void Bulid(Object argv) {
		// The argument must be a Boolean, because any other type throws ClassCastException here.
		IsTittle = (Boolean) argv;
	}

	public XSBGM(boolean istitle) {
		super(istitle);
	}

	public void CmdClick(int sel) {
		// Only unlocked indices play, at volume 80. Locked buttons do nothing.
		if (XGameValue.system.other.bgm_index.indexOf(sel) >= 0) {
			OAudio.StartBGM(
							"Audio/BGM/" + data.bgmList[sel].bgmPath, 80);
		}
	}

	public void CmdClose() {
		if (IsTittle) {
			if (IsTittle == true) {

				XVal.scene = new XSTitle(false);

			} else {
				if (XGameValue.CUIFromIndex != -1) {
					XVal.scene = new XSCUI(XGameValue.CUIFromIndex);
				} else {
					XVal.scene = new XSGame();
				}
			}
			// Because IsTittle is true on this path, dispose only frees sprites and leaves the
			// XSTitle just set in place.
			dispose();
		} else {
			// Outside the title, closing fades out first, and update calls dispose once the
			// counter reaches 0.
			FadeScene(1.0f, 0.0f, true);
		}

	}

	public void FadeScene(float begin, float end, boolean next) {
		wait = 5;
		// Each element is set to the start opacity at once, then fades to the end value over wait
		// frames.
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
			// Z layering puts the title picture at 5999, the back image at 6000, the list viewport
			// at 6002 and the close button at 6004.
			tempTitle.setZ(5999);
		} else {

			for (CMessage msg : XGameValue.canvas.message) {
				msg.MsgboxFadeOut();
			}
		}
		data = XGameValue.data.System.BGM;
		if (data.backImage.name.length() > 0) {
			backImage = new XSprite(OBitmap.LoadBitamp("Graphics/UI/" + data.backImage));
		} else {
			// A 1x1 placeholder keeps backImage non-null for FadeScene and dispose when no back
			// image is configured.
			backImage = new XSprite(XBitmap.CBitmap(1, 1));
		}
		backImage.setZ(6000);

		button = XGameValue.data.System.Buttons;

		close = new XButton(OBitmap.LoadBitamp("Graphics/Button/"
				+ button[data.closeButton.index].image01.name),
				OBitmap.LoadBitamp("Graphics/Button/"
						+ button[data.closeButton.index].image02.name), "", null,
				false, true, textYype, teShadowColor);
		close.setZ(6004);
		close.setX(data.closeButton.x);
		close.setY(data.closeButton.y);
		close.tag = "cmdBack";

		bmps = new Bitmap[2];
		bmps[0] = OBitmap.LoadBitamp("Graphics/Button/"
                + button[data.selectButton.index].image01.name);
		bmps[1] = OBitmap.LoadBitamp("Graphics/Button/"
                + button[data.selectButton.index].image02.name);
		viewport = new XViewport(data.viewport.x, data.viewport.y,
                data.viewport.width, data.viewport.height);
		viewport.setZ(6002);
		
		try {
			buttons = new XButton[data.bgmList.length];
			for (int i = 0; i < buttons.length; i++) {
				buttons[i] = SetButton(i);
			}
			// This is ceiling division. For example, 7 tracks in 3 columns gives (7+2)/3 = 3 rows.
			maxRow = (buttons.length + data.column - 1) / data.column;
			// With 3 rows, spanRow 100 and buttons 80 high, endPos is 2*100 + 80 = 280.
			endPos = (maxRow - 1) * data.spanRow + buttons[0].height();
			FadeScene(0, 1.0f, false);
		} catch (Exception e) {

			// An empty bgmList makes buttons[0] throw. The exception is printed and FadeScene is
			// not reached.
			e.printStackTrace();
		}
	}

	public XButton SetButton(int index) {
		XButton temp = new XButton(bmps[0], bmps[1], "", viewport, true, false,
				textYype, teShadowColor);
		// Buttons fill row by row. For example, index 4 with 3 columns and spans of 120 and 100
		// sits at (120, 100).
		int temp_x = (index % data.column) * data.spanCol;
		int temp_y = (index / data.column) * data.spanRow;
		temp.setX(temp_x);
		temp.setY(temp_y);
		temp.tag = index;
		if (XGameValue.system.other.bgm_index.indexOf(index) >= 0) {
			temp.getSprite().paint
					.setTextSize(XGameValue.data.System.FontSize);
			
			// The system-font path draws at 0.8 of FontSize. The bitmap-font path shifts y up by a
			// full FontSize.
			if (XGameValue.IsUserBitmapFont == false) {
				temp.getSprite()
						.drawText(
								data.bgmList[index].name,
								data.nx,
								data.ny,
								XGameValue.data.System.FontUiColor,
								(int) (XGameValue.data.System.FontSize * 0.8),
								textYype, teShadowColor);
			} else {
				XGameValue.font.DrawBitmapFontS(temp.getSprite(),
						data.bgmList[index].name, data.nx, data.ny
								- XGameValue.data.System.FontSize,
                        XGameValue.data.System.FontUiColor,textYype,teShadowColor);
			}
			
			// This pushes the drawn text into the sprite's displayed bitmap.
			temp.getSprite().updateBitmap();
		} else {
			temp.getSprite().paint
					.setTextSize(XGameValue.data.System.FontSize);

			
			if (XGameValue.IsUserBitmapFont == false) {
				temp.getSprite()
						.drawText(
								data.noName,
								data.nx,
								data.ny,
								XGameValue.data.System.FontUiColor,
								(int) (XGameValue.data.System.FontSize * 0.8),
								textYype, teShadowColor);
			} else {
				XGameValue.font.DrawBitmapFontS(temp.getSprite(),
						data.noName, data.nx, data.ny
								- XGameValue.data.System.FontSize,
						XGameValue.data.System.FontUiColor,textYype,teShadowColor);
			}
			
			temp.getSprite().updateBitmap();
		}

		return temp;

	}

	public void dispose() {
		// Leaving a non-title entry restores the previous scene. A custom UI index other than -1
		// wins over the game scene.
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
		if (IsTittle == true) {
			tempTitle.dispose();
		}

		backImage.dispose();
		close.dispose();

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].dispose();
		}
		// After this, buttons is null, so updateButton or FadeScene must not run again on this
		// instance.
		buttons = null;

	}

	public void update() {
		if (wait >= 0) {
			// FadeScene's 5 runs this branch for wait values 5 down to 0, which is six frames. An
			// exit calls dispose on the last of them.
			if (isExit == true && wait == 0) {

				dispose();
			}
			wait--;
		} else {
			// A drag inside the viewport uses up the frame, so a scroll gesture never counts as a
			// click.
			if (updateMove()) {

			} else {
				if (updateButton()) {

				} else {
					updateKey();
				}
			}
		}

	}

	public boolean updateButton() {
		try {
			if (close.isClick() == true) {
				XGameValue.data.System.SEClick.Play();
				CmdClose();
				return true;
			}

			for (int i = 0; i < buttons.length; i++) {
				if (buttons[i].isClick() == true) {
					// In two-tap mode, the first tap only marks the button and clears the mark on
					// all others. A second tap on the same button plays it.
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
		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;
	}

	public void updateKey() {
		if (XInput.BackButton == true) {
			XInput.BackButton = false;
			CmdClose();
		}
	}

	public boolean updateMove() {
		boolean temp = false;
		if (XInput.OnTouchMove) {
			if (viewport.IsIn()) {
				// The new offset subtracts the drag since the last frame. For example, oy -50,
				// TouchDY 300 and TouchY 280 give -70.
				int img_oy = (int) (viewport.oy - (XInput.TouchDY - XInput.TouchY));
				if (img_oy <= 0 && img_oy >= endPos * -1) {
					viewport.oy = img_oy;
					// Resetting TouchDY makes the next frame measure only new movement. A rejected
					// move leaves it unchanged, so the drag keeps adding up.
					XInput.TouchDY = XInput.TouchY;
				}
				// This returns true for any move inside the viewport, even when the offset was out
				// of range.
				temp = true;
			}
		}
		return temp;
	}
}

package game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;

import main.rbrs.OAudio;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

/**
 * Built-in game menu: a plain list of text buttons for the screens ICallMenu knows (no game data
 * describes its layout). The message boxes are faded out on entry and faded back in by "back".
 */
public class XSMenu extends SBase {
	/**
	 * CmdRun matches by text, and the back key runs the last entry, so "Back" must stay last.
	 */
	public static final String[] ITEMS = { "Save", "Load", "Replay", "CG",
			"BGM", "Settings", "Auto", "Title", "Exit", "Back" };

	private XSprite back;
	private XButton[] buttons;
	private int wait;
	private int next;

	/** A flat colour bitmap with a centred label, used for the built-in screens' buttons. */
	public static Bitmap FlatBitmap(String text, int w, int h, int color) {
		Bitmap bmp = XBitmap.CBitmap(w, h);
		Canvas c = new Canvas(bmp);
		c.drawColor(color);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		p.setTextSize(h * 0.45f);
		p.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = p.getFontMetrics();
		// Ascent is negative, so this baseline puts the middle of the glyphs at h / 2.
		c.drawText(text, w / 2f, (h - fm.ascent - fm.descent) / 2f, p);
		return bmp;
	}

	/** A w x h text button: dark blue face, lighter when pressed. */
	public static XButton TextButton(String text, int w, int h) {
		return new XButton(FlatBitmap(text, w, h, 0xD0283040), FlatBitmap(text,
				w, h, 0xF04C6C9C), "", null, false, false,
				XGameValue.data.System.textYype,
				XGameValue.data.System.teShadowColor);
	}

	/** Back to the custom UI the screen came from, else to the game with its message boxes shown again. */
	public static void BackToGame() {
		// -1 means the screen was not opened from a custom UI.
		if (XGameValue.CUIFromIndex != -1) {
			XVal.scene = new XSCUI(XGameValue.CUIFromIndex);
			return;
		}
		for (CMessage m : XGameValue.canvas.message) {
			m.MsgboxFadeIn();
		}
		XVal.scene = new XSGame();
	}

	/** Background dim layer covering the whole game area. */
	public static XSprite DimLayer(int z) {
		XSprite s = new XSprite(XVal.GWidth, XVal.GHeight, new XColor(0, 0, 0, 170));
		s.setZ(z);
		return s;
	}

	@Override
	public void Init() {
		XGameValue.data.System.SEClick.Play();
		// Box part visibility is kept so the boxes come back as they were (as ICallMenu does).
		try {
			// The Show arrays are indexed by box number. Any failure here is logged and the menu
			// still opens.
			for (int i = 0; i < XGameValue.canvas.message.length; i++) {
				CMessage m = XGameValue.canvas.message[i];
				XGameValue.MessageNameShow[i] = m.NameWin.visible;
				XGameValue.MessageFaceShow[i] = m.Face.visible;
				XGameValue.MessageTalkWin[i] = m.TalkWin.visible;
				XGameValue.MessageTalkMsgWin[i] = m.TalkMsg.visible;
				m.MsgboxFadeOut();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		back = DimLayer(6000);
		// Two columns on a landscape screen, one on a portrait screen.
		int cols = XVal.GWidth > XVal.GHeight ? 2 : 1;
		// Ceiling division: 10 items give 5 rows in two columns and 10 rows in one.
		int rows = (ITEMS.length + cols - 1) / cols;
		// Two spare rows of height are kept for margins; for example, 720 high with 5 rows gives
		// min(72, 102) = 72.
		int bh = Math.min(72, XVal.GHeight / (rows + 2));
		// For example, 1280 wide in two columns gives min(320, 1024 / 2) = 320.
		int bw = Math.min(320, XVal.GWidth * 4 / 5 / cols);
		int gap = bh / 4;
		// This centres the grid; for example, (1280 - 640 - 18) / 2 = 311.
		int x0 = (XVal.GWidth - cols * bw - (cols - 1) * gap) / 2;
		int y0 = (XVal.GHeight - rows * bh - (rows - 1) * gap) / 2;
		buttons = new XButton[ITEMS.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = TextButton(Label(i), bw, bh);
			buttons[i].setX(x0 + (i % cols) * (bw + gap));
			buttons[i].setY(y0 + (i / cols) * (bh + gap));
			buttons[i].setZ(6003);
			// index maps a clicked button back to its ITEMS entry.
			buttons[i].index = i;
		}
		if (XVal.isTV) {
			// With IsButtonTwice, a single tap then runs the first button.
			buttons[0].isMoved = true;
		}
		// -1 means the entry fade runs nothing when it ends.
		next = -1;
		FadeScene(0, 1);
	}

	private String Label(int i) {
		if (ITEMS[i].equals("Auto")) {
			return XGameValue.system.autoRun ? "Auto: on" : "Auto: off";
		}
		return ITEMS[i];
	}

	public void FadeScene(float from, float to) {
		wait = 5;
		back.opacity = from;
		back.fadeTo(to, wait);
		for (XButton b : buttons) {
			b.setOpactiy(from);
			b.setFade(to, wait);
		}
	}

	@Override
	public void update() {
		if (wait > 0) {
			wait--;
			// The menu disposes itself and runs the chosen item only when the fade-out ends.
			if (wait == 0 && next >= 0) {
				dispose();
				CmdRun(next);
			}
			return;
		}
		if (XInput.BackButton) {
			XInput.BackButton = false;
			XGameValue.data.System.SEClick.Play();
			// The back key acts as the "Back" item.
			next = ITEMS.length - 1;
			FadeScene(1, 0);
			return;
		}
		for (XButton b : buttons) {
			if (b.isClick()) {
				// With IsButtonTwice, the first tap only marks this button and unmarks the others;
				// a second tap runs it.
				if (XGameValue.IsButtonTwice && !b.isMoved) {
					for (XButton o : buttons) {
						o.isMoved = o == b;
					}
					continue;
				}
				XGameValue.data.System.SEClick.Play();
				if (ITEMS[b.index].equals("Exit")) {
					// Exit asks for confirmation; the menu stays open behind the dialog.
					OrgPlayerActivity.ExitGameHandel();
					return;
				}
				next = b.index;
				FadeScene(1, 0);
				return;
			}
		}
	}

	/** Runs the item after the menu is disposed; every branch sets the next scene. */
	public void CmdRun(int i) {
		String item = ITEMS[i];
		if (item.equals("Save")) {
			XVal.scene = new XSFile(false, true);
		} else if (item.equals("Load")) {
			XVal.scene = new XSFile(false, false);
		} else if (item.equals("Replay")) {
			XVal.scene = new XSReplay();
		} else if (item.equals("CG")) {
			XVal.scene = new XSCG(false);
		} else if (item.equals("BGM")) {
			XVal.scene = new XSBGM(false);
		} else if (item.equals("Settings")) {
			XVal.scene = new XSSystem(false);
		} else if (item.equals("Title")) {
			// The steps of XSGame.CmdTitle; the story is left, so a pause at the title saves nothing.
			XGameValue.canvas.Clear();
			XGameValue.logic.Story = null;
			OAudio.StopBGM();
			OAudio.StopBGS();
			OAudio.StopVoice();
			OAudio.StopSE();
			// SkipTitle goes straight to XOStart instead of the title screen.
			XVal.scene = XGameValue.data.System.SkipTitle ? new XOStart()
					: new XSTitle(true);
		} else {
			// "Auto" toggles auto play and returns to the game, as ICallMenu 10009 does.
			if (item.equals("Auto")) {
				XGameValue.system.autoRun = !XGameValue.system.autoRun;
			}
			// "Back" also ends up here.
			BackToGame();
		}
	}

	@Override
	public void dispose() {
		back.dispose();
		for (XButton b : buttons) {
			b.dispose();
		}
	}
}

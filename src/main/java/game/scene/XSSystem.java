/*
 * Volume settings screen. Init gives each channel a label sprite and an XScrollbar set from its
 * current volume. Indices 0..3 follow NAMES and the GetValue/SetValue switches, and any other
 * index falls through to voice. updateBars turns the x of a touch into a 0..100 value; SetValue
 * stores it and applies it to the channel at once, then the bar and label are redrawn. Opened from
 * the title, the title image sits behind the screen and closing jumps straight back to XSTitle.
 * Opened from the game, the message boxes fade out, and closing fades the screen and then returns
 * through BackToGame.
 */
package game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XInput;
import es7xa.rt.XScrollbar;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;

import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

/**
 * Settings: one bar per volume (BGM, BGS, SE, voice; 0..100), set by tapping or dragging on the
 * bar and applied at once. No game data describes this screen.
 */
public class XSSystem extends SBase {
	private static final String[] NAMES = { "BGM", "BGS", "SE", "Voice" };

	private boolean IsTitle;
	private XSprite tempTitle;
	private XSprite back;
	private XSprite[] labels;
	private XScrollbar[] bars;
	private XButton close;
	private int barX, barW, barH;
	private int[] barY;
	private int drag;
	private int wait;
	private boolean isExit;

	/**
	 * Bulid casts its argument to Boolean, and IsTitle drives Init, CmdClose and dispose.
	 */
	public XSSystem(boolean fromTitle) {
		super(fromTitle);
	}

	@Override
	public void Bulid(Object argv) {
		IsTitle = (Boolean) argv;
	}

	@Override
	public void Init() {
		XGameValue.data.System.SEClick.Play();
		if (IsTitle) {
			tempTitle = new XSprite(OBitmap.LoadBitamp("Graphics/Background/"
					+ XGameValue.data.System.Title.titleImage));
			// z 5999 puts the title image just below the dim layer at 6000.
			tempTitle.setZ(5999);
		} else {
			for (CMessage msg : XGameValue.canvas.message) {
				msg.MsgboxFadeOut();
			}
		}
		back = XSMenu.DimLayer(6000);
		// On 1280x720: rowH 80, labelW 200, barW min(480, 1000) = 480, barH 40, x0
		// (1280-200-480-20)/2 = 290, barX 510, y0 (720-480)/2 = 120; the six rows hold four bars,
		// one empty row and the close button.
		int rowH = Math.min(80, XVal.GHeight / 7);
		int labelW = Math.min(200, XVal.GWidth / 4);
		barW = Math.min(480, XVal.GWidth - labelW - 80);
		barH = rowH / 2;
		int x0 = (XVal.GWidth - labelW - barW - 20) / 2;
		barX = x0 + labelW + 20;
		int y0 = (XVal.GHeight - rowH * 6) / 2;
		labels = new XSprite[NAMES.length];
		bars = new XScrollbar[NAMES.length];
		barY = new int[NAMES.length];
		for (int i = 0; i < NAMES.length; i++) {
			// Each bar is centred in its row: barY[0] = 120 + 20 = 140.
			barY[i] = y0 + rowH * i + (rowH - barH) / 2;
			labels[i] = new XSprite(XBitmap.CBitmap(labelW, rowH));
			labels[i].x = x0;
			labels[i].y = y0 + rowH * i;
			labels[i].setZ(6002);
			bars[i] = new XScrollbar(Fill(barW, barH, 0xFF404040), Fill(barW,
					barH, 0xFF5A8AD0), GetValue(i), 100);
			bars[i].setX(barX);
			bars[i].setY(barY[i]);
			bars[i].setZ(6002);
			DrawLabel(i);
		}
		close = XSMenu.TextButton("Back", Math.min(240, XVal.GWidth / 3), rowH * 3 / 4);
		close.setX((XVal.GWidth - Math.min(240, XVal.GWidth / 3)) / 2);
		close.setY(y0 + rowH * 5);
		close.setZ(6003);
		drag = -1;
		FadeScene(0, 1, false);
	}

	private static Bitmap Fill(int w, int h, int color) {
		Bitmap b = XBitmap.CBitmap(w, h);
		b.eraseColor(color);
		return b;
	}

	public static int GetValue(int i) {
		switch (i) {
		case 0:
			return XGameValue.system.BgmV;
		case 1:
			return XGameValue.system.BgsV;
		case 2:
			return XGameValue.system.SeV;
		default:
			return XGameValue.system.VoiceV;
		}
	}

	/** Stores a volume and applies it to the playing channel. */
	public static void SetValue(int i, int v) {
		switch (i) {
		case 0:
			XGameValue.system.BgmV = v;
			OAudio.SetBgmVolumeGame(v);
			break;
		case 1:
			XGameValue.system.BgsV = v;
			OAudio.SetBGSVolumeGame(v);
			break;
		case 2:
			XGameValue.system.SeV = v;
			OAudio.SetSeVolumeGame(v);
			break;
		default:
			XGameValue.system.VoiceV = v;
			OAudio.SetVoiceVolumeGame(v);
			break;
		}
	}

	private void DrawLabel(int i) {
		Bitmap b = labels[i].getBitmap();
		// Clearing to transparent stops the old number from showing through the new one.
		b.eraseColor(0);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		p.setTextSize(b.getHeight() * 0.4f);
		Paint.FontMetrics fm = p.getFontMetrics();
		new Canvas(b).drawText(NAMES[i] + "  " + GetValue(i), 0,
				(b.getHeight() - fm.ascent - fm.descent) / 2f, p);
		labels[i].updateBitmap();
	}

	public void FadeScene(float from, float to, boolean exit) {
		wait = 5;
		back.opacity = from;
		back.fadeTo(to, wait);
		for (XSprite s : labels) {
			s.opacity = from;
			s.fadeTo(to, wait);
		}
		// The bars jump straight to the target opacity instead of fading with the rest.
		for (XScrollbar s : bars) {
			s.setOpactiy(to);
		}
		close.setOpactiy(from);
		close.setFade(to, wait);
		isExit = exit;
	}

	public void CmdClose() {
		// From the title, the scene changes and is released at once with no fade, and dispose
		// skips BackToGame; otherwise update disposes the screen when the fade-out ends.
		if (IsTitle) {
			XVal.scene = new XSTitle(false);
			dispose();
		} else {
			FadeScene(1, 0, true);
		}
	}

	@Override
	public void update() {
		if (wait > 0) {
			wait--;
			if (isExit && wait == 0) {
				dispose();
			}
			return;
		}
		if (XInput.BackButton || close.isClick()) {
			XInput.BackButton = false;
			XGameValue.data.System.SEClick.Play();
			CmdClose();
			return;
		}
		updateBars();
	}

	/** A touch that starts on a bar (with a little slack) sets its value from the touch x. */
	public void updateBars() {
		if (!XInput.OnTouchDown) {
			// Index 2 is the SE bar, so letting go of it plays a click at the new volume.
			if (drag == 2) {
				XGameValue.data.System.SEClick.Play();// lets the new SE volume be heard
			}
			drag = -1;
			return;
		}
		float gx = XInput.GameX(), gy = XInput.GameY();
		if (drag < 0) {
			// The hit area adds 20 px on each side and barH/2 above and below: with barH 40 and
			// barY 140 that is y 120..200. The loop has no break, so at 200, where two rows meet,
			// the lower row wins.
			for (int i = 0; i < bars.length; i++) {
				if (gx >= barX - 20 && gx <= barX + barW + 20
						&& gy >= barY[i] - barH / 2 && gy <= barY[i] + barH * 3 / 2) {
					drag = i;
				}
			}
			if (drag < 0) {
				// bars.length marks a touch that began away from every bar; drag resets to -1 only
				// on release.
				drag = bars.length;// touch began elsewhere: ignore it until release
			}
		}
		if (drag < bars.length) {
			// With gx 750, barX 510 and barW 480: 240 * 100 / 480 = 50. The clamp is needed
			// because the slack lets gx go past either end of the bar.
			int v = (int) ((gx - barX) * 100 / barW);
			v = v < 0 ? 0 : (v > 100 ? 100 : v);
			// Only a changed value redraws anything, so holding a finger still costs nothing.
			if (v != GetValue(drag)) {
				SetValue(drag, v);
				bars[drag].setValue(v, 100);
				bars[drag].reDrawBar();
				DrawLabel(drag);
			}
		}
	}

	@Override
	public void dispose() {
		// From the title, CmdClose has already set XSTitle, so BackToGame must not replace it.
		if (!IsTitle) {
			XSMenu.BackToGame();
		}
		if (tempTitle != null) {
			tempTitle.dispose();
		}
		back.dispose();
		close.dispose();
		for (int i = 0; i < bars.length; i++) {
			labels[i].dispose();
			bars[i].dispose();
		}
	}
}

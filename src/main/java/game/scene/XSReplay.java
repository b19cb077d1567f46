/*
 * Shows the message history as one scrollable text image. Init wraps the newest history entries to
 * the viewport width and draws them into a single bitmap. It then places that bitmap as a sprite
 * in a viewport scrolled to the bottom and fades the screen in. While the five-frame wait counter
 * runs, update only counts down. After that it handles closing and drag scrolling. When the
 * fade-out ends, dispose hands control back through XSMenu.BackToGame.
 */
package game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.XGameValue;

/**
 * Recollection: the text shown so far (CMessage.history), wrapped into one sprite inside a
 * viewport and scrolled by dragging. It opens at the newest line.
 */
public class XSReplay extends SBase {
	private static final int MAX_LINES = 150;// wrapped lines kept, to bound the bitmap size

	private XSprite back;
	private XViewport viewport;
	private XSprite text;
	private XButton close;
	/**
	 * The largest scroll distance, equal to the text height beyond the viewport; viewport.oy stays
	 * between -endPos and 0.
	 */
	private int endPos;
	private int wait;
	/**
	 * When set, the end of the current fade disposes the screen.
	 */
	private boolean isExit;

	@Override
	public void Init() {
		XGameValue.data.System.SEClick.Play();
		back = XSMenu.DimLayer(6000);
		int closeH = Math.min(60, XVal.GHeight / 10);
		int margin = XVal.GWidth / 16;
		int vw = XVal.GWidth - margin * 2;
		// vh leaves room for the close button and the margins: on 1280x720 the margin is 80 and
		// closeH is 60, which gives vw 1120 and vh 500.
		int vh = XVal.GHeight - closeH - margin * 2;
		viewport = new XViewport(margin, margin / 2, vw, vh);
		viewport.setZ(6002);

		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		// The text size is clamped to 16..28; a height of 720 gives 30, so 28 is used, and lineH
		// becomes 39.
		p.setTextSize(Math.max(16, Math.min(28, XVal.GHeight / 24)));
		Paint.FontMetrics fm = p.getFontMetrics();
		int lineH = (int) (p.getTextSize() * 1.4f);
		List<String> lines = new ArrayList<String>();
		List<String> history = CMessage.history;
		// Every entry adds at least its blank line, so entries more than MAX_LINES back could
		// never survive the trim below.
		for (int k = Math.max(0, history.size() - MAX_LINES); k < history.size(); k++) {
			String s = history.get(k);
			// Wrap each entry to the viewport width, then leave a blank line between entries.
			while (s.length() > 0) {
				// breakText counts how many characters fit in vw; the minimum of 1 makes sure the
				// loop always advances, even when no character fits.
				int n = Math.max(1, p.breakText(s, true, vw, null));
				int sp = s.lastIndexOf(' ', n);
				// sp > 0 ignores a space at index 0, which would otherwise produce an empty line.
				if (n < s.length() && sp > 0) {
					n = sp + 1;// break between words when the line has a space
				}
				lines.add(s.substring(0, n));
				s = s.substring(n);
			}
			lines.add("");
		}
		// Trimming from the front keeps the newest wrapped lines.
		if (lines.size() > MAX_LINES) {
			lines = lines.subList(lines.size() - MAX_LINES, lines.size());
		}
		Bitmap bmp = XBitmap.CBitmap(vw, Math.max(1, lines.size() * lineH));
		Canvas c = new Canvas(bmp);
		for (int i = 0; i < lines.size(); i++) {
			// ascent is negative, so subtracting it puts the top of each glyph at i * lineH.
			c.drawText(lines.get(i), 0, i * lineH - fm.ascent, p);
		}
		text = new XSprite(bmp, viewport);
		endPos = Math.max(0, bmp.getHeight() - vh);
		// This opens at the newest line: 40 lines at 39 px make 1560 px, so endPos is 1060.
		viewport.oy = -endPos;

		int cw = Math.min(240, XVal.GWidth / 3);
		close = XSMenu.TextButton("Back", cw, closeH);
		close.setX((XVal.GWidth - cw) / 2);
		close.setY(XVal.GHeight - closeH - margin / 2);
		close.setZ(6003);
		FadeScene(0, 1, false);
	}

	public void FadeScene(float from, float to, boolean exit) {
		wait = 5;
		back.opacity = from;
		back.fadeTo(to, wait);
		text.opacity = from;
		text.fadeTo(to, wait);
		close.setOpactiy(from);
		close.setFade(to, wait);
		isExit = exit;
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
			FadeScene(1, 0, true);
			return;
		}
		if (XInput.OnTouchMove && viewport.IsIn()) {
			// The finger's movement since the last frame (TouchDY to TouchY), scaled by SZoomF,
			// moves oy, which is then clamped; storing TouchY back means each frame adds only new
			// movement.
			int oy = (int) (viewport.oy - (XInput.TouchDY - XInput.TouchY) * XVal.SZoomF);
			viewport.oy = oy > 0 ? 0 : (oy < -endPos ? -endPos : oy);
			XInput.TouchDY = XInput.TouchY;
		}
	}

	@Override
	public void dispose() {
		// BackToGame sets the next scene before this screen's sprites are released.
		XSMenu.BackToGame();
		back.dispose();
		text.dispose();
		viewport.dispose();
		close.dispose();
	}
}

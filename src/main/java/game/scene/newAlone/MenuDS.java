/*
 * A small overlay menu with three buttons on a dim layer. Init draws each button's face and its
 * two-character label by hand. update takes the clicked index, with the back key counting as the
 * third button. It plays the click, releases the menu, then opens the update check, Make_view or
 * XSGame. There is no fade, so the change happens in the frame of the click.
 */
package game.scene.newAlone;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.XSGame;
import game.update.UpCheckWeb;

import main.rbrs.XGameValue;

/**
 * Platform menu opened by the org menu button (CMain.xMenuOrg): resources (update check),
 * forum (Make_view) and back to the game.
 */
public class MenuDS extends SBase {
	private XSprite back;
	private XButton[] buttons;

	@Override
	public void Init() {
		XGameValue.data.System.SEClick.Play();
		back = new XSprite(XVal.GWidth, XVal.GHeight, new XColor(0, 0, 0, 150));
		back.setZ(10001);
		String[] names = { "资源", "论坛", "返回" };
		XColor white = new XColor(255, 255, 255);
		buttons = new XButton[names.length];
		// Three 60 px buttons spaced 80 px apart take up 220 px in total, so on a height of 720
		// the top is (720 - 240 + 20) / 2 = 250.
		int top = (XVal.GHeight - names.length * 80 + 20) / 2;
		for (int i = 0; i < names.length; i++) {
			Bitmap face = XBitmap.CBitmap(260, 60);
			new Canvas(face).drawColor(new XColor(39, 39, 39, 230).CColor());
			buttons[i] = new XButton(face, null, names[i], null, true, false, 0, new XColor(0, 0, 0, 0));
			buttons[i].setX((XVal.GWidth - 260) / 2);
			buttons[i].setY(top + i * 80);
			buttons[i].setZ(10002);
			buttons[i].draw1.clearBitmap();
			// two characters of 28 px, centred on the 260x60 face
			buttons[i].draw1.drawText(names[i], (260 - 56) / 2, (60 - 34) / 2, white, 28.0f, 0, null);
			buttons[i].draw1.updateBitmap();
		}
	}

	@Override
	public void update() {
		// If more than one button reports a click, the highest index wins, and the back key then
		// overrides it with 2.
		int click = -1;
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i].isClick())
				click = i;
		if (XInput.BackButton) {
			XInput.BackButton = false;
			click = 2;
		}
		if (click < 0)
			return;
		XGameValue.data.System.SEClick.Play();
		// The menu is released before the next scene is built.
		dispose();
		if (click == 0)
			XVal.scene = new UpCheckWeb().check(false);
		else if (click == 1)
			XVal.scene = new Make_view();
		else
			XVal.scene = new XSGame();
	}

	@Override
	public void dispose() {
		// Fields are set to null after release, so a second dispose call does nothing.
		if (back != null) {
			back.dispose();
			back = null;
		}
		if (buttons != null) {
			for (XButton b : buttons)
				b.dispose();
			buttons = null;
		}
	}
}

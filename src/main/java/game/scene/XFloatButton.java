package game.scene;

import es7xa.rt.XButton;
import es7xa.rt.XInput;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import main.rbrs.XGameValue;

/**
 * Small menu button over the game (data version 104 and up), never the scene itself. XSGame
 * updates it each frame; event 112 sets isvisible. A click opens the menu as XSGame.updateKey does.
 */
public class XFloatButton extends SBase {
	public boolean isvisible;
	private XButton button;

	public XFloatButton() {
		isvisible = true;
		// Height is GHeight / 14 but at least 32, and width is twice that; for example, 720 gives
		// 51 x 102.
		int h = Math.max(32, XVal.GHeight / 14);
		button = XSMenu.TextButton("MENU", h * 2, h);
		button.setX(8);
		button.setY(8);
		button.setZ(5100);
	}

	@Override
	public void Init() {
	}

	@Override
	public void update() {
		button.setVisible(isvisible);
		// Clicks are ignored unless the game scene is current.
		if (isvisible && button.isClick() && XVal.scene instanceof XSGame) {
			// Clears pending input so the opening scene does not see the same press.
			XInput.clearAllKey();
			XGameValue.data.System.SEClick.Play();
			if ((XGameValue.data.System.MenuIndex == 0 && (XGameValue.data.System.Cuis == null
					|| XGameValue.data.System.Cuis.length <= 0))
					|| XGameValue.data.System.MenuIndex == 10001) {
				XVal.scene = new XSMenu();
			} else {
				XVal.scene = new XSCUI(XGameValue.data.System.MenuIndex, true);
			}
		}
	}

	@Override
	public void dispose() {
		button.dispose();
	}
}

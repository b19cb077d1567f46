package game.canvas;

import android.graphics.Bitmap;

import es7xa.rt.XButton;

import game.data.DButton;
import game.data.DButtonIndex;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

/**
 * Image-button branch (event 204). Each DButtonIndex is (index into System.Buttons, x, y);
 * choiceIndex is the 0-based position of the tapped button in the array.
 */
public class CButtonChoice extends CChoiceBase {
	private List<Bitmap> bmps = new ArrayList<Bitmap>();

	public void SetuptChoice(DButtonIndex[] di) {
		// Closes the previous choice first, so its bitmaps are recycled before new ones are added.
		CloseChoice();
		choiceIndex = -1;
		for (int i = 0; i < di.length; i++) {
			// Each index must lie within System.Buttons, or this throws.
			DButton d = XGameValue.data.System.Buttons[di[i].index];
			Bitmap b1 = OBitmap.LoadBitamp("Graphics/Button/" + d.image01.name);
			Bitmap b2 = OBitmap.LoadBitamp("Graphics/Button/" + d.image02.name);
			bmps.add(b1);
			bmps.add(b2);
			XButton b = new XButton(b1, b2, "", null, false, false, XGameValue.data.System.textYype,
					XGameValue.data.System.teShadowColor);
			b.index = i;
			b.setX(di[i].x);
			b.setY(di[i].y);
			// A step of 10 leaves room for each button's face at z + 1.
			b.setZ(5500 + i * 10);
			b.setVisible(true);
			// Fades in from 0 to fully visible over 10 frames.
			b.setOpactiy(0);
			b.setFade(1, 10);
			usedLits.add(b);
		}
		// An empty array never starts the wait, and IsFinish stays false.
		waiting = usedLits.size() > 0;
	}

	// IButtonDif reads choiceIndex without a guard, so only a real pick finishes the wait.
	@Override
	public boolean IsFinish() {
		return !waiting && choiceIndex >= 0;
	}

	// These buttons own their bitmaps, so the bitmaps are recycled with them.
	@Override
	public void CloseChoice() {
		super.CloseChoice();
		for (Bitmap b : bmps) if (b != null && !b.isRecycled()) b.recycle();
		bmps.clear();
	}
}

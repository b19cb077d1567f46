package game.canvas;

import es7xa.rt.XButton;
import es7xa.rt.XInput;
import es7xa.rt.XVal;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.XGameValue;

/**
 * Shared choice logic: the buttons in usedLits wait for a tap; the tapped button's index goes to
 * choiceIndex and the choice closes. Two-tap mode (XGameValue.IsButtonTwice): the first tap only
 * selects (isMoved), the second on the same button picks it. TV: up/down move the selection,
 * Enter picks it.
 */
public class CChoiceBase {
	public List<XButton> usedLits = new ArrayList<XButton>();
	public boolean waiting;
	public int choiceIndex = -1;
	// Frames since the last pick; the index is kept two frames for the interpreter, then reset to -1.
	private int sincePick;

	public void Update() {
		if (!waiting) {
			// The pick leaves sincePick at 0, so choiceIndex survives the next two updates and is
			// cleared on the third.
			if (choiceIndex >= 0 && ++sincePick > 2) choiceIndex = -1;
			return;
		}
		if (XVal.isTV && usedLits.size() > 0) {
			int sel = -1;
			// If several buttons are marked isMoved, the last one wins; sel stays -1 when none is
			// marked.
			for (int i = 0; i < usedLits.size(); i++) if (usedLits.get(i).isMoved) sel = i;
			int next = sel;
			// Up wraps around: with 3 buttons, sel 0 or no selection gives 2.
			if (XInput.OnTouchUpKey || XInput.OnTouchLeftKey) next = sel <= 0 ? usedLits.size() - 1 : sel - 1;
			if (XInput.OnTouchDownKey || XInput.OnTouchRightKey) next = sel < 0 || sel >= usedLits.size() - 1 ? 0 : sel + 1;
			if (next != sel) {
				// Exactly one button is marked afterwards, so the next Enter picks the highlighted
				// one.
				for (int i = 0; i < usedLits.size(); i++) usedLits.get(i).isMoved = i == next;
				XInput.clearAllKey();
			} else if (XInput.OnTouchEnterKey && sel >= 0) {
				XInput.clearAllKey();
				Pick(usedLits.get(sel));
				return;
			}
		}
		for (XButton b : usedLits) {
			b.update();
			// Hidden buttons never count as tapped.
			if (b.back.visible && b.isClick()) {
				if (XGameValue.IsButtonTwice && !b.isMoved) {
					for (XButton o : usedLits) o.isMoved = false;
					b.isMoved = true;
					break;
				}
				Pick(b);
				break;
			}
		}
	}

	private void Pick(XButton b) {
		XGameValue.data.System.SEClick.Play();
		// Read the index first: CloseChoice disposes the buttons and empties usedLits.
		int idx = b.index;
		CloseChoice();
		choiceIndex = idx;
		sincePick = 0;
	}

	public boolean IsFinish() {
		return !waiting;
	}

	public void CloseChoice() {
		waiting = false;
		for (XButton b : usedLits) {
			b.setVisible(false);
			b.disposeMin();
		}
		usedLits.clear();
	}

	public void Dispose() {
		CloseChoice();
	}
}

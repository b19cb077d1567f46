package game.interpreter;

/**
 * Base of every interpreter event (inner classes of IEventMaker).
 * Init runs once when the event becomes current; true means "yield the rest of this frame".
 * While IsFinish() is false the event gets one Update() per frame.
 * IsFinish() latches the first true answer of Finish(), because IMain may ask several times in one
 * frame and some Finish methods jump or fade as a side effect.
 */
public abstract class IEventBase {
	private boolean finished;

	/**
	 * Default: nothing to set up and no yield.
	 */
	public boolean Init() {
		return false;
	}

	public void Update() {
	}

	// Events that do not override Finish are done as soon as Init has run.
	public boolean Finish() {
		return true;
	}

	public boolean IsFinish() {
		// Once Finish has returned true it is not called again for this event.
		if (!finished) finished = Finish();
		return finished;
	}
}

package ex7xa.game.scene;

/** Scene base. The constructors run Bulid (with the argument unchanged) and then Init. */
public class SBase {
	public SBase() {
		// Init runs inside the superclass constructor, before the subclass's field initializers
		// have run.
		Init();
	}

	public SBase(Object o) {
		Bulid(o);
		Init();
	}

	public void Bulid(Object o) {
	}

	public void Init() {
	}

	public void update() {
	}

	public void dispose() {
	}
}

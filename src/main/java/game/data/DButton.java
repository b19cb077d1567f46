package game.data;

/** Normal and pressed images of a button, under "Graphics/Button/". */
public class DButton {
	/**
	 * Both default to empty names, so IsNil() is true when the JSON omits them.
	 */
	public DFileName image01 = new DFileName();
	public DFileName image02 = new DFileName();
}

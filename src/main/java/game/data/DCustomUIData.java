package game.data;

/** A custom UI screen (System.Cuis[i]). */
public class DCustomUIData {
	/**
	 * Empty arrays by default, so a missing key gives no events rather than null.
	 */
	public DEvent[] loadEvent = new DEvent[0];
	public DEvent[] afterEvent = new DEvent[0];
	public DCustomUiItem[] controls = new DCustomUiItem[0];
	public boolean isKeyExit;
}

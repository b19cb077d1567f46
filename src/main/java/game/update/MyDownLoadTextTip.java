package game.update;

/**
 * Holder of the download status callback (status strings: see UpdateForAlone).
 */
public class MyDownLoadTextTip {
	public interface onTextChangeListener {
		/**
		 * code is the engine state at the time of the report (IDLE to FAILED).
		 */
		void onTextChange(String mText, int code);
	}
}

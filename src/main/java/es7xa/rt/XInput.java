package es7xa.rt;

/** Touch and key state. XView writes it; TouchX/TouchY are in view pixels. */
public class XInput {
	/**
	 * TouchDY is the Y of the latest touch-down.
	 */
	public static volatile float TouchX, TouchY, TouchDY;
	public static volatile boolean OnTouchDown, OnTouchMove, OnTouchLong;
	public static volatile boolean BackButton, MenuButton, HomeButton;
	public static volatile boolean OnTouchKey_0, OnTouchKey_1, OnTouchEnterKey;
	public static volatile boolean OnTouchUpKey, OnTouchDownKey, OnTouchLeftKey, OnTouchRightKey;
	// One-frame edge: a tap (down then up without dragging) ended before this frame
	public static volatile boolean Click;

	public static boolean OnTouchClick() {
		return Click;
	}

	public static void clearAllKey() {
		OnTouchKey_0 = OnTouchKey_1 = OnTouchEnterKey = false;
		OnTouchUpKey = OnTouchDownKey = OnTouchLeftKey = OnTouchRightKey = false;
		// BackButton and HomeButton are left as they are.
		MenuButton = false;
	}

	// Touch point in game units
	public static float GameX() {
		// Example: TouchX 400, SceneDX 0 and SZoomF 0.5 give 200. With TouchY 460 and SceneDY 60,
		// GameY is 200.
		return (TouchX - XVal.SceneDX) * XVal.SZoomF;
	}

	public static float GameY() {
		return (TouchY - XVal.SceneDY) * XVal.SZoomF;
	}
}

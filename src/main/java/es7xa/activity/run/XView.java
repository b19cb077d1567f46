/*
 * Runs the game loop and input on the main thread. A self-reposting Runnable calls Frame about
 * every 1000/FPS ms; Frame updates the current scene, advances sprite tweens and GIFs, derives
 * long-press, clears one-frame input edges and requests a redraw. onDraw paints black, then
 * offsets by SceneDX/DY and scales by SZoom so sprites draw in game units. Touch and key handlers
 * only write XInput flags, and the next Frame's scene update reads them before they are cleared.
 * Fit recomputes zoom and offsets at construction and on each size change.
 */
package es7xa.activity.run;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

/**
 * The game view. Runs frames at XVal.FPS on the main thread (scene update, tweens and GIFs,
 * input edges) and draws the sprite registry scaled by SZoom and offset by SceneDX/DY.
 */
public class XView extends View {
	/**
	 * In view pixels; a drag beyond this on either axis marks a move, which also rules out a
	 * click.
	 */
	static final float TOUCH_SLOP = 10;
	final Activity activity;
	final Handler handler = new Handler(Looper.getMainLooper());
	boolean running;
	/**
	 * Frames the current touch has been held; reaching FPS, about one second, sets OnTouchLong.
	 */
	int downFrames;
	float downX, downY;
	// The current touch-down has been seen by a frame; an up before that is delayed one frame
	boolean downSeen, upPending;

	final Runnable frame = new Runnable() {
		public void run() {
			if (!running) return;
			// Stops the chain once the activity is finishing, so no scene update runs during
			// teardown.
			if (activity.isFinishing()) {
				running = false;
				return;
			}
			// Posting before Frame keeps the period near the delay whatever Frame costs. Math.max
			// avoids division by zero when FPS is 0, and integer division gives 33 ms at 30 FPS.
			handler.postDelayed(this, 1000 / Math.max(1, XVal.FPS));
			Frame();
		}
	};

	public XView(Activity activity, int gameWidth, int gameHeight, Class<?> firstScene) {
		super(activity);
		this.activity = activity;
		// Keeps an earlier context if one is already set.
		if (XVal.context == null) XVal.context = activity;
		XVal.GWidth = gameWidth;
		XVal.GHeight = gameHeight;
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Fit returns early while SWidth/SHeight are unset; onSizeChanged refits with the view's
		// real size.
		Fit(XVal.SWidth, XVal.SHeight);
		try {
			// Needs a public no-argument constructor, which runs Init; GWidth/GHeight are already
			// set so Init can read them. Any failure aborts view construction.
			XVal.scene = (SBase) firstScene.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Start();
	}

	// Fits GWidth x GHeight into w x h, centred
	static void Fit(int w, int h) {
		if (w <= 0 || h <= 0 || XVal.GWidth <= 0 || XVal.GHeight <= 0) return;
		// Example: a 1080x1920 view and 960x540 game give z = min(1.125, 3.556) = 1.125, SceneDX =
		// 0 and SceneDY = (1920 - 607.5) / 2 = 656.
		float z = Math.min(w / (float) XVal.GWidth, h / (float) XVal.GHeight);
		XVal.SZoom = z;
		XVal.SZoomF = 1 / z;
		XVal.SceneDX = (int) ((w - XVal.GWidth * z) / 2);
		XVal.SceneDY = (int) ((h - XVal.GHeight * z) / 2);
	}

	void Start() {
		// Guards against the constructor's Start and onAttachedToWindow both posting, which would
		// run two frame chains at double rate.
		if (running) return;
		running = true;
		handler.post(frame);
	}

	void Frame() {
		SBase s = XVal.scene;
		if (s != null) {
			try {
				s.update();
			} catch (Exception e) {
				Log.e(XVal.TAG, "scene update failed", e);
			}
		}
		XSprite.UpdateAll();
		if (XInput.OnTouchDown && !XInput.OnTouchLong && ++downFrames >= XVal.FPS) XInput.OnTouchLong = true;
		// Per-frame edges end here
		XInput.Click = false;
		XInput.OnTouchKey_0 = XInput.OnTouchKey_1 = XInput.OnTouchEnterKey = false;
		XInput.OnTouchUpKey = XInput.OnTouchDownKey = XInput.OnTouchLeftKey = XInput.OnTouchRightKey = false;
		// The up arrived before any frame saw the down; this frame's update has now seen
		// OnTouchDown and Click together, so the touch is released here.
		if (upPending) {
			upPending = false;
			XInput.OnTouchDown = XInput.OnTouchMove = XInput.OnTouchLong = false;
		}
		// Tells onTouchEvent whether a frame has observed the current press.
		downSeen = XInput.OnTouchDown;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		Fit(w, h);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		running = false;
		// Removes a pending frame so none runs after detach; reattaching restarts through Start.
		handler.removeCallbacks(frame);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		canvas.save();
		canvas.translate(XVal.SceneDX, XVal.SceneDY);
		canvas.scale(XVal.SZoom, XVal.SZoom);
		// Clipping after the scale is in game units and keeps sprites out of the letterbox bars.
		canvas.clipRect(0, 0, XVal.GWidth, XVal.GHeight);
		XSprite.DrawAll(canvas);
		canvas.restore();
	}

	// The current sprite registry drawn into a GWidth x GHeight bitmap in game units
	public static Bitmap Capture() {
		if (XVal.GWidth <= 0 || XVal.GHeight <= 0) return null;
		Bitmap b = Bitmap.createBitmap(XVal.GWidth, XVal.GHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.BLACK);
		XSprite.DrawAll(c);
		return b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			XInput.TouchX = x;
			XInput.TouchY = y;
			// TouchDY keeps the Y of the press and is not updated on move.
			XInput.TouchDY = y;
			downX = x;
			downY = y;
			downFrames = 0;
			// Starts each gesture with clean frame-tracking state.
			downSeen = upPending = false;
			XInput.OnTouchMove = XInput.OnTouchLong = false;
			XInput.OnTouchDown = true;
			break;
		case MotionEvent.ACTION_MOVE:
			XInput.TouchX = x;
			XInput.TouchY = y;
			if (Math.abs(x - downX) > TOUCH_SLOP || Math.abs(y - downY) > TOUCH_SLOP) XInput.OnTouchMove = true;
			break;
		case MotionEvent.ACTION_UP:
			XInput.TouchX = x;
			XInput.TouchY = y;
			if (!XInput.OnTouchMove && !XInput.OnTouchLong) XInput.Click = true;
			// A tap quicker than one frame still shows OnTouchDown to that frame
			if (downSeen) XInput.OnTouchDown = XInput.OnTouchMove = XInput.OnTouchLong = false;
			else upPending = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ends without setting Click.
			XInput.OnTouchDown = XInput.OnTouchMove = XInput.OnTouchLong = false;
			break;
		}
		// Consuming the down is what makes the view receive the gesture's MOVE and UP events.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: XInput.OnTouchUpKey = true; return true;
		case KeyEvent.KEYCODE_DPAD_DOWN: XInput.OnTouchDownKey = true; return true;
		case KeyEvent.KEYCODE_DPAD_LEFT: XInput.OnTouchLeftKey = true; return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT: XInput.OnTouchRightKey = true; return true;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER: XInput.OnTouchEnterKey = true; return true;
		case KeyEvent.KEYCODE_BUTTON_A: XInput.OnTouchKey_1 = true; return true;
		case KeyEvent.KEYCODE_BUTTON_START:
		case KeyEvent.KEYCODE_BUTTON_Y: XInput.OnTouchKey_0 = true; return true;
		}
		// BACK, MENU, HOME and the rest go on to the activity
		return false;
	}
}

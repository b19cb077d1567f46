package tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.orange.org_player_new_alone123.MainActive;

import es7xa.activity.run.XView;
import es7xa.rt.XVal;

import game.update.UpdateGetInfo;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import main.box.data.DRemberValue;
import main.rbrs.OAudio;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

import server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the player from its launcher under Robolectric (the Android host here)
 * and applies the steps of -Dsteps, separated by ';':
 *   wait N | sleep MS (real time, for downloads) | tap X Y (game units) | back | menu | key up|down|left|right|enter | dialog ok|cancel|N
 *   | notice (taps the latest notification) | pause | relaunch | hold X Y N (a finger held N frames)
 * With -Dtv=true the device is a television.
 * After each step the screen goes to target/play/NN.png (an open dialog to NN-dialog.png) and
 * the current scene's class is printed, with what each audio channel holds (OAudio's players).
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	/**
	 * Numbers the screenshots of one run.
	 */
	static int shot = 0;
	/**
	 * The toast count at the last report, so only new toasts are printed.
	 */
	static int toasts;
	/** The game-server stand-in that start() runs unless UpdateGetInfo.serverBase is already set. */
	public static GameServer server;
	/**
	 * One controller per service class name, so a second start reaches the running service as on a
	 * device.
	 */
	static HashMap<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

	/**
	 * The host's media player accepts every data source, so the game's own OAudio code runs. A
	 * file descriptor source (the pack's sounds, OStreamToRes.getfd) is named by the pack entry
	 * holding the same bytes, e.g. "audio/bgm/t.wav", so a player's data source tells what plays.
	 */
	public static void acceptAllMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every source is 5000 ms long and prepares without delay.
				return new ShadowMediaPlayer.MediaInfo(5000, 0);
			}
		});
		DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
			public String toString(FileDescriptor fd, long offset) {
				try {
					FileChannel ch = new FileInputStream(fd).getChannel();
					// Reads the whole file from position 0 and compares it with each pack entry's
					// bytes.
					ByteBuffer b = ByteBuffer.allocate((int) ch.size());
					ch.read(b, 0);
					for (String name : XGameValue.resMap.keySet()) {
						if (Arrays.equals(b.array(), XGameValue.stos.getOaf(name))) return name;
					}
				} catch (Exception e) {
				}
				// No matching entry, or the read failed: the descriptor and offset name the
				// source.
				return fd + "@" + offset;
			}
		});
	}

	/** The player of an OAudio channel ("BGM", "BGS", "SE", "Voice"). */
	public static MediaPlayer player(String channel) throws Exception {
		Field f = OAudio.class.getDeclaredField(channel);
		f.setAccessible(true);
		return (MediaPlayer) f.get(null);
	}

	// "BGM audio/bgm/t.wav STARTED, ..." for the channels holding a sound
	static String audio() throws Exception {
		String r = "";
		for (String c : new String[] { "BGM", "BGS", "SE", "Voice" }) {
			ShadowMediaPlayer p = shadowOf(player(c));
			// Channels with no source, or an idle player, are left out.
			if (p.getDataSource() == null || p.getState() == ShadowMediaPlayer.State.IDLE) continue;
			// The name sits in a private field of DataSource.
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			r += (r.isEmpty() ? "" : ", ") + c + " " + f.get(p.getDataSource()) + " " + p.getState();
		}
		return r;
	}

	/** Starts the launcher, then the game activity it opens, and runs frames until a scene runs. */
	public static Activity start() {
		acceptAllMedia();
		// as in a new process: no scene, no game running
		XVal.scene = null;
		XGameValue.isGaming = false;
		// The server starts only once per run; a test that set serverBase keeps its own.
		if (UpdateGetInfo.serverBase == null) {
			try {
				server = GameServer.start(new File("src/test/resources/server"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			UpdateGetInfo.serverBase = server.base();
		}
		if (Boolean.getBoolean("tv")) RuntimeEnvironment.setQualifiers("+television");
		Activity launcher = Robolectric.buildActivity(MainActive.class).setup().get();
		// The launcher's started intent opens the game activity.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		Activity game = Robolectric.buildActivity(OrgPlayerActivity.class, next).setup().get();
		// At most 600 frames. The game activity is returned even if no scene has started by then.
		for (int i = 0; i < 600 && XVal.scene == null; i++) {
			frames(1);
			SystemClock.sleep(5);
		}
		return game;
	}

	/** Robolectric only records startService/stopService: runs them as Android would. */
	@SuppressWarnings("unchecked")
	public static void runServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent i;
		// Starts are handled before stops, so a service started and stopped in one frame is
		// created, started and then destroyed.
		while ((i = app.getNextStartedService()) != null) {
			ServiceController<? extends Service> c = services.get(i.getComponent().getClassName());
			if (c == null) {
				try {
					c = Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create();
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				services.put(i.getComponent().getClassName(), c);
			}
			// The start id is always 1.
			c.withIntent(i).startCommand(0, 1);
		}
		while ((i = app.getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
			if (c != null) c.destroy();
		}
	}

	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			runServices();
			// One frame moves the main looper on by 1000 / FPS ms, e.g. 16 ms at 60. The max keeps
			// an FPS of 0 from dividing by zero.
			ShadowLooper.idleMainLooper(1000 / Math.max(1, XVal.FPS), TimeUnit.MILLISECONDS);
		}
	}

	/** Runs frames for ms of real time: downloads and other worker threads run in real time. */
	public static void sleep(long ms) {
		// Frames keep running while waiting, so work that worker threads post to the main thread
		// is done.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			frames(1);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Runs frames until the condition holds; fails after ms of real time. */
	public static void until(String what, java.util.function.BooleanSupplier c, long ms) {
		for (long end = System.currentTimeMillis() + ms; !c.getAsBoolean();) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			// The condition is checked about every 20 ms of real time.
			sleep(20);
		}
	}

	/**
	 * Depth first, returning the first XView found; null if there is none.
	 */
	static XView find(View v) {
		if (v instanceof XView) return (XView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				XView x = find(((ViewGroup) v).getChildAt(i));
				if (x != null) return x;
			}
		}
		return null;
	}

	/** A finger down or up at X,Y in game units, sent to the game view. */
	static void touch(Activity a, int action, int x, int y) {
		XView view = find(a.getWindow().getDecorView());
		long t = SystemClock.uptimeMillis();
		// Game units to screen pixels: with SZoom 2 and SceneDX 10, x 400 becomes 810.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * XVal.SZoom + XVal.SceneDX, y * XVal.SZoom + XVal.SceneDY, 0));
	}

	/** A tap in game units: a finger down and up. */
	public static void tap(Activity a, int x, int y) {
		touch(a, MotionEvent.ACTION_DOWN, x, y);
		// One frame between down and up, so the game sees the finger down.
		frames(1);
		touch(a, MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** The user leaves the app: the game activity's onPause, which writes homeSave.oge on its own thread. */
	public static void pause(Activity a) throws Exception {
		File home = new File(DRemberValue.PathBase + "homeSave.oge");
		new Instrumentation().callActivityOnPause(a);
		// Waits up to about 3 s for the file to appear, then 300 ms more, because it exists before
		// it is fully written.
		for (int i = 0; i < 300 && !home.exists(); i++) Thread.sleep(10);
		Thread.sleep(300);
	}

	/** The user opens the launcher again after the process ended: no scene, no game running; the app's files stay. */
	public static Activity relaunch(Activity old) {
		old.finish();
		return start();
	}

	/** Taps the latest notification: sends its content intent. */
	public static void notice() throws Exception {
		List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The last notification in the list is taken as the latest; with none, get throws.
		all.get(all.size() - 1).contentIntent.send();
		frames(2);
	}

	public static void key(Activity a, int code) {
		XView view = find(a.getWindow().getDecorView());
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code), up = new KeyEvent(KeyEvent.ACTION_UP, code);
		// Back and menu go to the activity, as does every key when no game view exists; other keys
		// go to the game view.
		if (code == KeyEvent.KEYCODE_BACK || code == KeyEvent.KEYCODE_MENU || view == null) {
			a.onKeyDown(code, down);
			frames(1);
			a.onKeyUp(code, up);
		} else {
			view.dispatchKeyEvent(down);
			frames(1);
			view.dispatchKeyEvent(up);
		}
		frames(2);
	}

	static void save(Bitmap b, String name) throws Exception {
		File f = new File("target/play/" + name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static void report(String step) throws Exception {
		String name = String.format("%02d", shot++);
		Bitmap screen = XView.Capture();
		if (screen != null) save(screen, name + ".png");
		Dialog d = ShadowDialog.getLatestDialog();
		String dialog = "";
		if (d != null && d.isShowing()) {
			View root = d.getWindow().getDecorView();
			// A dialog that is not yet laid out has zero size and gets no shot.
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new android.graphics.Canvas(b));
				save(b, name + "-dialog.png");
			}
			dialog = " dialog: " + (d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle() : d.getClass().getSimpleName());
		}
		if (ShadowToast.shownToastCount() != toasts) dialog += " toast: " + ShadowToast.getTextOfLatestToast();
		toasts = ShadowToast.shownToastCount();
		System.out.println("[play " + name + "] " + step + " -> scene " + (XVal.scene == null ? "none" : XVal.scene.getClass().getName()) + dialog
				+ (audio().isEmpty() ? "" : " audio: " + audio()));
	}

	@Test
	public void play() throws Exception {
		// The exit dialog's OK ends the process; that is reported instead of killing the run
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			run();
		} finally {
			// Removed again so the tests that follow run without it.
			System.setSecurityManager(null);
		}
	}

	void run() throws Exception {
		// Shots of an earlier run are removed so each run shows only its own
		File[] old = new File("target/play").listFiles();
		if (old != null) for (File f : old) f.delete();
		Activity game = start();
		report("start");
		// Without -Dsteps, the run only waits 60 frames.
		String steps = System.getProperty("steps", "wait 60");
		for (String step : steps.split(";")) {
			String[] p = step.trim().split("\\s+");
			// An empty step, such as after a trailing ';', is skipped.
			if (p[0].isEmpty()) continue;
			try {
				switch (p[0]) {
				case "wait": frames(Integer.parseInt(p[1])); break;
				case "sleep": sleep(Integer.parseInt(p[1])); break;
				case "tap": tap(game, Integer.parseInt(p[1]), Integer.parseInt(p[2])); break;
				case "hold":
					// the screen is written while the finger is still down, then it is lifted
					touch(game, MotionEvent.ACTION_DOWN, Integer.parseInt(p[1]), Integer.parseInt(p[2]));
					frames(Integer.parseInt(p[3]));
					report(step.trim());
					touch(game, MotionEvent.ACTION_UP, Integer.parseInt(p[1]), Integer.parseInt(p[2]));
					frames(2);
					// Skips the report below, since hold already reported while the finger was
					// down.
					continue;
				case "pause": pause(game); break;
				case "relaunch": game = relaunch(game); break;
				case "back": key(game, KeyEvent.KEYCODE_BACK); break;
				case "notice": notice(); break;
				case "menu": key(game, KeyEvent.KEYCODE_MENU); break;
				case "key":
					key(game, p[1].equals("enter") ? KeyEvent.KEYCODE_ENTER : p[1].equals("up") ? KeyEvent.KEYCODE_DPAD_UP
							: p[1].equals("down") ? KeyEvent.KEYCODE_DPAD_DOWN : p[1].equals("left") ? KeyEvent.KEYCODE_DPAD_LEFT
							: KeyEvent.KEYCODE_DPAD_RIGHT);
					break;
				case "dialog":
					// a dialog opened by a worker thread (network) may still be on its way
					for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
						frames(1);
						Thread.sleep(10);
					}
					Dialog d = ShadowDialog.getLatestDialog();
					if (d instanceof AlertDialog) {
						// BUTTON_POSITIVE is -1 itself, so 0 marks "a list item"
						int which = p[1].equals("ok") ? AlertDialog.BUTTON_POSITIVE : p[1].equals("cancel") ? AlertDialog.BUTTON_NEGATIVE : 0;
						if (which != 0) ((AlertDialog) d).getButton(which).performClick();
						else ((AlertDialog) d).getListView().performItemClick(null, Integer.parseInt(p[1]), 0);
					} else if (d != null) {
						// For other dialogs the argument is the id of the view to click.
						d.findViewById(Integer.parseInt(p[1])).performClick();
					}
					frames(2);
					break;
				default: throw new IllegalArgumentException("unknown step " + step);
				}
			} catch (SecurityException e) {
				// checkExit turned the exit into this exception, which ends the run.
				System.out.println("[play] " + step.trim() + " -> the game exited (" + e.getMessage() + ")");
				return;
			}
			report(step.trim());
		}
	}
}

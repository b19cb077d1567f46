package main.zhangyue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class APopToastTip {
	/** Shows a toast from any thread (posts to the main thread). */
	public static void showTextToast(final Context context, final String text) {
		// Posting lets workers call this; the toast appears after the caller has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

package main.disanfang;

import android.content.Context;
import android.widget.Toast;

public class mTast {
	/** Short toast; call on the UI thread. */
	public static void showToast(Context context, String text) {
		// Each call queues a new toast, even for the same text.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

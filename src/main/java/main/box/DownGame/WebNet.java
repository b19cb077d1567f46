/*
 * Answers whether the active network is connected and is Wi-Fi or mobile. Any other type, or no
 * active network, gives false for both.
 */
package main.box.DownGame;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state of the active network.
 */
public class WebNet {
	private static boolean IsType(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active.
		return info != null && info.isConnected() && info.getType() == type;
	}

	public static boolean IsMobileNet(Context context) {
		return IsType(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean IsWIFI(Context context) {
		return IsType(context, ConnectivityManager.TYPE_WIFI);
	}
}

/*
 * Keeps int settings in the private preferences file "org_player". put uses commit, which writes
 * before returning, so a later get sees the new value.
 */
package main.disanfang;

import android.content.Context;

/** Small int settings kept in SharedPreferences. */
public class SPUtils {
	private static final String FILE = "org_player";

	public static int get(Context context, String key, int def) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, def);
	}

	public static void put(Context context, String key, int value) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}

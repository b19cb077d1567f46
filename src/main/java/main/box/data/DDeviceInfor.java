package main.box.data;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size of the device. */
public class DDeviceInfor {
	public int width;
	public int height;
	public int fontSize = 12;

	public DDeviceInfor(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels in the current orientation, so width and height swap on rotation.
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	// The player does not use the model
	public void GetPhoneModel() {
	}
}

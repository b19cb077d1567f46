package main.box.data;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/** Screen size and model of the device. */
public class DDeviceInfor {
	public int width;
	public int height;
	public int frontSize = 12;
	public String model = "";

	public DDeviceInfor(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	public void GetPhoneModel() {
		model = Build.MODEL;
	}
}

package es7xa.rt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Bitmap factory; an instance wraps one font glyph. */
public class XBitmap {
	public Bitmap bitmap;

	public XBitmap(Bitmap b) {
		bitmap = b;
	}

	// Blank, transparent, mutable ARGB bitmap
	public static Bitmap CBitmap(int w, int h) {
		// Sizes of 0 or less become 1, because createBitmap rejects them.
		return Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
	}

	// Image from the APK assets, or null when missing
	public static Bitmap ABitmap(String path) {
		try {
			// Needs XVal.context. A missing context or a missing or unreadable file gives null.
			InputStream in = XVal.context.getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	// Image from encoded bytes, or null
	public static Bitmap BBitmap(byte[] data) {
		if (data == null) return null;
		// Bytes that cannot be decoded also give null.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}

/*
 * Builds Bitmaps from game files, from packed entries through XGameValue.stos, from byte arrays,
 * app resources and assets, and scales them by XVal.SZoom. It also pads a bitmap's width, works
 * out decoder sample sizes, reads alpha from a color and writes bitmaps to files. Most loaders
 * catch failures and return null, while LoadBitampAllPath(String) returns DRemberValue.LoadBitmap
 * instead.
 */
package main.rbrs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import es7xa.rt.XBitmap;
import es7xa.rt.XVal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import main.box.data.DRemberValue;

public class OBitmap {
	static String endIndex="0";

	public  static Bitmap LoadBitamp(String name) {
		Bitmap bp = null;
		try {
			// hotPath.png is read from the game directory even when isNew is set.
			if (!XGameValue.isNew||name.equals("hotPath.png")) {
				File file = new File(XGameValue.GamePath+name + endIndex);
				if(file.exists()){
					// The file ending that GetFileEnd gives picks the pixel config through
					// autoOptions.
					bp = BitmapFactory.decodeFile(XGameValue.GamePath+name + endIndex,autoOptions(OWRFile.GetFileEnd(name)));
				}
			}else{
				bp = XGameValue.stos.getBitmap(name);
			}
		} catch (Exception e) {

		}
		return bp;
	}
	public  static Bitmap LoadBitampAllPath(String pathName) {
		Bitmap bp = null;
		try {
			File file = new File(pathName);
			if(file.exists()){
				bp = BitmapFactory.decodeFile(pathName);
			}else{
				// Unlike the two-argument overload, this one appends no endIndex, and a missing
				// file gives the placeholder rather than null.
				return DRemberValue.LoadBitmap;
			}
		} catch (Exception e) {
			return DRemberValue.LoadBitmap;
		}
		return bp;
	}
	public  static Bitmap LoadBitampAllPath(String pathName,BitmapFactory.Options o) {
		Bitmap bp = null;
		try {
			File file = new File(pathName+endIndex);
			if(file.exists()){
				// Null options leave the decoder on its defaults.
				bp = o==null?BitmapFactory.decodeFile(pathName+endIndex):BitmapFactory.decodeFile(pathName+endIndex,o);
			}
		} catch (Exception e) {

		}
		return bp;
	}


	public static  Bitmap LoadBitmap(byte data[]){
		Bitmap b=null;
		try {
			b = BitmapFactory.decodeByteArray(
					data, 0, data.length);
		} catch (OutOfMemoryError e) {
			
		}   catch (Exception e) {
			Log.e("WEB","资源文件已近损坏");
		}
		return b;
	}
	public static  Bitmap LoadBitmap(Resources res,int resId){
		Bitmap b=null;
		try {
			b = BitmapFactory.decodeResource(res,
					resId,
					autoOptions(""));
		} catch (Exception e) {
			
		}
		return b;
	}
	static BitmapFactory.Options autoOptions(String fileEnd){
		BitmapFactory.Options option=new BitmapFactory.Options();
		// indexOf must be above 0, so a match at the very start does not count: ".png" gets
		// ARGB_8888, but "png" or "" keep the default config.
		if(fileEnd.indexOf("png")>0||fileEnd.indexOf("PNG")>0){
			option.inPreferredConfig=Bitmap.Config.ARGB_8888;
		}else if(fileEnd.indexOf("jpg")>0||fileEnd.indexOf("JPG")>0||fileEnd.indexOf("JPGE")>0){
			option.inPreferredConfig=Bitmap.Config.RGB_565;
		}  
		option.inPurgeable=true;
		option.inInputShareable=true;
		return option;
	}
	public static  Bitmap LoadBitmapAssets(Resources res,String name){
		Bitmap b=null;
		try {
			b = BitmapFactory.decodeStream(res.getAssets().open(name));
		} catch (Exception e) {
		}
		return b;
	}
	public static Bitmap Zoom(Bitmap origSrc) {  
		if(origSrc==null){
			return null;
		}

		int w=origSrc.getWidth();
		int h=origSrc.getHeight();
		// Pictures one pixel wide or tall come back unscaled.
		if(w<=1||h<=1){
			return origSrc;
		}
		Matrix m = new Matrix();
		m.postScale(XVal.SZoom, XVal.SZoom);
		try {
			// E.g. 100x50 with SZoom 1.5 gives 150x75. The source is recycled on success, so
			// callers must use only the result.
			Bitmap bmpnew = Bitmap.createBitmap((int)(w  *  XVal.SZoom), (int)(h * XVal.SZoom), Bitmap.Config.ARGB_8888);  
			Canvas c = new Canvas(bmpnew);  
			c.drawBitmap(origSrc, m, new Paint());  
			origSrc.recycle(); 
			return bmpnew;  
		} catch (Exception e) {
			return null;
		}  

	} 
	public static Bitmap Zoom(Bitmap origSrc,float w,float h) {  
		if(origSrc==null){
			// With no source, an empty bitmap sized w*SZoom by h*SZoom stands in.
			return Bitmap.createBitmap((int)(w*XVal.SZoom), (int)(h*XVal.SZoom), Bitmap.Config.ARGB_8888);
		}
		int sw=origSrc.getWidth();
		int sh=origSrc.getHeight();
		if(sw<=1||sh<=1){
			return origSrc;
		}
		Matrix m = new Matrix();
		float ww=origSrc.getWidth()*XVal.SZoom;
		float hh=origSrc.getHeight()*XVal.SZoom;
		// SZoom appears on both sides and cancels, so the factors are w/sw and h/sh, e.g. sw=200
		// and w=100 give 0.5, and the result is about w by h pixels.
		m.postScale((w*XVal.SZoom)/ww,(h*XVal.SZoom)/hh);
		origSrc=Bitmap.createBitmap(origSrc, 0, 0, origSrc.getWidth(),
				origSrc.getHeight(), m, true);
		return origSrc;
	} 

	public static Bitmap addBitmap(Bitmap src,int length){
		int height = src.getHeight();
		int width=src.getWidth();

		Bitmap newb = XBitmap.CBitmap(length,height).copy(Bitmap.Config.ARGB_8888, true);
		// Only widens: a source already length wide or more comes back unchanged and is not
		// recycled.
		if(width<length){

			for (int i = 0; i < length; i++) {
				for (int j = 0; j < height; j++) {
					// Columns from width up to length are set to 0, which is fully transparent.
					if(i<0||i>=width){
						newb.setPixel(i, j, 0);
					}else{
						newb.setPixel(i, j,src.getPixel(i, j));
					}
				}
			}
			
			// The source is recycled after copying, so only newb is valid for the caller.
			if(!(src==null||src.isRecycled())){
				src.recycle();
			}
			return newb;
		}
		return src;
	}
	private static int computeInitialSampleSize(BitmapFactory.Options options,  
			int minSideLength, int maxNumOfPixels) {  
		double w = options.outWidth;  
		double h = options.outHeight;  
		// lowerBound is the smallest step that keeps w*h/step² within maxNumOfPixels, e.g.
		// 4000x3000 with 1,000,000 gives ceil(3.46)=4. upperBound keeps the shorter side at least
		// minSideLength, and -1 means no limit.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math  
				.ceil(Math.sqrt(w * h / maxNumOfPixels));  
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(  
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));  

		if (upperBound < lowerBound) {  
			// return the larger one when there is no overlapping zone.  
			return lowerBound;  
		}  

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {  
			return 1;  
		} else if (minSideLength == -1) {  
			return lowerBound;  
		} else {  
			return upperBound;  
		}  
	}  

	public static int computeSampleSize(BitmapFactory.Options options,   
			int minSideLength, int maxNumOfPixels) {  
		int initialSize = computeInitialSampleSize(options, minSideLength,  
				maxNumOfPixels);  

		int roundedSize;  
		// Steps up to 8 round up to a power of two (3→4, 5→8), and larger ones round up to a
		// multiple of 8 (9→16, 17→24).
		if (initialSize <= 8) {  
			roundedSize = 1;  
			while (roundedSize < initialSize) {  
				roundedSize <<= 1;  
			}  
		} else {  
			roundedSize = (initialSize + 7) / 8 * 8;  
		}  

		return roundedSize;  
	}  

	public static int getColorAlpha(int color) {
		// Top byte of an ARGB color, e.g. 0x80FF0000 gives 128.
		return (0xFF000000 & color) >>> 24;
	}

	public static void saveALLPathBmp(String path,Bitmap mBitmap,Bitmap.CompressFormat format) {
		try {
			try {
				// ':' and '?' are stripped from the path before the file is created.
				path=path.replaceAll(":", "");
				path=path.replaceAll("\\?", "");
				
				File f = new File(path);


				if (f.exists()) {
				} else {
					f.createNewFile();
				}

				FileOutputStream fOut = new FileOutputStream(f);
				// Quality 100 matters for JPEG and WEBP, and PNG ignores it.
				mBitmap.compress(format, 100, fOut);
				fOut.close();
			} catch (IOException e) {
				Log.d(null, e.getLocalizedMessage());
				Log.d(null, e.getMessage());
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void saveBmp(String name,Bitmap mBitmap,Bitmap.CompressFormat format) {
		try {
			String path = XGameValue.GamePath+name;
			path=path.replaceAll(":", "");
			path=path.replaceAll("\\?", "");
			File f = new File(path);


			if (f.exists()) {
			} else {
				f.createNewFile();
			}

			FileOutputStream fOut = new FileOutputStream(f);
			mBitmap.compress(format, 100, fOut);
			fOut.close();
		} catch (IOException e) {
			Log.d(null, e.getLocalizedMessage());
			Log.d(null, e.getMessage());
		}
	}
}

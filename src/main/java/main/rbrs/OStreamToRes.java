/*
 * Reads entries out of the single packed file at XGameValue.GamePath. Each entry is looked up by
 * its lower-cased name in XGameValue.resMap for a start offset and size, and that range is read
 * with OWRFile.ReadRes. The bytes come back raw, as a Bitmap, as a temp-file descriptor for
 * MediaPlayer, or wrapped in a DMovePic stored in XGameValue.oafs.
 */
package main.rbrs;

import android.graphics.Bitmap;

import es7xa.rt.XBitmap;
import es7xa.rt.XVal;

import game.canvas.CMessage;
import game.data.DMovePic;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class OStreamToRes {
	FileInputStream fileInputStream = null;

	public byte[] getBin(String PicName) {
		byte[] data = null;
		String name = getKey(PicName);
			try {
				// A name missing from resMap throws NullPointerException, which is caught here, so
				// the result is null.
				int start = XGameValue.resMap.get(name.toLowerCase()).startPos;
				int length = XGameValue.resMap.get(name.toLowerCase()).fileSize;
				data = OWRFile.ReadRes(XGameValue.GamePath, start, length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return data;
	}

	private String getKey(String PicName) {
		PicName = PicName.replace(XGameValue.GamePath, "");
		// Strips GamePath and drops the last character, e.g. GamePath + "a.png0" gives "a.png".
		PicName = PicName.substring(0, PicName.length() - 1);
		return PicName;

	}

	public Bitmap getBitmap(String PicName) {
		Bitmap bitmap = null;
		String name = PicName;
			// No try here, so a missing name throws NullPointerException to the caller.
			int start = XGameValue.resMap.get(name.toLowerCase()).startPos;
			int length = XGameValue.resMap.get(name.toLowerCase()).fileSize;
			byte[] data = OWRFile.ReadRes(XGameValue.GamePath, start, length);
			bitmap = XBitmap.BBitmap(data);
		return bitmap;
	}

	private byte[] getVoiceBin(String PicName) {
		byte[] data = null;
		try {
			int start = XGameValue.resMap.get(PicName.toLowerCase()).startPos;
			int length = XGameValue.resMap.get(PicName.toLowerCase()).fileSize;
			data = OWRFile.ReadRes(XGameValue.GamePath, start, length);
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * MediaPlayer is given a descriptor for a cache temp file holding the packed bytes; a key
	 * missing from the pack gives null.
	 */
	public FileDescriptor getfd(String key) {
		FileOutputStream fileOutputStream = null;
		try {
			byte[] data = getVoiceBin(key.toLowerCase());
			if (data == null) return null;
			File mp3 = File.createTempFile("temp", "mp3",XVal.context.getCacheDir());
			mp3.deleteOnExit();
			fileOutputStream = new FileOutputStream(mp3);
			fileOutputStream.write(data);
			fileOutputStream.close();
			// The stream is left open because the returned descriptor is valid only while it stays
			// open.
			FileInputStream fs = new FileInputStream(mp3);
			return fs.getFD();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}
	public void readOafs(String s[]) {
		boolean isStrPic=false;
		// s[11] is checked only when there are more than 12 items, since s[12] is then read as a
		// string index.
		if(s.length>12){
			isStrPic=s[11].equals(1+"");
		}
		String key="";
		if(isStrPic){
			key="Graphics/"+CMessage.MadeString(
					XGameValue.system.string.GetString(Integer.valueOf(s[12])),
					0,406);
		}else{
			key="Graphics/"+s[1];
		}
						OWRFile file = new OWRFile(key, true);
						// The animation bytes come from the pack through getOaf, not from a file.
						file.readData =XGameValue.stos.getOaf(key);
						DMovePic gif = new DMovePic(file);
						// An earlier entry under the same key is replaced.
						XGameValue.oafs.put(key, gif);
	}
	public byte[] getOaf(String PicName) {
		byte[] data = null;
		String name = PicName;
			try {
				int start = XGameValue.resMap.get(name.toLowerCase()).startPos;
				int length = XGameValue.resMap.get(name.toLowerCase()).fileSize;
				data = OWRFile.ReadRes(XGameValue.GamePath, start, length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return data;
	}



	private String replaceAllxiexian(String code) {
		// Removes every backslash and forward slash.
		code = code.replaceAll("\\\\", "");
		code = code.replaceAll("/", "");
		return code;
	}
}

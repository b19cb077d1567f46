/*
 * Keeps a JSON record file named comm.chengguang in two places: the main copy under
 * XGameValue.fileurl and a backup under DRemberValue.PathBase. Each copy holds the current getIMIE
 * value under "ii" and an "array" of {key, value} count objects. The saverVers overloads and
 * wtirefileByList read the main copy through ReadFile, change the counts and write it back.
 * checkLocalFile, checkLocalFileByBack and getinfo compare the stored "ii" with the device, and
 * getinfo copies a good file over a bad one. The other helpers measure text, build a trade number,
 * load payment URLs into XGameValue, and find a local IPv4 address.
 */
package main.zhangyue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.telephony.TelephonyManager;

import es7xa.rt.XVal;

import game.data.DSaveFile;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;
import main.rbrs.OWeb;
import main.rbrs.XGameValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUtils {

	// 获取localFile的内容
	public static String ReadFile() {
		// The main copy is read with OWRFile. A missing file gives "", which every caller here
		// treats as "no record".
		String filename = XGameValue.fileurl + "/comm.chengguang";
		File f = new File(filename);
		if (!f.exists())
			return "";
		OWRFile file = new OWRFile(filename, false);
		return file.read_string();
	}

	/**
	 * 
	 * @Title: checkLocalFile
	 * @Description: 检查本地文件中的IMIE是否和当前一致，文件不存在时也返回true
	 * @param ctx
	 * @return boolean
	 */
	public static boolean checkLocalFile(Context ctx) {
		// Starts true, so a missing or empty main file passes. A parse error or OutOfMemoryError
		// returns false at once. A stored "ii" that differs from the current device also gives
		// false.
		boolean flag = true;
		String str = ReadFile();
		if (str != "") {
			try {
				JSONObject jo = new JSONObject(str);
				String tem = jo.getString("ii");
				tem = tem.trim();
				if (!getIMIE(ctx).equals(tem)) {
					flag = false;
				}
			} catch (JSONException e) {
				return false;
			} catch (OutOfMemoryError e) {
				return false;
			}

		}
		return flag;
	}

	/**
	 * 判断备份文件的IMIE是否和本地一致<br>
	 * 
	 * @return 一致时为true，否则为false<br>
	 */
	public static boolean checkLocalFileByBack(Context ctx) {
		// Starts false, unlike checkLocalFile. Only a backup that parses and whose trimmed "ii"
		// equals getIMIE gives true; a missing backup or any error leaves false.
		boolean flag = false;
		String str = readByBack();
		if (str != "") {
			try {
				JSONObject jo = new JSONObject(str);
				String tem = jo.getString("ii");
				tem = tem.trim();
				if (getIMIE(ctx).equals(tem)) {
					flag = true;
				}
			} catch (JSONException e) {
			} catch (OutOfMemoryError e) {
			}

		}
		return flag;
	}

	// 获得文字长度
	public static float getAdvanceWidth(String title, int textSize) {
		// A new Paint is made on each call. measureText gives the width at the given text size,
		// and the colour has no effect on that width.
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.WHITE);
		float f = mPaint.measureText(title);
		return f;
	}

	// 获得手机的IMIE
	public static String getIMIE(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId can return null. Null, empty, or any id of 14 characters or
		// fewer is reported as "", so callers compare stored "ii" values against "" in that case.
		String deviced = tm.getDeviceId();
		// 验证IMIE是否有效
		if (deviced == null || "".equals(deviced) || deviced.length() <= 14) {
			return "";
		}
		return deviced;
	}

	// 生成订单号
	public static void getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		Date date = new Date(System.currentTimeMillis());
		String orderId = format.format(date);
		Random r = new Random();
		int rand;

		// The ranges are 10001..99989 (five digits), 1001..9989 (four digits) and 101..889 (three
		// digits). Added to the 14-digit timestamp, they always give a 26-character id.
		rand = 10001 + r.nextInt(89989);
		orderId += rand;
		rand = 1001 + r.nextInt(8989);
		orderId += rand;
		rand = 101 + r.nextInt(889);
		orderId += rand;
		System.out.println(orderId + "orderId");
		// The result goes to the shared field XGameValue.mer_order_id instead of being returned.
		XGameValue.mer_order_id = orderId;
	}

	// 获取取支付和发送验证的URL地址
	public static int getURlByServer() {
		// Returns 0 on success, 1 when the JSON cannot be parsed or a key is missing, and 2 when
		// there is no response. The three fields are set one after another, so a missing later key
		// leaves the earlier fields already updated.
		int error = 2;
		try {
			String url = "http://api.gameportal.example/m/cfg.php?device=android";
			String str = OWeb.GetUrl(url);
			if (str == null || "".equals(str)) {
				// An empty reply is thrown as NullPointerException so that it falls into the
				// code-2 catch below.
				throw new NullPointerException("网络问题");
			}
			JSONObject js = new JSONObject(str);
			XGameValue.urlForGenerate = js
					.getString("android_nowpay_single_trade");
			XGameValue.urlForNotify = js.getString("android_nowpay_single_notify");
			XGameValue.urlForLogin = js.getString("android_sdk_alipay");
			error = 0;
		} catch (JSONException e) {
			error = 1;
			System.out.println(e.toString() + ":geturl");
		} catch (NullPointerException e) {
			error = 2;
		}
		return error;
	}

	// 获取本机第一个非回环的IPv4地址
	public static String getdeviceId() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();
			// Walks every interface and returns the first address that is not loopback and is
			// IPv4. If none is found, or any exception is thrown, it returns "".
			while (interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement()
						.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress()
							&& address instanceof Inet4Address) {
						return address.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Reconciles the two copies and returns a code: 1 means the backup was bad, 2 the main copy
	 * was bad, 3 both matched the device, 4 both were rewritten from dataByte, and 5 both were
	 * empty.
	 */
	private static int getinfo(List<Byte> dataByte) {
		boolean flag = false;
		List<Byte> data = new ArrayList<Byte>();
		// 1:备份文件错误, 2:本地文件错误, 3:都验证通过, 4:都错误（都用dataByte修复）, 5:两个文件都为空
		int backinfo = -1;
		String str = readByBack();
		str = str.trim();
		String str1 = ReadFile();
		str1 = str1.trim();
		// If only the backup is empty, the code is 1. If only the main copy is empty, it is 2. If
		// both are empty, the code becomes 3 and flag later turns the result into 5.
		if ("".equals(str) || "".equals(str1)) {
			if ("".equals(str)) {
				backinfo = 1;
			}
			if ("".equals(str1)) {
				if (backinfo == 1) {
					backinfo = 3;
				} else {
					backinfo = 2;
				}
			}
		}
		// 两个文件都为空
		if (backinfo == 3) {
			flag = true;
		}
		// 判断备份文件是否被修改过
		if (backinfo == -1) {
			backinfo = 1;
			try {
				JSONObject js = new JSONObject(str);
				String IMIE = js.getString("ii");
				if (IMIE.equals(getIMIE(XVal.context))) {
					backinfo = 0;
				} else {
					backinfo = 1;
				}
			} catch (JSONException e) {
				backinfo = 1;
			} catch (OutOfMemoryError e) {
				backinfo = 1;
			}
			System.out.println(backinfo + "            CCCCCCCCCCCCCC");
			// 判断本地文件是否被修改过
			try {
				JSONObject js = new JSONObject(str1);
				String IMIE = js.getString("ii");
				if (!IMIE.equals(getIMIE(XVal.context))) {
					if (backinfo == 0) {
						backinfo = 2;
					} else {
						backinfo = 4;
					}
					System.out.println(backinfo + "     BBBBBBBBBBBBBBBBBBBBBBBB");
				} else {
					if (backinfo == 0) {
						backinfo = 3;
					}
				}
			} catch (JSONException e) {
				if (backinfo == 0) {
					backinfo = 2;
				} else {
					backinfo = 4;
				}
			} catch (OutOfMemoryError e) {
				if (backinfo == 0) {
					backinfo = 2;
				} else {
					backinfo = 4;
				}
			}
			System.out.println(backinfo + "       DDDDDDDDDDDDDDDDDD");
		} else {
			try {
				JSONObject js = new JSONObject((String) null);
				String IMIE = js.getString("ii");
				if (IMIE.equals(getIMIE(XVal.context))) {
					backinfo = 3;
				}
			} catch (NullPointerException e) {
			} catch (JSONException e) {
			} catch (OutOfMemoryError e) {
			}
		}
		// 只要有一个错就把一个正确写到文件中
		if (backinfo == 1 || backinfo == 2) {
			String exitstr = "";// 要写入的文件路径
			String then = "";// 要写入的数据
			// For code 1, the main text str1 is copied into the backup. For code 2, the backup
			// text is copied into the main file. If the write throws, the code rises to 4, so both
			// copies get dataByte.
			if (backinfo == 1) {
				// 写入备份文件
				then = str1;
				exitstr = DRemberValue.PathBase + "comm.chengguang";
			} else if (backinfo == 2) {
				// 写入本地文件
				then = str;
				exitstr = (XGameValue.fileurl + "/comm.chengguang");
			}
			try {
				OWRFile.writeString(then, data);
				OWRFile.writeFile(exitstr, data);
			} catch (Exception e) {
				backinfo = 4;
			} catch (OutOfMemoryError e) {
				backinfo = 4;
			}

		}
		// Both copies are overwritten with the caller's bytes, whatever they held before.
		if (backinfo == 4) {
			OWRFile.writeFile(XGameValue.fileurl + "/comm.chengguang",
					dataByte);
			OWRFile.writeFile(DRemberValue.PathBase + "comm.chengguang",
					dataByte);
		}
		// The "both empty" case is checked last, so it always returns 5 even though backinfo was
		// 3.
		if (flag) {
			return 5;
		}
		return backinfo;
	}

	// 读取备份文件
	private static String readByBack() {
		// This is the backup path read by checkLocalFileByBack and getinfo.
		String filename = DRemberValue.PathBase + "/comm.chengguang";
		File f = new File(filename);
		if (!f.exists())
			return "";
		OWRFile file = new OWRFile(filename, false);
		String str = file.read_string();
		return str;
	}

	@SuppressLint("UseSparseArrays")
	public static void saverVers(int[] kkkk) {
		// This overload does not read kkkk and only calls DSaveFile.SaveIVarsEx.
		DSaveFile.SaveIVarsEx();
	}

	// 存入文件对应的关卡和过关数
	@SuppressLint("UseSparseArrays")
	public static void saverVers(int keys) {
		// Rebuilds the counts in a HashMap. The entry whose key equals keys gains one, and a 0
		// becomes 1. Keys that appear twice keep the later value. For example, a stored {3,2}
		// becomes {3,3} after saverVers(3), and saverVers(5) with no entry adds {5,1}.
		List<Byte> data = new ArrayList<Byte>();
		String str = ReadFile();
		try {
			JSONObject obl;
			if ("".equals(str) || str == null) {
				obl = new JSONObject();
			} else {
				obl = new JSONObject(str);
			}
			JSONArray jaa = new JSONArray();
			JSONObject ol = new JSONObject();
			Map<Integer, Integer> tem_map;
			if (!"".equals(str)) {
				jaa = obl.getJSONArray("array");
				tem_map = new HashMap<Integer, Integer>();
				for (int i = 0; i < jaa.length(); i++) {
					JSONObject ol1 = jaa.getJSONObject(i);
					if (keys == ol1.getInt("key")) {
						if (ol1.getInt("value") != 0)
							tem_map.put(ol1.getInt("key"),
									ol1.getInt("value") + 1);
						else
							tem_map.put(ol1.getInt("key"), 1);
					} else
						tem_map.put(ol1.getInt("key"), ol1.getInt("value"));
				}
			} else {
				tem_map = new HashMap<Integer, Integer>();
			}
			// For an absent key, get returns null. The unboxing in the comparison then throws, and
			// the catch stores 1 instead.
			try {
				if (tem_map.get(keys) <= 0)
					tem_map.put(keys, 1);
			} catch (Exception e) {
				tem_map.put(keys, 1);
			}
			ol = new JSONObject();
			JSONArray mb = new JSONArray();
			// The array is rebuilt from the HashMap, so its order can differ from the file. "ii"
			// is refreshed with the current device on every save, and only the main copy is
			// written.
			for (Integer key : tem_map.keySet()) {
				JSONObject ob = new JSONObject();
				ob.put("key", key);
				ob.put("value", tem_map.get(key));
				mb.put(ob);
			}
			obl.put("ii", getIMIE(XVal.context));
			obl.put("array", mb);
			OWRFile.writeString(obl.toString(), data);
			OWRFile.writeFile(XGameValue.fileurl + "/comm.chengguang", data);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	// 存入文件对应的关卡和过关数
	@SuppressLint("UseSparseArrays")
	public static void saverVers(int keys, boolean f) {
		// Unlike the single-argument form, stored values are copied unchanged. Only a missing or
		// non-positive entry for keys is set to 1.
		List<Byte> data = new ArrayList<Byte>();
		String str = ReadFile();
		try {
			JSONObject obl;
			if ("".equals(str) || str == null) {
				obl = new JSONObject();
			} else {
				obl = new JSONObject(str);
			}
			JSONArray jaa = new JSONArray();
			JSONObject ol = new JSONObject();
			Map<Integer, Integer> tem_map;
			if (!"".equals(str)) {
				jaa = obl.getJSONArray("array");
				tem_map = new HashMap<Integer, Integer>();
				for (int i = 0; i < jaa.length(); i++) {
					JSONObject ol1 = jaa.getJSONObject(i);
					tem_map.put(ol1.getInt("key"), ol1.getInt("value"));
				}
			} else {
				tem_map = new HashMap<Integer, Integer>();
			}
			try {
				if (tem_map.get(keys) <= 0)
					tem_map.put(keys, 1);
			} catch (Exception e) {
				tem_map.put(keys, 1);
			}
			ol = new JSONObject();
			JSONArray mb = new JSONArray();
			for (Integer key : tem_map.keySet()) {
				JSONObject ob = new JSONObject();
				ob.put("key", key);
				ob.put("value", tem_map.get(key));
				mb.put(ob);
			}
			obl.put("ii", getIMIE(XVal.context));
			obl.put("array", mb);
			OWRFile.writeString(obl.toString(), data);
			OWRFile.writeFile(XGameValue.fileurl + "/comm.chengguang", data);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	// 写入备份文件
	private static void writeForBack(List<Byte> data) {
		OWRFile.writeFile(DRemberValue.PathBase + "comm.chengguang", data);
	}

	/**
	 * 
	 * @Title: wtirefileByList
	 * @Description: 重新存入文件
	 * @param key
	 * @return void
	 */
	public static void wtirefileByList(int key) {
		// Adds one to the value of the first entry whose key matches, replacing it in place, or
		// appends {key, 1} if there is none. When the file is empty, a new object is built with
		// "ii" and that single entry. When the file exists, its "ii" is left as stored.
		System.out.println("购买保存" + key);
		List<Byte> data = new ArrayList<Byte>();
		String str = ReadFile();
		JSONObject ob = null;
		try {
			if ("".equals(str) || str == null) {
				ob = new JSONObject();
			} else {
				ob = new JSONObject(str);
			}
			JSONArray mm = new JSONArray();
			int id = key;
			if (!"".equals(str)) {
				mm = ob.getJSONArray("array");
				JSONObject obl = null;
				int tem;
				boolean flag = false;
				for (int k = 0; k < mm.length(); k++) {
					obl = mm.getJSONObject(k);
					tem = obl.getInt("key");
					if (id != tem) {
						continue;
					}
					JSONObject oo = new JSONObject();
					oo.put("key", tem);
					oo.put("value", (obl.getInt("value") + 1));
					mm.put(k, oo);
					flag = true;
					break;
				}
				if (!flag) {
					JSONObject ok = new JSONObject();
					ok.put("key", id);
					ok.put("value", 1);
					mm.put(ok);
					ob.put("array", mm);
				}
			} else {
				ob.put("ii", getIMIE(XVal.context));
				JSONObject jk = new JSONObject();
				jk.put("key", id);
				jk.put("value", 1);
				JSONArray mc = new JSONArray();
				mc.put(jk);
				ob.put("array", mc);
				System.out.println("fiel is null");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The write runs even after a JSONException, so ob is saved as far as it had been changed.
		OWRFile.writeString(ob.toString(), data);
		OWRFile.writeFile(XGameValue.fileurl + "/comm.chengguang", data);
		System.out.println("MyUtils.wtirefileByList()");
	}

	/**
	 * 
	 * @Title: wtirefileOverride
	 * @Description: 强制写入文件
	 * @return int 文件验证结果
	 */
	public static int wtirefileOverride() {
		// Resets the main copy to the current device and an empty array, then passes the same
		// bytes to getinfo. If both copies then count as bad, getinfo writes those bytes to both.
		// The function returns 3 only when a JSON put fails before getinfo runs.
		String imie = getIMIE(XVal.context);
		JSONObject jk = new JSONObject();
		int a = 3;
		try {
			jk.put("ii", imie);
			jk.put("array", new JSONArray());
			List<Byte> data = new ArrayList<Byte>();
			OWRFile.writeString(jk.toString(), data);
			OWRFile.writeFile(XGameValue.fileurl + "/comm.chengguang", data);
			a = getinfo(data);
		} catch (JSONException e) {
		}
		return a;

	}

}

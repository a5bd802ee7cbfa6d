/*
 * Produces a per-install device identifier that stays the same across calls, plus a JSON summary
 * of device properties. getDeviceId looks first in SharedPreferences, then in a hidden file under
 * a cache folder on external storage (or the app files dir when external storage isn't mounted).
 * It builds a new ID only when both are empty. A freshly built ID is written to both stores, while
 * one recovered from the file is copied back into prefs. Prefs reads and writes share a lock on
 * the class object.
 */
package com.melvovio.zombie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceHelper {
	/**
	 * Folder created under external storage or the files dir to hold the ID file.
	 */
	private static final String CACHE_IMAGE_DIR = "cache";
	/**
	 * Serves both as the ID file's name inside that folder and as the SharedPreferences file name.
	 */
	private static final String DEVICES_FILE = ".DEVICES";
	/**
	 * Key under which the ID is stored inside the prefs file.
	 */
	private static final String DEVICES_ID_FLAG = "device_uuid_flag";

	/**
	 * 创建DeviceId(String)
	 * 
	 * @param context
	 * @return
	 */
	private static String buildDeviceID(Context context) {
		// Each source sits in its own try so a failure in one still lets the other contribute. If
		// getAndroidID returns null, StringBuffer.append adds the text "null", so the buffer is
		// then non-empty.
		StringBuffer deviceIdBuffer = new StringBuffer();
		String androidID = "";
		try {
			androidID = getAndroidID(context);
			deviceIdBuffer.append(androidID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String macAddr = "";
		try {
			macAddr = getLocalMac(context);
			deviceIdBuffer.append(macAddr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The random fallback only runs when neither source added a character. Because it changes
		// on every call, getDeviceId's persistence is what keeps the ID stable.
		if (deviceIdBuffer.length() <= 0) {
			deviceIdBuffer.append(UUID.randomUUID().toString().replace("-", ""));
		}
		// Hashing gives a fixed 32 lowercase hex characters whatever the input length.
		return getMD5(deviceIdBuffer.toString(), false);
	}

	private static String bytesToHex(byte bytes[], boolean upper) {
		StringBuffer md5str = new StringBuffer();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		// Java bytes are signed, so adding 256 maps for example -1 to 255, which prints as "ff".
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];
			if (digital < 0) {
				digital += 256;
			}
			// Pads one-digit values, e.g. 10 becomes "0a", so every byte yields exactly two
			// characters and an MD5 digest yields 32.
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		if (upper) {
			return md5str.toString().toUpperCase();
		} else {
			return md5str.toString().toLowerCase();
		}

	}

	/**
     * 获取Android ID
     * 
     * @param context
     * @return string
     */
	private static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取机器码 依次从SharedPreferences、SD卡中读取，如果都不存在则生成一个并存储
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		// Null and empty are both treated as missing at each step, so an empty stored value never
		// short-circuits the lookup.
		String ret = null;
		ret = readDeviceIDFromPrefs(context);
		if (ret == null || "".equals(ret)) {
			ret = readDeviceIDFromSDFile(context);
			if (ret == null || "".equals(ret)) {
				// buildDeviceID returns "" only when MD5 fails; in that case nothing is stored and
				// "" is returned.
				ret = buildDeviceID(context);
				if (ret.length() > 0) {
					saveDeviceIDToPrefs(context, ret);
					saveDeviceIDToSDFile(context, ret);
				}
			} else {
				// An ID found only in the file is copied into prefs so the next call is answered
				// from prefs.
				saveDeviceIDToPrefs(context, ret);
			}
		}
		return ret;
	}

	/**
	 * 获取设备信息(JSON字符串)
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceInfos(Context context) {
		// The JSON is assembled by string concatenation. Each optional section has its own try, so
		// one failing source writes "error" for its key, or omits both size keys for display
		// metrics, while the rest still appear.
		StringBuffer jsonStrBuff = new StringBuffer();
		jsonStrBuff.append("{");
		jsonStrBuff.append("\"os.version\":\"" + Build.VERSION.RELEASE + "\",");
		jsonStrBuff.append("\"os.sdk_int\":" + Build.VERSION.SDK_INT + ",");
		jsonStrBuff.append("\"os.brand\":\"" + Build.BRAND + "\",");
		jsonStrBuff.append("\"os.model\":\"" + Build.MODEL + "\",");
		jsonStrBuff.append("\"os.product\":\"" + Build.PRODUCT + "\",");
		jsonStrBuff.append("\"os.serial\":\"" + Build.SERIAL + "\",");
		jsonStrBuff.append("\"os.cpu_abi\":\"" + Build.CPU_ABI + "\",");

		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			jsonStrBuff.append("\"widthPixels\":" + dm.widthPixels + ",");
			jsonStrBuff.append("\"heightPixels\":" + dm.heightPixels + ",");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			jsonStrBuff.append("\"android_id\":\"" + getAndroidID(context)
					+ "\",");
		} catch (Exception e) {
			jsonStrBuff.append("\"android_id\":\"error\",");
		}
		try {
			jsonStrBuff.append("\"mac\":\"" + getLocalMac(context) + "\",");
		} catch (Exception e) {
			jsonStrBuff.append("\"mac\":\"error\",");
		}
		try {
			// The memory entry comes last and has no trailing comma, so the closing brace yields
			// valid JSON; a new key must go before it.
			jsonStrBuff.append("\"mem\":\"" + getTotalMemory(context) + "\"");
		} catch (Exception e) {
			jsonStrBuff.append("\"mem\":\"error\"");
		}

		jsonStrBuff.append("}");

		return jsonStrBuff.toString();
	}

	/**
	 * 获得存放DeviceID的文件
	 * 
	 * @return 存放DeviceID的文件
	 */
	private static File getDevicesDir(Context context) {
		// Never returns null. mkdir creates only the last folder level and its result is ignored;
		// if it fails, the later stream open throws IOException, which the read and save methods
		// catch.
		File mRealCacheDir = null;
		// 如果有SD卡则在SD卡中建一个cache目录存放
		// 没有SD卡就放在应用的files目录中
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File externalDir = Environment.getExternalStorageDirectory();
			File mCacheDir = new File(externalDir.getAbsolutePath(),
					CACHE_IMAGE_DIR);
			if (!mCacheDir.exists()) {
				mCacheDir.mkdir();
			}
			mRealCacheDir = new File(mCacheDir, DEVICES_FILE);
		} else {
			File cacheDir = context.getFilesDir();
			File mCacheDir = new File(cacheDir.getAbsolutePath(),
					CACHE_IMAGE_DIR);
			if (!mCacheDir.exists()) {
				mCacheDir.mkdir();
			}
			mRealCacheDir = new File(mCacheDir, DEVICES_FILE);
		}
		return mRealCacheDir;
	}

	/**
	 * 获得设备硬件标识
	 * 
	 * @return 设备硬件标识
	 * @throws SecurityException
	 *             如果用户没有授权
	 */
	private static String getIMEIStatus(Context context)
			throws SecurityException {
		// Declared to throw SecurityException when the phone-state permission is missing, so any
		// caller must handle it.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/** 得到主机MAC地址 */
	@SuppressLint("DefaultLocale")
	private static String getLocalMac(Context context) {
		StringBuffer strBuf = new StringBuffer();
		try {
			// 先获取eth1网卡的mac地址
			NetworkInterface NIC = NetworkInterface.getByName("eth1");
			if (NIC == null) {
				// 如果获取不到则获取无线网卡的mac地址
				NIC = NetworkInterface.getByName("wlan0");
			}
			if (NIC == null) {
				return "";
			}
			byte[] buf = NIC.getHardwareAddress();
			for (byte b : buf) {
				// %02X on a byte prints two uppercase hex digits, negatives as unsigned. Bytes
				// 0x0A and 0xFF give "0A:FF:", and the trailing colon is then removed, leaving
				// "0A:FF".
				strBuf.append(String.format("%02X:", b));
			}
			if (strBuf.length() > 0) {
				strBuf.deleteCharAt(strBuf.length() - 1);
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
			return "";
		}
		return strBuf.toString();
	}

	/**
	 * 获取md5
	 * 
	 * @param string
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getMD5(String string, boolean upper) {
		// getBytes uses the platform default charset. Any failure, including a null argument, is
		// caught and yields "".
		String md5str = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(string.getBytes());
			md5str = bytesToHex(bytes, upper);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5str;
	}

	/**
	 * 获得sim卡序列号
	 * 
	 * @param ctx
	 *            上下文
	 * @return sim卡序列号
	 * @throws SecurityException
	 *             如果用户没有授权
	 */
	private static String getSimSerial(Context ctx) throws SecurityException {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}

	/**
	 * 获取总内存
	 * 
	 * @param context
	 * @return
	 */
	public static String getTotalMemory(Context context) {
		// Reads the first line of /proc/meminfo, e.g. "MemTotal:  3882560 kB". Splitting on
		// whitespace puts 3882560 in fields[1], and multiplying by the long 1024 gives bytes
		// without int overflow. On IOException the total stays 0. Other errors, such as a
		// non-numeric field, reach the caller; getDeviceInfos reports them as "error".
		String memInfoPath = "/proc/meminfo";
		String firstLine = "";
		String[] fields;
		long totalMemory = 0;

		try (FileReader fileReader = new FileReader(memInfoPath)) {
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			firstLine = bufferedReader.readLine();
			fields = firstLine.split("\\s+");
			totalMemory = Integer.valueOf(fields[1]) * 1024l;
			bufferedReader.close();

		} catch (IOException e) {
		}
		return Formatter.formatFileSize(context, totalMemory);
	}

	/**
	 * 从SharedPreferences中读取DeviceID
	 * 
	 * @param context
	 * @return
	 */
	private static String readDeviceIDFromPrefs(Context context) {
		try {
			// Uses the same class lock as saveDeviceIDToPrefs, so a read never interleaves with a
			// write from another thread.
			synchronized (DeviceHelper.class) {
				SharedPreferences mShared = context.getSharedPreferences(
						DEVICES_FILE, Context.MODE_PRIVATE);
				String deviceId = mShared.getString(DEVICES_ID_FLAG, null);
				if (deviceId == null || "".equals(deviceId)) {
					return null;
				}
				return deviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 从SD卡里面读取DeviceID
	 * 
	 * @param context
	 * @return
	 */
	private static String readDeviceIDFromSDFile(Context context) {
		try {
			File mFile = getDevicesDir(context);
			if (mFile == null) {
				return null;
			}
			// A missing file means no ID has been saved there yet; getDeviceId then builds one.
			if (!mFile.exists()) {
				return null;
			}
			StringBuffer uuid = new StringBuffer(64);
			try (FileInputStream fis = new FileInputStream(mFile)) {
				InputStreamReader inputStreamReader = new InputStreamReader(fis,
						"UTF-8");
				BufferedReader reader = new BufferedReader(inputStreamReader);
				int readedChar;
				// The whole file is read as UTF-8 with no trimming. An empty file returns "",
				// which getDeviceId treats as missing.
				while ((readedChar = reader.read()) > -1) {
					uuid.append((char) readedChar);
				}
				reader.close();
				return uuid.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把DeviceId存到SharedPreferences里面
	 * 
	 * @param context
	 * @param deviceId
	 */
	private static void saveDeviceIDToPrefs(Context context, String deviceId) {
		try {
			synchronized (DeviceHelper.class) {
				SharedPreferences mShared = context.getSharedPreferences(
						DEVICES_FILE, Context.MODE_PRIVATE);
				// apply() commits in memory at once and writes to disk asynchronously, so the
				// caller is not blocked.
				mShared.edit().putString(DEVICES_ID_FLAG, deviceId).apply();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把DeviceID存到SD卡中.
	 * 
	 * @param context
	 * @param deviceId
	 */
	private static void saveDeviceIDToSDFile(Context context, String deviceId) {
		try {
			File mFile = getDevicesDir(context);
			if (mFile == null) {
				return;
			}
			if (!mFile.exists()) {
				mFile.createNewFile();
			}
			// FileOutputStream truncates the file, so the ID replaces any previous content.
			// Closing the writer flushes its buffered characters before the stream itself is
			// closed.
			try (FileOutputStream fos = new FileOutputStream(mFile)) {
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos,
						"UTF-8");
				outputStreamWriter.write(deviceId);
				outputStreamWriter.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

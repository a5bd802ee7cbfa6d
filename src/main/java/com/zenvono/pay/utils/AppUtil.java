/*
 * Static helpers used across the SDK. They cover date formatting of second-based timestamps, regex
 * checks for digits, postal codes and ID card numbers, masking of names and numbers, and a
 * per-notice display counter kept in SharedPreferences. They also provide styled text spans,
 * network, storage, clipboard and foreground checks, and intents that install an APK or open a
 * URL. The regex checks go through matchesRegex, which rejects empty input. A channel string can
 * also be read from the tail bytes of the app's own package file.
 */
package com.zenvono.pay.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvono.pay.ZenvoNoPaySdk;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * App工具类
 * 提供SD卡是否可用、是否有网络
 * 格式化日期、是否匹配正则等常用功能
 */
public class AppUtil {


	/***
	 * 格式化当前的日期时间
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDateTime() {
		// The date and time are separated by three spaces; the device's default time zone applies.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		return sdf.format(new Date());
	}


	/***
	 * 格式化时间显示用 MM-dd\nHH:mm
	 * @param seconds
	 * @return
	 */
	public static String formatTimeWithBreak(long seconds) {
		// The input is in seconds and is multiplied to milliseconds. The result is two lines,
		// month-day then hour:minute, in the device time zone.
		Date date = new Date(seconds * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		String str = sdf.format(date);

		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
		String str2 = sdf1.format(date);

		return str + "\n" + str2;
	}

	/***
	 * 是否全是数字组成
	 * @param str
	 * @return
	 */
	public static boolean isDigitsOnly(String str) {

		// The regex alone accepts an empty string, but matchesRegex returns false for null or
		// empty, so "" is not digits-only.
		String regex = "^[0-9]*$";
		return matchesRegex(str, regex);
	}


	/***
	 * 是否非空:不为null,且长度大于0,若为空白符也被认为非空.
	 * @param str
	 * @return
	 */
	public static boolean isNotEmpty(String str) {
		return !TextUtils.isEmpty(str);
	}

	/**
	 * 校验邮编
	 *
	 * @return
	 */
	public static boolean isPostalCode(String postalCode) {
		// Matches exactly six digits, nothing more or less.
		String reg = "^\\d{6}$";
		return matchesRegex(postalCode, reg);
	}


	public static boolean isValidIdCard(String code) {
		// A null code throws here. Only the shape is checked: 18 characters, a nonzero first
		// digit, month and day ranges at fixed positions, and a final digit or uppercase X.
		if (code.length() == 18) {
			String reg = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$";
			return matchesRegex(code, reg);
		} else
			return false;
	}

	/**
	 * 判断证件是否已成年
	 *
	 * @param certificateNum 证件号码(现在只支持身份证)
	 * @return
	 */
	public static boolean isAdult(String certificateNum) {
		// Characters 6 to 9 are taken as the birth year and 10 to 13 as month and day. The input
		// is expected to be a validated 18-character number; shorter input throws.
		String born = certificateNum.substring(6, 10);
		int y = Integer.parseInt(born);
		LogUtil.e("AppUtil", "出身年" + y);

		/**成年年限是18周岁**/
		y += 18;
		// The year plus 18 is joined with the original month and day digits, so the result is true
		// from the first moment after midnight that starts the eighteenth birthday.
		String age = y + "" + certificateNum.substring(10, 14);
		SimpleDateFormat dft = new SimpleDateFormat("yyyyMMdd");
		try {
			Date date = dft.parse(age);
			LogUtil.e("AppUtil", "该用户成年的日期：" + date.toString());
			return new Date().after(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// An unparseable date string yields false.
		return false;
	}

	/**
	 * 构造支付提示消息内容
	 *
	 * @param str
	 * @return
	 */
	public static String buildPayMessage(String str) {
		// The result is the af_msg_pay text, then str, then the af_msg_work_time text.
		StringBuilder builder = new StringBuilder(ZenvoNoPaySdk.getStringResource("af_msg_pay"));
		builder.append(str);
		builder.append(ZenvoNoPaySdk.getStringResource("af_msg_work_time"));
		return builder.toString();
	}


	/**
	 * 验证是否空json，空返回true，非空返回false
	 *
	 * @param json
	 * @return
	 */
	public static boolean isEmptyJson(String json) {
		if (TextUtils.isEmpty(json)) {
			return true;
		}
		// Only the exact strings "{}" and "[]" count as empty, so "{ }" is treated as non-empty.
		return json.equals("{}") || json.equals("[]");
	}

	public static String maskName(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		String regex = "[^x00-xff]|\\w";
		// The first character is always kept and each later character the regex matches becomes a
		// star, so "Alice" becomes "A****".
		return name.charAt(0) + name.substring(1).replaceAll(regex, "*");
	}

	public static String maskIdNumber(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		// Each word character with at least three word characters before it and four after it is
		// replaced, keeping the first three and last four. For example "1234567890" becomes
		// "123***7890", and strings of seven or fewer characters stay unchanged. Empty input
		// returns null, unlike the other maskers.
		String regex = "(?<=\\w{3})\\w(?=\\w{4})";
		return replaceWithStars(str, regex);
	}


	public static String maskTail(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}

		// Three characters or fewer give an empty string, not stars; "abcdef" gives "abc***".
		if (str.length() <= 3) {
			return "";
		}

		String newString = str.substring(0, str.length() - 3);

		return newString + "***";
	}

	/**
	 * Both the stored value and str use the form "id,timestamp,remaining". A string that does not
	 * split into exactly three parts is read as an empty id and timestamp with count "0". A
	 * non-numeric count throws NumberFormatException.
	 */
	public static boolean shouldShowNotice(Context context, String str) {
		SharedPreferences sp = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
		String notice_id = sp.getString("notice_id", "");
		LogUtil.e("AppUtil", "get:notice_id:" + notice_id);
		String id_old = "";
		String ts_old = "";
		String count_old = "0";
		String[] split_old;
		if (notice_id.split(",").length == 3) {
			split_old = notice_id.split(",");
			id_old = split_old[0];
			ts_old = split_old[1];
			count_old = split_old[2];
		}
		String id_new = "";
		String ts_new = "";
		String count_new = "0";
		String[] split_new;
		if (str.split(",").length == 3) {
			split_new = str.split(",");
			id_new = split_new[0];
			ts_new = split_new[1];
			count_new = split_new[2];
		}

		// Nothing stored yet, so the new count minus one is saved and the notice shows. For
		// example "7,100,3" is saved as "7,100,2".
		if (TextUtils.isEmpty(notice_id)) {
			String put_count = (Integer.valueOf(count_new) - 1) + "";
			String put_notice_id = "";
			put_notice_id = id_new + "," + ts_new + "," + put_count;
			LogUtil.e("AppUtil", "put:notice_id:" + put_notice_id);
			saveNoticeId(context, put_notice_id);
			return true;
		} else {
			// 与之前结果对比
			if (id_old.equals(id_new) && ts_new.equals(ts_old)) {
				// 如果实际显示次数为0，则不再显示
				if (id_old.equals(id_new) && ts_new.equals(ts_old)
						&& !"0".equals(count_old)) {
					// Same notice with remaining not "0": the count is decremented and the notice
					// shows. Starting from "7,100,3" the saved count goes 2, 1, 0 and the fourth
					// call returns false, so the notice appears three times.
					String put_count = (Integer.valueOf(count_old) - 1) + "";
					String put_notice_id = "";
					put_notice_id = id_new + "," + ts_new + "," + put_count;
					LogUtil.e("AppUtil", "put2:notice_id:" + put_notice_id);
					saveNoticeId(context, put_notice_id);
					return true;
				}
				// The test compares strings against "0", so only a stored count of exactly "0"
				// stops the display.
				return false;
			} else {
				// A different id or timestamp restarts counting from the new count minus one.
				String put_count = (Integer.valueOf(count_new) - 1) + "";
				String put_notice_id = "";
				put_notice_id = id_new + "," + ts_new + "," + put_count;
				LogUtil.e("AppUtil", "put1:notice_id:" + put_notice_id);
				saveNoticeId(context, put_notice_id);
				return true;
			}
		}
	}

	public static void saveNoticeId(Context context, String notice_id) {
		SharedPreferences sp = context.getSharedPreferences(
				"notice", Context.MODE_PRIVATE);
		// commit writes synchronously before returning.
		sp.edit().putString("notice_id", notice_id).commit();

	}

	/**
	 * 将秒级时间戳格式化为年月日
	 *
	 * @param seconds
	 * @return
	 */
	public static String formatDate(long seconds) {
		// Seconds are converted to milliseconds and formatted in the device time zone.
		Date date = new Date(seconds * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}


	/**
	 * 获取当前日期（短格式）
	 *
	 * @return
	 */
	public static String getCurrentDate() {
		Date date = new Date();
		// Uses the default locale's short date style, so the output format varies by device.
		String time = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
		LogUtil.e("AppUtil", "当前的日期：" + time);
		return time;
	}

	/***
	 * 生成订单号
	 *
	 * @param imei
	 * @return
	 */
	public static String generateOrderNo(String imei) {

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String str = sdf.format(date);
		// Time to the second followed by imei, so the same imei twice within one second gives the
		// same number.
		return str + imei;
	}


	/**
	 * 将秒级时间戳格式化为yyyy-MM-dd
	 *
	 * @param timestamp
	 * @return
	 */
	public static String formatTimestamp(String timestamp) {
		// A non-numeric timestamp throws NumberFormatException.
		long lt = Long.parseLong(timestamp);
		Date date = new Date(lt * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}


	/***
	 * 构建不同字号的文本
	 *
	 * @return
	 */
	public static SpannableStringBuilder buildSizedText(String str, int size, int start, int end) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);

		// 设置字号
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
		// size is in pixels. start and end have to lie within str. With EXCLUSIVE_EXCLUSIVE, text
		// later inserted at either edge does not take the size.
		builder.setSpan(sizeSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return builder;
	}


	/***
	 * 正则匹配
	 *
	 * @param search
	 * @param regex
	 * @return
	 */
	public static boolean matchesRegex(String search, String regex) {

		// Null or empty input never matches, whatever the regex.
		if (TextUtils.isEmpty(search)) {
			return false;
		}

		boolean result = false;
		try {
			// matches() requires the whole input to match; an invalid regex is caught and gives
			// false.
			result = Pattern.compile(regex).matcher(search).matches();
		} catch (Exception e) {
		}
		return result;
	}


	public static boolean isSdCardMounted() {
		String s = Environment.getExternalStorageState();
		// Only read-write mounted storage counts; read-only mounted storage gives false.
		return Environment.MEDIA_MOUNTED.equals(s);
	}

	public static final boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Returns true as soon as any network reports CONNECTED.
			NetworkInfo[] infos = cm.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						LogUtil.i("AppUtil", "有可用网络");
						return true;
					}
				}
			}

		}
		return false;
	}

	public static boolean isAppOnForeground(Context context, String activityName) {
		LogUtil.e("AppUtil", "in isAppOnForeground() activityName is " + activityName);
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task's top activity is checked, compared by its fully qualified
		// class name.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos.size() > 0) {
			ComponentName cn = runningTaskInfos.get(0).topActivity;
			LogUtil.e("AppUtil", "topActivity is " + cn.getClassName());
			if (activityName.equals(cn.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void copyToClipboard(String str, Context context) {
		// The API level picks between the content clipboard and the older text clipboard; errors
		// while setting the clip are swallowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			try {
				ClipData clip = ClipData.newPlainText("label", str);
				clipboard.setPrimaryClip(clip);
			} catch (Exception e) {
			}

		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(str);
		}
	}


	public static boolean isActivityAlive(Context context) {
		// Null gives false; a context that is not an Activity throws ClassCastException.
		return context != null && !((Activity) context).isFinishing();
	}
	// ////////////////////////私有方法///////////////////////////////

	// 替换字符串中指定位置的字符为*
	private static String replaceWithStars(String input, String regex) {
		// replaceAll turns each regex match into one star.
		return input.replaceAll(regex, "*");
	}

	/***
	 * 构建不同颜色的文本
	 *
	 * @return
	 */
	public static SpannableStringBuilder buildColoredText(String str,
														  int color, int start, int end) {

		SpannableStringBuilder builder = new SpannableStringBuilder(str);

		// 设置前景色
		ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
		// Same span rules as buildSizedText, but the span sets the text color.
		builder.setSpan(redSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return builder;
	}

	//安装APK
	public static final boolean installApk(Context mContext, File file) {
		if (file.exists() && file.isFile()) {
			Intent it = new Intent();
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setAction(Intent.ACTION_VIEW);
			// From API 24 a content URI comes from FileProvider with authority packageName +
			// ".fileprovider"; earlier levels use a file URI. The read grant lets the installer
			// open the content URI.
			it.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? androidx.core.content.FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file) : Uri.fromFile(file),
					"application/vnd.android.package-archive");
			it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mContext.startActivity(it);
			return true;
		} else {
			// A missing file, or a path that is a directory, gives a toast and false.
			Toast.makeText(mContext, ZenvoNoPaySdk.getStringResource("af_app_not_find"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	//获取输入码提示语
	public static String getInputCodeHint() {
		return ZenvoNoPaySdk.getStringResource("af_msg_input_code");
	}

	//打开浏览器
	public static final void openUrl(Context mContext, String url) {
		try {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.addCategory(Intent.CATEGORY_DEFAULT);
			// Failures such as no activity able to handle the URL are caught and shown as a toast.
			it.setData(Uri.parse(url));
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, ZenvoNoPaySdk.getStringResource("af_app_not_find_browser"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 强制修改dialog宽度
	 */
	public static void setDialogWidth(Context mContext, Dialog dialog) {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		// Width is set to 287 dp converted to pixels; the height is left unchanged.
		layoutParams.width = DensityUtil.dpToPx(mContext, 287);
		dialogWindow.setAttributes(layoutParams);
	}

	public static String readChannelFromApk(Activity context) {
		// Reads the last 1024 bytes of the installed package file and looks for a trailing string
		// preceded by its own length. Files under 1024 bytes and any exception give "".
		try (RandomAccessFile apkFile = new RandomAccessFile(context.getPackageCodePath(), "r")) {
			long fileLength = apkFile.length();
			if (fileLength < 1024L) return ""; // 比注释最少长度还小，直接返回空
			int len = (int) fileLength;
			apkFile.seek(len - 1024);
			byte[] tail = new byte[1024];
			apkFile.read(tail, 0, tail.length);
			apkFile.close();
			// For each i, the bytes at 1023-i and 1024-i form a little-endian 16-bit length. A
			// match occurs when that length equals i-1, the number of bytes after them, and those
			// bytes are decoded with the default charset. For example, a length of 5 matches at
			// i=6 and returns the last five bytes. No match returns "".
			for (int i = 1; i < 1023; i++) {
				if (i == ((tail[(1024 - i - 1)] & 0xFF) + (tail[(1024 - i)] & 0xFF) * 256) + 1) {
					return new String(tail, 1024 - i + 1, (tail[(1024 - i - 1)] & 0xFF) + (tail[(1024 - i)] & 0xFF) * 256);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}

/*
 * Static helpers with no shared state apart from the HEX table. They cover dp conversion, login
 * and network checks, relative time text, mm:ss and voice duration formatting, emoji spans, MD5
 * hex, email checking, picture loading, thumbnails, folder creation, and Java serialisation
 * through Base64. Login depends on SharePreferenceUtils, and emoji rendering on
 * Config.EXPRESSION_FORMAT and Config.EXPRESSION_BITMAPS.
 */
package cn.evrerex.transceiver.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

/**
 * 常用工具：尺寸换算、时间显示、登录判断、网络类型、表情解析、MD5等
 */
public class Utils {

	public static final String HEX = "0123456789ABCDEF";

	/**
	 * dp转px
	 */
	public static int dip2px(float dpValue, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values half up: 3 dp at density 2.75 is
		// 8.25, giving 8.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 是否已登录：保存的用户名为空即为未登录
	 */
	public static boolean isLogin(Context context) {
		// A null context counts as not logged in instead of failing.
		if (context == null) {
			return false;
		}
		return !TextUtils.isEmpty(SharePreferenceUtils.getInstance(context)
				.getUserName());
	}

	/**
	 * 网络类型 -1:无网络 Config.WIFI:wifi Config.CMNET:cmnet接入点 Config.CMWAP:其它移动网络
	 */
	public static int getNetType(Context context) {
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			return netType;
		}
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			// Any non-wifi connection whose extra info (the APN name on mobile) equals "cmnet",
			// ignoring case, is CMNET. Every other connected network, such as ethernet, falls to
			// CMWAP.
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = Config.WIFI;
			} else if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())) {
				netType = Config.CMNET;
			} else {
				netType = Config.CMWAP;
			}
		}
		return netType;
	}

	/**
	 * 时间显示：刚刚、N分钟前、N小时前、N天前，更早的显示日期
	 */
	public static String calculateTime(Context context, String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		// Text that matches no accepted format is returned unchanged.
		Date date = parseDate(time.trim());
		if (date == null) {
			return time;
		}
		// A time in the future gives a negative diff and so falls into the first branch.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		// Each unit truncates: 119 minutes shows 1 hour, 47 hours shows 1 day, and from 30 days on
		// the date itself is shown.
		long minutes = diff / (60 * 1000L);
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return hours + "小时前";
		}
		long days = hours / 24;
		if (days < 30) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static Date parseDate(String time) {
		// A run of 10 or more digits is read as epoch milliseconds, and one too long for a long
		// gives null. Shorter digit strings fall through to the patterns, where none match.
		if (time.matches("\\d{10,}")) {
			try {
				return new Date(Long.parseLong(time));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		// Longer patterns come first because parse needs only a matching prefix: "yyyy-MM-dd"
		// alone would accept a full timestamp and drop its time. With strict parsing, an
		// out-of-range field such as month 13 makes a pattern fail.
		String[] formats = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
				"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd" };
		for (String format : formats) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
				sdf.setLenient(false);
				return sdf.parse(time);
			} catch (Exception e) {
				// 换下一种格式
			}
		}
		return null;
	}

	/**
	 * 秒数转成 mm:ss
	 */
	public static String changeTimeFormat(int seconds) {
		// Negative input shows as 00:00, and minutes are not capped at 59: 3725 seconds gives
		// 62:05.
		if (seconds < 0) {
			seconds = 0;
		}
		int minute = seconds / 60;
		int second = seconds % 60;
		return String.format(Locale.CHINA, "%02d:%02d", minute, second);
	}

	/**
	 * 语音时长（秒）显示
	 */
	public static CharSequence getDuration(String duration) {
		if (TextUtils.isEmpty(duration)) {
			return "";
		}
		int seconds;
		try {
			// Fractional seconds round to nearest, so "59.6" becomes 60 and shows as 1'0";
			// non-numeric text is returned unchanged.
			seconds = (int) Math.round(Double.parseDouble(duration.trim()));
		} catch (NumberFormatException e) {
			return duration;
		}
		if (seconds < 60) {
			return seconds + "\"";
		}
		return seconds / 60 + "'" + seconds % 60 + "\"";
	}

	/**
	 * 把内容中的表情标记 (!@#$%^*)序号(!@#$%^*) 换成表情图片后显示
	 */
	public static void dealContent(Context context, String content, TextView textView) {
		if (TextUtils.isEmpty(content)) {
			textView.setText("");
			return;
		}
		// The marker is quoted so that its characters match literally, not as regex syntax;
		// marker, digits and marker again form one emoji token.
		String format = Pattern.quote(Config.EXPRESSION_FORMAT);
		Pattern pattern = Pattern.compile(format + "(\\d+)" + format);
		Matcher matcher = pattern.matcher(content);
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		// Emoji are drawn as squares 1.3 times the text size.
		int size = (int) (textView.getTextSize() * 1.3f);
		while (matcher.find()) {
			int index = Integer.parseInt(matcher.group(1));
			// 最后一个是删除键，不是表情
			if (index < 0 || index >= Config.EXPRESSION_BITMAPS.length - 1) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(
					Config.EXPRESSION_BITMAPS[index]);
			if (drawable == null) {
				continue;
			}
			drawable.setBounds(0, 0, size, size);
			// The span covers the whole token, so the marker text is drawn as the image; tokens
			// whose index is out of range stay as plain text.
			builder.setSpan(new ImageSpan(drawable), matcher.start(),
					matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(builder);
	}

	/**
	 * MD5加密，32位小写
	 */
	public static String encryMd5(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Each byte splits into high and low nibbles that index HEX, giving 32 upper-case
				// digits that are then lowercased. The mask after the shift removes the sign
				// extension of negative bytes.
				sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
			}
			return sb.toString().toLowerCase(Locale.US);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the input string is returned unchanged, not a digest.
			return str;
		}
	}

	/**
	 * 邮箱格式校验
	 */
	public static boolean checkEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 下载网络图片；本地路径(如选好的照片)直接从文件解码
	 */
	public static Bitmap downloadPicture(String path) {
		// path must not be null. Anything that does not start with "http", https included, is
		// decoded as a local file.
		if (!path.startsWith("http")) {
			return BitmapFactory.decodeFile(path);
		}
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			// Connect and read each time out after 10 seconds. On any failure the result is null,
			// and the stream and connection are still closed.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 按宽高居中裁剪缩略图
	 */
	public static Bitmap extractMiniThumb(Bitmap source, int width, int height,
			boolean recycle) {
		if (source == null) {
			return null;
		}
		// With recycle set, ThumbnailUtils may recycle source, so the caller must not use it
		// afterwards.
		return ThumbnailUtils.extractThumbnail(source, width, height,
				recycle ? ThumbnailUtils.OPTIONS_RECYCLE_INPUT : 0);
	}

	/**
	 * 确保目录存在
	 */
	public static void ensureFolder(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			// mkdirs also creates any missing parent folders.
			file.mkdirs();
		}
	}

	/**
	 * 对象序列化后Base64编码成字符串
	 */
	public static String objectToString(Object object) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			oos.close();
			// The object graph must be Serializable; if it is not, writeObject throws and "" is
			// returned.
			return new String(Base64.encodeBase64(baos.toByteArray()));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * objectToString的逆过程
	 */
	public static Object stringToObject(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		try {
			// Base64 text is ASCII, so the default charset in getBytes gives its bytes directly.
			// Any decode or class failure returns null, the same as empty input.
			byte[] bytes = Base64.decodeBase64(str.getBytes());
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

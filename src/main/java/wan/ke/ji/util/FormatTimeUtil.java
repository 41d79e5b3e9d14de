package wan.ke.ji.util;

import java.text.SimpleDateFormat;

/**
 * Display text for a time given in seconds since 1970: "刚刚", "5分钟前", "3小时前", else "MM-dd HH:mm".
 */
public class FormatTimeUtil {

	public static String getStandardDateTime(String time) {
		long millis;
		try {
			millis = Long.parseLong(time) * 1000;
		} catch (NumberFormatException e) {
			return time == null ? "" : time;
		}
		long minutes = (System.currentTimeMillis() - millis) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(millis);
	}
}

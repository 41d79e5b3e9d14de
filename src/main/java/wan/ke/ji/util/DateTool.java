/*
 * Static helpers that convert between date strings and Date values with SimpleDateFormat in the
 * default time zone. They also shift dates by whole days and turn second counts into day, hour,
 * minute and second countdown text. Each call builds its own formatter, and the parse methods pass
 * ParseException to the caller.
 */
package wan.ke.ji.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTool {

	public static Date ConvertToDate(String date) throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.parse(date);
	}

	public static Date ConvertToDate1(String date) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return dateFormat.parse(date);
	}
	public static String ConvertToCNString(String date) throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date myDate = df.parse(date);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return dateFormat.format(myDate);
	}

	public static Date nextDay(Date date) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Date dt = cal.getTime();
		// Calendar.add rolls month and year over, so the last day of a month moves to the first of
		// the next.
		cal.add(Calendar.DATE, 1);
		dt = cal.getTime();
		return dt;
	}

	public static Date next2Day(Date date) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Date dt = cal.getTime();
		cal.add(Calendar.DATE, 2);
		dt = cal.getTime();
		return dt;
	}

	public static String convertToString(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}

	public static String convertToStringWithOutYear(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
		return df.format(date);
	}

	public static int getWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Date dt = cal.getTime();

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this returns 0 for Sunday
		// through 6 for Saturday.
		return cal.get(cal.DAY_OF_WEEK) - 1;

	}

	public static String getWeekString(Date date) {

		int week = getWeek(date);
		// Sunday's 0 becomes 7, so the label counts Monday as 1 and Sunday as 7.
		if (week == 0) {
			week = 7;
		}
		return "星期" + week;

	}

	public static long getValiDays(Date buyDate, Date valiDate) {
		// Integer division truncates partial days: dates 36 hours apart give 1, and a buyDate
		// later than valiDate gives a negative count.
		return (valiDate.getTime() - buyDate.getTime()) / (1000 * 60 * 60 * 24);
	}

	public static String getRemainTime(String date) throws ParseException {
		String s;
		// This pattern needs a dash, not a space, between the date and the time, unlike the one in
		// getGPCRemainSeconds.
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		Date kaiJiangDate = sFormat.parse(date);
		Date curDate = new Date();
		long seconds = (kaiJiangDate.getTime() - curDate.getTime()) / 1000;
		if (seconds <= 0) {
			s = "剩余0天0小时0分钟0秒";
			return s;
		}
		// Worked example: 90061 seconds gives hour 25, min 1 and second 1, then day 1 and hour 1,
		// so the text shows one day, one hour, one minute and one second.
		long hour = seconds / 3600;
		long min = (seconds % 3600) / 60;
		long second = seconds % 60;
		long day = hour / 24;
		hour = hour % 24;
		s = "剩余" + day + "天" + hour + "小时" + min + "分钟" + second + "秒";

		return s;
	}
	
	
	public static long getGPCRemainSeconds(String dateString,String curDateString) throws ParseException {
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date kaiJiangDate = sFormat.parse(dateString);
		Date curDate = sFormat.parse(curDateString);
		return (kaiJiangDate.getTime() - curDate.getTime()) / 1000;
	}
	
	/**
	 * Day is shown only when positive, and hour when either it or day is positive. So 3725 seconds
	 * prints only 1 hour, 2 minutes and 5 seconds, while 86405 seconds prints 1 day, 0 hours, 0
	 * minutes and 5 seconds.
	 */
	public static String  getGPCRemainTime(long seconds) throws ParseException{
		 
		long hour = seconds / 3600;
		long min = (seconds % 3600) / 60;
		long second = seconds % 60;
		long day = hour / 24;
		hour = hour % 24;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("剩") ;
		if(day>0){
			stringBuilder.append(day).append("天");
		}
		if(hour>0 || day>0){
			stringBuilder.append(hour) .append("小时");
			
		}
		stringBuilder .append(min) .append("分") .append(second) .append("秒") ;
		return stringBuilder.toString();
	}
	public static boolean isGPCRemainTime(long seconds) throws ParseException{
		// True only for a negative count; zero counts as not yet passed.
		if(seconds < 0){
			return true;
		} 
		return false;
	}
	
	public static boolean isRemainTime(String date) throws ParseException {
		boolean r = false; 
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		Date kaiJiangDate = sFormat.parse(date);
		Date curDate = new Date();
		long seconds = (kaiJiangDate.getTime() - curDate.getTime()) / 1000;
		// Truncation toward zero means the parsed moment must lie at least a whole second in the
		// past to give true.
		if(seconds < 0){
			return true;
		} 
		
		return r;
		
	}
}

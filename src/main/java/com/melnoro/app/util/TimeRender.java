package com.melnoro.app.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间日期格式化类，有以String、long为参数的方法
 * 另外也包含获取当前日期、时间等方法
 */
@SuppressLint("SimpleDateFormat")
public class TimeRender {
	/**
	 * Created lazily by getInstance(); the instance holds no changing state, so every caller
	 * shares one.
	 */
	private static TimeRender mInstance = null;
	private final String TAG = "TimeRender";

	/**
	 * Upper bounds for showChatTime, checked in ascending order. A time belongs to the first bound
	 * that is later than it.
	 */
	private final String BEFORE_DAWN   = "05:59"; //凌晨
	private final String MORNING       = "08:59"; //早上
	private final String FORENOON      = "11:59"; //上午
	private final String NOON          = "13:59"; //中午
	private final String AFTERNOON     = "17:59"; //下午
	private final String NIGHT         = "23:59"; //晚上

	public final String YYYY_MM_DD = "yyyy-MM-dd";
	public final String YYYYMMDD = "yyyy/MM/dd";
	public final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	public final String YYYY_MM_DD_H = "yyyy年MM月dd日";
	public final String MM_DD_H = "MM月dd日";
	public final String HH_MM = "HH:mm";

	private TimeRender(){

	}

	/**
	 * Locks only while the instance is still null. The inner check stops two threads that both saw
	 * null from creating two instances.
	 */
	public static TimeRender getInstance(){
		if (mInstance == null) {
			synchronized (TimeRender.class) {
				if (mInstance == null) {
					mInstance = new TimeRender();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 获取指定格式当前日期
	 */
	public String getDate(String format) {
		//获得系统当前日期
		SimpleDateFormat formatBuilder = new SimpleDateFormat(format);
		Date date = new Date();
		String time = formatBuilder.format(date);
		return time;
	}

	/**
	 * 获取当前日期
	 */
	public String getDate() {
		return getDate(YYYY_MM_DD);
	}

	/**
	 *
	 * @param time
	 *            秒
	 * @return date
	 */
	public String getDate(long time) {
		// The argument is in seconds, so it is multiplied by 1000 to get the milliseconds
		// SimpleDateFormat expects.
		SimpleDateFormat formatBuilder = new SimpleDateFormat(YYYY_MM_DD_H);
		String date = formatBuilder.format(time * 1000);
		return date;
	}

	/**
	 *
	 * @param time
	 *            秒
	 *            format 指定格式 如：yyyy-MM-dd
	 * @return date
	 */
	public String getSDate(long time, String format) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat(format);
		String date = formatBuilder.format(time * 1000);
		return date;
	}

	/**
	 * 获取当前时间
	 */
	public String getTime() {
		return getDate(HH_MM);
	}
	
	/**
	 * Annotation content get 24DateTime
	 * @return
	 */
	public String get24DateTime(){
		return getDate(YYYY_MM_DD_HH_MM_SS);
	}

	/**
	 * Annotation content get 12DateTime
	 * @return
	 */
	public String get12DateTime(){
		// The text for "a" comes from the default locale, so the AM/PM marker changes with the
		// device language.
		return getDate("yyyy-MM-dd hh:mm:ss a"); //a表示上午、下午
	}

	/**
	 * @param time 秒
	 * @return timestamp
	 * Annotation ：把一个时间戳(秒)转换为yyyy-MM-dd HH:mm:ss格式的日期
	 */
	public String getTimestamp(long time){
		SimpleDateFormat format = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
		String timestamp = format.format(time * 1000);
		return timestamp;
	}

	/**
	 * @param time 毫秒
	 * @return timestamp
	 * Annotation ：把一个时间戳(毫秒)转换为yyyy-MM-dd HH:mm:ss:SSS格式的日期
	 */
	public String getTimestampMillisecond(long time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		String timestamp = format.format(time);

		return timestamp;
	}

	/**
	 * @param time 毫秒
	 * @return timestamp
	 * Annotation ：把一个时间戳(毫秒)转换为指定格式的日期
	 */
	public String getTimestampMillisecond(long time, String format){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		String timestamp = simpleDateFormat.format(time);

		return timestamp;
	}

	/**
	 * @param time
	 * @return timestamp
	 * Annotation : 把一个指定格式的时间转换为时间戳(秒)
	 */
	public long getTimestamp(String time){
		SimpleDateFormat format = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
		long timestamp;
		try {
			// If parsing fails, the current time is returned instead, so callers cannot tell bad
			// input from "now".
			timestamp = format.parse(time).getTime();
		} catch (ParseException e) {
			timestamp = System.currentTimeMillis();
			e.printStackTrace();
		}

		return timestamp / 1000;//把毫秒转换为秒
	}

	/**
	 * @param time
	 * @return timestamp
	 * Annotation : 把一个指定格式的时间转换为时间戳(毫秒)
	 */
	public long getTimestampMillisecond(String time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		long timestamp;
		try {
			// Tries the pattern with milliseconds first. On failure it retries without them, then
			// falls back to the current time.
			timestamp = format.parse(time).getTime();
		} catch (ParseException e) {
			format = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
			try {
				timestamp = format.parse(time).getTime();
			} catch (ParseException e1) {
				timestamp = System.currentTimeMillis();
				e1.printStackTrace();
			}
		}

		return timestamp;
	}


	/**
	 * 获取当前的时间戳
	 */
	public String getCurrentTimestamp(){
		long stamp = System.currentTimeMillis() / 1000;
		return getTimestamp(stamp);
	}
	
	/**
	 * @param time
	 * @return
	 * Annotation ：处理聊天时间
	 */
	public String getChatTime(String time) {
		return getTwoDay(time, getDate());
	}

	/**
	 * @param time
	 * @return
	 * Annotation ：根据时间加上字符，如凌晨，中午，下午等
	 */
	public String showChatTime(String time) {
		StringBuffer sb = new StringBuffer();
		// Order matters: each branch only catches times not taken by an earlier, smaller bound.
		// Exactly "23:59" matches no bound and gets no label.
		if (getDateCompareTo(BEFORE_DAWN, time)) {
			sb.append("凌晨");
		} else if (getDateCompareTo(MORNING, time)) {
			sb.append("早上");
		} else if (getDateCompareTo(FORENOON, time)) {
			sb.append("上午");
		} else if(getDateCompareTo(NOON, time)) {
			sb.append("中午");
		} else if (getDateCompareTo(AFTERNOON, time)) {
			sb.append("下午");
		} else if (getDateCompareTo(NIGHT, time)) {
			sb.append("晚上");
		}
		sb.append(" " + time);
		return sb.toString();
	}

	/**
	 * @param startTime
	 * @param EndTime
	 * @return
	 * Annotation ：判断第一个时间是否大于第二个时间
	 */
	public boolean getDateCompareTo(String startTime , String EndTime){
		// Returns true only when startTime is strictly later than EndTime. Equal times give false.
		SimpleDateFormat sdf = new SimpleDateFormat(HH_MM) ;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		// If either string fails to parse, that calendar keeps the current instant from
		// getInstance(), and the comparison still runs.
		try {
			c1.setTime(sdf.parse(startTime));
			c2.setTime(sdf.parse(EndTime));
		} catch (ParseException e) {
			Log.e(TAG, "时间格式错误");
		}
		int result = c1.compareTo(c2);
		return result > 0 ? true : false;
	}
	
	/**
	 * @return
	 * Annotation content get current am or pm ，上午or下午
	 */
	public String getCurrentAMPM(){
		GregorianCalendar ca = new GregorianCalendar();
		// AM_PM is 0 for AM and 1 for PM.
		return ca.get(GregorianCalendar.AM_PM) == 1 ? "下午" : "上午";
	}

	/**
	 * @param startTime
	 * @param endTime
	 * @return
	 * Annotation ：处理startTime与endTime时间差，如今天，昨天，2013-10-10等
	 */
	public String getTwoDay(String startTime, String endTime) {
		SimpleDateFormat formatter = new SimpleDateFormat(YYYY_MM_DD);
		long day = 0;
		try {

			// Only the yyyy-MM-dd prefix is parsed, so the time of day does not affect the day
			// count.
			Date date = formatter.parse(startTime);

			Date mydate = formatter.parse(endTime);

			// Whole days, rounded so that a 23- or 25-hour day across a clock change still counts as
			// one. For example, start 2013-10-09 and end 2013-10-10 give -1, which is shown as 昨天.
			day = Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000.0));
		} catch (Exception e) {
			Log.e(TAG, "时间格式错误！");
			// An unparseable date gives an empty string.
			return "";
		}

		StringBuffer sb = new StringBuffer();
		if (day < -1) {
			// startTime must hold at least "yyyy-MM-dd HH:mm" (16 chars). These substrings run
			// outside the try block, so shorter input throws.
			sb.append(startTime.substring(0, 10) + " ");
		} else if (day == -1) {
			sb.append("昨天 ");
		} else if (day == 0) {
			sb.append("今天 ");
		} else {
			sb.append("未来 ");
		}
		// Characters 11 to 16 of "yyyy-MM-dd HH:mm:ss" are the HH:mm part.
		sb.append(showChatTime(startTime.substring(11, 16)));
		return sb.toString();
	}

	/**
	 * @param startTime
	 * @param endTime
	 * @return
	 * Annotation content 获取两个时间相差多少天
	 */
	public long getNumberDaysApart(String startTime, String endTime) {
		SimpleDateFormat formatter = new SimpleDateFormat(YYYY_MM_DD);
		long day = 0;
		try {

			Date date = formatter.parse(startTime);

			Date mydate = formatter.parse(endTime);

			// Positive when endTime is later, rounded like getTwoDay across a clock change. On a
			// parse failure the result stays 0, the same as for the same day.
			day = Math.round((mydate.getTime() - date.getTime()) / (24 * 60 * 60 * 1000.0));
		} catch (Exception e) {
			Log.e(TAG, "时间格式错误！");
		}
		return day;
	}

	/**
	 * @param time
	 * @return
	 * Annotation content yyyy-mm-dd hh:MM:ss --> mm月dd日 HH:MM
	 */
	public String conversionDateFormat(String time){
		String newFormatTime;
		SimpleDateFormat format1 = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
		SimpleDateFormat format2 = new SimpleDateFormat(MM_DD_H + " " + HH_MM);
		try {
			Date date = format1.parse(time);
			newFormatTime = format2.format(date);
		} catch (ParseException e) {
			newFormatTime = time;
			e.printStackTrace();
		}
		return newFormatTime;
	}

	/**
	 * @param time
	 * @return
	 * yyyy-mm-dd hh:MM:ss --> yyyy-mm-dd
	 */
	public String transformDateFormat(String time) {
		String newFormatTime;
		SimpleDateFormat format1 = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
		SimpleDateFormat format2 = new SimpleDateFormat(YYYY_MM_DD);
		try {
			Date date = format1.parse(time);
			newFormatTime = format2.format(date);
		} catch (ParseException e) {
			newFormatTime = time;
			e.printStackTrace();
		}
		return newFormatTime;
	}

	/**
	 * @param time
	 * @return
	 * Annotation content 格式化时间：yyyy-mm-dd hh:MM:ss -> yyyy-mm-dd HH:mm
	 */
	public String transitionYYYYMMDD(String time) {
		String newFormatTime;
		SimpleDateFormat format1 = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date = format1.parse(time);
			newFormatTime = format2.format(date);
		} catch (ParseException e) {
			newFormatTime = time;
			e.printStackTrace();
		}
		return newFormatTime;
	}

	/**
	 * @param time
	 * @param originalFormat
	 * @param newFormat
	 * @return
	 * Annotation content 日期格式转换
	 */
	public String conversionOfDateFormats(String time, String originalFormat, String newFormat) {
		String newFormatTime;
		SimpleDateFormat format1 = new SimpleDateFormat(originalFormat);
		SimpleDateFormat format2 = new SimpleDateFormat(newFormat);
		try {
			Date date = format1.parse(time);
			newFormatTime = format2.format(date);
		} catch (ParseException e) {
			newFormatTime = time;
			e.printStackTrace();
		}
		return newFormatTime;
	}
	
	/**
	 * @param expire
	 * @param months
	 * @return
	 * Annotation content 获取指定日期之前或之后的时间
	 */
	public String getAenewalTime(String expire, int months) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		try {
			// On a parse failure the calendar keeps the current date, so the result is counted
			// from today.
			c.setTime(f.parse(expire));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A negative months value goes back in time. The day is clamped to the end of the target
		// month, for example 20130131 plus 1 month gives 20130228.
		c.add(Calendar.MONTH, months);
		return f.format(c.getTime());
	}
	
	/**
	 * @param pTime
	 * @return
	 * Annotation 获得指定日期是一个星期的第几天 (yyyy-MM-dd)
	 */
	public int dayForWeek(String pTime) {
		SimpleDateFormat format = new SimpleDateFormat(YYYY_MM_DD);
		Calendar c = Calendar.getInstance();
		int dayForWeek = 0;
		try {
			Date date = format.parse(pTime);
			c.setTime(date);
			// Converts Calendar's Sunday=1 numbering to Monday=1 through Sunday=7. A parse failure
			// returns 0.
			if (c.get(Calendar.DAY_OF_WEEK) == 1) {
				dayForWeek = 7;
			} else {
				dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dayForWeek;
	}

	/**
	 * 获得指定时间戳(秒)是一个星期的第几天
	 *
	 * @return
	 */
	public int dayForWeek(long time) {
		String pTime = getSDate(time, YYYY_MM_DD);
		return dayForWeek(pTime);
	}

	/**
	 * @param time
	 * @return
	 * Annotation content UTC时间格式转换为"yyyy-mm-dd hh:MM:ss"
	 */
	public String getTimeToUTC(String time) {
		String date;
		try {
			// SimpleDateFormat's Z pattern does not take a literal "Z", so it is replaced with the
			// zone name " UTC".
			String s = time.replace("Z", " UTC");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
			Date dt = null;
			try {
				dt = sdf.parse(s);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat format = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
			// If parsing failed, dt is null and format throws. The outer catch then returns the
			// current time.
			date = format.format(dt);
		} catch (Exception e) {
			Log.e(TAG, "UTC解析出错，显示当前时间");
			date = get24DateTime();
		}
		return date;
	}
}

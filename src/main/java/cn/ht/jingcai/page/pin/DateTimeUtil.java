/*
 * Reads and writes "yyyy-MM-dd HH:mm:ss" timestamps through one shared formatter. It can move a
 * timestamp forward one second and can measure the gap between two timestamps, either as a
 * day/hour/minute/second string or as whole-second milliseconds. Parse errors are printed, and the
 * method returns its starting value.
 */
package cn.ht.jingcai.page.pin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
	
	
	 /**
	  * Used for both parsing and formatting, so strings passed to getNextSecond, getRemainTime and
	  * convertDateToMsec must follow this pattern exactly.
	  */
	 private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	 public static String getCurrentTime() {
			long currentTime = System.currentTimeMillis();
			return format.format(currentTime);
		}
	  public static String getCurrentTimes() {
			
			// Uses its own pattern with Chinese year/month/day labels, so its output cannot be
			// parsed back by the shared formatter.
			SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");    
				String   date   =   sdf.format(System.currentTimeMillis());  
				return date;
		}
	public static String getNextSecond(String date) {
		String second = "";
		// Null, empty or unparseable input returns "".
		if (date != null && !date.equals("")) {
			try {
				Date d = format.parse(date); 
				Calendar g = Calendar.getInstance();
				g.setTime(d);
				// Calendar carries the overflow, so 23:59:59 becomes 00:00:00 of the following
				// day.
				g.add(Calendar.SECOND, 1);

				Date newD = g.getTime();
				second = format.format(newD);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return second;
	}

	public static String getRemainTime(String currentTime, String endTime) {
		// Stays "0" when an input is missing, unparseable, or the end is not after the current
		// time.
		String result = "0";
		if (currentTime != null && !currentTime.equals("") && endTime != null
				&& !endTime.equals("")) {
			try {
				Date d1 = format.parse(currentTime);
				Date d2 = format.parse(endTime);
				long msec = d2.getTime() - d1.getTime();
				if (msec > 0) {
					// The gap is split by division and remainder by day, hour, minute and second;
					// for example 90061000 ms gives "1天1时1分1秒".
					result = msec / (1 * 24 * 60 * 60 * 1000) + "天" + (msec %
							(1 * 24 * 60 * 60 * 1000)) / (60 * 60 * 1000) +
							"时" + (msec % (1 * 24 * 60 * 60 * 1000)) %
							(60 * 60 * 1000) / (60 * 1000) + "分" + (msec % (1 *
							24 * 60 * 60 * 1000)) % (1 * 24 * 60 * 60 * 1000) %
							(60 * 1000) / 1000 + "秒";
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static Long convertDateToMsec(String currentTime, String endTime) {
		// Stays null when an input is missing or parsing fails, and becomes 0 when the gap is zero
		// or negative.
		Long msec = null;
		if (currentTime != null && !currentTime.equals("") && endTime != null
				&& !endTime.equals("")) {
			try {
				Date d1 = format.parse(currentTime);
				Date d2 = format.parse(endTime);
				msec = d2.getTime() - d1.getTime();
				if (msec > 0) {
					// Rebuilding from whole days, hours, minutes and seconds drops only the
					// sub-second remainder, so 90061500 becomes 90061000.
					msec = (msec / (24 * 60 * 60 * 1000)) * (24 * 60 * 60 *
							 1000) + ((msec % (24 * 60 * 60 * 1000)) /
							 (60 * 60 * 1000)) *
							 (60 * 60 * 1000) + (((msec % (24 * 60 * 60 * 1000))
							 % (60 * 60 * 1000)) / (60 * 1000)) *
							 (60 * 1000) + ((((msec % (24 * 60 * 60 * 1000)) %
							 (60 * 60 * 1000)) % (60 * 1000)) /
							 1000) * 1000;
							} else {
						msec = 0l;
					}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return msec;
	}
}

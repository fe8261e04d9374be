/*
 * Static helpers for UI text: fill string resources into TextViews, format epoch milliseconds as
 * dates, build countdown and order-deadline labels, format doubles to two decimals, and express a
 * past 'yyyy-MM-dd HH:mm' time as a Chinese relative age. The methods are independent;
 * timeFormatFull and timeCalculateUtilEnd share one SimpleDateFormat field.
 */
package com.dallavex.aapay.util;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.dallavex.aapay.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

	private static final String TAG = "Utils";
	private final static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.CHINA);

	public final static void stringFormat(TextView textView,
			int normalId, String addStr) {
		Context context = textView.getContext();
		// Braces in the formatted resource text mark a highlighted span: '{' becomes a line break
		// plus opening bold and colored font tags, '}' becomes the closing tags, before
		// Html.fromHtml renders it.
		textView.setText(Html.fromHtml(context.getString(normalId, addStr)
				.replace("{", "<br/><b><font color='#ED7950' size='28'>")
				.replace("}", "</b></font>")));
	}

	public final static String stringFormat(Context context, int resId,
			Object addStr, Object defaultStr) {
		// defaultStr fills the format argument only when addStr is null; any non-null addStr, even
		// an empty one, is used instead.
		if (addStr == null) {
			return context.getString(resId, defaultStr);
		} else {
			return context.getString(resId, addStr);
		}
	}

	public final static String timeFormatFull(long time) {
		return simpleDateFormat.format(new Date(time));
	}

	public final static String timeFormatDay(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(time));
	}

	public final static String timeFormatDayDetail(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
		return format.format(new Date(time));
	}
	
	public static final long timeFormatDate(String time){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		// Stays 0 when the text does not match 'yyyy-MM-dd HH:mm'; the ParseException is only
		// printed.
		long result = 0;
		try {
			result = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static final String timeFormatDate(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		String result = "";
		try {
			result = sdf.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 *竞拍中计算
	 */
	public final static String timeCalculateUtil(Context context, long endTime) {
		String resultStr = "拍卖结束";

		Date now = new Date();
		long normalTime = endTime - now.getTime();
		if (normalTime > 0) {
			long tempday = normalTime / (1000 * 60 * 60 * 24);
			// Any whole day left shows just the day count; otherwise tempday is 0, so the
			// subtractions below drop out and the remainder splits into hours, minutes and seconds
			// without zero padding, e.g. 3,725,000 ms gives 1:2:5.
			if (tempday > 0) {
				resultStr = tempday + "天";
			} else {
				long temphour = normalTime / (1000 * 60 * 60) - (24 * tempday);
				long tempmin = normalTime / (1000 * 60) - (24 * tempday * 60)
						- (60 * temphour);
				long templast = normalTime / 1000 - (24 * tempday * 60 * 60)
						- (60 * temphour * 60) - (60 * tempmin);
				resultStr = temphour + ":" + tempmin + ":" + templast;
			}
		}
		return resultStr;
	}
	
	/**
	 *未拍卖计算
	 */
	public final static String timeCalculateUtilBegin(Context context, long endTime) {
		String resultStr = "未拍卖";

		Date now = new Date();
		long normalTime = endTime - now.getTime();
		// Same split as timeCalculateUtil; only the label for a time already passed differs.
		if (normalTime > 0) {
			long tempday = normalTime / (1000 * 60 * 60 * 24);
			if (tempday > 0) {
				resultStr = tempday + "天"; 
			} else {
				long temphour = normalTime / (1000 * 60 * 60) - (24 * tempday);
				long tempmin = normalTime / (1000 * 60) - (24 * tempday * 60)
						- (60 * temphour);
				long templast = normalTime / 1000 - (24 * tempday * 60 * 60)
						- (60 * temphour * 60) - (60 * tempmin);
				resultStr = temphour + ":" + tempmin + ":" + templast;
			}
		}
		return resultStr;
	}
	
	/**
	 *订单过期结束计算
	 */
	public final static String timeCalculateUtilEnd(Context context, long endTime) {
		String resultStr = "订单已关闭";
		long tempTime = 1000 * 60 * 60 * 24 * 7;
		long displayTime = endTime + tempTime;
		// The deadline text appears only while endTime plus seven days is still in the future;
		// after that the fixed closed label is returned.
		if(displayTime > System.currentTimeMillis()){
			Date time = new Date(displayTime);
			String formatTime = simpleDateFormat.format(time);
			resultStr = context.getString(R.string.order_last_time, formatTime);
		}
		return resultStr;
	}

	public static String doubleFormat(double d) {
		// Always two decimals and at least one integer digit: 0.5 gives 0.50, and 3.14159 gives
		// 3.14.
		DecimalFormat decimalFormat = new DecimalFormat("######0.00");
		return decimalFormat.format(d);
	}

	public static final String getCurrentTime() {
		Date date = new Date();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	public static final String getTime(String time) {
		Date date = new Date();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String t = format.format(date);
		String result = null;
		// Month difference from the year and month fields of now and of time, which must follow
		// 'yyyy-MM-dd HH:mm' or the substring and parse calls throw; e.g. month 3 now against
		// month 1 gives 2.
		int months = (Integer.valueOf(t.substring(0, 4)) - Integer.valueOf(time
				.substring(0, 4))) * 12 + Integer.valueOf(t.substring(5, 7))
				- Integer.valueOf(time.substring(5, 7));
		// If now's 'dd HH:mm' part sorts before time's, the last month is not complete yet, so one
		// is taken off.
		if (t.substring(8, 16).compareTo(time.substring(8, 16)) < 0) {
			months--;
		}
		Calendar c = Calendar.getInstance();
		c.set(Integer.valueOf(time.substring(0, 4)),
				Integer.valueOf(time.substring(5, 7)) - 1,
				Integer.valueOf(time.substring(8, 10)),
				Integer.valueOf(time.substring(11, 13)),
				Integer.valueOf(time.substring(14, 16)), 0);
		c.set(Calendar.MILLISECOND, 0);
		long minutes = (date.getTime() - c.getTimeInMillis()) / (1000 * 60);
		// Picks the largest unit that applies, from years down to minutes; a zero or negative
		// minute count, as for a future time, still reads one minute ago.
		if (months >= 12) {
			result = months / 12 + "年前";
		} else {
			if (months > 0) {
				result = months + "月前";
			} else {
				if (minutes >= 24 * 60) {
					result = minutes / (24 * 60) + "日前";
				} else {
					if (minutes >= 60) {
						result = minutes / 60 + "小时前";
					} else {
						if (minutes > 0) {
							result = minutes + "分钟前";
						} else {
							result = "1分钟前";
						}
					}
				}
			}
		}
		return result;
	}
}

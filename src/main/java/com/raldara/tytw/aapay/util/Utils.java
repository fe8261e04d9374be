/*
 * Static helpers for an Android app that turn string resources and millisecond timestamps into
 * display text. The TextView form of stringFormat fills a resource string and renders its
 * brace-marked parts as highlighted HTML. The time helpers format or parse fixed patterns, count
 * down to a future timestamp, show a deadline seven days after a given time, or describe how long
 * ago a "yyyy-MM-dd HH:mm" string was. Only the shared full-pattern formatter is kept between
 * calls.
 */
package com.raldara.tytw.aapay.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.raldara.tytw.aapay.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String TAG = "Utils";
    /**
     * Shared by timeFormatFull and timeCalculateUtilEnd; uses Locale.CHINA, while the per-call
     * formatters built without a locale follow the device default.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * 文本标记大小显示方法
     *
     * @param view
     * @param resId
     * @param addString
     */
    public final static void stringFormat(TextView view, int resId,
                                          String addString) {
        Context context = view.getContext();
        String str = context.getString(resId, addString);
        // Each "{" becomes a line break that opens bold, coloured text, and each "}" ends it, so
        // the resource string marks the emphasised parts with braces.
        String replaceStr = str.replace("{", "<br/>"
                + "<b><font color='#ED7950' size='28'>").replace("}",
                "</b></font>");
        // Html.fromHtml turns the tags into spans, so the TextView shows styling rather than
        // markup.
        Spanned result = Html.fromHtml(replaceStr);
        view.setText(result);
    }

    /**
     * 格式化字符串，参数为空时使用默认值
     *
     * @param context
     * @param resId
     * @param addObject
     * @param defaultObj
     */
    public final static String stringFormat(Context context, int resId,
                                            Object addObject, Object defaultObj) {
        // defaultObj fills the placeholder only when addObject is null.
        if (addObject == null) {
            return context.getString(resId, defaultObj);
        } else {
            return context.getString(resId, addObject);
        }
    }

    /**
     * 完整型
     *
     * @param time
     * @return
     */
    public final static String timeFormatFull(long time) {
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * 年月日
     *
     * @param time
     * @return
     */
    public final static String timeFormatDay(long time) {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
        return simple.format(new Date(time));
    }

    /**
     * 月日及时分秒
     *
     * @param time
     * @return
     */
    public final static String timeFormatDayDetail(long time) {
        SimpleDateFormat simple = new SimpleDateFormat("MM-dd HH:mm:ss");
        return simple.format(new Date(time));
    }

    /**
     * 日期字符串转毫秒，解析失败返回0
     *
     * @param time
     * @return
     */
    public final static long timeFormatDate(String time) {
        // Stays 0 when parsing fails, so a caller cannot tell a bad string from the epoch.
        long resultTime = 0;
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        try {
            resultTime = dff.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultTime;
    }

    /**
     * 毫秒转日期字符串
     *
     * @param time
     * @return
     */
    public final static String timeFormatDate(long time) {
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        String resultTime = "";
        try {
            // DateFormat.format(Object) accepts the boxed long as epoch milliseconds.
            resultTime = dff.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultTime;
    }


    /**
     * 时间计算
     *
     * @param context
     * @param time
     * @return
     */
    public final static String timeCalculateUtil(Context context, long time) {
        // Returned unchanged when time is now or already past.
        String calStr = "拍卖结束";
        Date now = new Date();
        long intervalMilli = (time - now.getTime());
        if (intervalMilli > 0) {
            long axis = (long) 24 * 60 * 60 * 1000;
            long day = intervalMilli / (axis);
            // With at least 24 hours left, only whole days are shown and the clock part is
            // dropped.
            if (day > 0) {
                calStr = day + "天";
            } else {
                // Here day is 0, so the day terms subtract nothing. For 3,725,000 ms: hour = 1,
                // min = 62 - 60 = 2, s = 3725 - 3600 - 120 = 5, giving "1:2:5" with no zero
                // padding.
                long hour = intervalMilli / (60 * 60 * 1000) - day * 24;
                long min = ((intervalMilli / (60 * 1000)) - day * 24 * 60 - hour
                        * 60);
                long s = (intervalMilli / (1000) - day * 24 * 60 * 60 - hour
                        * 60 * 60 - min * 60);
                calStr = hour + ":" + min + ":" + s;
            }
        }
        return calStr;
    }

    /**
     * 即将开始
     *
     * @param context
     * @param time
     * @return
     */
    public final static String timeCalculateUtilBegin(Context context, long time) {
        // Same countdown as timeCalculateUtil; only this text, returned once time is reached,
        // differs.
        String calStr = "未拍卖";
        Date now = new Date();
        long intervalMilli = (time - now.getTime());
        if (intervalMilli > 0) {
            long axis = (long) 24 * 60 * 60 * 1000;
            long day = intervalMilli / (axis);
            if (day > 0) {
                calStr = day + "天";
            } else {
                long hour = intervalMilli / (60 * 60 * 1000) - day * 24;
                long min = ((intervalMilli / (60 * 1000)) - day * 24 * 60 - hour
                        * 60);
                long s = (intervalMilli / (1000) - day * 24 * 60 * 60 - hour
                        * 60 * 60 - min * 60);
                calStr = hour + ":" + min + ":" + s;
            }
        }
        return calStr;
    }

    /**
     * 即将结束计算
     *
     * @param context
     * @param time
     * @return
     */
    public final static String timeCalculateUtilEnd(Context context, long time) {
        // Seven days in milliseconds, 604,800,000, which still fits in int arithmetic before
        // widening.
        long seven = 60 * 60 * 7 * 24 * 1000;
        String calStr = "订单已关闭";
        long displayTime = time + seven;
        long now = System.currentTimeMillis();
        // The deadline is time plus seven days; once it has passed, the fixed closed text is
        // returned instead of the formatted deadline.
        if (displayTime > now) {
            Date endTime = new Date(displayTime);
            String end = simpleDateFormat.format(endTime);
            calStr = context.getString(R.string.order_last_time, end);
        }
        return calStr;
    }

    /**
     * 当前时间
     *
     * @return
     */
    public final static String getCurrentTime() {
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = format.format(date);
        return time;
    }

    /**
     * 拍后时间相差 以服务器时间为准
     *
     * @param time
     * @return
     */
    public final static String getTime(String time) {
        String str = null;
        // 本地时间
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time2 = format.format(date);
        // Both strings have the same fixed width, so comparing them as text orders them by time; a
        // future time returns null.
        if (time.compareTo(time2) > 0) {
            return str;
        }
        // time must be "yyyy-MM-dd HH:mm" like time2. Whole months count first, then the minutes
        // between the two times give days, hours or minutes. Returns null within the same minute.
        // Shorter input throws StringIndexOutOfBoundsException; non-digits throw
        // NumberFormatException.
        int months = (Integer.valueOf(time2.substring(0, 4)) - Integer.valueOf(time.substring(0, 4))) * 12
                + Integer.valueOf(time2.substring(5, 7)) - Integer.valueOf(time.substring(5, 7));
        // If the day-and-time part of now sorts before that of time, the last month is not
        // complete. A month difference of 2 with now at "01 09:00" and time at "31 10:00" becomes
        // 1.
        if (time2.substring(8, 16).compareTo(time.substring(8, 16)) < 0) {
            months--;
        }
        // Rebuilds time in the default time zone with seconds and milliseconds zeroed, so minutes
        // is the whole minutes elapsed.
        Calendar c = Calendar.getInstance();
        c.set(Integer.valueOf(time.substring(0, 4)), Integer.valueOf(time.substring(5, 7)) - 1,
                Integer.valueOf(time.substring(8, 10)), Integer.valueOf(time.substring(11, 13)),
                Integer.valueOf(time.substring(14, 16)), 0);
        c.set(Calendar.MILLISECOND, 0);
        long minutes = (date.getTime() - c.getTimeInMillis()) / (1000 * 60);
        // Checks run from largest unit to smallest. 14 months gives 14 / 12 = 1 year; under a
        // month, 1500 minutes gives 1 day.
        if (months >= 12) {
            str = months / 12 + "年前";
        } else if (months > 0) {
            str = months + "月前";
        } else if (minutes >= 24 * 60) {
            str = minutes / (24 * 60) + "日前";
        } else if (minutes >= 60) {
            str = minutes / 60 + "小时前";
        } else if (minutes > 0) {
            str = minutes + "分钟前";
        }
        return str;
    }

}

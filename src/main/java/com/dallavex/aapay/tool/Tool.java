/*
 * Formats dates and money amounts and compares two timestamps; getAccout reuses formatAmount with
 * a yuan sign.
 */
package com.dallavex.aapay.tool;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

/**
 * 工具类
 */
public class Tool {

    /**
     * Expects a millisecond epoch as a decimal string and formats it in the device's default time
     * zone; a non-numeric string throws NumberFormatException.
     */
    public static String getDate(String joinEndDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(Long.valueOf(joinEndDate));
    }

    public static String getAccout(Double amount, String defaultStr) {
        return formatAmount(amount, defaultStr, "￥", false);
    }

    /**
     * Groups thousands and keeps at most two decimals, then pads to exactly two unless isInt. For
     * example, 1234.5 formats as "1,234.5" and gets "0" to become "￥1,234.50", while 1000 becomes
     * "1,000" plus ".00". A null amount returns defaultStr untouched.
     */
    public static String formatAmount(Double amount, String defaultStr, String symbol, boolean isInt) {
        if (amount == null) {
            return defaultStr;
        }
        NumberFormat formater = new DecimalFormat("###,###.##");
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(symbol)) {//前缀符号
            sb.append(symbol);
        }
        String s = formater.format(amount);
        sb.append(s);
        if (!isInt) {//保留两位小数
            if (s.indexOf(".") == -1) {
                sb.append(".00");
            } else if (s.indexOf(".") + 2 == s.length()) {
                sb.append("0");
            }
        }
        return sb.toString();
    }

    public static Long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Returns 1 when curtime is before endtime, 2 when after, and 0 when equal; the equal case
     * also shows a short toast.
     */
    public static int compareTime(Context mContext, Long curtime, Long endtime) {
        int status = 0;
        int result = curtime.compareTo(endtime);
        if (result == 0) {
            Toast.makeText(mContext, "c1相等c2", Toast.LENGTH_SHORT).show();
        } else if (result < 0) {
            status = 1;
        } else {
            status = 2;
        }
        return status;
    }

}

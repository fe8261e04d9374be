package com.dallavex.aapay.util;

public class PhoneUtils {

    /**
     * 大陆手机号：11 位，以 13-19 开头
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }
}

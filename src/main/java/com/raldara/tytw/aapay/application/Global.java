/*
 * Holds the current user's id, nickname and mobile number in static fields that the whole app
 * shares.
 */
package com.raldara.tytw.aapay.application;

public class Global {

    public static String id;

    /**
     * 当前用户的昵称
     */
    public static String name;

    public static String mobile;
}

/*
 * App-wide static name, id and mobile values; null until assigned.
 */
package com.dallavex.aapay.application;

/**
 *    APP全局信息
 */
public class Global {
    public static String name;
    public static String id;
    public static String mobile;
}

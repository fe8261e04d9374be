// Stand-in for the Ping++ SDK's log switch.
package com.pingplusplus.android;

public class PingppLog {

    public static boolean DEBUG = false;
}

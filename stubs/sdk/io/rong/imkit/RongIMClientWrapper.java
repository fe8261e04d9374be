// Stand-in for the RongCloud IM kit's client wrapper: keeps the connection-status listener.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIM.connectionStatusListener = listener;
    }
}

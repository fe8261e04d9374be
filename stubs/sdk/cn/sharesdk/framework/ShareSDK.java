// Stand-in for the ShareSDK social share and sign-in entry point: one local Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /** Nothing to set up for the local platforms. */
    public static void initSDK(Context context) {
    }

    /** The platform of that name, or null for a name the stand-in does not know. */
    public static synchronized Platform getPlatform(String name) {
        if (!Wechat.NAME.equals(name) && !QQ.NAME.equals(name) && !SinaWeibo.NAME.equals(name)) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}

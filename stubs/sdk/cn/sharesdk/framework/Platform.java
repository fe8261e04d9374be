// Stand-in for a ShareSDK platform (WeChat, QQ, Weibo). No social service is reachable here:
// sign-in gives the local identity this stand-in holds, and a share is reported as done.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** True while signed in, from showUser until removeAccount. */
    public boolean isValid() {
        return db.getToken() != null;
    }

    public void removeAccount() {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    /**
     * Signs in (a fresh token for this platform's local user) and reports the user's profile to
     * onComplete with ACTION_USER_INFOR, on the main thread.
     */
    public void showUser(String account) {
        String userId = name.toLowerCase(Locale.ROOT) + "_local_user";
        db.fill(userId, UUID.randomUUID().toString(), name + " user", null, "m");
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("unionid", userId);
        res.put("nickname", db.getUserName());
        complete(ACTION_USER_INFOR, res);
    }

    /** Reports the share as done to onComplete with ACTION_SHARE, on the main thread. */
    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<String, Object>(params.values));
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onComplete(Platform.this, action, res);
            }
        });
    }
}

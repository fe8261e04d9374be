// Stand-in for ShareSDK's one-tap share panel. There is no platform chooser: show() shares to
// WeChat, whose listener (if any) gets onComplete.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

    private final Wechat.ShareParams params = new Wechat.ShareParams();

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    /** Site name and link are for QZone, which the stand-in does not offer. */
    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void show(Context context) {
        Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
        platform.share(params);
    }
}

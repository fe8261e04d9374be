/*
 * Invite screen with share buttons for WeChat, QQ and Sina Weibo through ShareSDK, plus a button
 * that opens the contacts screen. Each share builds that platform's ShareParams with fixed text,
 * points the image at tytw.png in the root of external storage, and hands the params to the
 * platform returned by ShareSDK.getPlatform. The up button returns to the home screen.
 */
package com.raldara.tytw.aapay.controller.activity;

import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.controller.UIControl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends BaseActivity {

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_invite_friend);
    }

    @Override
    protected void initView() {
        setToolBar("邀请好友");

        findViewById(R.id.invite_wexin).setOnClickListener(this);
        findViewById(R.id.invite_qq).setOnClickListener(this);
        findViewById(R.id.invite_bloc).setOnClickListener(this);
        findViewById(R.id.invite_contacts).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The super call runs first. The up button is then handled by opening HomeActivity through
        // UIControl, and the method returns false in every case.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                UIControl.Common.startHomeActivity(this);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_wexin://微信
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setShareType(5);
                sp.setTitle("同约同往");
                sp.setTitleUrl("http://www.share-site.example/share/share.html");
                sp.setText("同约同往是一款为用户提供健康时尚文体活动的社交服务工具");
                // Built at click time from the external storage root. The QQ and Weibo branches
                // build the same path, so one image file serves all three shares.
                String imageFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tytw.png";
                sp.setImagePath(imageFile);//确保SDcard下面存在此张图片
                sp.setUrl("http://www.share-site.example/share/share.html");
                Platform weichat = ShareSDK.getPlatform(Wechat.NAME);
                weichat.share(sp);
                break;
            case R.id.invite_qq://qq
                // Unlike the WeChat branch, no share type or separate URL is set here; the link
                // goes only through setTitleUrl.
                QQ.ShareParams sp1 = new QQ.ShareParams();
                sp1.setTitle("同约同往");
                sp1.setTitleUrl("http://www.share-site.example/share/share.html");
                sp1.setText("同约同往是一款为用户提供健康时尚文体活动的社交服务工具");
                String imageFile1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tytw.png";
                sp1.setImagePath(imageFile1);//确保SDcard下面存在此张图片
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.share(sp1);
                break;
            case R.id.invite_bloc://微博
                // Weibo receives only text and an image, with no title or title URL.
                SinaWeibo.ShareParams sp2 = new SinaWeibo.ShareParams();
                sp2.setText("http://www.dev-api.example/docs/swagger-ui.html#!/%E6%B4%BB%E5%8A%A8/getActivitiesUsingGET");
                String imageFile2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tytw.png";
                sp2.setImagePath(imageFile2);//确保SDcard下面存在此张图片
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.share(sp2);
                break;
            case R.id.invite_contacts://通讯录
                // The contacts entry opens another screen instead of sharing.
                UIControl.Common.startContactsActivity(this);
                break;
            default:
                break;
        }
    }
}

/*
 * Shows the invite screen, where three buttons share a fixed title, a fixed text and an image file
 * from the external storage root to WeChat, QQ or Sina Weibo through ShareSDK, and a fourth opens
 * the contacts screen. createActivityImpl sets the layout, and initView wires all four buttons to
 * this activity's onClick, which picks the action by view id.
 */
package com.dallavex.aapay.controller.activity;

import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;

public class InviteFriendActivity extends BaseActivity {

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_invite_friend);
    }

    @Override
    protected void initView() {
        setToolBar("邀请好友");

        // Each of the four views uses this activity as its listener, and onClick tells them apart
        // by id, so any id added here needs a matching case there.
        findViewById(R.id.invite_wexin).setOnClickListener(this);
        findViewById(R.id.invite_qq).setOnClickListener(this);
        findViewById(R.id.invite_bloc).setOnClickListener(this);
        findViewById(R.id.invite_contacts).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The toolbar home button opens the home screen instead of only closing this one, and the
        // method returns false for every item.
        switch (item.getItemId()) {
            case android.R.id.home: {
                UIControl.Common.startHomeActivity(this);
                break;
            }
        }
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_wexin: {

                // All share values for WeChat go into this one params object before getPlatform
                // and share are called.
                Wechat.ShareParams wechatShareParams = new Wechat.ShareParams();
                wechatShareParams.setShareType(5);
                wechatShareParams.setTitle("AApay");
                wechatShareParams.setTitleUrl("www.shareapp.example");
                wechatShareParams.setText("同约同往是一款为用户提供健康时尚文体活动的社交服务工具");

                String wechatImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "tytw.png";  //确保SDcard下面存在此张图片
                wechatShareParams.setImagePath(wechatImagePath);
                wechatShareParams.setUrl("www.shareapp.example");
                // getPlatform looks the platform up by its name constant, and share is called
                // without an action listener, so this method gets no result back from the share.
                Platform weichat = ShareSDK.getPlatform(Wechat.NAME);
                weichat.share(wechatShareParams);

                break;
            }
            case R.id.invite_qq: {


                // QQ gets the same title, text and image as WeChat, with no share type and no
                // separate URL.
                QQ.ShareParams qqShareParams = new QQ.ShareParams();
                qqShareParams.setTitle("AApay");
                qqShareParams.setTitleUrl("www.shareapp.example");
                qqShareParams.setText("同约同往是一款为用户提供健康时尚文体活动的社交服务工具");

                String qqImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "tytw.png";  //确保SDcard下面存在此张图片
                qqShareParams.setImagePath(qqImagePath);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.share(qqShareParams);


                break;
            }
            case R.id.invite_bloc: {


                // Weibo gets only a text body and the image, with no title.
                SinaWeibo.ShareParams weiboShareParams = new SinaWeibo.ShareParams();
                weiboShareParams.setText("http://www.devhost.example/app/swagger-ui.html#!/%E6%B4%BB%E5%8A%A8/getActivitiesUsingGET");

                String weiboImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "tytw.png";  //确保SDcard下面存在此张图片
                weiboShareParams.setImagePath(weiboImagePath);

                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.share(weiboShareParams);


                break;
            }
            case R.id.invite_contacts: {
                // The contacts entry opens another screen and shares nothing.
                UIControl.Common.startContactsActivity(this);
                break;
            }
            default:
                break;
        }
    }

}

/*
 * Settings screen that shows the size of Glide's photo disk cache, clears that cache off the main
 * thread, switches push messages by logging out of or reconnecting to RongIM, and opens city
 * selection, the about page and a call to the contact number. createActivityImpl binds the views
 * and restores the toggle from the "check" preference. initData then fills in the cache size and
 * attaches the toggle listener. The toggle state is written back to the same preference in
 * onDestroy, so a change survives once the activity is destroyed.
 */
package com.dallavex.aapay.controller.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.activity.mine.SelectCity;
import com.dallavex.aapay.rong.RongCloudUtil;
import com.dallavex.aapay.util.LogUtil;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.UserUtil;

import io.rong.imkit.RongIM;

import java.io.File;
import java.text.DecimalFormat;

public class SystemSettingActivity extends BaseActivity {
    private SharedPreferencesUtil sharedPreferencesUtil;
    private ToggleButton mTogBtn;
    private TextView mClearCache, contact;
    /**
     * Request code whose result in onActivityResult is shown as a toast of the "result" extra.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private Long id;
    private Boolean isCheck;

    /**
     * 取得缓存大小
     */
    public static double getDirSize(File file) {
        //判断文件是否存在
        if (file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                // Recurses into each child and sums the sizes in megabytes; for example, three
                // files of 524288 bytes give 0.5 + 0.5 + 0.5 = 1.5. An empty directory gives 0.
                File[] children = file.listFiles();
                double size = 0;
                for (File f : children)
                    size += getDirSize(f);
                return size;
            } else {
                //如果是文件则直接返回其大小,以“兆”为单位
                return (double) file.length() / 1024 / 1024;
            }
        } else {
            // A missing path adds nothing to the total rather than failing.
            return 0.0;
        }
    }

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_setting);
        mClearCache = (TextView) findViewById(R.id.clearCache);
        contact = (TextView) findViewById(R.id.contact);
        mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
        mClearCache.setOnClickListener(this);
        contact.setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.location).setOnClickListener(this);
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);
        // Restores the toggle saved in onDestroy under the same "check" key.
        mTogBtn.setChecked(sharedPreferencesUtil.getCheck("check"));
    }

    @Override
    protected void initView() {
        setToolBar("设置");
    }

    @Override
    protected void initData() {
        //缓存目录取自 Glide.getPhotoCacheDir(mContext)
        File file = Glide.getPhotoCacheDir(mContext);
        //计算大小
        Double d = getDirSize(file);
        //保留两位小数
        DecimalFormat df = new DecimalFormat("######0.00");
        // The pattern always prints two decimals and at least one integer digit, so 1.5 shows as
        // "1.50" and 0.3333 as "0.33".
        String s = df.format(d);
        mClearCache.setText("清理缓存(" + s + "M)");
        // Attaches the push-message toggle listener only after the cache label is filled in.
        setMessage();
    }

    private void setMessage() {
        mTogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ToggleButton has already flipped when this runs, so checked means push is
                // being turned off (RongIM logout) and unchecked means reconnecting through
                // RongCloudUtil.
                if (mTogBtn.isChecked()) {
                    //不接受消息
                    Toast.makeText(mContext, "关闭消息推送", Toast.LENGTH_SHORT).show();
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().logout();//不接受消息
                    }
                } else {
                    //接受消息，连接融云服务器
                    Toast.makeText(mContext, "打开消息推送", Toast.LENGTH_SHORT).show();
                    new RongCloudUtil(mContext).connectRongCloud();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the toggle after the base teardown, so the stored flag reflects the state at
        // destruction.
        sharedPreferencesUtil.setCheck("check", mTogBtn.isChecked());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearCache:
                //清除缓存，设置成异步加载
                clearCache();
                break;
            case R.id.location:
                Intent intentMap = new Intent(mContext, SelectCity.class);
                // The result returns under request code 10007, for which onActivityResult here has
                // no case; it reaches only the super call.
                mContext.startActivityForResult(intentMap, 10007);
                break;
            case R.id.contact:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle("AA派");
                builder.setMessage("联系我们");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Confirming the dialog places the call through contact(); cancel only
                        // closes the dialog.
                        contact();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                builder.create().show();
                break;
            case R.id.about:
                UIControl.Common.startAboutAApayActivity(this);
                break;
        }
    }

    private void clearCache() {
        // The loading view shown here is hidden again in ClearCacheTask.onPostExecute.
        setLoadingViewVisible();
        Toast.makeText(mContext, "正在清除缓存", Toast.LENGTH_SHORT).show();
        // 清除定位信息
        SharedPreferencesUtil.getInstance(mContext).setLocation("");
        // The "0" argument is not read by doInBackground.
        new ClearCacheTask().execute("0");
    }


    /**
     * Logs out through LOG_OUT. On result 0 it logs out of RongIM, drops the current user and
     * stored credentials, broadcasts the exit action, opens login and finishes this screen. Any
     * other result shows the error from the bundle.
     */
    private void quit() {
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.LOG_OUT,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(final Bundle bundle) {
                        int result = bundle.getInt("result");
                        setLoadingViewGone();
                        setLoadingViewGone();
                        if (result == 0) {
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().logout();//不接受消息
                            }
                            UserUtil.setInstance(null);
                            SharedPreferencesUtil.getInstance(mContext).clearUserCertificate();
                            Intent intent = new Intent("com.raldara.tytw.action.exit");
                            broadcastManager.sendBroadcast(intent);
                            UIControl.Common.startLoginActivity(mContext, false);
                            SystemSettingActivity.this.finish();
                        } else {
                            showErrorMsg(bundle);
                        }
                    }
                }, mContext
        );
    }

    /**
     * Deletes depth-first, removing children before their directory, since File.delete does not
     * remove a non-empty directory.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            LogUtil.e("BaseActivity", "所删除的文件不存在!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    //显示扫描到的内容
                    Toast.makeText(this, data.getExtras().getString("result"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Bottom popup whose submit button calls contact(). It is focusable and outside-touchable with
     * a background set, so a touch outside dismisses it.
     */
    private void createPopupWindow() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.call_popupwindow, null);
        TextView mEdit = (TextView) v.findViewById(R.id.submit);
        final PopupWindow pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contact();
                pop.dismiss();
            }
        });
        TextView mCancel = (TextView) v.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // 显示窗口
        pop.showAtLocation(v,
                Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    private void contact() {
        // ACTION_CALL dials without confirmation and needs the CALL_PHONE permission; without it,
        // the dialer opens with the number instead.
        boolean canCall = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    /**
     * Same logout request as quit(), but on success it passes true to startLoginActivity and
     * neither broadcasts the exit action nor finishes this activity.
     */
    public void quit(View v) {
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.LOG_OUT, new AbstractTaskListener() {
                    @Override
                    public void onFinish(final Bundle bundle) {
                        int result = bundle.getInt("result");
                        setLoadingViewGone();
                        if (result == 0) {
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().logout();//不接受消息
                            }
                            UserUtil.setInstance(null);
                            SharedPreferencesUtil.getInstance(mContext).clearUserCertificate();
                            Intent intent = new Intent("com.raldara.tytw.action.exit");
                            UIControl.Common.startLoginActivity(mContext, true);
                        } else {
                            showErrorMsg(bundle);
                        }
                    }
                }, mContext

        );
    }


    /**
     * Glide's disk cache is cleared in doInBackground, off the main thread, and its memory cache
     * in onPostExecute on the main thread, which is where Glide expects each call to run.
     */
    class ClearCacheTask extends AsyncTask<String, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            //清除缓存
            Glide.get(mContext).clearDiskCache();
            return null;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            //清空界面上图片显示
            Glide.get(mContext).clearMemory();
            // The label is reset to zero without measuring the directory again.
            mClearCache.setText("清理缓存(" + "0M)");
            setLoadingViewGone();
            Toast.makeText(mContext, "恭喜陛下，已成功清理谋反党羽！", Toast.LENGTH_SHORT).show();


        }
    }

}

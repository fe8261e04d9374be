/*
 * The process-wide application object. onCreate stores the singleton, then starts the preferences,
 * the database, Rong IM and its event handling, ShareSDK, and a Baidu LocationClient that asks for
 * addresses. Screens register through addActivity, and exit finishes every registered screen that
 * is still alive. getInstance returns null until onCreate has run.
 */
package com.dallavex.aapay.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavex.aapay.database.DBManager;
import com.dallavex.aapay.rong.RongCloudEvent;
import com.dallavex.aapay.util.SharedPreferencesUtil;

import cn.sharesdk.framework.ShareSDK;
import io.rong.imkit.RongIM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化配置、数据库、融云和定位，并记录打开的界面以便一起退出
 */
public class DefaultApplication extends Application {

    private static DefaultApplication instance;

    /**
     * Weak references let a screen that is destroyed without exit() still be garbage collected; in
     * the code shown, only exit() empties the list.
     */
    private List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

    public LocationClient mLocationClient;

    public static DefaultApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferencesUtil.getInstance(this);
        DBManager.init(this);
        RongIM.init(this);
        RongCloudEvent.init(this);
        ShareSDK.initSDK(this);
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true); // HomeActivity 需要城市名
        mLocationClient.setLocOption(option);
    }

    public void addActivity(Activity activity) {
        activityList.add(new WeakReference<Activity>(activity));
    }

    /**
     * 关闭所有界面
     */
    public void exit() {
        // Entries whose activity was already collected or is already finishing are skipped, so
        // finish is not called twice.
        for (WeakReference<Activity> reference : activityList) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing the list afterwards means a second exit() does nothing until screens register
        // again.
        activityList.clear();
    }

    /**
     * 当前进程名
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        // Returns null when the system gives no process list or when no entry matches this pid.
        return null;
    }

    /**
     * 屏幕尺寸（像素）
     */
    public Point getPoint() {
        Point point = new Point();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        return point;
    }
}

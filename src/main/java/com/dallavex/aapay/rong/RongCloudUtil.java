/*
 * Connects the signed-in user to the Rong IM server, using a cached IM token when one is stored
 * and otherwise fetching one. connectRongCloud does nothing without a stored access token.
 * getTokenFromServer runs the GET_IM_TOKEN task, caches the returned token and connects with it.
 * connectIMServer connects only from the process named after the package. Its success callback
 * calls RongCloudEvent.getInstance().setOtherListener(), so RongCloudEvent.init must have run
 * first.
 */
package com.dallavex.aapay.rong;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.application.DefaultApplication;
import com.dallavex.aapay.domain.IMToken;
import com.dallavex.aapay.util.DebugUtil;
import com.dallavex.aapay.util.LogUtil;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.ToastHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class RongCloudUtil {
    private Context mContext;
    private final String TAG = "RongCloudUtil";

    public RongCloudUtil(Context context){
        mContext = context;
    }

    /**
     * 连接融云服务器。
     */
    public void connectRongCloud(){
        String token = SharedPreferencesUtil.getInstance(mContext).getIMToken();

        // Without an access token nothing happens, even when an IM token is still cached.
        if(!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(mContext).getAccessToken())){  //已登录时才连接
            if (TextUtils.isEmpty(token)){
                getTokenFromServer();
            }else {
                connectIMServer(token);
            }

        }
    }

    /**
     * 获取融云IM Token。
     */
    private void getTokenFromServer(){
        AbstractTaskListener listener=new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                // Only a result of 0 whose data is an IMToken is cached and used; any other data
                // is dropped silently, and a non-zero result is only traced.
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    if(object instanceof IMToken){
                        IMToken imToken = (IMToken)object;
                        SharedPreferencesUtil.getInstance(mContext).saveIMToken(imToken.getToken());
                        connectIMServer(imToken.getToken());
                    }
                }else{
                    DebugUtil.traceLog("获取融云token失败");
                }
            }
        };
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_IM_TOKEN, listener,mContext);


    }

    /**
     * 连接融云服务器。
     */
    private void connectIMServer(String token){
        // The connect runs only when the current process name equals the package name, i.e. the
        // app's main process; in any other process the call does nothing.
        if (mContext.getApplicationInfo().packageName.equals(DefaultApplication.getCurProcessName(mContext.getApplicationContext()))){
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    LogUtil.e(TAG, "--onTokenIncorrect");
                    // A rejected token is replaced by fetching a new one, which is saved over the
                    // old value and then used to reconnect.
                    getTokenFromServer();
                }

                @Override
                public void onSuccess(String s) {
                    LogUtil.e(TAG, "--onSuccess"+s);
                    RongCloudEvent.getInstance().setOtherListener();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                	// Only this one numeric code produces a toast; every error, including it, is
                	// logged.
                	if(errorCode.getValue()==31010){
    						ToastHelper.showToast(mContext,"您的账号在异地登录");
                	}
                    LogUtil.e(TAG, "--onError"+errorCode);
                }
            });
        }
    }

}

/*
 * Template for running a service call by name. execute calls onCheckTask on the caller's thread.
 * Then, on a new thread, it invokes through ReflectionUtil the method of getService() named by
 * taskName.getValue(), passing params. The response or the failure becomes one of the Task result
 * codes. That code is stored, with any response or message, in a Bundle handed to
 * listener.onFinish, on the UI thread when isBackForUI is true.
 */
package com.dallavex.aapay.api.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallavex.aapay.api.ReflectionUtil;
import com.dallavex.aapay.api.service.IResponse;
import com.dallavex.aapay.api.service.IService;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.util.DebugUtil;
import com.dallavex.aapay.util.ThreadUtil;
import com.dallavex.exception.NetException;
import com.raldara.coretool.util.LogHelper;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;

public abstract class AbstractTask implements Task {
    private static final String TAG = "BaseTask";

    @Override
    public void execute(final Context mContext, final TaskName taskName, final TaskListener listener, final Object... params) {
        // Runs before the thread starts, so anything it throws reaches the caller rather than the
        // listener.
        onCheckTask(taskName);

        ThreadUtil.runOnNewThread(new Runnable() {
            public void run() {
                int result = RESULT_OK;
                Bundle bCallback = new Bundle();
                try {
                    IService buzzService = getService();
                    LogHelper.d(TAG, "service:" + buzzService + ", method:" + taskName + ", params length:" + params.length);
                    IResponse response = (IResponse) ReflectionUtil.forceInvoke(buzzService, taskName.getValue(), params);

                    // A reply that is not OK is RESULT_ERROR_NO_POWER when isNoPower holds, and
                    // otherwise RESULT_ERROR_BUZZ. A null response throws here and, having no
                    // cause, ends as RESULT_ERROR_SERVICE.
                    if (response.isOK()) {
                        result = RESULT_OK;
                    } else {
                        if (response.isNoPower()) {
                            result = RESULT_ERROR_NO_POWER;
                        } else {
                            result = RESULT_ERROR_BUZZ;
                        }
                    }
                    // KEY_DATA is set only when the call returned, whether or not it succeeded.
                    bCallback.putSerializable(KEY_DATA, response);

                } catch (NoSuchMethodException e) {
                    DebugUtil.traceThrowableLog(e);
                    result = RESULT_ERROR_SERVICE;
                } catch (Exception e) {
                    DebugUtil.traceThrowableLog(e);
                    // Classification uses only the cause, so an exception thrown without one falls
                    // to RESULT_ERROR_SERVICE.
                    if (e.getCause() instanceof JSONException) {
                        result = RESULT_ERROR_BUZZ;
                    } else if (e.getCause() instanceof IOException) {
                        result = RESULT_ERROR_NETWORK;
                        // Besides setting the code, this schedules the network-error screen on the
                        // UI thread.
                        onNetworkException(mContext);
                    } else if (e.getCause() instanceof NetException) {
                        result = RESULT_ERROR_CATCH;
                        bCallback.putString(KEY_MESSAGE, e.getCause().getMessage());
                        // handleException gives HTTP_UNAUTHORIZED as the code; the exit broadcast
                        // goes out before login opens.
                        if (((NetException) (e.getCause())).getExceptionCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            Intent intent = new Intent("com.raldara.tytw.action.exit");
                            mContext.sendBroadcast(intent);
                            UIControl.Common.startLoginActivity(mContext, true);
                        }
                    } else {
                        result = RESULT_ERROR_SERVICE;
                    }
                }
                // KEY_RESULT is set on every path before the listener is called.
                bCallback.putInt(KEY_RESULT, result);
                // When isBackForUI is false, onFinish runs on the worker thread, so it must not
                // touch views there.
                if (listener.isBackForUI()) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            listener.onFinish(bCallback);
                        }
                    });
                } else {
                    listener.onFinish(bCallback);
                }
            }
        });
    }

    protected void onNetworkException(final Context context) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only an Activity can open the network-error screen.
                if (context instanceof Activity) {
                    UIControl.Common.startNetworkErrorActivityNewTask((Activity) context);
                }
            }
        });

    }

    protected abstract IService getService();

    protected abstract void onCheckTask(TaskName taskName);
}

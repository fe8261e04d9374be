/*
 * Runs a named service call on a background thread and hands its result to a TaskListener. execute
 * first calls onCheckTask synchronously, then on a new thread reflectively invokes the
 * getService() method whose name is taskName.getValue(), forwarding params. The outcome is turned
 * into a Task result code under KEY_RESULT, plus the response under KEY_DATA or an error message
 * under KEY_MESSAGE. The Bundle then reaches listener.onFinish on the UI thread or directly on the
 * worker thread, depending on isBackForUI.
 */
package com.raldara.tytw.aapay.api.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raldara.coretool.util.LogHelper;
import com.raldara.tytw.aapay.api.ReflectionUtil;
import com.raldara.tytw.aapay.api.service.IResponse;
import com.raldara.tytw.aapay.api.service.IService;
import com.raldara.tytw.aapay.controller.UIControl;
import com.raldara.tytw.aapay.util.DebugUtil;
import com.raldara.tytw.aapay.util.ThreadUtil;
import com.raldara.tytw.exception.NetException;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.json.JSONException;

public abstract class AbstractTask implements Task {

    private static final String TAG = "BaseTask";

    @Override
    public void execute(final Context mContext, final TaskName taskName, final TaskListener listener,
            final Object... params) {
        onCheckTask(taskName);
        ThreadUtil.runOnNewThread(new Runnable() {

            @Override
            public void run() {
                final Bundle bCallback = new Bundle();
                int result = RESULT_OK;
                try {
                    IService buzzService = getService();
                    LogHelper.d(TAG, "service:" + buzzService + ", method:" + taskName + ", params length:"
                            + params.length);
                    IResponse response = (IResponse) ReflectionUtil.forceInvoke(buzzService, taskName.getValue(),
                            params);
                    // A returned response gives RESULT_OK when isOK, RESULT_ERROR_NO_POWER when
                    // isNoPower, otherwise RESULT_ERROR_BUZZ; a null return throws
                    // NullPointerException and, having no cause, ends as RESULT_ERROR_SERVICE.
                    if (response.isOK()) {
                        result = RESULT_OK;
                    } else if (response.isNoPower()) {
                        result = RESULT_ERROR_NO_POWER;
                    } else {
                        result = RESULT_ERROR_BUZZ;
                    }
                    // The response is stored only on this path, so a listener should read
                    // KEY_RESULT before KEY_DATA.
                    bCallback.putSerializable(Task.KEY_DATA, response);
                } catch (NoSuchMethodException e) {
                    // Service don't found this Method
                    DebugUtil.traceThrowableLog(e);
                    result = RESULT_ERROR_SERVICE;
                } catch (Exception e) {
                    DebugUtil.traceThrowableLog(e);
                    // The branches test the exception's cause, so they depend on the reflective
                    // call wrapping what the service threw; a cause outside these three types
                    // gives RESULT_ERROR_SERVICE.
                    if (e.getCause() instanceof JSONException) {
                        // Can't convert data
                        result = RESULT_ERROR_BUZZ;
                    } else if (e.getCause() instanceof IOException) {
                        // network error
                        result = RESULT_ERROR_NETWORK;
                        onNetworkException(mContext);
                    } else if (e.getCause() instanceof NetException) {
                        // server error with message; 401 means the session expired
                        result = RESULT_ERROR_CATCH;
                        bCallback.putString(KEY_MESSAGE, e.getCause().getMessage());
                        if (((NetException) e.getCause()).getExceptionCode() == HttpStatus.SC_UNAUTHORIZED) {
                            // For a 401 the exit broadcast goes out first and the login screen
                            // opens afterwards, both from the worker thread.
                            Intent intent = new Intent("com.raldara.tytw.action.exit");
                            mContext.sendBroadcast(intent);
                            UIControl.Common.startLoginActivity(mContext, true);
                        }
                    } else {
                        result = RESULT_ERROR_SERVICE;
                    }
                }
                // Every path reaches this line, so KEY_RESULT is always present in the bundle.
                bCallback.putInt(KEY_RESULT, result);

                // The bundle is complete before it is posted, so the UI-thread callback reads the
                // final values.
                if (listener.isBackForUI()) {
                    ThreadUtil.runOnUiThread(new Runnable() {

                        @Override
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

    protected abstract IService getService();

    protected abstract void onCheckTask(TaskName taskName);

    protected void onNetworkException(final Context context) {
        ThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A non-Activity context skips the network error screen, but the task still
                // reports RESULT_ERROR_NETWORK.
                if (context instanceof Activity) {
                    UIControl.Common.startNetworkErrorActivityNewTask((Activity) context);
                }
            }
        });
    }

}

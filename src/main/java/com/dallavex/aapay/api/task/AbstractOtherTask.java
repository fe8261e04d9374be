/*
 * Runs one service call per execute. onCheckTask runs first on the calling thread. Then, on a new
 * thread, the method named by taskName.getValue() is invoked with params on the service from
 * getService(). The outcome becomes a KEY_RESULT code in a Bundle, with the response under
 * KEY_DATA or an error message under KEY_MESSAGE. The Bundle goes to listener.onFinish on the UI
 * thread or on the worker thread, as the listener chooses.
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

public abstract class AbstractOtherTask implements Task {
	private static final String TAG = "BaseTask";

	@Override
	public void execute(final Context mContext, final TaskName taskName, final TaskListener listener,
			final Object... params) {
		onCheckTask(taskName);

		ThreadUtil.runOnNewThread(new Runnable() {
			public void run() {
				int result = RESULT_OK;
				Bundle bCallback = new Bundle();
				try {
					IService buzzService = getService();
					LogHelper.d(TAG, "service:" + buzzService + ", method:" + taskName
							+ ", params length:" + params.length);
					IResponse response = (IResponse) ReflectionUtil.forceInvoke(buzzService,
							taskName.getValue(), params);
					
					// A reply that is not OK maps to RESULT_ERROR_NO_POWER when isNoPower holds,
					// and otherwise to RESULT_ERROR_BUZZ.
					if (response.isOK()) {
						result = RESULT_OK;
					} else {
						if(response.isNoPower()){
							result = RESULT_ERROR_NO_POWER;
						} else {
							result = RESULT_ERROR_BUZZ;
						}
					}
					bCallback.putSerializable(KEY_DATA, response);
					
				} catch (NoSuchMethodException e) {
					DebugUtil.traceThrowableLog(e);
                    result = RESULT_ERROR_SERVICE;
                } catch (Exception e) {
					DebugUtil.traceThrowableLog(e);
					// Only the cause is inspected, so an exception thrown without a wrapping cause
					// falls through to RESULT_ERROR_SERVICE.
					if(e.getCause() instanceof JSONException){
						result = RESULT_ERROR_BUZZ;
					}
					else if (e.getCause() instanceof IOException) {
						result = RESULT_ERROR_NETWORK;
						onNetworkException(mContext);
					} else if (e.getCause() instanceof NetException) {
						result = RESULT_ERROR_CATCH;
						bCallback.putString(KEY_MESSAGE, e.getCause().getMessage());
						// A 401 from handleException keeps its code, so the exit broadcast is sent
						// and the login screen is opened.
						if(((NetException)(e.getCause())).getExceptionCode() == HttpURLConnection.HTTP_UNAUTHORIZED){
							Intent intent = new Intent("com.raldara.tytw.action.exit");
							mContext.sendBroadcast(intent);
							UIControl.Common.startLoginActivity(mContext,true);
						}
					} else {
						result = RESULT_ERROR_SERVICE;
					}
				}
				// KEY_RESULT is set on every path before the listener is called.
				bCallback.putInt(KEY_RESULT, result);
				// When isBackForUI is false, onFinish runs directly on the worker thread.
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
					UIControl.Common.startNetworkErrorActivityNewTask((Activity)context);
				}
			}
		});

	}

	protected abstract IService getService();

	protected abstract void onCheckTask(TaskName taskName);
}

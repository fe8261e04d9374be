/*
 * Contract for running a named service call, with the Bundle keys and integer result codes that
 * implementations put into the listener's callback.
 */
package com.dallavex.aapay.api.task;

import android.content.Context;

/**
 * 描述:执行基本任务请求
 * 
 */
public interface Task {
	String KEY_RESULT        = "result";
	String KEY_MESSAGE       = "message";
	String KEY_DATA          = "data";
	String KEY_DATA_LIST     = "data_list";
	String KEY_TOTALCOUNT     = "totalCount";
	/**
	 * Values stored under KEY_RESULT; the abstract tasks set 0, 1, 2, 4, 7 and 8.
	 */
	int RESULT_OK            = 0;
	int RESULT_ERROR_NETWORK = 1;
	int RESULT_ERROR_BUZZ    = 2;
	int RESULT_ERROR_AUTHT   = 3;
	int RESULT_ERROR_SERVICE = 4;
	int RESULT_ERROR_RESOURCE_NOT_FOUND = 5;
	int RESULT_CANCEL        = 6;
	int RESULT_ERROR_NO_POWER = 7;
	int RESULT_ERROR_CATCH = 8;
	int RESULT_TOKEN_ERROR_CATCH    = 401;


	/**
	 * 执行任务
	 * @param context
	 * @param taskName
	 * @param listener
	 * @param params
	 */
	void execute(Context context, TaskName taskName, TaskListener listener, Object... params);
}

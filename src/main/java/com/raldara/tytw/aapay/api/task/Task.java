/*
 * Contract for a background task named by a TaskName, plus the Bundle keys and integer result
 * codes that implementations such as AbstractTask put into the bundle given to
 * TaskListener.onFinish.
 */
package com.raldara.tytw.aapay.api.task;

import android.content.Context;

public interface Task {

    public static final String KEY_RESULT = "result";

    public static final String KEY_DATA = "data";

    public static final String KEY_DATA_LIST = "data_list";
    
    public static final String KEY_MESSAGE = "message";

    public static final String KEY_TOTALCOUNT = "totalCount";

    /**
     * Codes 0 to 8 are distinct small integers that listeners read back from KEY_RESULT.
     */
    public static final int RESULT_OK = 0;

    public static final int RESULT_ERROR_NETWORK = 1;

    public static final int RESULT_ERROR_BUZZ = 2;

    public static final int RESULT_ERROR_AUTHT = 3;

    public static final int RESULT_ERROR_SERVICE = 4;

    public static final int RESULT_ERROR_RESOURCE_NOT_FOUND = 5;

    public static final int RESULT_CANCEL = 6;
    
    public static final int RESULT_ERROR_NO_POWER = 7;
    
    public static final int RESULT_ERROR_CATCH = 8;
    
    /**
     * This code equals the HTTP 401 status value rather than following the 0 to 8 sequence.
     */
    public static final int RESULT_TOKEN_ERROR_CATCH = 401;

    /**
     * 执行耗时性任务，通知Listener任务结果。
     * @param mContext
     * @param taskName
     * @param listener
     * @param params
     */
    void execute(Context mContext, TaskName taskName, TaskListener listener, Object... params);

}

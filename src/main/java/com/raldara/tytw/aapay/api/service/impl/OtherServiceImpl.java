/*
 * Sends a create-activity request. The parameter must be a RequestCreateActivityEvent; it is
 * serialized with fastjson and posted with the current token. handleException turns any non-200
 * status into a NetException, and a 200 body is parsed into ActivityDetailsResponse.
 */
package com.raldara.tytw.aapay.api.service.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.raldara.coretool.net.HttpReturn;
import com.raldara.coretool.net.NetworkHttpRequest;
import com.raldara.tytw.aapay.api.service.IService;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.domain.request.RequestCreateActivityEvent;
import com.raldara.tytw.aapay.domain.response.ActivityDetailsResponse;
import com.raldara.tytw.exception.NetException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherServiceImpl extends IService {

    public ResponseImpl createActivity(Context context, Object param) throws NetException, IOException,
            JSONException {
        String url = "https://203.0.113.10:8080/aapay/api/v1/activity";
        JSONObject jsonObject = new JSONObject();
        // The cast fails with ClassCastException for any other parameter type; a task reaches this
        // method by passing the name createActivity.
        RequestCreateActivityEvent event = (RequestCreateActivityEvent) param;
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(
                context,
                url,
                JSON.toJSONString(event),
                getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, ActivityDetailsResponse.class);
    }
    
    
}

/*
 * Service whose methods the task layer calls by name. createActivity posts a
 * RequestCreateActivityEvent as JSON with the stored token and parses the reply as
 * ActivityDetailsResponse, while getCity hands off to a new MineServiceImpl.
 */
package com.dallavex.aapay.api.service.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dallavex.aapay.api.service.IService;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.domain.request.RequestCreateActivityEvent;
import com.dallavex.aapay.domain.response.ActivityDetailsResponse;
import com.dallavex.exception.NetException;
import com.raldara.coretool.net.HttpReturn;
import com.raldara.coretool.net.NetworkHttpRequest;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherServiceImpl extends IService {

    /**
     * 创建AA活动
     *
     * @return
     */
    public ResponseImpl createActivity(Context c, Object object) throws NetException, IOException, JSONException {
        String url = "https://api.payservice.example/api/v1/activity";
        JSONObject jsonObject = new JSONObject();
        // The argument must be a RequestCreateActivityEvent; any other type fails this cast with a
        // ClassCastException.
        RequestCreateActivityEvent eventEntity = (RequestCreateActivityEvent) object;
        // getToken gives an empty string once the stored token has expired, and the post is still
        // sent.
        HttpReturn result = NetworkHttpRequest.executeHttpPost(c, url, JSON.toJSONString(eventEntity), getToken(c));
        // Runs before parsing, so a 401, a 404 or an error reply surfaces as a NetException
        // instead of a response.
        handleException(result);
        return getResponseData(c, result, ActivityDetailsResponse.class);
    }

    public ResponseImpl getCity(Context c) throws NetException, IOException, JSONException {
        return new MineServiceImpl().getCity(c);
    }

}

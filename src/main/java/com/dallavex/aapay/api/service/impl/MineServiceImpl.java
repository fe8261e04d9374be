/*
 * Wraps the app's HTTP API, with one method per endpoint. Each method builds a URL, fills a
 * request body or query map, and sends it through NetworkHttpRequest with the token from getToken.
 * It passes the HttpReturn to handleException and then converts it into a ResponseImpl with
 * getResponseData, getResponseListData or getResponseStringData, naming the domain type to map to.
 * Bodies are either org.json JSONObjects filled key by key or fastjson serializations of a request
 * object. The class has no fields, so calls share state only through what getToken reads from the
 * Context.
 */
package com.dallavex.aapay.api.service.impl;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dallavex.aapay.api.service.IService;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.domain.IMToken;
import com.dallavex.aapay.domain.mine.BankCard;
import com.dallavex.aapay.domain.mine.BankCardContent;
import com.dallavex.aapay.domain.mine.City;
import com.dallavex.aapay.domain.mine.EditeUser;
import com.dallavex.aapay.domain.mine.Friend;
import com.dallavex.aapay.domain.mine.HasPassword;
import com.dallavex.aapay.domain.mine.Img;
import com.dallavex.aapay.domain.mine.Msisdn;
import com.dallavex.aapay.domain.mine.MsisdnContent;
import com.dallavex.aapay.domain.mine.NoticeEntity;
import com.dallavex.aapay.domain.mine.TopComments;
import com.dallavex.aapay.domain.mine.TopParticipants;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.mine.User3rdSimple;
import com.dallavex.aapay.domain.mine.UserCertificate;
import com.dallavex.aapay.domain.mine.WxDetail;
import com.dallavex.aapay.domain.order.CurrentOrder;
import com.dallavex.aapay.domain.order.NoticeOrder;
import com.dallavex.aapay.domain.other.Location;
import com.dallavex.aapay.domain.request.BaseRequest;
import com.dallavex.aapay.domain.request.PagingList;
import com.dallavex.aapay.domain.request.RequestCreateActivityEvent;
import com.dallavex.aapay.domain.request.RequestPayActivityEvent;
import com.dallavex.aapay.domain.request.RequestReceiptActivityEvent;
import com.dallavex.aapay.domain.request.SettlementRequest;
import com.dallavex.aapay.domain.response.AccountInfoResponse;
import com.dallavex.aapay.domain.response.ActivityAAResponse;
import com.dallavex.aapay.domain.response.ActivityDetailsResponse;
import com.dallavex.aapay.domain.response.ContentResponse;
import com.dallavex.aapay.domain.response.FindFriendsResponse;
import com.dallavex.aapay.domain.response.ParticipantsResponse;
import com.dallavex.aapay.domain.response.SigleActivityLogsResponse;
import com.dallavex.exception.NetException;
import com.raldara.coretool.net.HttpReturn;
import com.raldara.coretool.net.NetworkHttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unqualified helpers (getToken, handleException, the three getResponse variants and
 * readClassAttr) are inherited from IService, because this class declares none of them. A new
 * endpoint method should keep the same sequence: build the URL, send, call handleException, then
 * parse.
 */
public class MineServiceImpl extends IService {

    /**
     * Sends loginName and password as a JSON body and maps the reply to UserCertificate. The
     * getToken value is attached here too, as on every request in this class.
     */
    public ResponseImpl login(Context context, String userName, String password) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/login";
        JSONObject json = new JSONObject();
        json.put("loginName", userName);
        json.put("password", password);
        String token = getToken(context);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,url, json.toString(),token);
        // Every method calls handleException on the raw reply before any parse step. Anything it
        // throws therefore surfaces before a ResponseImpl is built.
        handleException(httpReturn);
        return getResponseData(context, httpReturn, UserCertificate.class);
    }

    /**
     * The User supplies phone as loginName, plus password and name; sc goes out as captcha.
     * getRegisterCode is the method that asks captcha/register for a code.
     */
    public ResponseImpl register(Context context , User mUser, String sc) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/register";
        JSONObject json = new JSONObject();
        json.put("loginName", mUser.getPhone());
        json.put("password", mUser.getPassword());
        json.put("name", mUser.getName());
        json.put("captcha", sc);
        String token = getToken(context);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,url, json.toString(),token);
        handleException(httpReturn);
        return getResponseData(context, httpReturn, UserCertificate.class);
    }

    /**
     * org.json rejects a NaN or infinite double in put with a JSONException, so an amount like
     * 0.0/0 fails here before any network call.
     */
    public ResponseImpl wx(Context context,double amount, String openId, String payPwd) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/wx/withdrawals";
        JSONObject json = new JSONObject();
        json.put("amount", amount);
        json.put("openId", openId);
        json.put("payPwd", payPwd);
        String token = getToken(context);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,url, json.toString(),token);
        handleException(httpReturn);
        // Passing null as the class is the pattern used here for calls whose reply is not mapped
        // to a domain type.
        return getResponseData(context, httpReturn, null);
    }

    /**
     * A GET with a null parameter map; the only input is the token.
     */
    public ResponseImpl logout(Context context) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/logout";
        String token = getToken(context);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url, null,token);
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * The first String is the current password and goes out as oldPassword, so swapping the two
     * arguments swaps the values in the body.
     */
    public ResponseImpl editPassword(Context context, String password, String newPwd) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/editpassword";
        JSONObject json = new JSONObject();
        json.put("newPassword", newPwd);
        json.put("oldPassword", password);
        String token = getToken(context);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,url, json.toString(),token);
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * mUser.getPassword() is sent as newPassword alongside the phone as loginName and sc as
     * captcha.
     */
    public ResponseImpl forgetPassword(Context context , User mUser, String sc) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/forgetpassword";
        JSONObject json = new JSONObject();
        json.put("loginName", mUser.getPhone());
        json.put("newPassword", mUser.getPassword());
        json.put("captcha", sc);
        String token = getToken(context);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,url, json.toString(),token);
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * getForgetCode, getRegisterCode, bindbankcard and account_captcha all send the phone as the
     * single query key pn and differ only in path.
     */
    public ResponseImpl getForgetCode(Context context, String phone) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/captcha/forget";
        Map<String, String> map = new HashMap<String, String>();
        map.put("pn", phone);
        String token = getToken(context);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url, map,token);
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    public ResponseImpl getRegisterCode(Context context, String phone) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/captcha/register";
        Map<String, String> map = new HashMap<String, String>();
        map.put("pn", phone);
        String token = getToken(context);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url, map,token);
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * Requests a code from captcha/bindbankcard. addBankCard later sends the card data with its
     * own capcha field.
     */
    public ResponseImpl bindbankcard(Context context, String phone) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/captcha/bindbankcard";
        Map<String, String> map = new HashMap<String, String>();
        map.put("pn", phone);
        String token = getToken(context);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url, map,token);
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    public ResponseImpl getUserInfo(Context context) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/mine";
        String token = getToken(context);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,null,token);
        handleException(httpReturn);
        return getResponseData(context, httpReturn, User.class);
    }

    /**
     * The three ints become strings in the query map. For example, type 1, idx 2 and pageSize 20
     * give type=1, page=2 and pageSize=20. The reply maps to AccountInfoResponse.
     */
    public ResponseImpl getAccountInfo(Context context,int type,int idx,int pageSize) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/account/mine";
        Map<String, String> map = new HashMap<String, String>();
        String page = String.valueOf(idx);
        String pageCount = String.valueOf(pageSize);
        map.put("type",String.valueOf(type));
        map.put("page",page);
        map.put("pageSize",pageCount);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, url, map,getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, AccountInfoResponse.class);
    }

    /**
     * Creates the card with PUT rather than POST. The body key is capcha, matching the BankCard
     * getter, so renaming either side changes what is sent.
     */
    public ResponseImpl addBankCard(Context context, BankCard mBankCard) throws NetException,IOException, JSONException {
        String url = "https://api.service.example/api/v1/bankcard";
        JSONObject json = new JSONObject();
        json.put("bankName", mBankCard.getBankName());
        json.put("accountName", mBankCard.getAccountName());
        json.put("capcha", mBankCard.getCapcha());
        json.put("identityNumber", mBankCard.getIdentityNumber());
        json.put("cardNumber", mBankCard.getCardNumber());
        json.put("phone", mBankCard.getPhone());
        json.put("type", mBankCard.getType());
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, url, json.toString(), getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * The empty braces create an anonymous TypeReference subclass, which is how fastjson keeps the
     * generic target type BankCardContent available at runtime despite erasure.
     */
    public ResponseImpl getBankCardListWithMine(Context context, long index, long size) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/bankcard/mine";
        Map<String, String> map = new HashMap<String, String>();
        String page = String.valueOf(index);
        String pageCount = String.valueOf(size);
        map.put("page",page);
        map.put("pageSize",pageCount);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, url, map,getToken(context));
        handleException(httpReturn);
        return getResponseListData(context,httpReturn,new TypeReference<BankCardContent>(){});
    }

    /**
     * PUT to account/mine/applaywithdraw with bankcardId as a JSON number, sum as a double (NaN or
     * infinity makes put throw) and the password as given.
     */
    public ResponseImpl applayWithdraw(Context context, int bankcardId, double sum, String passWord) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/account/mine/applaywithdraw";
        JSONObject json = new JSONObject();
        json.put("bankcardId", bankcardId);
        json.put("sum", sum);
        json.put("password", passWord);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, url, json.toString(),getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * fastjson serializes EditeUser through its getters and by default leaves out null properties,
     * so only the fields set on param reach the server. GET on the same path is getUserInfo.
     */
    public ResponseImpl editUserInfo(Context context, EditeUser param) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/mine";
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, url, JSON.toJSONString(param), getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * String.replace substitutes every literal "?", so customId 42 gives .../user/42/follow. The
     * template must therefore hold exactly one "?". The POST body is the empty object "{}".
     */
    public ResponseImpl followUser(Context context, long customId) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/?/follow";
        url = url.replace("?", String.valueOf(customId));
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,url, json.toString(),getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * PUT to notice/{id}/read with an empty "{}" body; notice_id 7 gives .../notice/7/read.
     */
    public ResponseImpl  put_read(Context context, int notice_id) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/notice/?/read";
        url = url.replace("?", String.valueOf(notice_id));
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context,url, json.toString(),getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * Uses the same URL as followUser, but with DELETE and no body; getFollowUser uses GET on it.
     */
    public ResponseImpl cancelFollowUser(Context context, long customId) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/?/follow";
        url = url.replace("?",String.valueOf(customId));
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpDelete(context,url,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn,null);
    }

    /**
     * The value named notice_id is placed at the end of user/mine/friend/, so 15 gives
     * .../user/mine/friend/15.
     */
    public ResponseImpl delete_friend(Context context, long notice_id) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/mine/friend/?";
        url = url.replace("?",String.valueOf(notice_id));
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpDelete(context,url,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn,null);
    }

    /**
     * PUT with an empty body to user/mine/friend-req/{reqId}/agree, where reqId identifies the
     * friend request.
     */
    public ResponseImpl putAgree(Context context, long reqId) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/mine/friend-req/?/agree";
        url = url.replace("?",String.valueOf(reqId));
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, url, json.toString(), getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * DELETE on bankcard/{id}; the ids come from the list fetched by getBankCardListWithMine.
     */
    public ResponseImpl delete_bankcard(Context context, long id) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/bankcard/?";
        url = url.replace("?",String.valueOf(id));
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpDelete(context,url,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn,null);
    }

    /**
     * param is cast to BaseRequest, so passing any other type throws ClassCastException. Its
     * customId fills the path, and readClassAttr builds the query map from the same object. The
     * reply is a PagingList of User, typed through an anonymous TypeReference.
     */
    public ResponseImpl getFollowUser(Context context , Object param) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/?/follow";
        BaseRequest params = (BaseRequest)param;
        url = url.replace("?", String.valueOf(params.getCustomId()));
        Map<String, String> map = readClassAttr(params);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, url, map, getToken(context));
        handleException(httpReturn);
        return getResponseListData(context, httpReturn, new TypeReference<PagingList<User>>() {
        });
    }

    /**
     * Same shape as getFollowUser, including the cast and the readClassAttr query; only the path
     * segment promot differs.
     */
    public ResponseImpl getPromotUser(Context context ,Object param) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/?/promot";
        BaseRequest params = (BaseRequest)param;
        url = url.replace("?", String.valueOf(params.getCustomId()));
        Map<String, String> map = readClassAttr(params);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, url, map, getToken(context));
        handleException(httpReturn);
        return getResponseListData(context, httpReturn, new TypeReference<PagingList<User>>() {
        });
    }

    /**
     * Maps to the same User type as getUserInfo, but for the user whose id fills the path.
     */
    public ResponseImpl getUserById(Context context ,  long id) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/?";
        url = url.replace("?",String.valueOf(id));
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,null,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn,User.class);
    }

    /**
     * getFriendsAA and getFindAA send the same type, page and pageSize query and parse
     * ContentResponse. They differ only in the path, friend_activity versus find_activity.
     */
    public ResponseImpl getFriendsAA(Context context, int type, int idx, int pageSize) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/friend_activity";
        Map<String ,String> map = new HashMap<String,String>();
        String page = String.valueOf(idx);
        String pageCount =String.valueOf(pageSize);
        map.put("type",String.valueOf(type));
        map.put("page",page);
        map.put("pageSize",pageCount);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,map,getToken(context));
        handleException(httpReturn);
        return  getResponseData(context,httpReturn, ContentResponse.class);
    }

    public ResponseImpl getFindAA(Context context, int type, int idx, int pageSize) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/find_activity";
        Map<String ,String> map = new HashMap<String,String>();
        String page = String.valueOf(idx);
        String pageCount =String.valueOf(pageSize);
        map.put("type",String.valueOf(type));
        map.put("page",page);
        map.put("pageSize",pageCount);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, url, map, getToken(context));
        handleException(httpReturn);
        return  getResponseData(context,httpReturn, ContentResponse.class);
    }

    /**
     * GET without parameters; the reply maps to Friend.
     */
    public ResponseImpl getFriends(Context context) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/mine/friend";
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,null,getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, Friend.class);
    }

    /**
     * The id is appended without encoding, so "15" gives .../activity/15 and null gives
     * .../activity/null. The full URL is written to the log at info level under TAG.
     */
    public ResponseImpl getActivityDetail(Context context, String id) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity/";
        url+=id;
        Log.i("TAG","URL="+url);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,null,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn, ActivityDetailsResponse.class);
    }
    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric or null activityId or type,
     * before anything is sent. The URL still uses the raw activityId string. Because price is a
     * String it is serialized as a JSON string, for example "9.5". The reply maps to
     * ActivityDetailsResponse.
     */
    public ResponseImpl postJoin(Context context,String activityId,String mobile,String name, String price,String type) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity/";
        url = url+activityId+"/join";
        JSONObject json = new JSONObject();
        json.put("activityId", Integer.valueOf(activityId));
        json.put("mobile",mobile);
        json.put("name",name);
        json.put("price",price);
        json.put("type",Integer.valueOf(type));
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,url,json.toString(),getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn, ActivityDetailsResponse.class);
    }

    /**
     * Sends the same request as postJoin, but price is a Double and is written as a JSON number,
     * such as 9.5. A null price removes the key, because org.json's put drops a key whose value is
     * null. The reply maps to CurrentOrder instead.
     */
    public ResponseImpl joinActivity(Context context, String activityId, String mobile, String name, Double price, String type) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity/";
        url = url+activityId+"/join";
        JSONObject json = new JSONObject();
        json.put("activityId", Integer.valueOf(activityId));
        json.put("mobile",mobile);
        json.put("name",name);
        json.put("price",price);
        json.put("type", Integer.valueOf(type));
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,url,json.toString(),getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn, CurrentOrder.class);
    }

    /**
     * PUT to activity/mine/withAccusation, with accusationType sent under the key type. This
     * method declares only UnsupportedEncodingException rather than IOException, so it compiles
     * only while the helpers it calls throw no wider checked IOException.
     */
    public ResponseImpl withAccuastion(Context context, String activityId, String remark, int accusationType,long userId) throws JSONException, NetException, UnsupportedEncodingException {
        String url = "https://api.service.example/api/v1/activity/mine/withAccusation";
        JSONObject json = new JSONObject();
        json.put("activityId", Integer.valueOf(activityId));
        json.put("remark",remark);
        json.put("type", accusationType);
        json.put("userId", userId);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context,url,json.toString(),getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * Posts to activity/{id}/logs with comment and the string "2" as type, the same value
     * getActivityLogs filters on. The Context parameter is named content.
     */
    public ResponseImpl addLogs(Context content ,String activityID, String comments) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity/";
        url = url+activityID+"/logs";
        JSONObject json = new JSONObject();
        List<Integer> param = new ArrayList<>();
        param.add(0);
        json.put("comment",comments);
        // org.json's put with a null value removes the key, so the body ends up holding only
        // comment and type.
        json.put("logFileIds",null);
        json.put("type", "2");
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(content,url,json.toString(),getToken(content));
        handleException(httpReturn);
        return getResponseData(content,httpReturn, TopComments.class);
    }

    /**
     * The id goes after logs/ rather than before it, so 9 gives .../activity/logs/9 and null gives
     * .../activity/logs/null. No type key is sent, and logFileIds is dropped as in addLogs.
     */
    public ResponseImpl replyLogs(Context content, Integer activityID, String comments) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity/";
        url = url+"logs/"+activityID;
        JSONObject json = new JSONObject();
        List<Integer> param = new ArrayList<>();
        param.add(0);
        json.put("comment",comments);
        json.put("logFileIds",null);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(content,url,json.toString(),getToken(content));
        handleException(httpReturn);
        return getResponseData(content,httpReturn, TopComments.class);
    }

    /**
     * Fixes the query at type=2, matching what addLogs posts, and maps the reply to
     * SigleActivityLogsResponse.
     */
    public ResponseImpl getActivityLogs(Context context ,String id) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity/";
        url = url+id+"/logs";
        Map<String, String> map = new HashMap<String, String>();
        String type = "2";
        map.put("type",type);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,map,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn,SigleActivityLogsResponse.class);
    }

    /**
     * Sends an empty parameter map rather than null, and maps the reply to ParticipantsResponse.
     */
    public ResponseImpl getActivityLogsParticipants(Context context, String id) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity/";
        url = url+id+"/participants";
        Map<String, String> map = new HashMap<String, String>();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,map,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn,ParticipantsResponse.class);
    }

    /**
     * Same request shape as getActivityLogsParticipants, but on the participantsByPay2 path,
     * mapping to TopParticipants.
     */
    public ResponseImpl get_participantsbypay2(final Context context, String id) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity/";
        url = url+id+"/participantsByPay2";
        Map<String, String> map = new HashMap<String, String>();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,map,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn,TopParticipants.class);
    }

    /**
     * The POST body is the fastjson serialization of param, with null properties omitted by
     * default. The local JSONObject is not what gets sent.
     */
    public ResponseImpl createActivity(Context context ,RequestCreateActivityEvent param) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity";
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, url, JSON.toJSONString(param), getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, ActivityDetailsResponse.class);
    }
    /**
     * The query is concatenated into the URL, so a null argument appears as the text null. userId
     * "7", page "1" and pageSize "20" give .../user/7/promotedactivity?page=1&pageSize=20.
     */
    public ResponseImpl getMyLaunchAA(Context context, String userId,String page,String pageSize) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/";
        url = url+userId+"/promotedactivity?page="+page+"&pageSize="+pageSize;
        Log.i("TAG","URL="+url);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,null,getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, ActivityAAResponse.class);
    }
    /**
     * Identical to getMyLaunchAA except for the participatedactivity path segment; both parse
     * ActivityAAResponse.
     */
    public ResponseImpl getMyPartAA(Context context, String userId,String page,String pageSize) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/";
        url = url+userId+"/participatedactivity?page="+page+"&pageSize="+pageSize;
        Log.i("TAG","URL="+url);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,null,getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, ActivityAAResponse.class);
    }
    /**
     * String.valueOf returns "null" for a null name, so the filename field is always present. The
     * file goes up through executeHttpPostUploadingFile and the reply maps to Img.
     */
    public ResponseImpl uploadPic(Context context, File headPath,String name) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/file";
        Map<String, String> map = new HashMap<String, String>();
        String filename = String.valueOf(name);
        map.put("filename",filename);
        Log.i("TAG","URL = "+url);
        // The progress callback is empty, so the number of bytes transferred is not reported
        // anywhere.
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPostUploadingFile(context, url, map,headPath, new NetworkHttpRequest.ProgressListener() {
            @Override
            public void transferred(long transferedBytes, long totalSize) {   //监听
            }
        }, getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, Img.class);
    }

    /**
     * Only name is URL-encoded, as UTF-8, so "a b&c" becomes a+b%26c. page and pageSize are
     * appended as they are. URLEncoder throws NullPointerException on a null name.
     */
    public ResponseImpl getAllUsers(Context context,String name, String page, String pageSize) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user";
        url=url+"?name="+URLEncoder.encode(name, "UTF-8")+"&page="+page+"&pageSize="+pageSize;
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, url, null, getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, FindFriendsResponse.class);
    }

    /**
     * Calls the external WeChat user-info endpoint instead of the app's API. The access token and
     * openid are concatenated into the query, with lang fixed. The reply maps to WxDetail.
     */
    public ResponseImpl get_unionid(Context context, String token, String openid) throws NetException, IOException, JSONException {
        String url = "https://api.weixin.qq.com/cgi-bin/user/info?access_token="+token+"&openid="+openid+"&lang=zh_CN";
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,null,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn, WxDetail.class);
    }

    /**
     * userId is sent as a JSON string because id is a String, with the message as requestContent.
     * The reply is mapped to ActivityDetailsResponse.
     */
    public ResponseImpl addFriend(Context context, String id, String content) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/mine/friend-req";
        JSONObject json = new JSONObject();
        json.put("userId",id);
        json.put("requestContent",content);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, url, json.toString(), getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, ActivityDetailsResponse.class);
    }

    /**
     * POST with an empty "{}" body to activity/{id}/exit-req.
     */
    public ResponseImpl exitActivity(Context context, String activityId) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity/";
        url = url+activityId+"/exit-req";
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, url, json.toString(), getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, ActivityDetailsResponse.class);
    }

    /**
     * PUT with an empty "{}" body to activity/{id}/close; a null class means no typed result.
     */
    public ResponseImpl closeActivity(Context context, String activityId) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity/";
        url = url+activityId+"/close";
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, url, json.toString(), getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * PUT to activity/{id}/calc; the body is the fastjson form of the SettlementRequest, not the
     * local JSONObject.
     */
    public ResponseImpl  settlement(Context context, final String activityId, SettlementRequest param) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity/";
        url = url+activityId+"/calc";
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, url, JSON.toJSONString(param), getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * The id goes out under the key appId, the platform under payplat and the amount under price;
     * a null amount drops price. The reply goes through getResponseStringData rather than the
     * typed parser.
     */
    public ResponseImpl recharge(Context context,String id,String paymentPlatformEnum, Double amount) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/pingCharge";
        Log.i("TAG","url="+url);
        JSONObject json = new JSONObject();
        json.put("appId",id);
        json.put("payplat",paymentPlatformEnum);
        json.put("price",amount);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, url, json.toString(), getToken(context));
        handleException(httpReturn);
        return getResponseStringData(context, httpReturn, null);
    }

    /**
     * pay, pay1 and pingPay send the same request to pingPay, and each parses with
     * getResponseStringData. Editing one of them does not change the others.
     */
    public ResponseImpl pay(Context context, RequestPayActivityEvent param) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/pingPay";
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, url, JSON.toJSONString(param), getToken(context));
        handleException(httpReturn);
        return getResponseStringData(context, httpReturn, null);
    }

    /**
     * Same body type and string parse as pay, but posted to pingTransfer.
     */
    public ResponseImpl transfer(Context context, RequestPayActivityEvent param) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/pingTransfer";
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, url, JSON.toJSONString(param), getToken(context));
        handleException(httpReturn);
        return getResponseStringData(context, httpReturn, null);
    }

    public ResponseImpl pay1(Context context, RequestPayActivityEvent param) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/pingPay";
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, url, JSON.toJSONString(param), getToken(context));
        handleException(httpReturn);
        return getResponseStringData(context, httpReturn, null);
    }

    public ResponseImpl pingPay(Context context, RequestPayActivityEvent param) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/pingPay";
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, url, JSON.toJSONString(param), getToken(context));
        handleException(httpReturn);
        return getResponseStringData(context, httpReturn, null);
    }

    /**
     * The order id and payment password are concatenated into the URL, so oid 5 gives
     * .../balancepay/5?password= followed by the password. The PUT body is the empty object "{}".
     */
    public ResponseImpl balancepay(final Context context, long oid,String payPwd) throws NetException, IOException, JSONException {
        final String url = "https://api.service.example/api/v1/account/mine/balancepay/" + oid + "?password=" + payPwd;
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, url, json.toString(), getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }
    /**
     * Takes the same RequestPayActivityEvent as pay and transfer, but sends it by PUT to
     * account/mine/balancetsf and parses it with getResponseData.
     */
    public ResponseImpl balancetsf(Context context, RequestPayActivityEvent param) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/account/mine/balancetsf";
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, url, JSON.toJSONString(param), getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * type is passed as a String, unlike the int in getAccountInfo. The page size is sent under
     * the key pageCount, where the other list calls use pageSize. The reply is a PagingList of
     * NoticeEntity.
     */
    public ResponseImpl getNotice(Context context, String type, int idx, int pageSize) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/notice";
        Map<String ,String> map = new HashMap<String,String>();
        String page = String.valueOf(idx);
        String pageCount =String.valueOf(pageSize);
        map.put("type",type);
        map.put("page",page);
        map.put("pageCount",pageCount);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,map,getToken(context));
        handleException(httpReturn);
        return getResponseListData(context, httpReturn,new TypeReference<PagingList<NoticeEntity>>(){});
    }

    /**
     * Posts the fastjson form of the Msisdn object to directory and maps the reply to
     * MsisdnContent.
     */
    public ResponseImpl postDirectory(Context context, Msisdn param) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/directory";
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, url, JSON.toJSONString(param), getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, MsisdnContent.class);
    }

    /**
     * Performs the same upload as uploadPic to the file endpoint with the same filename rule, but
     * without the log line.
     */
    public ResponseImpl uploadimg(Context context, File fileName, String filename) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/file";
        Map<String, String> map = new HashMap<String, String>();
        String name = String.valueOf(filename);
        map.put("filename",name);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPostUploadingFile(context, url, map,fileName, new NetworkHttpRequest.ProgressListener() {
            @Override
            public void transferred(long transferedBytes, long totalSize) {   //监听
            }
        },getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, Img.class);
    }

    /**
     * GET on user/mine/rongcloud-token with no parameters; the reply maps to IMToken.
     */
    public ResponseImpl getIMToken(Context context) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/mine/rongcloud-token";
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, url, null, getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, IMToken.class);
    }

    /**
     * PUT to account/mine/sendbill, with the fastjson form of the RequestReceiptActivityEvent as
     * the body.
     */
    public ResponseImpl receipt(Context context, RequestReceiptActivityEvent param) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/account/mine/sendbill";
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, url, JSON.toJSONString(param), getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * Yields the same UserCertificate result as login, but the body is the serialized
     * User3rdSimple.
     */
    public ResponseImpl login3rd(Context context, User3rdSimple user3rdSimple) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/login3rd";
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,url, JSON.toJSONString(user3rdSimple),getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, UserCertificate.class);
    }

    /**
     * String.valueOf returns a non-null activityId unchanged and turns null into "null" in the
     * path.
     */
    public ResponseImpl deleteActivity(Context context, String activityId) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity/?";
        url = url.replace("?",String.valueOf(activityId));
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpDelete(context,url,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn, null);
    }

    /**
     * Maps User getters to keys: nickName is sent as name and phone as loginName. Any getter that
     * returns null drops its key, because of org.json's put.
     */
    public ResponseImpl register3rd(Context context , User mUser, String sc) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/register3rd";
        JSONObject json = new JSONObject();
        json.put("accessToken", mUser.getAccessToken());
        json.put("captcha", sc);
        json.put("loginName", mUser.getPhone());
        json.put("name",mUser.getNickName());
        json.put("password", mUser.getPassword());
        json.put("regChannel",mUser.getRegChannel());
        json.put("token",mUser.getToken());
        json.put("uuid", mUser.getUuid());
        String token = getToken(context);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,url, json.toString(),token);
        handleException(httpReturn);
        return getResponseData(context, httpReturn, UserCertificate.class);
    }

    /**
     * Sends captcha, loginName and password and maps the reply to UserCertificate, as login and
     * register3rd do.
     */
    public ResponseImpl thirdBinding(Context context, String code, String username, String pwd) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/3rdbinding";
        JSONObject json = new JSONObject();
        json.put("captcha", code);
        json.put("loginName",username);
        json.put("password",pwd);
        String token = getToken(context);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,url, json.toString(),token);
        handleException(httpReturn);
        return getResponseData(context, httpReturn, UserCertificate.class);
    }

    /**
     * DELETE on notice/{id}, the same resource that put_read marks as read.
     */
    public ResponseImpl deleteNotice(Context context, long id) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/notice/?";
        url = url.replace("?",String.valueOf(id));
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpDelete(context,url,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn,null);
    }

    /**
     * The placeholder is replaced before the query string is appended. Otherwise replace would
     * also overwrite the "?" of ?participantId=. id 3 and from 8 give
     * .../activity/3/refound-agree?participantId=8.
     */
    public ResponseImpl refound_agree(Context context, long id, long from) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/activity/?/refound-agree";
        url = url.replace("?",String.valueOf(id));
        url = url + "?participantId=" + from;
        JSONObject json = new JSONObject();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,url,json.toString(),getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * Builds order/{orderId}/{groupId}/detail; a null orderId or groupId appears as null in the
     * path.
     */
    public ResponseImpl order_detail(Context context, Long orderId, String groupId) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/order/";
        url = url + orderId + "/" + groupId+ "/detail";
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,null,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn,NoticeOrder.class);
    }

    /**
     * The parameters come in the order groupId then orderId, the reverse of order_detail, yet the
     * path still puts orderId first, as in .../order/{orderId}/{groupId}/detail2.
     */
    public ResponseImpl detail2(Context context, String groupId, Long orderId) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/order/";
        url = url + orderId + "/" + groupId+ "/detail2";
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,null,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn,NoticeOrder.class);
    }

    /**
     * account/password serves three calls: this GET maps to HasPassword, account_password uses PUT
     * and set_account_password uses POST.
     */
    public ResponseImpl password(Context context) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/account/password";
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url,null,getToken(context));
        handleException(httpReturn);
        return getResponseData(context,httpReturn,HasPassword.class);
    }

    /**
     * POSTs captcha and the new password. account_captcha is the call that asks account/captcha
     * for a code.
     */
    public ResponseImpl forget_account_password(Context context, String captcha, String password) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/account/forgetpassword";
        JSONObject json = new JSONObject();
        json.put("captcha",captcha);
        json.put("password",password);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, url, json.toString(),getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    public ResponseImpl account_captcha(Context context, String phone) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/account/captcha";
        Map<String, String> map = new HashMap<String, String>();
        map.put("pn", phone);
        String token = getToken(context);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,url, map,token);
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * All three values are sent as given, and nothing here compares newPwd with newPwdconfirm.
     */
    public ResponseImpl account_password(Context context, String oldPwd, String newPwd, String newPwdconfirm) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/account/password";
        JSONObject json = new JSONObject();
        json.put("oldPassword",oldPwd);
        json.put("newPassword",newPwd);
        json.put("newPasswordConfirm",newPwdconfirm);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, url, json.toString(),getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * POST on the shared account/password path with password and passwordConfirm, and no old
     * password.
     */
    public ResponseImpl set_account_password(Context context, String password,String passwordconfirm) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/account/password";
        JSONObject json = new JSONObject();
        json.put("password",password);
        json.put("passwordConfirm",passwordconfirm);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, url, json.toString(), getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, null);
    }

    /**
     * GET without parameters; the reply maps to City.
     */
    public ResponseImpl getCity(Context context) throws NetException, IOException, JSONException {
        String url ="https://api.service.example/api/v1/city";
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, url, null, getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn, City.class);
    }

    /**
     * PUT to user/mine/location, with latitude under lat and longitude under lng.
     */
    public ResponseImpl editLoction(Context context, Location locaton) throws NetException, IOException, JSONException {
        String url = "https://api.service.example/api/v1/user/mine/location";
        JSONObject json = new JSONObject();
        json.put("lat",locaton.getLatitude());
        json.put("lng",locaton.getLongitude());
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, url, json.toString(),getToken(context));
        handleException(httpReturn);
        return getResponseData(context, httpReturn,null);
    }


}

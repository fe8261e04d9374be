/*
 * Wraps each server call the app makes for accounts, bank cards, friends, activities, payments,
 * notices and uploads in one method that returns a ResponseImpl. Every method follows the same
 * path. It builds an absolute URL and puts its inputs into one of four places: an org.json body, a
 * fastjson-serialized object, a query map or the URL path itself. It then sends the request with
 * the matching NetworkHttpRequest verb, passing the value of getToken. The HttpReturn goes to
 * handleException, then to one of the inherited parsers along with a class, a TypeReference or
 * null that shapes the result. The class declares no fields, so calls made through it share no
 * state here.
 */
package com.raldara.tytw.aapay.api.service.impl;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.raldara.coretool.net.HttpReturn;
import com.raldara.coretool.net.NetworkHttpRequest;
import com.raldara.tytw.aapay.api.service.IService;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.domain.IMToken;
import com.raldara.tytw.aapay.domain.mine.BankCard;
import com.raldara.tytw.aapay.domain.mine.BankCardContent;
import com.raldara.tytw.aapay.domain.mine.EditeUser;
import com.raldara.tytw.aapay.domain.mine.Friend;
import com.raldara.tytw.aapay.domain.mine.Img;
import com.raldara.tytw.aapay.domain.mine.Msisdn;
import com.raldara.tytw.aapay.domain.mine.MsisdnContent;
import com.raldara.tytw.aapay.domain.mine.NoticeEntity;
import com.raldara.tytw.aapay.domain.mine.TopComments;
import com.raldara.tytw.aapay.domain.mine.User;
import com.raldara.tytw.aapay.domain.mine.UserCertificate;
import com.raldara.tytw.aapay.domain.order.CurrentOrder;
import com.raldara.tytw.aapay.domain.request.BaseRequest;
import com.raldara.tytw.aapay.domain.request.PagingList;
import com.raldara.tytw.aapay.domain.request.RequestCreateActivityEvent;
import com.raldara.tytw.aapay.domain.request.RequestPayActivityEvent;
import com.raldara.tytw.aapay.domain.request.RequestReceiptActivityEvent;
import com.raldara.tytw.aapay.domain.request.SettlementRequest;
import com.raldara.tytw.aapay.domain.response.AccountInfoResponse;
import com.raldara.tytw.aapay.domain.response.ActivityAAResponse;
import com.raldara.tytw.aapay.domain.response.ActivityDetailsResponse;
import com.raldara.tytw.aapay.domain.response.ContentResponse;
import com.raldara.tytw.aapay.domain.response.FindFriendsResponse;
import com.raldara.tytw.aapay.domain.response.ParticipantsResponse;
import com.raldara.tytw.aapay.domain.response.SigleActivityLogsResponse;
import com.raldara.tytw.exception.NetException;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields; each method builds its URL, body and parameters in local variables, so
 * nothing carries over from one call to the next.
 */
public class MineServiceImpl extends IService {

	public MineServiceImpl() {
		super();
	}

	/**
	 * 登陆
	 *
	 * @param context
	 * @param userName
	 * @param password
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */

	public ResponseImpl login(Context context, String userName, String password) throws NetException, IOException, JSONException {
		// Sends the credentials as a JSON object body with keys loginName and password, and asks
		// the inherited parser to map the reply onto UserCertificate. login3rd posts to this same
		// path with a different set of body keys.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/login";
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("loginName", userName);
		jsonObject.put("password", password);
		// handleException sees the raw HttpReturn before any parsing, so the parse step runs only
		// after that check has returned; every method below keeps the same order.
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, UserCertificate.class);
	}

	/**
	 * The phone number is sent under loginName, the same key login uses, and the sc argument goes
	 * out under captcha next to the password and name taken from the User object.
	 */
	public ResponseImpl register(Context context, User user, String sc) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/register";
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("loginName", user.getPhone());
		jsonObject.put("password", user.getPassword());
		jsonObject.put("name", user.getName());
		jsonObject.put("captcha", sc);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, UserCertificate.class);
	}

	/**
	 * logout
	 *
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl logout(Context context) throws NetException, IOException, JSONException {
		// Logout is a GET with a null params map, so only the path and the token reach the server,
		// and null is passed where other methods give a result class.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/logout";
		String token = getToken(context);
		// The token is read into a local first, but it is used exactly as the inline getToken
		// calls elsewhere are: as the last argument to the request.
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, null, token);
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	/**
	 * Both passwords travel in one POST body; nothing in the body names the user, so the token
	 * argument is the only other input sent.
	 */
	public ResponseImpl editPassword(Context context, String oldPassword, String newPassword) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/editpassword";
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("newPassword", newPassword);
		jsonObject.put("oldPassword", oldPassword);
		String token = getToken(context);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), token);
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	/**
	 * Unlike editPassword, this body carries no old password. The phone under loginName and the
	 * captcha from sc are sent instead, and the new password is read from the User object's
	 * password field.
	 */
	public ResponseImpl forgetPassword(Context context, User user, String sc) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/forgetpassword";
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("loginName", user.getPhone());
		jsonObject.put("newPassword", user.getPassword());
		jsonObject.put("captcha", sc);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	/**
	 * The three captcha requests below differ only in the last path segment (forget, register,
	 * bindbankcard). Each sends the phone as the single query parameter pn, so for phone 12345 the
	 * query map holds just pn=12345.
	 */
	public ResponseImpl getForgetCode(Context context, String phone) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/captcha/forget";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pn", phone);
		String token = getToken(context);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, token);
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	public ResponseImpl getRegisterCode(Context context, String phone) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/captcha/register";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pn", phone);
		String token = getToken(context);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, token);
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	/**
	 * Sends no card data; it only calls the captcha/bindbankcard path with pn. addBankCard carries
	 * the card fields and a capcha value in its own body.
	 */
	public ResponseImpl bindbankcard(Context context, String phone) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/captcha/bindbankcard";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pn", phone);
		String token = getToken(context);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, token);
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	/**
	 * getUserInfo
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getUserInfo(Context context) throws NetException, IOException, JSONException {
		// The same user/mine path is read here with GET and written by editUserInfo with PUT; the
		// reply is parsed into User.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user/mine";
		String token = getToken(context);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, null, token);
		handleException(httpReturn);
		return getResponseData(context, httpReturn, User.class);
	}

	/**
	 * getAccountInfo 获取账户流水信息
	 *
	 * @param context
	 * @param type
	 * @param startIndex
	 * @param pageCount
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getAccountInfo(Context context, int type, int startIndex, int pageCount) throws NetException, IOException, JSONException {
		// startIndex is sent under the key page and pageCount under pageCount, both as decimal
		// strings; for type 1, startIndex 2 and pageCount 20 the query map is type=1, page=2,
		// pageCount=20. getBankCardListWithMine names its size key pageSize instead, so the two
		// spellings must both be kept.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/account/mine";
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));
		params.put("page", String.valueOf(startIndex));
		params.put("pageCount", String.valueOf(pageCount));
		String token = getToken(context);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, token);
		handleException(httpReturn);
		return getResponseData(context, httpReturn, AccountInfoResponse.class);
	}

	/**
	 * addBankCard
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl addBankCard(Context context, BankCard mBankCard) throws NetException, IOException, JSONException {
		// Adding a card uses PUT on the collection path bankcard, while delete_bankcard issues
		// DELETE on bankcard/{id}. Each BankCard getter fills one body key. The code goes under
		// capcha, which is spelled differently from the captcha key used by register and
		// forgetPassword, and the server receives exactly these strings.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/bankcard";
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("bankName", mBankCard.getBankName());
		jsonObject.put("accountName", mBankCard.getAccountName());
		jsonObject.put("capcha", mBankCard.getCapcha());
		jsonObject.put("identityNumber", mBankCard.getIdentityNumber());
		jsonObject.put("cardNumber", mBankCard.getCardNumber());
		jsonObject.put("phone", mBankCard.getPhone());
		jsonObject.put("type", mBankCard.getType());
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	/**
	 * getBankCardListWithMine 获取银行卡列表
	 *
	 * @param context
	 * @param startIndex
	 * @param pageSize
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getBankCardListWithMine(Context context, long startIndex, long pageSize) throws NetException, IOException, JSONException {
		// The two long arguments become decimal strings under page and pageSize, so startIndex 0
		// and pageSize 10 send page=0, pageSize=10.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/bankcard/mine";
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(startIndex));
		params.put("pageSize", String.valueOf(pageSize));
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
		handleException(httpReturn);
		// getResponseListData takes a fastjson TypeReference rather than a Class. The empty-brace
		// anonymous subclass is how fastjson captures the type argument at run time, which lets
		// later calls ask for PagingList<User> or PagingList<NoticeEntity>, something a class
		// literal cannot express.
		return getResponseListData(context, httpReturn, new TypeReference<BankCardContent>() {
		});
	}

	/**
	 * applayWithdraw 申请提现
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl applayWithdraw(Context context, int bankcardId, double sum) throws NetException, IOException, JSONException {
		// The amount is a double placed straight into the body under sum, next to the integer
		// bankcardId. org.json rejects NaN and infinite doubles with a JSONException, so such a
		// sum fails here before any request is sent.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/account/mine/applaywithdraw";
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("bankcardId", bankcardId);
		jsonObject.put("sum", sum);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}


	/**
	 * editUserInfo
	 *
	 * @param context
	 * @param user
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl editUserInfo(Context context, EditeUser user) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user/mine";

		// The whole EditeUser object is serialized by fastjson, so its getters decide the body
		// keys. fastjson leaves out null-valued properties by default, so fields the caller leaves
		// null are not sent at all.
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, urlString, JSON.toJSONString(user), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	/**
	 * followUser
	 *
	 * @param context
	 * @param id
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl followUser(Context context, long id) throws NetException, IOException, JSONException {
		// The ? in the template is replaced with the id by String.replace, which replaces every
		// occurrence; the template holds one, so id 42 yields .../user/42/follow. followUser,
		// cancelFollowUser and getFollowUser all use this path and differ only by verb: POST,
		// DELETE and GET.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user/?/follow";
		urlString = urlString.replace("?", String.valueOf(id));
		// An empty JSONObject serializes to {}, so the POST carries an empty object body rather
		// than no body at all.
		JSONObject jsonObject = new JSONObject();
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	/**
	 * cancelFollowUser
	 *
	 * @param context
	 * @param id
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl cancelFollowUser(Context context, long id) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user/?/follow";
		urlString = urlString.replace("?", String.valueOf(id));
		// executeHttpDelete takes no body argument, so the id in the path is the only input
		// besides the token.
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpDelete(context, urlString, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	/**
	 * reqId fills the friend-req path segment, so reqId 7 gives user/mine/friend-req/7/agree; the
	 * PUT body is again an empty {} object.
	 */
	public ResponseImpl putAgree(Context context, long reqId) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user/mine/friend-req/?/agree";
		urlString = urlString.replace("?", String.valueOf(reqId));
		JSONObject jsonObject = new JSONObject();
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	/**
	 * The id is the whole last path segment, bankcard/{id}, reached with DELETE; the same
	 * collection path without an id is where addBankCard sends its PUT.
	 */
	public ResponseImpl delete_bankcard(Context context, long id) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/bankcard/?";
		urlString = urlString.replace("?", String.valueOf(id));
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpDelete(context, urlString, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}


	/**
	 * getFollowUser
	 *
	 * @param context
	 * @param params
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getFollowUser(Context context, Object params) throws NetException, IOException, JSONException {
		// The caller passes an Object that must be a BaseRequest; any other type fails the cast
		// with ClassCastException before a request is built. getCustomId fills the path, and the
		// map readClassAttr builds from the same request is sent as the query parameters.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user/?/follow";
		BaseRequest request = (BaseRequest) params;
		urlString = urlString.replace("?", String.valueOf(request.getCustomId()));
		Map<String, String> map = readClassAttr(request);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, map, getToken(context));
		handleException(httpReturn);
		// The TypeReference asks for a PagingList of User, so the parsed data is a page wrapper
		// rather than a single User.
		return getResponseListData(context, httpReturn, new TypeReference<PagingList<User>>() {
		});
	}

	/**
	 * getPromotUser
	 *
	 * @param context
	 * @param params
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getPromotUser(Context context, Object params) throws NetException, IOException, JSONException {
		// Same shape as getFollowUser, with promot as the path segment instead of follow; the
		// request's customId picks the user segment of the path.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user/?/promot";
		BaseRequest request = (BaseRequest) params;
		urlString = urlString.replace("?", String.valueOf(request.getCustomId()));
		Map<String, String> map = readClassAttr(request);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, map, getToken(context));
		handleException(httpReturn);
		return getResponseListData(context, httpReturn, new TypeReference<PagingList<User>>() {
		});
	}

	/**
	 * getUserById
	 *
	 * @param context
	 * @param id
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getUserById(Context context, long id) throws NetException, IOException, JSONException {
		// Only the path carries the id; no query map is sent, and the reply maps to User, the same
		// class getUserInfo uses for user/mine.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user/?";
		urlString = urlString.replace("?", String.valueOf(id));

		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, null, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, User.class);
	}

	/**
	 * getFriendsAA
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getFriendsAA(Context context) throws NetException, IOException, JSONException {
		// Takes no paging input. The GET goes out with a null query map and the reply is parsed as
		// ContentResponse, as in getFindAA.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/friend_activity";
		getToken(context);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, null, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, ContentResponse.class);
	}

	/**
	 * getFindAA
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getFindAA(Context context) throws NetException, IOException, JSONException {
		// Matches getFriendsAA except for the find_activity path.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/find_activity";
		getToken(context);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, null, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, ContentResponse.class);
	}

	/**
	 * getFriends
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getFriends(Context context) throws NetException, IOException, JSONException {
		// The friend data is parsed through getResponseData into the Friend class, not through
		// getResponseListData with a TypeReference.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user/mine/friend";
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, null, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, Friend.class);
	}

	/**
	 * 获取活动详细信息
	 *
	 * @param context
	 * @param id
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getActivityDetail(Context context, String id) throws NetException, IOException, JSONException {
		// The id string is appended with no encoding, so it must already be a valid path segment;
		// an id of 15 gives .../activity/15. The assembled URL is written to the Android log under
		// tag TAG before sending.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/activity/";
		urlString += id;
		Log.i("TAG", "URL=" + urlString);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, null, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, ActivityDetailsResponse.class);
	}

	/**
	 * 参加活动
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl postJoin(Context context, String activityId, String mobile, String name, String price, String type) throws NetException, IOException, JSONException {
		// postJoin and joinActivity send the same POST to activity/{id}/join with the same body.
		// They differ only in the result class, ActivityDetailsResponse here and CurrentOrder in
		// joinActivity, so a caller picks the method by the reply shape it reads.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/activity/";
		urlString += activityId + "/join";
		JSONObject jsonObject = new JSONObject();
		// activityId and type are parsed with Integer.valueOf so they go out as JSON numbers, and
		// a non-numeric or null string throws NumberFormatException before any request. price
		// stays a string. For activityId "15" the path is activity/15/join and the body holds
		// activityId 15.
		jsonObject.put("activityId", Integer.valueOf(activityId));
		jsonObject.put("mobile", mobile);
		jsonObject.put("name", name);
		jsonObject.put("price", price);
		jsonObject.put("type", Integer.valueOf(type));
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn,   ActivityDetailsResponse.class);
	}
	/**
	 * 参加活动
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl joinActivity(Context context, String activityId, String mobile, String name, String price, String type) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/activity/";
		urlString += activityId + "/join";
		JSONObject jsonObject = new JSONObject();
		// Same conversion as postJoin: activityId and type must be decimal integer strings, or
		// NumberFormatException is thrown here.
		jsonObject.put("activityId", Integer.valueOf(activityId));
		jsonObject.put("mobile", mobile);
		jsonObject.put("name", name);
		jsonObject.put("price", price);
		jsonObject.put("type", Integer.valueOf(type));
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, CurrentOrder.class);
	}




	/**
	 * 添加赞或者留言信息
	 *
	 * @param context
	 * @param id
	 * @param comments
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl addLogs(Context context, String id, String comments) throws NetException, IOException, JSONException {
		// Posts to activity/{id}/logs with the comment text and type "2", the same type value
		// getActivityLogs sends as a query parameter.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/activity/";
		urlString += id + "/logs";
		JSONObject jsonObject = new JSONObject();
		List<Integer> list = new ArrayList<Integer>();
		list.add(0);

		jsonObject.put("comment", comments);
		// org.json treats put with a null value as removing the key, so the serialized body holds
		// no logFileIds entry.
		jsonObject.put("logFileIds", null);
		jsonObject.put("type", "2");

		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, TopComments.class);
	}

	/**
	 * 获取某个活动的详细日志信息
	 *
	 * @param context
	 * @param id
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getActivityLogs(Context context, String id) throws NetException, IOException, JSONException {
		// The log type is fixed to the string "2" in the query, matching the type addLogs writes;
		// the result maps to SigleActivityLogsResponse.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/activity/";
		urlString += id + "/logs";
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, SigleActivityLogsResponse.class);
	}

	/**
	 * 获取活动参与者信息
	 *
	 * @param context
	 * @param id
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getActivityLogsParticipants(Context context, String id) throws NetException, IOException, JSONException {
		// An empty HashMap is passed instead of null, so the GET is handed a params map with no
		// entries; the reply maps to ParticipantsResponse.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/activity/";
		urlString += id + "/participants";
		Map<String, String> params = new HashMap<String, String>();
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, ParticipantsResponse.class);
	}

	/**
	 * The whole RequestCreateActivityEvent is serialized by fastjson as the POST body to the
	 * activity collection path, and the reply is parsed as ActivityDetailsResponse.
	 */
	public ResponseImpl createActivity(Context context, RequestCreateActivityEvent param) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/activity";
		JSONObject jsonObject = new JSONObject();
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, JSON.toJSONString(param), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, ActivityDetailsResponse.class);
	}

	/**
	 * 获取用户发起AA请求
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getMyLaunchAA(Context context, String id, String page, String pageSize) throws NetException, IOException, JSONException {
		// Unlike the map-based calls, the query string is concatenated into the URL by hand
		// without encoding, and null is passed as the params map. id 3, page 1 and pageSize 10
		// give user/3/promotedactivity?page=1&pageSize=10, so the three strings must already be
		// URL-safe.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user/";
		urlString += id + "/promotedactivity?page=" + page + "&pageSize=" + pageSize;
		Log.i("TAG", "URL=" + urlString);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, null, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, ActivityAAResponse.class);
	}

	/**
	 * getMyPartAA
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getMyPartAA(Context context, String id, String page, String pageSize) throws NetException, IOException, JSONException {
		// Same URL construction as getMyLaunchAA with the participatedactivity segment; both parse
		// into ActivityAAResponse.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user/";
		urlString += id + "/participatedactivity?page=" + page + "&pageSize=" + pageSize;
		Log.i("TAG", "URL=" + urlString);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, null, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, ActivityAAResponse.class);
	}

	/**
	 * The file goes up through executeHttpPostUploadingFile with filename as a parameter.
	 * String.valueOf on a null filename yields the text "null" rather than failing. uploadimg
	 * sends the same request without logging the URL.
	 */
	public ResponseImpl uploadPic(Context context, File name, String filename) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/file";
		Map<String, String> params = new HashMap<String, String>();
		params.put("filename", String.valueOf(filename));
		Log.i("TAG", "URL = " + urlString);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPostUploadingFile(context, urlString, params,
				name, new NetworkHttpRequest.ProgressListener() {
					@Override
					public void transferred(long transferedBytes, long totalSize) {

					}
				}, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, Img.class);
	}

	/**
	 * 查找全部朋友
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getAllUsers(Context context, String name, String page, String pageSize) throws NetException, IOException, JSONException {
		// name passes through URLEncoder with UTF-8, so a space becomes + and non-ASCII characters
		// become percent escapes; "a b" is sent as name=a+b. A null name throws
		// NullPointerException. page and pageSize are appended as given.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user";
		urlString += "?name=" + URLEncoder.encode(name, "UTF-8") + "&" + "page=" + page + "&pageSize=" + pageSize;
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, null, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, FindFriendsResponse.class);
	}

	/**
	 * 添加朋友
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl addFriend(Context context, String userId, String requestContent) throws NetException, IOException, JSONException {
		// userId is put as a Java String, so it goes out as a JSON string even when it holds only
		// digits; requestContent is sent beside it, and the reply is parsed as
		// ActivityDetailsResponse.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user/mine/friend-req";
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("userId", userId);
		jsonObject.put("requestContent", requestContent);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, ActivityDetailsResponse.class);
	}


	/**
	 * 退出活动
	 *
	 * @param context
	 * @param userId
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl exitActivity(Context context, String userId) throws NetException, IOException, JSONException {
		// The string argument fills the activity path segment, giving activity/{value}/exit-req,
		// and the POST body is an empty {} object.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/activity/";
		urlString += userId + "/exit-req";
		JSONObject jsonObject = new JSONObject();
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, ActivityDetailsResponse.class);
	}

	/**
	 * 取消活动
	 *
	 * @param context
	 * @param userId
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl closeActivity(Context context, String userId) throws NetException, IOException, JSONException {
		// Same path pattern with close as the last segment, sent as PUT with an empty object body;
		// null is passed where other calls give a result class.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/activity/";
		urlString += userId + "/close";
		JSONObject jsonObject = new JSONObject();
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}


	/**
	 * 确认结算
	 *
	 * @param context
	 * @param userId
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl settlement(Context context, String userId, SettlementRequest param) throws NetException, IOException, JSONException {
		// The path segment comes from the string argument, giving activity/{value}/calc, and the
		// SettlementRequest is serialized by fastjson as the PUT body.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/activity/";
		urlString += userId + "/calc";

		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, urlString, JSON.toJSONString(param), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	/**
	 * 充值接口
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl recharge(Context context, String appId, String payplat, Double price) throws NetException, IOException, JSONException {
		// appId, payplat and the boxed Double price go into an org.json body, and the reply is
		// handed to getResponseStringData instead of getResponseData, as pay and pingPay also do.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/pingCharge";
		Log.i("TAG", "url=" + urlString);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("appId", appId);
		jsonObject.put("payplat", payplat);
		jsonObject.put("price", price);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseStringData(context, httpReturn, null);
	}

	/**
	 * 转账接口
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl pay(Context context, RequestPayActivityEvent param) throws NetException, IOException, JSONException {
		// The RequestPayActivityEvent is serialized whole as the POST body; as with recharge and
		// pingPay, the result goes through getResponseStringData.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/pingTransfer";
		JSONObject jsonObject = new JSONObject();
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, JSON.toJSONString(param), getToken(context));
		handleException(httpReturn);
		return getResponseStringData(context, httpReturn, null);
	}

	/**
	 * 账号pingxx支付
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl pingPay(Context context, RequestPayActivityEvent param) throws NetException, IOException, JSONException {
		// Takes the same RequestPayActivityEvent type as pay and balancetsf. Against pay only the
		// path differs; balancetsf also changes the verb and the parser.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/pingPay";
		JSONObject jsonObject = new JSONObject();
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, JSON.toJSONString(param), getToken(context));
		handleException(httpReturn);
		return getResponseStringData(context, httpReturn, null);
	}

	/**
	 * 账号余额支付
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl balancepay(Context context, long oid) throws NetException, IOException, JSONException {
		// The order id is concatenated straight onto the path, so oid 88 gives
		// account/mine/balancepay/88. The PUT body is an empty object, so the id is the only input
		// besides the token.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/account/mine/balancepay/" + oid;
		JSONObject jsonObject = new JSONObject();
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	/**
	 * 转账余额支付
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl balancetsf(Context context, RequestPayActivityEvent param) throws NetException, IOException, JSONException {
		// Same event type as pay, but sent as PUT to account/mine/balancetsf and parsed with
		// getResponseData and a null class rather than the string parser.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/account/mine/balancetsf";
		JSONObject jsonObject = new JSONObject();
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, urlString, JSON.toJSONString(param), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}


	/**
	 * 获取用户通知
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getNotice(Context context, String type, int startIndex, int pageCount) throws NetException, IOException, JSONException {
		// type is passed through as given, while the two ints become strings under page and
		// pageCount, the same keys getAccountInfo uses. The reply is read as a PagingList of
		// NoticeEntity through a TypeReference.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/notice";
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("page", String.valueOf(startIndex));
		params.put("pageCount", String.valueOf(pageCount));
		String token = getToken(context);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, token);
		handleException(httpReturn);
		return getResponseListData(context, httpReturn, new TypeReference<PagingList<NoticeEntity>>() {
		});
	}


	/**
	 * 通讯录上传
	 *
	 * @param context
	 * @param param
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl postDirectory(Context context, Msisdn param) throws NetException, IOException, JSONException {
		// The Msisdn object is serialized by fastjson as the POST body, and the reply is parsed
		// into MsisdnContent.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/directory";
		JSONObject jsonObject = new JSONObject();
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, JSON.toJSONString(param), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, MsisdnContent.class);
	}

	/**
	 * Same endpoint and parameters as uploadPic, again with an empty progress listener; both parse
	 * the reply into Img.
	 */
	public ResponseImpl uploadimg(Context context, File name, String filename) throws NetException, IOException, JSONException {
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/file";
		Map<String, String> params = new HashMap<String, String>();
		params.put("filename", String.valueOf(filename));

		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPostUploadingFile(context, urlString, params,
				name, new NetworkHttpRequest.ProgressListener() {
					@Override
					public void transferred(long transferedBytes, long totalSize) {

					}
				}, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, Img.class);
	}

	/**
	 * 获取IM token
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl getIMToken(Context context) throws NetException, IOException, JSONException {
		// Needs no input beyond the token; the GET goes to user/mine/rongcloud-token and the reply
		// maps onto IMToken.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/user/mine/rongcloud-token";
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, null, getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, IMToken.class);
	}

	/**
	 * 手动收款
	 *
	 * @param context
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl receipt(Context context, RequestReceiptActivityEvent param) throws NetException, IOException, JSONException {
		// The RequestReceiptActivityEvent is serialized as the PUT body to account/mine/sendbill,
		// and no result class is passed to the parser.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/account/mine/sendbill";
		JSONObject jsonObject = new JSONObject();
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPut(context, urlString, JSON.toJSONString(param), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, null);
	}

	/**
	 * 第三方登陆
	 *
	 * @param context
	 * @param nickname
	 * @param regChannel
	 * @param uuid
	 * @return
	 * @throws NetException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ResponseImpl login3rd(Context context, String nickname, Integer regChannel, String uuid) throws NetException, IOException, JSONException {
		// Posts to the same login path as login, but with nickname, regChannel and uuid instead of
		// loginName and password, and parses the same UserCertificate result. A null regChannel is
		// left out of the body, because org.json put with null removes the key.
		String urlString = "https://203.0.113.10:8080/aapay/api/v1/login";
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("nickname", nickname);
		jsonObject.put("regChannel", regChannel);
		jsonObject.put("uuid", uuid);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return getResponseData(context, httpReturn, UserCertificate.class);
	}
}

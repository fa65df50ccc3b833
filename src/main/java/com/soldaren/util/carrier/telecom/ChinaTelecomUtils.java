/*
 * Wraps a set of carrier ringback-tone, package and DIY-ring HTTP endpoints behind a singleton
 * that builds name/value parameter lists and hands a parsed BaseResult subclass to a
 * ResultDispatcher. Most asynchronous calls go through sendRequestAndLog, which fetches the body
 * with TelecomHttp and turns it into a typed result with parseResponse by looking for a known JSON
 * envelope. It then passes the result through handleResult for event logging and cache updates
 * before the dispatcher sees it. Two in-memory maps, keyed by mdn, remember ringback-open and
 * package state so later checks can answer without a request. They are filled using the shared
 * currentMdn and eventName fields, which the public methods set before sending, while the Sync
 * variants run on the calling thread and return the result directly.
 */
package com.soldaren.util.carrier.telecom;

import android.text.TextUtils;

import app.log.Logger;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.HttpUtils;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ServerConfig;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.cailing.CailingResponse.BaseResult;
import com.soldaren.util.cailing.CailingResponse.CailingInfoResult;
import com.soldaren.util.cailing.CailingResponse.ConfirmResult;
import com.soldaren.util.cailing.CailingResponse.IdResult;
import com.soldaren.util.cailing.CailingResponse.ItemResult;
import com.soldaren.util.cailing.CailingResponse.OrderIdResult;
import com.soldaren.util.cailing.CailingResponse.ProductInfo;
import com.soldaren.util.cailing.CailingResponse.ProgressResult;
import com.soldaren.util.cailing.CailingResponse.RingInfoResult;
import com.soldaren.util.cailing.CailingResponse.RingItem;
import com.soldaren.util.cailing.CailingResponse.RingListResult;
import com.soldaren.util.cailing.CailingResponse.SwitchResult;
import com.soldaren.util.cailing.CailingResponse.TextResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChinaTelecomUtils {
	/**
	 * Endpoint paths handed to TelecomHttp.get or post together with the suffix ".json";
	 * handleResult picks its logging and caching branch by comparing the url string with these
	 * constants, so each value must stay unique.
	 */
	public static final String URL_QUERY_RINGTONE = "/audio/iaudiomanager/queryringtone";

	public static final String URL_QUERY_CRBT = "/audio/iaudiomanager/querycrbt";

	public static final String URL_SEND_RANDOM = "/music/crbtservice/sendrandom";

	public static final String URL_ORDER_CRBT = "/music/crbtservice/order";

	public static final String URL_DELETE_CRBT_RING = "/ivr/ivrservice/deletecrbtring";

	public static final String URL_QUERY_RING = "/music/crbtservice/queryring";

	/**
	 * Ringback state per mdn: handleResult sets wait_open after an open or subscribe-by-emp
	 * request is accepted, and open after the is-user check succeeds.
	 */
	private HashMap<String, CailingState> cailingStates = new HashMap<String, CailingState>();
	/**
	 * Package state per mdn, with separate flags for the regular and the DIY package; only
	 * handleResult writes to it, from package-list query results.
	 */
	private HashMap<String, VipState> vipStates = new HashMap<String, VipState>();

	public static final String URL_IS_CRBT_USER = "/music/crbtservice/iscrbtuser";

	public static final String URL_OPEN_CRBT = "/music/crbtservice/open";

	public static final String URL_QUERY_CRBT_INFO = "/product/productquery/querycrbtinfo";

	public static final String URL_QUERY_DEFAULT_RING = "/music/crbtservice/querydefaultring";

	public static final String URL_SEND_SMS_TEMPLATE = "/openapi/services/v2/sms/sms/sendsmstemplatewithport";

	public static final String URL_SET_RING = "/music/crbtservice/setring";

	public static final String URL_PRESENT_CRBT = "/music/crbtservice/present";

	public static final String URL_QUERY_PLAY_MODE = "/music/crbtservice/queryplaymode";

	public static final String URL_SET_PLAY_MODE = "/music/crbtservice/setplaymode";

	public static final String URL_EMP_LAUNCHED = "/package/packageservice/emplanunched";

	public static final String URL_SUBSCRIBE = "/package/packageservice/subscribe";

	public static final String URL_SUBSCRIBE_BY_EMP = "/package/packageservice/subscribebyemp";

	public static final String URL_QUERY_PACKAGE_LIST = "/package/packageservice/querypackagelist";
	
	public static final String URL_UNSUBSCRIBE_BY_EMP = "/package/packageservice/unsubscribebyemp";

	public static final String URL_UNSUBSCRIBE = "/package/packageservice/unsubscribe";

	public static final String URL_FIND_MDN_BY_IMSI = "/depservice/dep/findmdnbyimsi";
	
	/**
	 * Not an endpoint but a routing key: checkCailingAndVip passes it to handleResult so the DIY
	 * package query, which also uses URL_QUERY_PACKAGE_LIST, updates diyOpen instead of
	 * subscribed.
	 */
	public static final String QUERY_DIY_STATE = "query_diy_state";
	
	public static final String URL_RING_CLIP = "/ringdiy/ringdiyservice/ringClip";
	
	public static final String URL_SET_DIY_RING = "/ringdiy/ringdiyservice/setDiyRing";
	
	public static final String URL_GET_DIY_RING = "/ringdiy/ringdiyservice/getDiyRing";
	
	public static final String URL_QUERY_RING_STATUS = "/ringdiy/ringdiyservice/queryRingStatus";
	
	public static final String URL_RINGDUODUO_CRBT_ORDER = "/music/ringduoduocrbtservice/order";
	
	public static final String URL_RINGDUODUO_SUBSCRIBE_BY_EMP = "/package/packageservice/ringduoduosubscribebyemp";
	
	private static final String TAG = "ChinaTelecomUtils";
	
	/**
	 * Code -1, returned when a body arrives but parseResponse maps it to null; inside
	 * checkCailingAndVip it is also used when no body arrives.
	 */
	private static final BaseResult RESULT_MAINTENANCE =
			new BaseResult("-1","对不起，中国电信的彩铃服务正在进行系统维护，请谅解");
	
	/**
	 * Code -2, returned when TelecomHttp gives no body or when the request or parsing throws.
	 */
	private static final BaseResult RESULT_NETWORK_ERROR =
			new BaseResult("-2", "对不起，网络好像出了点问题，请稍后再试试");
	
	/**
	 * Chooses between TelecomHttp.post and TelecomHttp.get inside sendRequestAndLog.
	 */
	private enum HttpMethod {
		GET,
		POST
	}

	/**
	 * The mdn whose entry handleResult updates in cailingStates and vipStates; it is read when the
	 * response is handled, so it holds whatever the latest caller assigned.
	 */
	private String currentMdn;

	/**
	 * Event name that handleResult logs for the subscribe, subscribe-by-emp and
	 * ringduoduo-subscribe-by-emp urls; subscribeVip and openCailingByEmp set it before sending.
	 */
	private String eventName;
	
	/**
	 * Every event goes to HttpRequestHelper.logEvent with a ct: prefix, so ct_buy is logged as
	 * ct:ct_buy.
	 */
	private void logCtEvent(String event, String result, String appendId) {
		HttpRequestHelper.logEvent("ct:" + event, result, appendId);
	}

	/**
	 * Post-processes results from sendRequestAndLog, checkCailingAndVip, queryRingBoxSync and
	 * queryDefaultRingSync. The branch is chosen by exact url match, and each branch logs success
	 * or fail plus r.toString() with appendId attached. A few branches also emit a MobclickAgent
	 * event with a res entry, and the open, is-user, package and DIY branches update the state
	 * maps. Urls that are not listed here are ignored.
	 */
	private void handleResult(String url, BaseResult r, String appendId){
		if(url.equals(URL_FIND_MDN_BY_IMSI)){
			HashMap<String, String> map = new HashMap<String, String>();
			if(r.isSuccess()){
				map.put("res", "success");
				logCtEvent("ct_findmdnbyimsi", "success", appendId);
			} else{
				map.put("res", r.toString());
				logCtEvent("ct_findmdnbyimsi", "fail, " + r.toString(), appendId);
			}
			MobclickAgent.onEvent(RingDDApp.getContext(), "ctcc_find_mdn_by_imsi", map);
		} else if(url.equals(URL_QUERY_RING)){
			HashMap<String, String> map = new HashMap<String, String>();
			if(r.isSuccess()){
				map.put("res", "success");
				logCtEvent("ct_box_query", "success", appendId);
			} else{
				map.put("res", r.toString());
				logCtEvent("ct_box_query", "fail, " + r.toString(), appendId);
			}
			MobclickAgent.onEvent(RingDDApp.getContext(), "ctcc_query_ringbox", map);
		} else if(url.equals(URL_RINGDUODUO_CRBT_ORDER)){
			if(r.isSuccess()){
				logCtEvent("ct_vip_order", "success", appendId);
			} else{
				logCtEvent("ct_vip_order", "fail, " + r.toString(), appendId);
			}
		} else if(url.equals(URL_RING_CLIP)){
			if (r.isSuccess()) {
				logCtEvent("ct_diy_clip_upload", "success", appendId);
			} else{
				logCtEvent("ct_diy_clip_upload", "fail, " + r.toString(), appendId);
			}
		} else if(url.equals(URL_SET_DIY_RING)){
			if (r.isSuccess()) {
				logCtEvent("ct_set_diy_ring", "success", appendId);
			} else{
				logCtEvent("ct_set_diy_ring", "fail, " + r.toString(), appendId);
			}
		} else if(url.equals(URL_EMP_LAUNCHED)){
			if (r.isSuccess()) {
				logCtEvent("ct_launch_emp", "success", appendId);
			} else{
				logCtEvent("ct_launch_emp", "fail, " + r.toString(), appendId);
			}
		} else if(url.equals(URL_SUBSCRIBE) || url.equals(URL_SUBSCRIBE_BY_EMP)){
			if (r.isSuccess()) {
				logCtEvent(eventName, "success", appendId);
			} else{
				logCtEvent(eventName, "fail, " + r.toString(), appendId);
			}
		} else if (url.equals(URL_OPEN_CRBT)) {
			// Success and each listed error code all count as a pending open, so the number moves
			// to wait_open even when r is not a success; for example, code 9028 gives wait_open
			// but is still logged as a failure below.
			if (r.isSuccess()
					|| r.getCode().equals("0002")
					|| r.getCode().equals("9028")
					|| r.getCode().equals("0764")
					|| r.getCode().equals("0501")
					|| r.getCode().equals("02000000")) {
				cailingStates.put(currentMdn, CailingState.wait_open);
			}
			if (r.isSuccess()) {
				logCtEvent("ct_open_cailing", "success", appendId);
			} else{
				logCtEvent("ct_open_cailing", "fail," + r.toString(), appendId);
			}
		} else if (url.equals(URL_IS_CRBT_USER)) {
			HashMap<String, String> map = new HashMap<String, String>();
			if(r.isSuccess()) {
				map.put("res", "success");
				// Only a successful is-user check marks the number open; a failure leaves any
				// earlier wait_open in place.
				cailingStates.put(currentMdn, CailingState.open);
				logCtEvent("ct_check_cailing", "success", appendId);
			} else{
				map.put("res", r.toString());
				logCtEvent("ct_check_cailing", "fail, " + r.toString(), appendId);
			}
			MobclickAgent.onEvent(RingDDApp.getContext(), "ctcc_open_check", map);
		} else if(url.equals(URL_QUERY_PACKAGE_LIST)){
			if(r.isSuccess()){
				// Only a SwitchResult carries the enabled flag; a successful result of any other
				// type is neither logged nor cached.
				if (r instanceof SwitchResult){
					String result = "";

					// An existing entry has only subscribed changed, so its diyOpen survives,
					// while a new entry starts with diyOpen false; the status suffix is placed
					// before appendId, as &status=open followed by appendId.
					if (((SwitchResult)r).enabled){
						result = "&status=" + "open";
						if (vipStates.get(currentMdn) != null){
							vipStates.get(currentMdn).subscribed = true;
						} else {
							vipStates.put(currentMdn, new VipState(true, false));
						}
					} else {
						result = "&status=" + "close";
						if (vipStates.get(currentMdn) != null){
							vipStates.get(currentMdn).subscribed = false;
						} else {
							vipStates.put(currentMdn, new VipState(false, false));
						}
					}
					logCtEvent("ct_vip_query", "success", result + appendId);
				}
			} else{
				logCtEvent("ct_vip_query", "fail, " + r.toString(), appendId);
			}
		} else if (url.equals(QUERY_DIY_STATE)) {
			if(r.isSuccess()){
				if (r instanceof SwitchResult){
					String result = "";

					// New entries created here have subscribed false; existing entries keep their
					// subscribed flag and change only diyOpen.
					if (((SwitchResult)r).enabled){
						result = "&status=" + "open";
						if (vipStates.get(currentMdn) != null) {
							vipStates.get(currentMdn).diyOpen = true;
						} else{
							vipStates.put(currentMdn, new VipState(false, true));
						}
					} else {
						result = "&status=" + "close";
						if (vipStates.get(currentMdn) != null) {
							vipStates.get(currentMdn).diyOpen = false;
						} else{
							vipStates.put(currentMdn, new VipState(false, false));
						}
					}
					logCtEvent("ct_diy_query", "success", result + appendId);
				}
			} else{
				logCtEvent("ct_diy_query", "fail, " + r.toString(), appendId);
			}
		} else if (url.equals(URL_RINGDUODUO_SUBSCRIBE_BY_EMP)){
			// Follows the same wait_open rule as the open branch, but the accepted error codes
			// carry a c prefix.
			if (r.isSuccess() 
					|| r.getCode().equals("c0002")
					|| r.getCode().equals("c9028")
					|| r.getCode().equals("c0764")
					|| r.getCode().equals("c02000000")) {
				cailingStates.put(currentMdn, CailingState.wait_open);
			}
			if (r.isSuccess()) {
				logCtEvent(eventName, "success", appendId);
			} else{
				logCtEvent(eventName, "fail, " + r.toString(), appendId);
			}
		} else if(url.equals(URL_SEND_RANDOM)){
			if (r.isSuccess()) {
				logCtEvent("ct_sendrandom", "success", appendId);
			} else {
				logCtEvent("ct_sendrandom", "fail," + r.toString(), appendId);
			}
		} else if (url.equals(URL_ORDER_CRBT)) {
			if (r.isSuccess()) {
				logCtEvent("ct_buy", "success", appendId);
			} else {
				logCtEvent("ct_buy", "fail," + r.toString(), appendId);
			}
		} else if (url.equals(URL_SEND_SMS_TEMPLATE)) {
			if (r.isSuccess()) {
				logCtEvent("ct_send_sms", "success", appendId);
			} else {
				logCtEvent("ct_send_sms", "fail," + r.toString(), appendId);
			}
		} else if (url.equals(URL_PRESENT_CRBT)) {
			if (r.isSuccess()) {
				logCtEvent("ct_give", "success", appendId);
			} else {
				logCtEvent("ct_give", "fail," + r.toString(), appendId);
			}
		}
	}
	
	private void sendRequest(final List<NameValuePair> params,
			final String url, final ResultDispatcher dispatcher, final HttpMethod method) {
		sendRequestAndLog(params, url, dispatcher, "", method);
	}

	private void sendRequestAndLog(final List<NameValuePair> params, final String url,
								   final ResultDispatcher dispatcher, final String appendId, final HttpMethod method) {
		// The request, parsing, handleResult and dispatch all run inside the Runnable given to
		// ThreadUtils.execute, so the dispatcher is invoked from there and not from the calling
		// thread.
		ThreadUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				BaseResult r;
                try {
					String content = null;
					if (method.equals(HttpMethod.POST)){
						content = TelecomHttp.post(params, url, ".json");
					} else if (method.equals(HttpMethod.GET)){
						content = TelecomHttp.get(params, url, ".json");
					}
                	// A null body means no response and gives a network error, while a body that
                	// parseResponse cannot map gives the maintenance result, so the dispatcher
                	// never receives null.
                	if (content != null) {
						r = parseResponse(content);
						if (r == null) {
							r = RESULT_MAINTENANCE;
						}
                	} else {
						r = RESULT_NETWORK_ERROR;
                	}
                } catch (Exception e) {
                	e.printStackTrace();
					r = RESULT_NETWORK_ERROR;
                }
				// handleResult runs first so the state maps and logs are current by the time the
				// dispatcher reacts; for example, a callback that reads getCailingState already
				// sees the new value.
				handleResult(url, r, appendId);
				dispatcher.handleResult(r);
			}
		});
	}
	
	/**
	 * Answers three questions in one background pass and wraps them in a ConfirmResult whose own
	 * code is 0000 whatever the parts say. Primary is the ringback-user check, secondary the
	 * regular package and tertiary the DIY package. Each part comes from the cache when that cache
	 * already says open or enabled; otherwise it is fetched with GET and routed through
	 * handleResult to fill the cache. The queries run one after another, and an exception in any
	 * of them replaces the whole ConfirmResult with RESULT_NETWORK_ERROR, so dispatchers must
	 * accept both types.
	 */
	private void checkCailingAndVip(final String mdn, final List<NameValuePair> cailingParam,
			final List<NameValuePair> packageParam, final List<NameValuePair> diyPackageParam,
			final ResultDispatcher dispatcher) {
		Logger.log(TAG,"doRequestCailingAndVipCheck");
		ThreadUtils.execute(new Runnable() {
            public void run() {
                try {
                	ConfirmResult result = new ConfirmResult();
                	result.code = "0000";
                	result.msg = "查询成功";
					// Only a cached open skips the request; wait_open, close and absent entries
					// all query the service again.
					if (cailingStates.containsKey(mdn) && cailingStates.get(mdn).equals(CailingState.open)) {
						Logger.log(TAG,"openCheck, 返回缓存状态：开通");
						result.primary = new BaseResult("0000", "成功");
					} else  {
						Logger.log(TAG, "doRequestCailingAndVipCheck, 去电信查询状态");
						String content = TelecomHttp.get(cailingParam, URL_IS_CRBT_USER, ".json");
						// Unlike sendRequestAndLog, this method reports a missing body as
						// maintenance rather than as a network error.
						if (content != null) {
							BaseResult r = parseResponse(content);
							if (r != null) {
								result.primary = r;
							} else {
								result.primary = RESULT_MAINTENANCE;
							}

						} else {
							result.primary = RESULT_MAINTENANCE;
						}
						handleResult(URL_IS_CRBT_USER, result.primary, "&phone=" + mdn);
					}

					// The cached answer is a synthetic SwitchResult with enabled true and name 0,
					// the same values parseResponse produces for a package whose status is 0.
					if (vipStates.containsKey(mdn) && vipStates.get(mdn).subscribed) {
						Logger.log(TAG,"queryVipState, 返回缓存VIP开通状态");
						SwitchResult r = new SwitchResult();
						r.code= "0000";
						r.msg = "开通状态";
						r.enabled = true;
						r.name = "0";
						result.secondary = r;
					} else {
						Logger.log(TAG, "queryVipState, 去电信查询");
						String content = TelecomHttp.get(packageParam, URL_QUERY_PACKAGE_LIST, ".json");
						if (content != null) {
							BaseResult r = parseResponse(content);
							if (r != null) {
								result.secondary = r;
							} else {
								result.secondary = RESULT_MAINTENANCE;
							}
						} else {
							result.secondary = RESULT_MAINTENANCE;
						}
						handleResult(URL_QUERY_PACKAGE_LIST, result.secondary, "&phone=" + mdn);
					}

					if (vipStates.containsKey(mdn) && vipStates.get(mdn).diyOpen) {
						Logger.log(TAG,"queryDiyVipState, 返回缓存VIP开通状态");
						SwitchResult r = new SwitchResult();
						r.code= "0000";
						r.msg = "开通状态";
						r.enabled = true;
						r.name = "0";
						result.tertiary = r;
					}else {
						Logger.log(TAG, "queryDiyVipState, 去电信查询");
						String content = TelecomHttp.get(diyPackageParam, URL_QUERY_PACKAGE_LIST, ".json");
						if (content != null) {
							BaseResult r = parseResponse(content);
							if (r != null) {
								result.tertiary = r;
							} else {
								result.tertiary = RESULT_MAINTENANCE;
							}
						} else {
							result.tertiary = RESULT_MAINTENANCE;
						}
						// QUERY_DIY_STATE is passed instead of the package-list url so
						// handleResult writes diyOpen, not subscribed.
						handleResult(QUERY_DIY_STATE, result.tertiary, "&phone=" + mdn);
					}

                	dispatcher.handleResult(result);
                } catch (Exception e) {
                	e.printStackTrace();
                	dispatcher.handleResult(RESULT_NETWORK_ERROR);
                }
            }

		});
	}
	
	/**
	 * Holder-class singleton: INSTANCE is built when getInstance first touches SingletonHolder,
	 * and class initialisation makes that happen once.
	 */
	private static class SingletonHolder {
		public static ChinaTelecomUtils INSTANCE = new ChinaTelecomUtils();
	}
	
	public static ChinaTelecomUtils getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Maps a raw body to the most specific result type by checking, in the order below, for known
	 * top-level envelope keys; the first key present decides the type. Bodies without any of these
	 * keys fall back to a top-level res_code/res_message pair, then to a code/message pair, each
	 * used only when both strings are non-empty. Returns null for a null or empty body, invalid
	 * JSON or no match, and callers turn that into RESULT_MAINTENANCE or null.
	 */
	private BaseResult parseResponse (String content) {
		Logger.log(TAG,"content:" + content);
		if (content == null || content.equals("")) {
			return null;
		}

		BaseResult r = null;

		JSONTokener jsonTokener = new JSONTokener(content);
		JSONObject json = null;
		try {
			// nextValue can also return an array or a plain value; the cast then throws
			// ClassCastException, which is not caught here and reaches the caller's catch block.
			json = (JSONObject)jsonTokener.nextValue();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		// optString returns an empty string for missing keys, so code and msg are never null in
		// any result built below.
		JSONObject jsonBasicResponse = json.optJSONObject("BasicJTResponse");
		if (jsonBasicResponse != null) {
			r = new BaseResult();
			r.code = jsonBasicResponse.optString("res_code");
			r.msg = jsonBasicResponse.optString("res_message");
			return r;
		}

		JSONObject jsonPlayModeResponse = json.optJSONObject("playModeResponse");
		if (jsonPlayModeResponse != null) {
			TextResult textResult = new TextResult();
			textResult.code = jsonPlayModeResponse.optString("res_code");
			textResult.msg = jsonPlayModeResponse.optString("res_message");
			textResult.text = jsonPlayModeResponse.optString("play_mode");
			return textResult;
		}

		JSONObject jsonQueryRingResponse = json.optJSONObject("queryRingResponse");
		if (jsonQueryRingResponse != null) {
			RingListResult ringListResult = new RingListResult();
			ringListResult.code = jsonQueryRingResponse.optString("res_code");
			ringListResult.msg = jsonQueryRingResponse.optString("res_message");
			ringListResult.items = new ArrayList<RingItem>();

			// ring_item is an array when there are several rings and a single object when there is
			// one; optJSONArray returns null for the object, and the else branch handles that case
			// with the same field mapping.
			JSONArray ringItemArray = jsonQueryRingResponse.optJSONArray("ring_item");
			if (ringItemArray != null) {
				for (int i = 0; i < ringItemArray.length(); i++) {
					RingItem item = new RingItem();
					JSONObject ringItem = ringItemArray.optJSONObject(i);
					if (ringItem != null) {
						item.ringId = ringItem.optString("ringId");
						item.url = ringItem.optString("price");
						item.name = ringItem.optString("ringName");
						item.artist = ringItem.optString("author");
						String price = ringItem.optString("validDate");
						// validDate is cut to its first 10 characters when it has at least that
						// many, so a 19-character value keeps 10; shorter or empty values pass
						// through unchanged.
						if (!TextUtils.isEmpty(price) && price.length() >= 10) {
							price = price.substring(0, 10);
						}
						item.price = price;

						ringListResult.items.add(item);
					}
				}
			} else {
				JSONObject ringItem = jsonQueryRingResponse.optJSONObject("ring_item");
				if (ringItem != null) {
					RingItem item = new RingItem();
					item.ringId = ringItem.optString("ringId");
					item.url = ringItem.optString("price");
					item.name = ringItem.optString("ringName");
					item.artist = ringItem.optString("author");
					String price = ringItem.optString("validDate");
					if (!TextUtils.isEmpty(price) && price.length() >= 10) {
						price = price.substring(0, 10);
					}
					item.price = price;

					ringListResult.items.add(item);
				}
			}
			return ringListResult;
		}

		JSONObject jsonDefaultRingResponse = json.optJSONObject("defaultRingResponse");
		if (jsonDefaultRingResponse != null) {
			RingListResult ringListResult = new RingListResult();
			ringListResult.code = jsonDefaultRingResponse.optString("res_code");
			ringListResult.msg = jsonDefaultRingResponse.optString("res_message");

			// Only crbt_id is read, which gives at most one item; when crbt_id_list is absent,
			// items is not assigned here.
			JSONObject ringList = jsonDefaultRingResponse.optJSONObject("crbt_id_list");
			if (ringList != null) {
				ringListResult.items = new ArrayList<RingItem>();
				RingItem item = new RingItem();
				item.ringId = ringList.optString("crbt_id");
				ringListResult.items.add(item);
			}
			return ringListResult;
		}

		JSONObject jsonAudioFileResponse = json.optJSONObject("audioFileResponse");
		if (jsonAudioFileResponse != null) {
			ProgressResult progressResult = new ProgressResult();
			progressResult.code = jsonAudioFileResponse.optString("res_code");
			progressResult.msg = jsonAudioFileResponse.optString("res_message");

			JSONObject audioFileItemArray = jsonAudioFileResponse.optJSONObject("audioFileItemList");
			if (audioFileItemArray != null) {
				JSONArray audioFileItems = audioFileItemArray.optJSONArray("audioFileItem");
				if (audioFileItems != null) {
					int maxBitrateIndex = 0;
					// 取最后一个 bit_rate 不小于 0 的条目
					for (int i = 0; i < audioFileItems.length(); i++) {
						JSONObject audioFileItem = audioFileItems.optJSONObject(i);
						if(audioFileItem != null) {
							// A missing bit_rate counts as 0 and so qualifies, and if no entry
							// qualifies the index stays 0; bit rates 128, -1 pick index 0, while
							// 64, 128 pick index 1.
							int bitrate = audioFileItem.optInt("bit_rate", 0);
							if (bitrate >= 0) {
								maxBitrateIndex = i;
							}
						}
					}
					JSONObject audioFileItem = audioFileItems.optJSONObject(maxBitrateIndex);
					if (audioFileItem != null) {
						progressResult.message = audioFileItem.optString("file_address");
						// progress holds the bit rate (128 when absent), extra holds the format
						// (mp3 when absent) and message holds the file address.
						progressResult.progress = audioFileItem.optInt("bit_rate", 128);
						progressResult.extra = audioFileItem.optString("format", "mp3");
					}
				} else {
					// just for single item
					JSONObject item = audioFileItemArray.optJSONObject("audioFileItem");
					if (item != null) {
						progressResult.message = item.optString("file_address");
						progressResult.progress = item.optInt("bit_rate", 128);
						progressResult.extra = item.optString("format", "mp3");
					}
				}
			}
			return progressResult;
		}

		JSONObject jsonMusicProduct = json.optJSONObject("music_product");
		if (jsonMusicProduct != null) {
			ItemResult item = new ItemResult();
			item.code = jsonMusicProduct.optString("res_code");
			item.msg = jsonMusicProduct.optString("res_message");
			item.text = jsonMusicProduct.optString("resource_id");
			item.item = new RingItem();
			item.item.ringId = jsonMusicProduct.optString("product_id");
			item.item.url = jsonMusicProduct.optString("price");
			item.item.price = jsonMusicProduct.optString("invalid_time");
			item.item.name = jsonMusicProduct.optString("song_name");
			item.item.artist = jsonMusicProduct.optString("singer_name");

			return item;
		}

		// A package counts as enabled only when its status is the string 0 or 2; any other status,
		// or a missing user_package, leaves enabled at its default. When a package is present,
		// name receives the raw status.
		JSONObject jsonUserPackageListResp = json.optJSONObject("UserPackageListResp");
		if (jsonUserPackageListResp != null) {
			SwitchResult item = new SwitchResult();
			item.code = jsonUserPackageListResp.optString("res_code");
			item.msg = jsonUserPackageListResp.optString("res_message");

			JSONObject userPackageListObj = jsonUserPackageListResp.optJSONObject("user_package_list");
			if (userPackageListObj != null) {
				JSONObject userPackageObj = userPackageListObj.optJSONObject("user_package");
				if (userPackageObj != null) {
					ProductInfo productInfo = new ProductInfo();
					productInfo.id = userPackageObj.optString("package_id");
					productInfo.url = userPackageObj.optString("count_down_num");
					productInfo.name = userPackageObj.optString("order_time");
					productInfo.period = userPackageObj.optString("unsubscribe_time");
					productInfo.price = userPackageObj.optString("status");

					item.name = userPackageObj.optString("status");
					if(productInfo.price.equals("0") || productInfo.price.equals("2")) {
						item.enabled = true;
					}
				}
			}

			return item;
		}

		JSONObject jsonEmpPackageResp = json.optJSONObject("EmpPackageResp");
		if (jsonEmpPackageResp != null) {
			OrderIdResult item = new OrderIdResult();
			item.code = jsonEmpPackageResp.optString("res_code");
			item.msg = jsonEmpPackageResp.optString("res_message");
			item.orderId = jsonEmpPackageResp.optString("fee_type");

			return item;
		}

		JSONObject jsonDEPUserInfoResponse = json.optJSONObject("DEPUserInfoResponse");
		if (jsonDEPUserInfoResponse != null) {
			IdResult item = new IdResult();
			item.code = jsonDEPUserInfoResponse.optString("res_code");
			item.msg = jsonDEPUserInfoResponse.optString("res_message");
			item.id = jsonDEPUserInfoResponse.optString("mdn");

			return item;
		}

		JSONObject jsonRingClip = json.optJSONObject("ringClipJTResponse");
		if (jsonRingClip != null) {
			RingInfoResult item = new RingInfoResult();
			item.code = jsonRingClip.optString("res_code");
			item.msg = jsonRingClip.optString("res_message");
			item.ringId = jsonRingClip.optString("audio_id");
			item.name = jsonRingClip.optString("audio_url");

			return item;
		}

		JSONObject jsonQueryRingStatus = json.optJSONObject("queryRingStatueJTResponse");
		if (jsonQueryRingStatus != null) {
			CailingInfoResult item = new CailingInfoResult();
			item.code = jsonQueryRingStatus.optString("res_code");
			item.msg = jsonQueryRingStatus.optString("res_message");
			item.cid = jsonQueryRingStatus.optString("ring_id");
			item.artist = jsonQueryRingStatus.optString("ringStatus");
			item.name = jsonQueryRingStatus.optString("audio_url");

			return item;
		}

		// 顶层直接带 res_code / res_message 的返回
		String code = json.optString("res_code");
		String msg = json.optString("res_message");
		// Both strings must be non-empty, so a body with a code but an empty message falls through
		// to the code/message pair and then to null.
		if(!StringUtils.isEmpty(code) && !StringUtils.isEmpty(msg)) {
			r = new BaseResult();
			r.code = code;
			r.msg = msg;
			return r;
		}

		String code2 = json.optString("code");
		String msg2 = json.optString("message");
		if(!StringUtils.isEmpty(code2) && !StringUtils.isEmpty(msg2)) {
			r = new BaseResult();
			r.code = code2;
			r.msg = msg2;
			return r;
		}
		return r;
	}

	/**
	 * Mutable pair of flags for one mdn; handleResult edits the stored instance in place, and the
	 * no-argument constructor leaves both flags false.
	 */
	public static class VipState {
		public boolean subscribed = false;
		public boolean diyOpen = false;

		public VipState() {

		}

		public VipState(boolean subState, boolean diyState) {
			subscribed = subState;
			diyOpen = diyState;
		}
	}
	/**
	 * Returns the stored object itself, so later handleResult edits show through; returns null for
	 * a number that has never been queried.
	 */
	public VipState getVipState(String phone) {
		if (vipStates.get(phone) != null) {
			return vipStates.get(phone);
		}
		return null;
	}

	/**
	 * getCailingState returns unknown for numbers that have no entry; handleResult only ever
	 * assigns wait_open or open.
	 */
	public enum CailingState{
		wait_open,
		open,
		close,
		unknown
	};


	
	/**
	 * Sends crbtId from mdn to toMdn with the given random_key; the outcome is logged as ct_give
	 * with appendId.
	 */
	public void presentCrbt(String mdn, String toMdn, String crbtId, String randomKey, String
			appendId, ResultDispatcher dispatcher) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		params.add(new BasicNameValuePair("to_mdn", toMdn));
		params.add(new BasicNameValuePair("crbt_id", crbtId));
		params.add(new BasicNameValuePair("random_key", randomKey));
		sendRequestAndLog(params, URL_PRESENT_CRBT, dispatcher, appendId, HttpMethod.POST);
	}

	/**
	 * isDiy picks between the two package ids that subscribeVip, queryVipState, checkVipStatus and
	 * unsubscribe also use, and the first id is the one chosen for the DIY case throughout. The
	 * result is logged as ct_launch_emp with the phone appended.
	 */
	public void launchEmpPackage(String mdn, boolean isDiy, ResultDispatcher dispatcher) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("mdn", mdn));
		param.add(new BasicNameValuePair("package_id",isDiy ? "135000000000000214309" : "135000000000000214311"));
		sendRequestAndLog(param, URL_EMP_LAUNCHED, dispatcher, "&phone=" + mdn, HttpMethod.POST);
	}
	
	/**
	 * currentMdn is set before sending because handleResult records wait_open for that number when
	 * the open is accepted or comes back with one of the listed codes.
	 */
	public void openCailing(String mdn, String random, ResultDispatcher dispatcher) {
		currentMdn = mdn;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		params.add(new BasicNameValuePair("random_key", random));
		sendRequestAndLog(params, URL_OPEN_CRBT, dispatcher, "&phone=" + mdn, HttpMethod.POST);
	}


	/**
	 * order_num is 2 for DIY and 1 otherwise. eventName set here makes handleResult log under
	 * ct_open_cailing_diy_emp or ct_open_cailing_vip_emp, and a success or a listed c-prefixed
	 * code marks currentMdn as wait_open.
	 */
	public void openCailingByEmp(String mdn, String random, boolean isDiy, String appendId,  ResultDispatcher dispatcher) {
		currentMdn = mdn;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		params.add(new BasicNameValuePair("random_key", random));
		params.add(new BasicNameValuePair("order_num", isDiy ? "2" : "1"));

		eventName = isDiy ? "ct_open_cailing_diy_emp" : "ct_open_cailing_vip_emp";
		sendRequestAndLog(params, URL_RINGDUODUO_SUBSCRIBE_BY_EMP, dispatcher, appendId, HttpMethod.POST);
	}

	/**
	 * A cached open answers at once on the calling thread with code 0000; otherwise the is-user
	 * GET runs in the background, and a success stores open for this number.
	 */
	public void queryCailingOpenState(String mdn, ResultDispatcher dispatcher) {
		if (cailingStates.containsKey(mdn) && cailingStates.get(mdn).equals(CailingState.open)) {
			Logger.log(TAG, "openCheck, 返回缓存状态：开通");
			dispatcher.handleResult(new BaseResult("0000", "成功"));
		} else {
			Logger.log(TAG, "openCheck, 去电信查询状态");
			currentMdn = mdn;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mdn", mdn));
			sendRequestAndLog(params, URL_IS_CRBT_USER, dispatcher, "&phone=" + mdn, HttpMethod.GET);
		}
	}
	
	/**
	 * 订阅服务
	 * @param mdn
	 * @param needValidate   是否需要随机密码验证
	 * @param validate       如果需要，要传密码
	 * @param dispatcher
	 */
	public void subscribeVip(String mdn, boolean needValidate, String validate, boolean isDiy,
							 String appendId, ResultDispatcher dispatcher) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		if (needValidate) {
			params.add(new BasicNameValuePair("random_key", validate));
		}
		currentMdn = mdn;
		// The two flags produce four event names: needValidate true with isDiy false logs
		// ct_open_vip_emp against URL_SUBSCRIBE_BY_EMP, while both flags false log ct_open_vip
		// against URL_SUBSCRIBE.
		if (needValidate) {
			eventName = isDiy ? "ct_open_diy_emp" : "ct_open_vip_emp";
		} else {
			eventName = isDiy ? "ct_open_diy" : "ct_open_vip";
		}
		params.add(new BasicNameValuePair("package_id", isDiy ? "135000000000000214309" : "135000000000000214311"));
		sendRequestAndLog(params, needValidate ? URL_SUBSCRIBE_BY_EMP : URL_SUBSCRIBE, dispatcher, appendId, HttpMethod.POST);
	}

	/**
	 * Sends the same request as queryRingStatusSync, but asynchronously; no handleResult branch
	 * matches this url.
	 */
	public void queryRingStatus(String audioId, String userPhone, ResultDispatcher dispatcher){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("audio_id", audioId));
		params.add(new BasicNameValuePair("userPhone", userPhone));
		sendRequest(params, URL_QUERY_RING_STATUS, dispatcher, HttpMethod.GET);	
	}
	
	/**
	 * Runs on the calling thread and skips handleResult. It returns null on any failure, or when
	 * the body does not parse to the CailingInfoResult that parseResponse builds from a
	 * queryRingStatueJTResponse envelope.
	 */
	public CailingInfoResult queryRingStatusSync(String audioId, String userPhone){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("audio_id", audioId));
		params.add(new BasicNameValuePair("userPhone", userPhone));
		try {
			String content = TelecomHttp.get(params, URL_QUERY_RING_STATUS, ".json");
			if (content != null) {
				BaseResult result = parseResponse(content);
				if (result != null && result instanceof CailingInfoResult ) {
					return (CailingInfoResult) result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * mdn_type is fixed at 0 here and in setPlayMode; a playModeResponse envelope returns the mode
	 * as the text of a TextResult.
	 */
	public void queryPlayMode(String mdn, ResultDispatcher dispatcher) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		params.add(new BasicNameValuePair("mdn_type", "0"));
		sendRequest(params, URL_QUERY_PLAY_MODE, dispatcher, HttpMethod.GET);
	}
	
	/**
	 * Requests page 0 with up to 100 entries; handleResult reports the outcome as ct_box_query and
	 * as a ctcc_query_ringbox event.
	 */
	public void queryRingBox(String mdn, ResultDispatcher dispatcher) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		params.add(new BasicNameValuePair("count", "100"));
		params.add(new BasicNameValuePair("page", "0"));
		sendRequest(params, URL_QUERY_RING, dispatcher, HttpMethod.GET);
	}

	/**
	 * Synchronous twin of queryRingBox that still logs through handleResult. It returns null when
	 * no body arrives or an exception is thrown, and RESULT_MAINTENANCE when the body cannot be
	 * parsed.
	 */
	public BaseResult queryRingBoxSync(String mdn) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mdn", mdn));
			params.add(new BasicNameValuePair("count", "100"));
			params.add(new BasicNameValuePair("page", "0"));

			String content = TelecomHttp.get(params, URL_QUERY_RING, ".json");
			if (content != null) {
				BaseResult result = parseResponse(content);
				if (result == null) {
					result = RESULT_MAINTENANCE;
				}
				handleResult(URL_QUERY_RING, result, "&phone=" + mdn);
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public void queryCrbtInfo(String resourceId, ResultDispatcher dispatcher) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("resource_id", resourceId));
		sendRequest(params, URL_QUERY_CRBT_INFO, dispatcher, HttpMethod.GET);
	}

	/**
	 * Returns the ItemResult built from a music_product envelope, or null on failure or for any
	 * other result type.
	 */
	public ItemResult queryCrbtInfoSync(String resourceId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("resource_id", resourceId));
		try {
			String content = TelecomHttp.get(params, URL_QUERY_CRBT_INFO, ".json");
			if (content != null) {
				BaseResult result = parseResponse(content);
				if (result != null && result instanceof ItemResult) {
					return (ItemResult) result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public void queryDefaultRing(String mdn, ResultDispatcher dispatcher) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		sendRequest(params, URL_QUERY_DEFAULT_RING, dispatcher, HttpMethod.GET);
	}

	/**
	 * Never returns null: a missing body or an exception gives RESULT_NETWORK_ERROR, and an
	 * unparsable body gives RESULT_MAINTENANCE.
	 */
	public BaseResult queryDefaultRingSync(String mdn) {
		BaseResult result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		try {
			String content = TelecomHttp.get(params, URL_QUERY_DEFAULT_RING, ".json");
			if (content != null) {
				result = parseResponse(content);
				if (result == null){
					result = RESULT_MAINTENANCE;
				}
			} else {
				result = RESULT_NETWORK_ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = RESULT_NETWORK_ERROR;
		}
		handleResult(URL_QUERY_DEFAULT_RING, result, "");
		return result;
	}
	
	/**
	 * Only a cached positive flag for the chosen package skips the request, so a cached negative
	 * is queried again. On the network path currentMdn is set so handleResult files the outcome
	 * under this number, and is_count_down_num 1 is sent just as in checkVipStatus.
	 */
	public void queryVipState(String mdn, boolean isDiy, String packageId, ResultDispatcher dispatcher) {
		if (vipStates.containsKey(mdn) && (isDiy ? vipStates.get(mdn).diyOpen: vipStates.get(mdn).subscribed)) {
			Logger.log(TAG,"queryVipState, 返回缓存VIP开通状态");
			SwitchResult result = new SwitchResult();
			result.code = "0000";
			result.msg = "开通状态";
			result.name = "0";
			result.enabled = true;
			dispatcher.handleResult(result);
		} else {
			Logger.log(TAG, "queryVipState, 去电信查询");
			currentMdn = mdn;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mdn", mdn));
			params.add(new BasicNameValuePair("package_id", isDiy ? "135000000000000214309":"135000000000000214311"));
			params.add(new BasicNameValuePair("is_count_down_num", "1"));
			sendRequest(params, URL_QUERY_PACKAGE_LIST, dispatcher, HttpMethod.GET);
		}
	}


	
	/**
	 * Port and template id are fixed, so only template_params varies per call; the outcome is
	 * logged as ct_send_sms with the phone appended.
	 */
	public void sendSmsTemplate(String mdn, String templateParam, ResultDispatcher dispatcher){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		params.add(new BasicNameValuePair("port", "118100"));
		params.add(new BasicNameValuePair("template_id", "340"));
		params.add(new BasicNameValuePair("template_params", templateParam));
		sendRequestAndLog(params, URL_SEND_SMS_TEMPLATE, dispatcher, "&phone=" + mdn, HttpMethod.POST);
	}
	
	/**
	 * setRing, setPlayMode and deleteCrbtRing post without an appendId and have no handleResult
	 * branch, so they neither change a cache nor log an event.
	 */
	public void setRing(String mdn, String crbtId, ResultDispatcher dispatcher){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		params.add(new BasicNameValuePair("crbt_id", crbtId));
		sendRequest(params, URL_SET_RING, dispatcher, HttpMethod.POST);
	}

	/**
	 * The outcome is logged as ct_set_diy_ring with the caller's appendId.
	 */
	public void setDiyRing(String audioId, String userPhone,String  appendId,ResultDispatcher dispatcher){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("audio_id", audioId));
		params.add(new BasicNameValuePair("userPhone", userPhone));
		sendRequestAndLog(params, URL_SET_DIY_RING, dispatcher, appendId, HttpMethod.POST);
	}

	public void setPlayMode(String mdn, String mode, ResultDispatcher dispatcher){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		params.add(new BasicNameValuePair("mdn_type", "0"));
		params.add(new BasicNameValuePair("play_mode", mode));
		sendRequest(params, URL_SET_PLAY_MODE, dispatcher, HttpMethod.POST);
	}
	
	/**
	 * Parses a fixed literal and reads five fields without using them; a missing or mistyped key
	 * would only print a JSONException.
	 */
	public void testJsonParse() {
		JSONTokener jsonTokener = 
			new JSONTokener(
				"{   " + 
				"\"phone\" : [\"12345678\", \"87654321\"],   " + 
				"\"name\" : \"sampleuser\",   " + 
				"\"age\" : 100,   " + 
				"\"address\" : { \"country\" : \"china\", \"province\" : \"jiangsu\" },   " + 
				"\"married\" : false}");

		try {
			JSONObject json = (JSONObject)jsonTokener.nextValue();
			json.getJSONObject("address");
			json.getBoolean("married");
			json.getJSONArray("phone");
			json.getString("name");
			json.getInt("age");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Uses the same parameters as orderCrbt minus random_key and set_default_crbt, sends them to
     * the ringduoduo order path and logs the outcome as ct_vip_order.
     */
    public void orderMelnodexCrbt(String mdn, String crbtId, String append, ResultDispatcher dispatcher) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		params.add(new BasicNameValuePair("crbt_id", crbtId));
		params.add(new BasicNameValuePair("type", "1"));
		sendRequestAndLog(params, URL_RINGDUODUO_CRBT_ORDER, dispatcher, append, HttpMethod.POST);	
	}

    /**
     * Parameter order is crbtId then mdn, the reverse of orderMelnodexCrbt, so callers must not
     * swap them; set_default_crbt 1 is always sent, and the outcome is logged as ct_buy.
     */
    public void orderCrbt(String crbtId, String mdn, String randomKey, String append, ResultDispatcher dispatcher) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		params.add(new BasicNameValuePair("crbt_id", crbtId));
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("random_key", randomKey));
		params.add(new BasicNameValuePair("set_default_crbt", "1"));
		sendRequestAndLog(params, URL_ORDER_CRBT, dispatcher, append, HttpMethod.POST);	
	}
	
	/**
	 * Builds the three parameter lists for checkCailingAndVip: the is-user check, the regular
	 * package query and the DIY package query, with package ids matching those in queryVipState.
	 * currentMdn is set here so handleResult, called from the worker, files the results under this
	 * number.
	 */
	public void checkVipStatus(final String mdn, final ResultDispatcher dispatcher) {
		currentMdn = mdn;
		List<NameValuePair> cailingParam = new ArrayList<NameValuePair>();
		cailingParam.add(new BasicNameValuePair("mdn", mdn));
		
		List<NameValuePair> packageParam = new ArrayList<NameValuePair>();
		packageParam.add(new BasicNameValuePair("mdn", mdn));
		packageParam.add(new BasicNameValuePair("package_id", "135000000000000214311"));
		packageParam.add(new BasicNameValuePair("is_count_down_num", "1"));

		List<NameValuePair> diyPackageParam = new ArrayList<NameValuePair>();
		diyPackageParam.add(new BasicNameValuePair("mdn", mdn));
		diyPackageParam.add(new BasicNameValuePair("package_id", "135000000000000214309"));
		diyPackageParam.add(new BasicNameValuePair("is_count_down_num", "1"));
		checkCailingAndVip(mdn,cailingParam,packageParam,diyPackageParam, dispatcher);
	}
	
	/**
	 * 
	 * @param mdn
	 * @param needValidate 为 true 时走 unsubscribebyemp 接口
	 * @param isMelnodexVip   (is melnodex ? melnodex_package_id : vip_package_id)
	 * @param dispatcher
	 */
	public void unsubscribe(String mdn, boolean needValidate, boolean isMelnodexVip, ResultDispatcher dispatcher) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		params.add(new BasicNameValuePair("package_id", isMelnodexVip ? "135000000000000214309" : "135000000000000214311" ));
		// isMelnodexVip true selects the same package id that isDiy true selects in the other
		// methods.
		sendRequest(params, needValidate ? URL_UNSUBSCRIBE_BY_EMP : URL_UNSUBSCRIBE, dispatcher, HttpMethod.POST);
	}
	
	public void deleteCrbtRing(String mdn, String crbtId, ResultDispatcher dispatcher) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mdn", mdn));
		params.add(new BasicNameValuePair("crbt_id", crbtId));
		sendRequest(params, URL_DELETE_CRBT_RING, dispatcher, HttpMethod.POST);
	}

	/**
	 * The name is filtered by PhoneUtils.filterName and then cut to 30 characters, so a
	 * 45-character name is sent as its first 30; the outcome is logged as ct_diy_clip_upload.
	 */
	public void uploadDiyClip(String ringName, String mdn, String url,String  appendId,ResultDispatcher dispatcher){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Logger.log(TAG, "diyClipUpload, ringname:" + ringName);
		ringName = PhoneUtils.filterName(ringName);
		Logger.log(TAG, "diyClipUpload, filtered ringname:" + ringName);
		if (ringName.length() > 30){
			ringName = ringName.substring(0, 30);
		}
		Logger.log(TAG, "diyClipUpload, ringname:" + ringName + ", length:" + ringName.length());

		params.add(new BasicNameValuePair("ringName", ringName));
		params.add(new BasicNameValuePair("userPhone", mdn));
		params.add(new BasicNameValuePair("url", url));
		sendRequestAndLog(params, URL_RING_CLIP, dispatcher,appendId, HttpMethod.POST);
	}
	
	/**
	 * Regex of words to strip, cached after the first successful download; while it is null or
	 * empty, filterBadWords downloads it again.
	 */
	private String badWords;
	
	// 用服务器下发的敏感词正则去掉字符串中的敏感词，正则只在首次使用时下载
	public void filterBadWords(String str, ResultDispatcher dispatcher) {
		String oldStr = str;
		if (!StringUtils.isEmpty(badWords)) {
			Logger.log(TAG,"have babwors:" + badWords);
			try{
				// An invalid pattern makes replaceAll throw; the catch keeps the unfiltered text,
				// and the dispatcher still gets code 0 with that text as msg.
				str = oldStr.replaceAll(badWords, "");
			}catch (Exception e){
				e.printStackTrace();
			}
			BaseResult result = new BaseResult();
			result.setCode("0");
			result.setMsg(str);
			// With a cached pattern the dispatcher is called on the calling thread, not on a
			// worker.
			dispatcher.handleResult(result);
		} else {
			final String newStr = oldStr;
			ThreadUtils.execute(new Runnable() {

				@Override
				public void run() {
					byte[] buff = HttpUtils.httpGet(
							"http://" + ServerConfig.getInstance().getHost() + "/ringv1/sens.txt");
					// A failed download (null bytes) leaves badWords unchanged, so the text comes
					// back unfiltered and the next call tries again; the bytes are decoded with
					// the platform default charset.
					if (buff != null) {
						badWords = new String(buff);
						Logger.log(TAG, "new get badword:" + badWords);
					}
					String str = newStr;
					if (!StringUtils.isEmpty(badWords)) {
						try{
							str = newStr.replaceAll(badWords, "");
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					BaseResult result = new BaseResult();
					result.setCode("0");
					result.setMsg(str);
					dispatcher.handleResult(result);
				}
			});
		}
	}

	/**
	 * When the body uses the DEPUserInfoResponse envelope, parseResponse returns an IdResult whose
	 * id is the mdn; handleResult logs it and sends a ctcc_find_mdn_by_imsi event.
	 */
	public void findMdnByImsi(String imsi, final ResultDispatcher dispatcher) {
		Logger.log(TAG,"findMdnByImsi");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("imsi", imsi));
		sendRequest(params, URL_FIND_MDN_BY_IMSI, dispatcher, HttpMethod.GET);
	}
	
	public CailingState getCailingState(String mdn) {
		if (cailingStates.get(mdn) != null) {
			return cailingStates.get(mdn);
		}
 
		return CailingState.unknown;
	}
	
	// 查询彩铃的 mp3 音频信息
	public void queryCrbt( String other, ResultDispatcher dispatcher){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("resource_id", other));
		params.add(new BasicNameValuePair("format", "mp3"));
		// Only mp3 is requested here, while queryRingtoneSync asks for mp3,wav; an
		// audioFileResponse envelope yields a ProgressResult holding the chosen file address.
		sendRequest(params, URL_QUERY_CRBT, dispatcher, HttpMethod.GET);
    }

    /**
     * Posts page 0 with up to 100 entries and order 1 for userPhone, with no logging branch in
     * handleResult.
     */
    public void getDiyRing(String userPhone,  ResultDispatcher dispatcher){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "0"));
		params.add(new BasicNameValuePair("per_page", "100"));
		params.add(new BasicNameValuePair("order", "1"));
		params.add(new BasicNameValuePair("userPhone", userPhone));
		sendRequest(params, URL_GET_DIY_RING, dispatcher, HttpMethod.POST);	
	}

	public void queryRingtone( String other, ResultDispatcher dispatcher){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("resource_id", other));
		params.add(new BasicNameValuePair("format", "mp3"));
		sendRequest(params, URL_QUERY_RINGTONE, dispatcher, HttpMethod.GET);
	}

	/**
	 * Runs on the calling thread and returns only a ProgressResult, whose message is the file
	 * address that parseResponse picked; any failure or other result type gives null.
	 */
	public ProgressResult queryRingtoneSync(String resourceId) {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("resource_id", resourceId));
		params.add(new BasicNameValuePair("format", "mp3,wav"));
		try {
			String content = TelecomHttp.get(params, URL_QUERY_RINGTONE, ".json");
			if (content != null) {
				BaseResult result = parseResponse(content);
				if (result != null && result instanceof ProgressResult) {
					return (ProgressResult) result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * oldPattern is always no; the outcome is logged as ct_sendrandom with the phone appended.
	 */
	public void sendRandom(String mdn, ResultDispatcher dispatcher){
		List<NameValuePair> check_params = new ArrayList<NameValuePair>();
		check_params.add(new BasicNameValuePair("mdn", mdn));
		check_params.add(new BasicNameValuePair("oldPattern", "no"));
		sendRequestAndLog(check_params, URL_SEND_RANDOM, dispatcher, "&phone=" + mdn, HttpMethod.POST);
	}
}

/*
 * Builds query strings for the ringtone server's HTTP API, sends them, and returns the response
 * text or delivers it to callbacks on the main thread. Most requests start from getCommonParams,
 * append a type plus request fields, and go through requestSigned. That step adds timestamps,
 * encrypts the whole query with the shared NativeDES cipher when its library is loaded, and picks
 * host and path from the action via getBaseUrl or getSearchUrl. It then issues a gzip GET and, if
 * that returns nothing, retries once against a host read from online config. POST, form and
 * logging variants reuse the same query pieces, and the async wrappers run work through
 * ThreadUtils and post results through a main-looper Handler. Plain and resumable file downloads
 * stream straight to disk, and the static caches and giUid are shared by every request.
 */
package com.soldaren.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.soldaren.base.bean.HttpJsonRes;
import com.soldaren.base.bean.MakeRingData;
import com.soldaren.base.bean.RingAntiStealData;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.utils.NativeDES;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import app.log.Logger;
import core.common.module.download.DownloadListener;
import lib.core.module.manager.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 接口请求帮助类
 */
public class HttpRequestHelper {
    private static final String LOG_TAG = "HttpRequest";
    /**
     * 项目
     */
    private static final String prodName = PhoneUtils.getProdName();

    /**
     * 来源
     */
    private static final String isrcName = PhoneUtils.getInstallSource();

    private static final String channelName = PhoneUtils.getChannel();

    /**
     * 设备名
     */
    private static final String encodedDeviceName = java.net.URLEncoder.encode(PhoneUtils.getDeviceName());

    /**
     * Public and mutable: getCommonParams reads the current value on each call, so a new value
     * applies to every query built afterwards; until it is changed, the literal "unknow" is sent
     * as giuid.
     */
    public static String giUid = "unknow";

	/**
	 * Used only through RING_PHP_URL, the endpoint getBaseUrl and getSearchUrl fall back to when
	 * the native cipher is not loaded.
	 */
	public static final String BASE_HOST_URL = "http://www.ringtone.example";
	/**
	 * Path for encrypted requests; getPathFor swaps in RING_ENC_MGR_PATH for the actions
	 * isAdminRequest lists, and retry URLs always use this one.
	 */
	public static final String RING_ENC_PATH = "/ring_enc.php?";
	public static final String RING_ENC_MGR_PATH = "/ring_enc_mgr.php?";
	/**
	 * Used by getBaseUrl for the five account actions (verifycode, reg, bindphone, unbindphone,
	 * checkcode) when the cipher is loaded.
	 */
	public static final String USER_API_PATH = "/ringv1/user/user.php?";
	public static final String RING_PHP_URL = BASE_HOST_URL + "/ring.php?";

    /**
     * One cipher instance shared by all requests; Encrypt and Decrypt are only called after
     * NativeDES.isLoaded() reports true.
     */
    public final static NativeDES desCipher = new NativeDES();

    /**
     * ip地址判断结果的缓存
     */
    private static final Map<String, Boolean> ipCache = new HashMap<>();

    /**
     * errCode is a string: the failure paths here pass "-1" with "error", or the server's own
     * result and msg fields for JSON callbacks.
     */
    public interface ResultCallback {
        void onSuccess(String res);
        void onFailure(String errCode, String errMsg);
    }

    /**
     * Marker type: requestAsync hands callbacks of this type the raw response text unchanged.
     */
    public interface RawResultCallback extends ResultCallback {
    }

    /**
     * Marker type: requestAsync parses the response as HttpJsonRes for these callbacks and reports
     * success only when its result field is "success".
     */
    public interface JsonResultCallback extends ResultCallback {
    }

    // 请求的命令字
	public final static String UPLOAD_SUCC_ACTION = "uploadsucc";
	/**
	 * "reg" is one of the two actions that request an encrypted reply (needsEncryption) and the
	 * only one for which postRequestWithFlag leaves out uid (needsUid).
	 */
	public static final String REG_ACTION = "reg";
	public static final String VERIFY_CODE_ACTION = "verifycode";
	public static final String BIND_PHONE_ACTION = "bindphone";
	public static final String UNBIND_PHONE_ACTION = "unbindphone";
	public static final String CHECK_CODE_ACTION = "checkcode";
	public static final String PHONE_CERT_ACTION = "phonecert";
	public static final String QUERY_3RD_ACTION = "query3rd";
    public static final String CONNECT_3RD_ACTION = "connect3rd";
    public static final String CLEAR_3RD_ACTION = "clear3rd";
    public static final String VIDEO_FAVORITE_ID_LIST_ACTION = "videofavoriteidlist";
    public static final String GET_VIDEO_LIST_ACTION = "getvideolist";
    public static final String OPEN_VIP_ACTION = "openvip";
    public static final String SET_CAILING_URL_ACTION = "setcailingurl";
    public static final String SET_VIDEO_INFO_ACTION = "setvideoinfo";
    public static final String GET_USER_INFO_ACTION = "getuserinfo";
    public static final String GET_RINGTONE_LIST_ACTION = "getringtonelist";
    public static final String GET_CALL_SHOW_LIST_ACTION = "getcallshowlist";
    public static final String GET_WALLPAPER_LIST_ACTION = "getwallpaperlist";
    public static final String RING_LYRIC_ACTION = "ringlyric";
    public static final String LYRIC_LIST_ACTION = "lyriclist";
    public static final String SET_USER_INFO_ACTION = "setuserinfo";
    public static final String DESTROY_USER_ACTION = "destroyuser";
    public static final String GET_USER_RING_LIST_ACTION = "getuserringlist";
    public static final String USER_VIDEO_LIST_ACTION = "uservideolist";
    public static final String GET_FAVORING_LIST_ACTION = "getfavoringlist";
    public static final String GET_FAVO_VIDEO_LIST_ACTION = "gefavovideolist";
    /**
     * A key into the online config, not an action: retryRequest reads the fallback host from it.
     */
    public static final String MELNODEX_DNS_KEY = "melnodex_dns";
    public static final String SEND_ACTION = "send";
    public static final String SET_MESSAGE_ACTION = "setmessage";
    public static final String GET_MESSAGE_ACTION = "getmessage";
    public static final String GET_SESSION_ACTION = "getsession";
    public static final String DEL_SESSION_ACTION = "delsession";
    public static final String BLOCK_USER_ACTION = "blockuser";

    public static final String GET_ADMIN_VIDEO_LIST_ACTION = "getadminvideolist";
    public static final String GET_ADMIN_HOT_LIST_ACTION = "getadminhotlist";
    public static final String GET_VIDEO_FAVORITE_ACTION = "getvideofavorite";
    public static final String DEL_VIDEO_FAVORITE_ACTION = "delvideofavorite";
    public static final String ADD_VIDEO_FAVORITE_ACTION = "addvideofavorite";
    public static final String GET_NAVI_AD_ACTION = "getnaviad";
    public static final String GET_RELATED_VIDEO_ACTION = "getrelatedvideo";
    public static final String GET_TABS_ACTION = "gettabs";
    public static final String DEL_VIDEO_ACTION = "delvideo";
    public static final String GET_COLLECTS_ACTION = "getcollects";

    public static final String HOT_ARTIST_ACTION = "hotartist";
    public static final String PICK_RING_ACTION = "pickring";
    public static final String GET_LIST_ACTION = "getlist";
    /**
     * Used as a type value, this expands to "getlist&iscol=1", so it carries an extra iscol flag
     * inside the type slot.
     */
    public static final String GET_LIST_COLLECTED_PARAM = GET_LIST_ACTION + "&iscol=1";

    public static final String COMPLAIN_ACTION = "complain";
    public static final String ADMIN_DEL_COMMENT_ACTION = "admindelcomment";
    public static final String BLACKLIST_ACTION = "blacklist";
    public static final String CONCERNED_ACTION = "concerned";
    public static final String VIDEO_CONCERNED_ACTION = "videoconcerned";
    public final static String GET_FEEDS_ACTION = "getfeeds";

    public static final String UNFOLLOW_ACTION = "unfollow";
    public static final String MY_FOLLOWING_ACTION = "myfollowing";
    public static final String MY_FOLLOWER_ACTION = "myfollower";
    public static final String FOLLOW_ACTION = "follow";

    public static final String GET_COMMENT_LIST_ACTION = "getcommentlist";
    public static final String DEL_COMMENT_ACTION = "delcomment";
    public static final String COMMENT_ACTION = "comment";
	public static final String UPVOTE_ACTION = "upvote";
	public static final String RECOVERY_ACTION = "recovery";
	
    private static final String NULL_PLACEHOLDER = null;

    private static String cachedSearchParam;
    private static String cachedLocaleCountry;

    /**
     * 下载分类列表数据
     *
     * @return 下载的字符串数据，下载失败返回空字符串
     */
    public static String getCategoryList() {
        Logger.info(LOG_TAG, "method: getcategory");
        StringBuilder paraString = new StringBuilder();
        Logger.debug(LOG_TAG, "httpGetCategoryList, st:" + PhoneUtils.getSpValue());

        paraString.append(getCommonParams());
        paraString.append("&type=getcategory");
        Logger.debug(LOG_TAG, "httpGetCategoryList: paraString = " + paraString.toString());

        // requestSigned returns "" when both the first request and the retry fail.
        return requestSigned("getcategory", paraString.toString());
    }

    /**
     * 下载配置数据
     *
     * @return 下载的字符串数据，下载失败返回空字符串
     */
    public static String getConfig() {
        Logger.info(LOG_TAG, "method: getconfig");
        StringBuilder paraString = new StringBuilder();

        paraString.append(getCommonParams());
        paraString.append("&type=getconfig");

        Logger.debug(LOG_TAG, "httpGetConfig: " + paraString.toString());

        // Stays null until one of the four hosts answers; the rest of the method checks only this
        // value.
        byte[] content = null;

        // 依次尝试使用域名和IP1到IP3来拉取数据
        String url =
        ConfigManager.getInstance().getString("dd_server_ip_domain");
        String url1 =
        ConfigManager.getInstance().getString("dd_server_ip_1");
        String url2 =
        ConfigManager.getInstance().getString("dd_server_ip_2");
        String url3 =
        ConfigManager.getInstance().getString("dd_server_ip_3");
        // Records which host answered, for the analytics event; on total failure it also records
        // the network type.
        Map<String, String> event = new HashMap<>();

        // The hosts are tried strictly in order: domain, ip1, ip2, ip3, each only when the
        // previous one returned null. For example, if the domain fails and ip1 answers, the result
        // is "ip1-success" and ip2 and ip3 are never contacted.
        content = fetchConfigBytes(url);
        if (null == content) {
            Logger.debug(LOG_TAG, "httpGetConfig retry 1");
            content = fetchConfigBytes(url1);
            if( null == content) {
                Logger.debug(LOG_TAG, "httpGetConfig retry 2");
                content = fetchConfigBytes(url2);
                if (null == content) {
                    Logger.debug(LOG_TAG, "httpGetConfig retry 3");
                    content = fetchConfigBytes(url3);
                    if (null == content) {
                        event.put("res", "fail");
                        event.put("network", NetworkStateUtil.getNetworkType());
                    } else {
                        event.put("res", "ip3-success");
                    }
                } else {
                    event.put("res", "ip2-success");
                }
            } else {
                event.put("res", "ip1-success");
            }
        } else {
            event.put("res", "domain_name-success");
        }

        // The event is reported only when a network is available, so failures while offline are
        // not sent to MobclickAgent.
        if (NetworkStateUtil.isNetworkAvailable()) {
            MobclickAgent.onEvent(RingDDApp.getContext(), "get_server_config_new2", event);
        }

        if (null != content) {
            // Decoded with the platform default charset; script tags are then stripped, as for the
            // other text responses here.
            String strResult = new String(content);

            strResult = StringUtils.removeScriptTags(strResult);

            return strResult;
        }
        else {
            return "";
        }
    }

    /**
     * 下载热门关键词数据
     *
     * @return 下载的热门关键词数据
     */
    public static String getHotKeywords() {
        Logger.debug(LOG_TAG, "method: gethotkeyword");
        StringBuilder paraString = new StringBuilder();

        paraString.append(getCommonParams());
        paraString.append("&type=gethotkeyword");
        paraString.append("&searchtype=video");

        Logger.debug(LOG_TAG, "httpGetHotKeyword: paraString = " + paraString.toString());

        // Always asks for video keywords through the fixed searchtype=video flag.
        return requestSigned("gethotkeyword", paraString.toString());
    }

    /**
     * 获取铃声列表
     *
     * @param param getlist所需的参数
     * @return 返回下载的铃声列表数据
     */
    public static String getRingList(String param) {
        Logger.info(LOG_TAG, "method: getlist");
        StringBuilder paraString = new StringBuilder();

        paraString.append(getCommonParams());
        paraString.append("&type=getlist");
        // param is appended as is, so the caller must start it with "&" and URL-encode its values.
        paraString.append(param);
        Logger.debug(LOG_TAG, "httpGetRingList: paraString = " + paraString.toString());

        return requestSigned(GET_LIST_ACTION, paraString.toString());
    }

    /**
     * 获取搜索广告数据
     */
    public static String getSearchAd() {
        Logger.info(LOG_TAG, "method: getSearchAd");

        // Fetched as a plain file from the current server host: no common parameters, no
        // encryption and no retry; "" on failure.
        String urlString = "http://" + ServerConfig.getInstance().getHost() + "/ringv1/xmldata/searchad.xml";
        Logger.debug(LOG_TAG, urlString);

        byte[] data = HttpUtils.httpGetGzip(urlString);
        if ( null != data) {
            Logger.debug(LOG_TAG, "get search ad success");
            String strResult  = new String(data);

            strResult = StringUtils.removeScriptTags(strResult);

            return strResult;
        } else {
            Logger.debug(LOG_TAG, "get search ad failed");
            return "";
        }
    }
    /**
     * 搜索提示
     */
    public static String getSearchSuggest(String searchword) {
        Logger.info(LOG_TAG, "method: search suggest");
        StringBuilder paraString = new StringBuilder();
    
        // Goes to the search domain from config, not the API host, and sends neither common
        // parameters nor encryption.
        String baseUrl = "http://" + ConfigManager.getInstance().getString("service_domain_search")
                         + "/ringv1/suggest.php?";

        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run; if it did, the word parameter would be missing.
            String encodedSearchWord = java.net.URLEncoder.encode(searchword, "UTF-8");
            paraString.append("word=" + encodedSearchWord);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        paraString.append("&count=10");  // 默认提示10个关键字

		String paraUrl = baseUrl +
            paraString.toString();
		
        Logger.debug(LOG_TAG, "url:" + paraUrl);
		
		// Unlike most methods here, this returns null rather than "" when the download fails.
		byte[] data = HttpUtils.httpGetGzip(paraUrl);
		if (null == data) {
			return null;
		} else {
            String strResult = new String(data);

            strResult = StringUtils.removeScriptTags(strResult);

            return strResult;
        }
    }

    /**
     * @return 下载的用户收藏铃声数据，字符串数据，未登录时返回null
     */
    public static String getUserFavorite(String sig, String fv, String ridList) {
        Logger.info(LOG_TAG, "method: httpGetUserFavorite, type = getuserfavorite");
        StringBuilder paraString = new StringBuilder();
        // Login is judged only by the stored user_uid preference; an empty value returns null
        // before any request is made.
        String uid2 = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_uid", "");
        if (TextUtils.isEmpty(uid2)) {
            Logger.error(LOG_TAG, "not login, no online favorite ring list");
            return null;
        }
        String unionid2 = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_unionid", "");
        String localSig;
        // localsig is added only when fv is non-empty, so an empty fv leaves the parameter out
        // entirely.
        if (StringUtils.isEmpty(fv)) {
            localSig = "";
        } else {
            localSig = "&localsig=" + fv;
        }

        paraString.append(getCommonParams());
        paraString.append("&type=");
        paraString.append("getuserfavorite");
        paraString.append("&uid=");
        paraString.append(uid2);
        paraString.append("&sig=");
        paraString.append(sig);
        paraString.append("&unionid=");
        paraString.append(unionid2);
        paraString.append(localSig);
        paraString.append("&ridlist1=");
        // ridlist1 is always present and is empty when ridList is empty; otherwise the list is
        // URL-encoded because it goes into the query as one value.
        if (StringUtils.isEmpty(ridList)) {
            paraString.append("");
        } else {
            paraString.append(NumberUtils.urlEncode(ridList));
        }

        Logger.debug(LOG_TAG, "httpGetUserFavorite: param = " + paraString.toString());

        return requestSigned("getuserfavorite", paraString.toString());
    }

    /**
     * @return 下载的用户制作的铃声列表数据
     */
    public static String getUserMakeRingList() {
        Logger.info(LOG_TAG, "method: httpGetUserMakeRingList, type = userringlist");
        StringBuilder paraString = new StringBuilder();
        // Unlike getUserFavorite there is no login check: missing preferences are sent as empty
        // uid and unionid.
        String uid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_uid", "");
        String unionid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_unionid", "");

        paraString.append(getCommonParams());
        paraString.append("&type=");
        paraString.append("userringlist");
        paraString.append("&uid=");
        paraString.append(uid);
        paraString.append("&unionid=");
        paraString.append(unionid);

        Logger.debug(LOG_TAG, "httpGetUserMakeRingList: param = " + paraString.toString());

        return requestSigned("userringlist", paraString.toString());
    }

    /**
     * Sends the response text as returned, without asking HttpUtils to decrypt it.
     */
    public static final String postRequest(String action, String param, JSONObject body) {
        return postRequestWithFlag(action, param, body, false);
    }

    public static final String postRequestWithFlag(String action, String param,
                                                    JSONObject body, boolean isDecrypt) {
        Logger.info(LOG_TAG, "post method: " + action);
        Logger.debug(LOG_TAG, "param: " + param);

        // Values from UserManager take priority; each falls back to its stored preference only
        // when empty.
        String uid = UserManager.getInstance().getUserInfo().getUid();
        String unionid = UserManager.getInstance().getUserInfo().getUnionId();
        if (StringUtils.isEmpty(uid)) {
            uid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_uid", "");
        }

        if (StringUtils.isEmpty(unionid)) {
            unionid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_unionid", "");
        }

        StringBuilder paraString = new StringBuilder();
        paraString.append(getCommonParams());
        paraString.append("&type=");
        paraString.append(action);

        paraString.append("&unionid=");
        paraString.append(unionid);
        // param is appended raw after unionid and must bring its own leading "&" and encoding.
        paraString.append(param);

        // Added here because this path does not go through requestSigned, which is where GET
        // requests get ptime and tstamp.
        paraString.append("&ptime=2024-07-03");
        paraString.append("&tstamp=");
        paraString.append(System.currentTimeMillis());

        // needsUid excludes only "reg", so every other action carries uid, even an empty one.
        if (needsUid(action)) {
            paraString.append("&uid=");
            paraString.append(uid);
        }

        Logger.debug(LOG_TAG, "request param:" + paraString.toString());

        // There is no mcrypt flag, no search host and no retry on this path: the encrypted query
        // goes once to getBaseUrl's URL.
        String baseUrl = getBaseUrl(action);

        String fullUrl = baseUrl + encryptParam(paraString.toString());

        Logger.debug(LOG_TAG, "request url encoded:" + fullUrl);

        // The JSON body is sent as the POST payload, and isDecrypt tells HttpUtils whether to
        // decrypt the response.
        return HttpUtils.httpPostJson(fullUrl, body, isDecrypt);
    }

    public static void postRequestAsync(String action, String param, JSONObject body, RawResultCallback callback) {
        // The Handler is bound to the main looper, so the callback runs on the main thread
        // whatever thread calls this.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String res = HttpRequestHelper.postRequest(action, param, body);
                // Both null and "" count as failure and are reported as "-1" with "error".
                if (!StringUtils.isEmpty(res)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(res);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("-1", "error");
                        }
                    });
                }
            }
        });

    }

    public static void postReg(String action, String param, RawResultCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Logger.debug(LOG_TAG, "httpPostReg : param = " + param);
        ThreadUtils.runInBackground(() -> {
            // param is used as the uid value, and unionid comes from getLoginId, which is "" when
            // nobody is logged in; mcrypt=1 always asks for an encrypted reply.
            String paraString = getCommonParams()
                    + "&type=" + action
                    + "&uid=" + param
                    + "&unionid=" + getLoginId()
                    + "&ptime=2024-07-03"
                    + "&mcrypt=1"
                    + "&tstamp=" + System.currentTimeMillis();
            String baseUrl = HttpRequestHelper.getBaseUrl(action);
            // The encrypted query travels as the form body field q, not in the URL; baseUrl
            // already carries cmd and an empty q when the cipher is loaded.
            String res = HttpUtils.httpPostForm(baseUrl, "q=" + encryptParam(paraString));
            // Without the native cipher the response is used as received.
            String decryptedRes = NativeDES.isLoaded() ? desCipher.Decrypt(res) : res;

            if (TextUtils.isEmpty(decryptedRes)) {
                notifyFailure(mainHandler, callback, "-1", "error");
                return;
            }

            UserData userData = null;
            try {
                // A parse exception is swallowed and leaves userData null, which is then reported
                // as failure.
                userData = DataParser.parseUser(decryptedRes);
            } catch (Exception e) {
            }

            if (null == userData) {
                // On failure the server's message text is passed on when it can be read; otherwise
                // "error".
                String errMsg = DataParser.parseMsgText(decryptedRes);
                notifyFailure(mainHandler, callback, "-1",
                        TextUtils.isEmpty(errMsg) ? "error" : errMsg);
            } else {
                notifySuccess(mainHandler, callback, decryptedRes);
            }
        });
    }

    /**
     * 搜索铃声数据
     *
     * @param key       搜索关键词
     * @param srcid     搜索引擎id
     * @param pageIndex 本次搜索的页码
     * @param pageSize  本次搜索返回的记录数
     * @return 搜索数据
     */
    public static String searchAudio(String key, String srcid, int pageIndex, int pageSize) {
        Logger.info(LOG_TAG, "method: search");
        StringBuilder paraString = new StringBuilder();
        String encodedKey = "";


        try {
            paraString.append(getCommonParams());
            paraString.append("&type=search");
            
            // 未启用加密时，关键词使用GBK编码
            if (NativeDES.isLoaded()) {
                encodedKey = key;
            } else {
                encodedKey = java.net.URLEncoder.encode(key, "GBK");
            }
            paraString.append("&keyword=" + encodedKey);
            paraString.append("&src=" + srcid);
            paraString.append("&page=" + pageIndex);
            paraString.append("&pagesize=" + pageSize);
            // Fixed flags that every audio search sends; the video search sends searchtype=video
            // instead.
            paraString.append("&include=all");
            paraString.append("&ctdb=1");
            paraString.append("&cudb=1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.debug(LOG_TAG, "paraString before encod:" + paraString.toString());

        // The action "search" makes requestSigned use getSearchUrl instead of getBaseUrl.
        return requestSigned("search", paraString.toString());
    }

    /**
     * 搜索视频数据
     *
     * @param key       搜索关键词
     * @param srcid     搜索引擎id
     * @param pageIndex 本次搜索的页码
     * @param pageSize  本次搜索返回的记录数
     * @return 搜索数据
     */
    public static String searchVideo(String key, String srcid, int pageIndex, int pageSize) {
        Logger.info(LOG_TAG, "method: search");
        StringBuilder paraString = new StringBuilder();
        String encodedKey = "";


        try {
            paraString.append(getCommonParams());
            paraString.append("&type=search");

            // 未启用加密时，关键词使用GBK编码
            if (NativeDES.isLoaded()) {
                // Same keyword handling as searchAudio: raw under encryption, GBK URL-encoded
                // otherwise.
                encodedKey = key;
            } else {
                encodedKey = java.net.URLEncoder.encode(key, "GBK");
            }
            paraString.append("&keyword=" + encodedKey);
            paraString.append("&src=" + srcid);
            paraString.append("&page=" + pageIndex);
            paraString.append("&pagesize=" + pageSize);
            paraString.append("&searchtype=video");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.debug(LOG_TAG, "paraString before encod:" + paraString.toString());

        return requestSigned("search", paraString.toString());
    }

    public static boolean uploadSucceeded(RingData item, String audioCate, String rid) {
        Logger.info(LOG_TAG, "method: " + UPLOAD_SUCC_ACTION);

        String uid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_uid", ""); // 用户设置的 uid
        String unionid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_unionid", "");
        int isrec = 0;
        // The cast requires item to be a MakeRingData; any other RingData throws
        // ClassCastException here. makeType 0 marks a recording (isrec 1), and every other value
        // marks an edit.
        MakeRingData makeRingItem = (MakeRingData) item;
        if (makeRingItem.makeType == 0) {
            isrec = 1;
        } else {
            isrec = 0;
        }
        String username = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_upload_name", "");

        String fullpath = makeRingItem.localPath;
        File file = new File(fullpath);
        // File.length() returns 0 for a missing file, so a bad localPath is reported as length 0
        // instead of failing.
        long size = file.length();
        String fmt = FileUtils.getFileExtension(fullpath);
        String urlhead = "http://" + ConfigManager.getInstance().getString("bcs_domain_name") + "/app-ring-user-upload";
        String tail = "";
        if (isrec == 1) {
            // Example: rid "123" and fmt "mp3" with isrec 1 give <bcs
            // host>/app-ring-user-upload/record-ring/123.mp3; with isrec 0 the folder is
            // edit-ring.
            tail = urlhead + "/record-ring/" + rid + "." + fmt;
        } else {
            tail = urlhead + "/edit-ring/" + rid + "." + fmt;
        }

        String userHeadPic = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_headpic", "");
        StringBuilder paraString = new StringBuilder();
        // Starts with "&" because getCommonParams is prepended as the first part of the query
        // below.
        paraString.append("&type=" + UPLOAD_SUCC_ACTION);
        paraString.append("&rid=" + rid);
        paraString.append("&uid=" + uid);
        paraString.append("&unionid=" + unionid);
        paraString.append("&url=" + urlEncode(tail));
        paraString.append("&isrec=" + isrec);
        paraString.append("&audiocate=" + audioCate);
        paraString.append("&username=" + urlEncode(username));
        paraString.append("&artist=" + urlEncode(item.artist));
        // Multiplied by 1000 before sending, so a duration of 30 is sent as 30000.
        paraString.append("&duration=" + item.duration * 1000);
        paraString.append("&length=" + size);
        paraString.append("&fmt=" + fmt);
        paraString.append("&name=" + urlEncode(item.name));
        paraString.append("&date=" + urlEncode(makeRingItem.makeDate));
        paraString.append("&headurl=" +   NumberUtils.urlEncode(userHeadPic));

        String param = getCommonParams() + paraString.toString();

        Logger.debug(LOG_TAG, "httpUploadSuccess: url = " + getBaseUrl(UPLOAD_SUCC_ACTION) + param);
        String realRequestUrl = getBaseUrl(UPLOAD_SUCC_ACTION) + encryptParam(param);
        Logger.debug(LOG_TAG, "httpUploadSuccess: url = " + realRequestUrl);
        // 使用gzip请求数据
        byte[] data = HttpUtils.httpGetGzip(realRequestUrl);

        if (null == data) {
            return false;
        }

        String res = new String(data);

        // Only a body of exactly "0" counts as success; any other text, including "0" with
        // whitespace, returns false.
        if (res.equals("0")) {    // 保存用户上传铃声数据成功
            return true;
        } else {                // 保存用户上传铃声数据失败
            return false;
        }
    }

    public static final String sendUserRequest(String action, String param) {
        Logger.info(LOG_TAG, "method: " + action);
        Logger.debug(LOG_TAG, "param: " + param);

        StringBuilder paraString = new StringBuilder();
        String uid = UserManager.getInstance().getUserInfo().getUid();
        String unionid = UserManager.getInstance().getUserInfo().getUnionId();
        if (StringUtils.isEmpty(uid)) {
            uid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_uid", "");
        }

        if (StringUtils.isEmpty(unionid)) {
            unionid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_unionid", "");
        }

        // Unlike requestUserAction, this omits getCommonParams, so the query starts at type= with
        // no leading "&".
        paraString.append("type=").append(action);
        paraString.append("&uid=").append(uid);
        paraString.append("&unionid=").append(unionid);
        if (!TextUtils.isEmpty(param)) {
            paraString.append(param);
        }

        Logger.debug(LOG_TAG, "request param:" + paraString.toString());

        return requestSigned(action, paraString.toString());
    }

    /**
     * 从指定主机拉取配置数据
     *
     * @return 服务器返回的数据，拉取失败返回null
     */
    private static byte[] fetchConfigBytes(String ip) {
        // The query is rebuilt here from getCommonParams, so the host argument is the only thing
        // that changes between getConfig's attempts.
        StringBuilder paraString = new StringBuilder();

        paraString.append(getCommonParams());

        paraString.append("&type=getconfig");

        // The path and cmd are fixed, and the host comes in as given, either a domain or an IP
        // string; null is returned when HttpUtils gets nothing.
        String realRequestUrl = "http://" + ip + "/ring_enc.php?cmd=getconfig&q="
            + encryptParam(paraString.toString());

        Logger.debug(LOG_TAG, "request config, url:" + realRequestUrl);
        byte[] res = HttpUtils.httpGetGzip(realRequestUrl);
        return res;
    }

    private static boolean isAdminRequest(String action) {
        // These six actions are routed to the management path by getPathFor.
        return GET_ADMIN_HOT_LIST_ACTION.equals(action) || GET_ADMIN_VIDEO_LIST_ACTION.equals(action) ||
            DEL_VIDEO_ACTION.equals(action) || ADMIN_DEL_COMMENT_ACTION.equals(action) ||
            PICK_RING_ACTION.equals(action) || SET_VIDEO_INFO_ACTION.equals(action);
    }

    private static boolean isIpAddress(String domain) {
        // Null or empty input returns false and is not cached.
        if (StringUtils.isEmpty(domain)) {
            return false;
        }

        // Both true and false results are cached per string, so each distinct string is parsed at
        // most once.
        if (ipCache.containsKey(domain)) {
            return ipCache.get(domain);
        }

        String[] parts = domain.split("\\.");
        boolean isLegal = false;
        if (parts.length == 4) {
            isLegal = true;
            for (String s : parts) {
                try {
                    int part = Integer.parseInt(s);
                    if (part < 0 || part > 255) {
                        isLegal = false;
                        break;
                    }
                } catch (Exception e) {
                    isLegal = false;
                    break;
                }
            }
        }

        ipCache.put(domain, isLegal);
        return isLegal;
    }

    /**
     * 针对离线铃声上报错误
     * @param ringId 报错的铃声id
     */
    public static void reportOfflineRing(final int ringId) {
        ThreadUtils.runInBackground(new Runnable(){
            @Override
            public void run() {
                StringBuilder paraString2 = new StringBuilder();
                paraString2.append(getCommonParams());
                paraString2.append("&type=");
                paraString2.append("cailing");
                paraString2.append("&method=error&param=offline");
                paraString2.append("&rid=");
                // Ids above 1000000000 have that amount subtracted, so 1000000123 is sent as 123
                // and 456 is sent unchanged.
                paraString2.append(ringId > 1000000000? ringId - 1000000000 : ringId);
                paraString2.append("&network=");
                paraString2.append(NetworkStateUtil.getNetworkType());

                Logger.debug(LOG_TAG, "paramString2:" + paraString2.toString());
                String paramUrl = encryptParam(paraString2.toString());

                // Addressed as the "cailing" action; the response is ignored, and no ptime or
                // tstamp is added on this path.
                String jsUrl = getBaseUrl("cailing") + paramUrl;
                Logger.debug(LOG_TAG, "paramUrl:" + jsUrl);
                HttpUtils.httpGet(jsUrl);
            }
        });
    }

    // ======================================================================================================================
    private static boolean needsUid(String action) {
        // Only "reg" goes without uid; all other actions, including null, need it.
        if ("reg".equals(action)) {
            return false;
        }

        return true;
    }

    private static boolean needsEncryption(String action) {
        // For these two actions requestSigned adds mcrypt=1 and decrypts the reply when the cipher
        // is loaded.
        return GET_USER_INFO_ACTION.equals(action) || REG_ACTION.equals(action);
    }

    private static void notifyFailure(Handler handler, ResultCallback callback, String errCode, String errMsg) {
        // With a null handler the callback is silently never called.
        if (null != handler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(errCode, errMsg);
                }
            });
        }
    }

    private static void notifySuccess(Handler handler, ResultCallback callback, String res) {
        if (null != handler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(res);
                }
            });
        }
    }

    private static String requestSigned(String action, String query) {
        // tstamp comes from the clock on each call, so two otherwise equal requests produce
        // different encrypted URLs.
        String paraString2 = query + "&ptime=2024-07-03"
            + "&tstamp=" + System.currentTimeMillis();

        boolean needsEncryption = needsEncryption(action);
        if (needsEncryption) {
            // Appended before encryption, so the flag travels inside the encrypted q value.
            paraString2 += "&mcrypt=1";
        }
        Logger.debug(LOG_TAG, "param:" + paraString2);
        String paramUrl = encryptParam(paraString2);
        String realRequestUrl;
        // Only the literal action "search" uses the search host; all other actions use getBaseUrl.
        if ("search".equals(action)) {
            realRequestUrl = getSearchUrl(action) + paramUrl;
        } else {
            realRequestUrl = getBaseUrl(action) + paramUrl;
        }
        Logger.debug(LOG_TAG, "realRequest: url = " + realRequestUrl);
        byte[] res = HttpUtils.httpGetGzip(realRequestUrl);
        if (res == null) {
            Logger.debug(LOG_TAG, "retry request");
            // The retry reuses the same encrypted query, timestamp included, against a host from
            // online config.
            res = retryRequest(action, paramUrl);
        }

        if (null != res) {
            String strResult = new String(res);
            // Decryption requires both the action's need for it and a loaded cipher; otherwise the
            // text is returned as received.
            if (needsEncryption && NativeDES.isLoaded()) {
                strResult = desCipher.Decrypt(strResult);
            }

            strResult = StringUtils.removeScriptTags(strResult);

            return strResult;
        }
        else {
            // Returned when both the request and the retry fail.
            return "";
        }
    }

    private static byte[] retryRequest(String action, String paraUrl) {
        byte[] res = null;
        // The fallback host is read from online config under MELNODEX_DNS_KEY; if it is null or
        // empty, no retry is made and null is returned.
        String domain = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getContext(),
            MELNODEX_DNS_KEY);
        if (domain != null && !domain.equals("")) {
            // Retry URLs always use the ring_enc.php path, whatever path getBaseUrl chose for the
            // first attempt.
            String realRequestUrl2 = buildRetryUrl(action, domain) + paraUrl;

            Logger.debug(LOG_TAG, "retryRequest, url:" + realRequestUrl2);
            res = HttpUtils.httpGetGzip(realRequestUrl2);
        }
        return res;
    }

    public static String encryptParam(String param) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(param)) {
            return param;
        }
        if (NativeDES.isLoaded()) {
            // The ciphertext is URL-encoded with the platform default charset, since it is placed
            // directly after q= in a URL.
            return java.net.URLEncoder.encode(desCipher.Encrypt(param));
        }
        else {
            // Without the cipher the query is returned unencoded, which is why callers encode
            // individual values on that path.
            return param;
        }
    }

    public static String urlEncode(String param) {
        try {
            // Throws NullPointerException for a null param; null is returned only if UTF-8 were
            // unsupported.
            return URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * @return true: 下载成功， false: 下载失败
     */
    public static boolean downloadFile(String url, String outfile, boolean zip) {
        // Uses a 10 second connect timeout and no read timeout, since a value of 0 is not applied
        // by openStream.
        return saveStreamToFile(url, outfile, zip, 10000, 0);
    }

    /**
     * @return true: 下载成功， false: 下载失败
     */
    public static boolean saveStreamToFile(String url, String path,
                                           boolean bcompress, int nconnectTimeout, int nreadTimeout) {
        InputStream inputStream = null;
        FileOutputStream output = null;

        try {
            inputStream = openStream(url, bcompress, nconnectTimeout,
                nreadTimeout);
            // When openStream returns null, the method returns false without touching the target
            // file.
            if (inputStream != null) {
                File targetFile = new File(path);
                // An existing file is deleted and recreated; for a new file, its parent
                // directories are created first.
                if (targetFile.exists()) {
                    targetFile.delete();
                } else {
                    String apkDir = targetFile.getParent();
                    File dir = new File(apkDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
                targetFile.createNewFile();

                output = new FileOutputStream(targetFile);

                byte buffer[] = new byte[4 * 1024];
                int length = -1;

                // Copies in 4 KB chunks until read returns 0 or -1.
                while (inputStream != null
                    && (length = inputStream.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                output.flush();

                // Streams are closed in the finally block; any exception during the copy is
                // swallowed, returns false and leaves a partial file behind.
                return true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (null != output) {
                    output.close();
                }
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 分段下载文件
     *
     * @param url      下载url
     * @param filePath 下载文件保存地址
     * @param start_pos 文件从哪个比特开始下载
     */
    public static boolean downloadResumable(String url, String filePath, long start_pos, DownloadListener downloadListener) {
        Logger.debug(LOG_TAG, "download soft: url = " + url);
        Logger.debug(LOG_TAG, "download soft: path = " + filePath);
        Logger.debug(LOG_TAG, "start_pos = " + start_pos);
        try {
            URL fileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) fileUrl
                .openConnection();
            Logger.debug(LOG_TAG, "download soft: conn = " + conn.toString());
            // 设置文件流的起始位置
            conn.setRequestProperty("RANGE", "bytes=" + start_pos + "-");
            conn.connect();
            Logger.debug(LOG_TAG, "download soft: connect finished!");
            // Any status other than 206 means the server ignored the range, so writing starts
            // again at offset 0 and the full body overwrites the file from its start.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                start_pos = 0;
            }

            // the length to download
            int filesize = conn.getContentLength();
            if (filesize <= 0) {
                Logger.debug(LOG_TAG, "download soft: filesize Error! filesize= "
                    + filesize);
                if (downloadListener != null) {
                    downloadListener.onFailed(0);
                }
                return false;
            }
            if (downloadListener != null) {
                downloadListener.onFileSize(filesize);
            }
            Logger.debug(LOG_TAG, "download soft: filesize = " + filesize);
            InputStream input = conn.getInputStream();
            RandomAccessFile file = null;
            try {
                file = new RandomAccessFile(filePath, "rw");
                // The file is opened for read and write without truncation, so bytes before
                // start_pos are kept.
                file.seek(start_pos);// 随机访问类，从指定位置开始写文件
                byte[] buffer = new byte[10 * 1024];
                int byteCount;
                while ((byteCount = input.read(buffer, 0, 1024 * 10)) > 0) {
                    file.write(buffer, 0, byteCount);
                    // Progress reports the absolute offset: starting at 1000 with one 10240-byte
                    // chunk, onProgress receives 11240.
                    start_pos += byteCount;
                    if (downloadListener != null) {
                        downloadListener.onProgress(start_pos);
                    }
                }
            } finally {
                if (file != null) {
                    file.close();
                }
                // Stream and connection are closed even after a failure; an IOException then
                // returns false without calling onFailed.
                input.close();
                conn.disconnect();
            }
            if (downloadListener != null) {
                downloadListener.onComplete();
            }
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getCommonParams() {
        // Both values are read on first use and never refreshed, so later changes to the default
        // locale or to the sp value are not sent.
        if (null == cachedSearchParam) {
            cachedSearchParam = PhoneUtils.getSpValue().toString();
        }

        if (null == cachedLocaleCountry) {
            cachedLocaleCountry = Locale.getDefault().getCountry();
        }

        StringBuilder builder = new StringBuilder();
        // The string begins with "user=" and no "&", so callers must put it first and start their
        // own additions with "&".
        builder.append("user=").append(PhoneUtils.getUserId());
        builder.append("&prod=").append(prodName);
        builder.append("&isrc=").append(isrcName);
        builder.append("&dev=").append(encodedDeviceName);
        builder.append("&vc=").append(PhoneUtils.getVersionCode());
        builder.append("&loc=").append(cachedLocaleCountry);
        builder.append("&sp=").append(cachedSearchParam);
        builder.append("&giuid=").append(HttpRequestHelper.giUid);
        builder.append("&usertype=").append(OrderRecorder.getUserAnalysisType());
        // utype is sent only when the config holds a non-empty value.
        String utype = ConfigManager.getInstance().getString("utypevalue");
        if (!StringUtils.isEmpty(utype)) {
            builder.append("&utype=").append(utype);
        }

        return builder.toString();
    }

    public static String getBaseUrl(String action) {
        String baseUrl;
        // Without the cipher, every action goes to ring.php with no cmd; the action then appears
        // only as the type parameter in the plain query.
        if (!NativeDES.isLoaded()) {
            baseUrl = RING_PHP_URL;
        } else {
            // These five account actions are served by user.php on the main server host.
            if (TextUtils.equals(VERIFY_CODE_ACTION, action) ||
                TextUtils.equals(REG_ACTION, action) ||
                TextUtils.equals(BIND_PHONE_ACTION, action) ||
                TextUtils.equals(UNBIND_PHONE_ACTION, action) ||
                TextUtils.equals(CHECK_CODE_ACTION, action)) { // 用户相关命令字由user.php处理

                baseUrl = getHostWithProtocol(ServerConfig.getInstance().getHost()) + USER_API_PATH +
                    "cmd=" + action + "&q="; // 用户相关请求
            } else if (SEND_ACTION.equalsIgnoreCase(action)) {
                // "send", compared ignoring case, goes to the sms host from config.
                String host = ConfigManager.getInstance().getString("service_domain_sms");
                baseUrl = getHostWithProtocol(host) + getPathFor(action) + "cmd=" + action + "&q="; // 发信相关请求
            } else {
                String host = ServerConfig.getInstance().getHost();
                // Every encrypted branch ends in "&q=", so the encrypted query becomes the value
                // of q.
                baseUrl = getHostWithProtocol(host) + getPathFor(action) + "cmd=" + action + "&q="; // 通用请求
            }
        }

        return baseUrl;
    }

    /**
     * 对于api请求，默认加上http://head
     * @return http://头的url
     */
    public static String getHostWithProtocol(String baseHost) {
        Logger.debug(LOG_TAG, "getHostWithProtocol: " + baseHost);
        // The scheme is always plain http.
        return "http://" + baseHost;
    }

    /**
     * @return 用户未登录时返回 ""，登录的话返回登录用户的标识
     */
    private static String getLoginId() {
        // Returns the login union id only when UserManager reports a login; otherwise "".
        if (UserManager.getInstance().isLogin()) {
            return UserManager.getInstance().getLoginUnionId();
        } else {
            return "";
        }
    }

    /**
     * @param readTimeout 如果不大于0，不设置读取时限
     */
    public static InputStream openStream(String url, boolean needsGunzip,
                                          int connectTimeOut, int readTimeout) {
        try {
            URL fileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) fileUrl
                .openConnection();

            // gzip is requested only when asked, but decompression below depends on the response's
            // Content-Encoding alone.
            if (needsGunzip) {
                conn.setRequestProperty("Accept-Encoding", "gzip");
            }

            conn.setConnectTimeout(connectTimeOut);
            if (readTimeout > 0) {
                conn.setReadTimeout(readTimeout);
            }

            // Reading the encoding opens the connection, so the timeouts must be set before this
            // line.
            String encoding = conn.getContentEncoding();
            if ("gzip".equalsIgnoreCase(encoding)) {
                return new GZIPInputStream(conn.getInputStream());
            }

            return conn.getInputStream();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return null;
    }

    public static String addUserFavorite(String rid, String md5) {
        Logger.info(LOG_TAG, "method: adduserfavorite");
        StringBuilder paraString = new StringBuilder();

        String uid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_uid", "");
        String unionid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_unionid", "");

        paraString.append(getCommonParams());
        paraString.append("&type=").append("adduserfavorite");
        paraString.append("&uid=").append(uid);
        paraString.append("&rid=").append(rid);
        paraString.append("&unionid=").append(unionid);

        // localsig is always present and is sent empty when md5 is null or empty.
        if (StringUtils.isEmpty(md5)) {
            md5 = "";
        }

        paraString.append("&localsig=").append(md5);

        Logger.debug(LOG_TAG, "httpAddUserFavorite: param = " + paraString.toString());

        return requestSigned("adduserfavorite", paraString.toString());
    }

    public static String deleteUserFavorite(String rid, String md5) {
        Logger.info(LOG_TAG, "method: deluserfavorite");
        StringBuilder paraString = new StringBuilder();

        String uid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_uid", "");
        String unionid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_unionid", "");
        paraString.append(getCommonParams());
        paraString.append("&type=").append("deluserfavorite");
        paraString.append("&uid=").append(uid);
        paraString.append("&rid=").append(rid);
        paraString.append("&unionid=").append(unionid);

        // Same rule as addUserFavorite: localsig is always sent, empty when md5 is empty.
        if (StringUtils.isEmpty(md5)) {
            md5 = "";
        }

        paraString.append("&localsig=").append(md5);

        Logger.debug(LOG_TAG, "httpDelUserFavorite: param = " + paraString.toString());

        return requestSigned("deluserfavorite", paraString.toString());
    }

    /**
     * 删除用户自己制作的铃声
     */
    public static void deleteUserRing(final String ringid) {
        // The preferences are read on the calling thread, before the background task runs.
        final String uid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_uid", "");
        final String unionid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_unionid", "");
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Logger.debug(LOG_TAG, "method: userringdel, 删除用户作品");
                StringBuilder paraString = new StringBuilder();

                paraString.append(getCommonParams());
                paraString.append("&type=").append("userringdel");
                paraString.append("&uid=").append(uid);
                paraString.append("&rid=").append(ringid);
                paraString.append("&unionid=").append(unionid);

                Logger.debug(LOG_TAG, "httpUploadSuccess: url = " + getBaseUrl("userringdel") + paraString.toString());
                // The request goes straight to HttpUtils without ptime, tstamp or retry, and its
                // reply is only logged.
                String realRequestUrl = getBaseUrl("userringdel") + encryptParam(paraString.toString());
                Logger.debug(LOG_TAG, "httpUploadSuccess: url = " + realRequestUrl);
                // 使用gzip请求数据
                byte[] data = HttpUtils.httpGetGzip(realRequestUrl);
                if (null == data) {
                    return;
                }
                String res = new String(data);
                Logger.debug(LOG_TAG, "delete ring, ret:" + res);
            }
        });
    }

    public static void logAction(String action, String key) {
        // Passes an empty event suffix, so only the common fields are logged.
        logEvent(action, key, "");
    }

    public static void logEvent(final String action, final String key, final String event) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Logger.info(LOG_TAG, "method: duoduolog，" + " action:" + action);
                String encodedKey = "";
                try {
                    // A null key throws NullPointerException, which this catch does not handle.
                    encodedKey = URLEncoder.encode(key, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Uses UserManager values only, with no fallback to preferences, unlike the
                // request builders above.
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // event is appended raw at the end and must begin with "&". The query goes
                // unencrypted to the log host, and the key is prefixed with "ringDD_ar:".
                String paraUrl = getCommonParams() +
                    "&type=keyvalue" +
                    "&key=ringDD_ar:" + action +
                    "&param=" + encodedKey +
                    "&uid=" + userInfo.getUid() +
                    "&unionid=" + userInfo.getUnionId() +
                    "&ptime=2024-07-03" +
                    "&tstamp=" + System.currentTimeMillis() +
                    event;
                String urlString = "http://log.ringtone.example/log.php?" + paraUrl;
                Logger.debug(LOG_TAG, urlString);
                HttpUtils.httpGet(urlString);
            }
        });
    }

    /**
     * 生成rid
     * @param isPullSoundTrack 为true时请求参数带上isvideo=1
     */
    public static String genRid(boolean isPullSoundTrack) {
        Logger.info(LOG_TAG, "method: genrid");
        StringBuilder paraString = new StringBuilder();

        String uid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_uid", "");
        String unionid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_unionid", "");
        paraString.append(getCommonParams());
        paraString.append("&type=genrid"); // 命令字
        paraString.append("&uid=" + uid);
        paraString.append("&unionid=" + unionid);
        // isvideo=1 is added only for sound-track pulls; otherwise the flag is absent.
        if (isPullSoundTrack) {
            paraString.append("&isvideo=1");
        }

        Logger.debug(LOG_TAG, "httpGenRid: param = " + paraString.toString());
        return requestSigned("genrid", paraString.toString());
    }

    /**
     * 发送用户相关的请求
     * @param action 请求命令字
     * @param param 请求参数，不包括接口的命令字和uid
     */
    public static final String requestUserAction(String action, String param) {
        Logger.info(LOG_TAG, "method: " + action);
        Logger.debug(LOG_TAG, "param: " + param);

        StringBuilder paraString = new StringBuilder();
        String uid = UserManager.getInstance().getUserInfo().getUid();
        String unionid = UserManager.getInstance().getUserInfo().getUnionId();
        // Same identity rule as postRequestWithFlag: UserManager first, stored preferences when
        // empty.
        if (StringUtils.isEmpty(uid)) {
            uid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_uid", "");
        }

        if (StringUtils.isEmpty(unionid)) {
            unionid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_unionid", "");
        }

        paraString.append(getCommonParams());
        paraString.append("&type=").append(action);
        paraString.append("&uid=").append(uid);
        paraString.append("&unionid=").append(unionid);
        // param is appended only when non-empty and must start with "&".
        if (!TextUtils.isEmpty(param)) {
            paraString.append(param);
        }

        Logger.debug(LOG_TAG, "request param:" + paraString.toString());

        return requestSigned(action, paraString.toString());
    }

    public static void requestAsync(final String action, final String param, final ResultCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String res = HttpRequestHelper.requestUserAction(action, param);
                if (!StringUtils.isEmpty(res)) {
                    // Callbacks that are not JsonResultCallback receive the raw text;
                    // RawResultCallback and plain ResultCallback both take this branch.
                    if (!(callback instanceof JsonResultCallback)) {
                        notifySuccess(mainHandler, callback, res);
                    } else {
                        HttpJsonRes req = null;
                        try {
                            // Malformed JSON is swallowed, leaves req null, and is reported as
                            // "-1" with "error".
                            req = new Gson().fromJson(res, HttpJsonRes.class);
                        } catch (Exception e) {
                        }

                        if (null != req) {
                            // Success is matched ignoring case, and the callback receives the
                            // result string, not the body. For example,
                            // {"result":"fail","msg":"x"} gives onFailure("fail","x").
                            if ("success".equalsIgnoreCase(req.getResult())) {
                                notifySuccess(mainHandler, callback, req.getResult());
                            } else {
                                notifyFailure(mainHandler, callback, req.getResult(), req.getMsg());
                            }
                        } else {
                            notifyFailure(mainHandler, callback, "-1", "error");
                        }
                    }
                } else {
                    notifyFailure(mainHandler, callback, "-1", "error");
                }
            }
        });

    }

    /**
     * Same as requestUserAction: a blocking GET that must run off the main thread.
     */
    public static String sendRequest(String action, String param) {
        return requestUserAction(action, param);
    }

    public static void sendRequest(String action, String param, ResultCallback callback) {
        requestAsync(action, param, callback);
    }

    /**
     * Despite the name, this is the same GET through requestAsync as sendRequest with a callback.
     */
    public static void doGet(String action, String param, ResultCallback callback) {
        requestAsync(action, param, callback);
    }

    public static void requestRawAsync(String action, String param, RawResultCallback callback) {
        requestAsync(action, param, callback);
    }

    /**
     * Same as postJson: both hand off to postRequestAsync.
     */
    public static void doPost(String action, String param, JSONObject body, RawResultCallback callback) {
        postRequestAsync(action, param, body, callback);
    }

    public static void postJson(String action, String param, JSONObject body, RawResultCallback callback) {
        postRequestAsync(action, param, body, callback);
    }

    public static void sendLog(String action, String key, String event) {
        logEvent(action, key, event);
    }

    public static String getAntiStealUrl(String ring_info_params) {
        Logger.info(LOG_TAG, "method: geturlv1");
        StringBuilder paraString = new StringBuilder();

        paraString.append(getCommonParams());
        paraString.append("&type=geturlv1");
        // ring_info_params is appended raw and must start with "&" with its values already
        // encoded.
        paraString.append(ring_info_params);

        Logger.debug(LOG_TAG, "httpGetAntiStealLink: paraString = " + paraString.toString());
        return requestSigned("geturlv1", paraString.toString());
    }

    /**
     * 获取移动彩铃的真实下载链接
     */
    public static String getCmCailingUrl(String cid, boolean nocache, String ringFormat) {
        Logger.info(LOG_TAG, "method: cailingurl");

        String phone = null;
        // A failure to read the IMSI is ignored, and imsi is then left out of the query.
        try {
            phone = PhoneUtils.getImsi();
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder paraString = new StringBuilder();
        paraString.append(getCommonParams());
        paraString.append("&type=cailingurl");
        paraString.append("&mode=" + ringFormat);
        paraString.append("&cid=" + cid);
        // The boolean becomes "1" or "0".
        paraString.append("&nocache=" + (nocache ? "1" : "0"));
        if (!TextUtils.isEmpty(phone)) {
            paraString.append("&imsi=" + phone);
        }

        Logger.debug(LOG_TAG, "httpGetCMCailingUrl: " + paraString.toString());
        return requestSigned("cailingurl", paraString.toString());
    }

    public static RingAntiStealData getCtCailingUrl(String ctcid, boolean nocache) {
        Logger.info(LOG_TAG, "method: ctcailingurl");

        StringBuilder paraString = new StringBuilder();
        paraString.append(getCommonParams());
        paraString.append("&type=ctcailingurl");
        paraString.append("&ctcid=" + ctcid);
        paraString.append("&nocache=" + (nocache ? "1" : "0"));

        Logger.debug(LOG_TAG, "httpGetCTCailingUrl, paraString:" + paraString.toString());

        String content = requestSigned("ctcailingurl", paraString.toString());
        if (content == null) {
            return null;
        }

        String[] lines;
        try {
            // The body must be exactly three tab-separated fields: bitrate, format, url. For
            // example, "128\tMP3\t<url>" gives bitrate 128 and format "mp3". An empty reply splits
            // into one field and returns null.
            lines = content.split("\t", 0);
            if (lines.length != 3) {
                return null;
            }
            for (int i = 0; i < lines.length; i++) {
                Logger.debug(LOG_TAG, "result " + i + ": " + lines[i]);
            }
            Logger.debug(LOG_TAG, "httpGetCTCailingUrl: url =" + lines[2]);
            Logger.debug(LOG_TAG, "httpGetCTCailingUrl: bitrate =" + lines[0]);
            Logger.debug(LOG_TAG, "httpGetCTCailingUrl: format =" + lines[1]);

            int bitrate = 0;
            try {
                // A bitrate that is not an integer returns null, not 0.
                bitrate = Integer.valueOf(lines[0]);
            } catch (NumberFormatException e) {
                return null;
            }
            String format = lines[1].toLowerCase();
            String url = lines[2];

            RingAntiStealData result = new RingAntiStealData(url, format, bitrate);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static RingAntiStealData getCuCailingUrl(String cucid, boolean nocache) {
        Logger.info(LOG_TAG, "method: cucailingurl");

        StringBuilder paraString = new StringBuilder();
        paraString.append(getCommonParams());
        paraString.append("&type=cucailingurl");
        paraString.append("&cucid=" + cucid);
        paraString.append("&nocache=" + (nocache ? "1" : "0"));

        Logger.debug(LOG_TAG, "httpGetCUCailingUrl, paraString:" + paraString.toString());

        String content = requestSigned("cucailingurl", paraString.toString());
        // Empty or null content returns null before parsing; the rest follows the same three-field
        // rule as getCtCailingUrl.
        if (StringUtils.isEmpty(content)) {
            return null;
        }

        String[] lines;
        try {
            lines = content.split("\t", 0);
            if (lines.length != 3) {
                return null;
            }
            for (int i = 0; i < lines.length; i++) {
                Logger.debug(LOG_TAG, "result " + i + ": " + lines[i]);
            }
            Logger.debug(LOG_TAG, "httpGetCUCailingUrl: url =" + lines[2]);
            Logger.debug(LOG_TAG, "httpGetCUCailingUrl: bitrate =" + lines[0]);
            Logger.debug(LOG_TAG, "httpGetCUCailingUrl: format =" + lines[1]);

            int bitrate = 0;
            try {
                bitrate = Integer.valueOf(lines[0]);
            } catch (NumberFormatException e) {
                return null;
            }
            String format = lines[1].toLowerCase();
            String url = lines[2];

            RingAntiStealData result = new RingAntiStealData(url, format, bitrate);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSearchUrl(String action) {
        if (NativeDES.isLoaded()) {
            String searchUrlPrefix = ConfigManager.getInstance().getString("service_domain_search");
            String useApi = ServerConfig.getInstance().getHost();
            if (useApi.endsWith("com") || useApi.endsWith("cn")) {
                return "http://" + searchUrlPrefix + RING_ENC_PATH + "cmd=" + action + "&q=";
            } else {
                return "http://" + ServerConfig.getInstance().getHost() + RING_ENC_PATH + "cmd=" + action + "&q=";
            }
        } else {
            // Without the cipher, searches use the plain ring.php endpoint like every other
            // action.
            return RING_PHP_URL;
        }
    }

    private static String buildRetryUrl(String action, String domain) {
         // Retries always use the ring_enc.php path with the action as cmd.
         return "http://" + domain + RING_ENC_PATH + "cmd=" + action + "&q=";
    }

    private static String getPathFor(String action) {
        // Admin actions go to ring_enc_mgr.php; all other actions go to ring_enc.php.
        if (isAdminRequest(action)) {
            return RING_ENC_MGR_PATH;
        } else {
            return RING_ENC_PATH;
        }
    }
}

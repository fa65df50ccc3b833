/*
 * Holds the app's server-driven settings as strings in one shared key/value map, with a fixed
 * fallback for each setting it parses. loadServerConfig first writes the fallbacks, then parses a
 * cached XML file whose item elements overwrite keys by their name attribute. If that cache is
 * absent, unparsable or more than ten minutes old, a background task downloads fresh XML, saves it
 * over the cache file and parses it again. Results reach the caller through LoadCallback on the
 * main thread, and a successful download also broadcasts a config-changed event. Typed getters
 * read the map under its lock, while separate lists hold ad slot, bidding, navigation and reward
 * entries parsed from child elements.
 */
package com.soldaren.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.soldaren.ringtone.RingDDApp;

import app.feedad.AdConfigItem;
import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ConfigEvent;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 服务器同步配置管理类
 */

public class ConfigManager {

	/**
	 * Log tag passed to every Logger call in the class, so filtering on it shows the whole
	 * sequence: default setup, cache parse, expiry check and network refresh.
	 */
	private static final String  TAG_SERVER_CONFIG = "ServerConfig";

	/**
	 * Preference key for the System.currentTimeMillis() value taken just before the last
	 * successful network parse. isCacheExpired treats a stored 0 as expired. loadFromNetwork
	 * writes this key only after loadCacheConfig returns true, so a download that fails to parse
	 * leaves the previous timestamp untouched.
	 */
	public static final String PREF_UPDATE_CONFIG_TIME = "update_config_time";
	/**
	 * Preference key written with AppUtils.getConfigSource() each time downloaded text has been
	 * saved to the cache file. It is stored before the parse result is known, so it can describe a
	 * file that later fails to parse.
	 */
	public static final String PREF_CONFIG_SRC = "pref_config_src";

	/**
	 * Filled from the item named update, through its ver, url and type attributes. Unlike the
	 * other groups there is no fallback step: whatever getAttribute returns is stored directly,
	 * and putDefaultValues seeds all three with empty strings.
	 */
	public static final String KEY_UPDATE_VERSION = "update_version";
	public static final String KEY_UPDATE_URL = "update_url";
	public static final String KEY_UPDATE_TYPE = "update_type";

	/**
	 * Per-source duration keys. They are written only by putDefaultValues and parseAdEntry. The
	 * DEFAULT_ strings below are what parseAdEntry stores when an entry's duration attribute is
	 * empty, and putDefaultValues writes the same five values as literals.
	 */
	public static final String  KEY_BAIDU_AD_DURATION   = "baidu_ad_duration";
	public static final String  KEY_DOMOB_AD_DURATION   = "domob_ad_duration";
	public static final String  KEY_MELNODEX_AD_DURATION  = "melnodex_ad_duration";
	public static final String  KEY_TENCENT_AD_DURATION = "tencent_ad_duration";
	public static final String  KEY_TAOBAO_AD_DURATION  = "taobao_ad_duration";
	public static final String  DEFAULT_MELNODEX_AD_DURATION  = "0";
	public static final String  DEFAULT_DOMOB_AD_DURATION   = "0";
	public static final String  DEFAULT_BAIDU_AD_DURATION   = "3000";
	public static final String  DEFAULT_TENCENT_AD_DURATION = "30";
	public static final String  DEFAULT_TAOBAO_AD_DURATION  = "0";

	/**
	 * The adturbo item's enable attribute fills KEY_ADTURBO_ENABLE. The default is the text 1, not
	 * true, so getBoolean returns false for it, because getBoolean accepts only true in any case.
	 * getInt(KEY_ADTURBO_ENABLE, 0) returns 1 instead.
	 */
	public static final String  VALUE_ADTURBO           = "adturbo";
	public static final String  KEY_ADTURBO_ENABLE      = "adturbo_enable";
	public static final String  DEFAULT_ADTURBO_ENABLE  = "1";

	/**
	 * Filled from the wx_app item's url, thumburl, title, path, username and first attributes.
	 * putDefaultValues seeds only KEY_WX_APP_FIRST. The other keys stay out of the map until a
	 * wx_app item is parsed, and getString returns an empty string for an absent key, which equals
	 * their empty defaults.
	 */
	public static final String  KEY_WX_APP                  = "wx_app";
	public static final String  KEY_WX_APP_URL           = "wx_app_url";
	public static final String  DEFAULT_WX_APP_URL       = "";
	public static final String  KEY_WX_APP_THUMBURL           = "wx_app_thumburl";
	public static final String  DEFAULT_WX_APP_THUMBURL       = "";
	public static final String  KEY_WX_APP_TITLE           = "wx_app_title";
	public static final String  DEFAULT_WX_APP_TITLE       = "";
	public static final String  KEY_WX_APP_PATH           = "wx_app_path";
	public static final String  DEFAULT_WX_APP_PATH       = "";
	public static final String  KEY_WX_APP_USERNAME              = "wx_app_username";
	public static final String  DEFAULT_WX_APP_USERNAME          = "";
	public static final String  KEY_WX_APP_FIRST              = "wx_app_first";
	public static final String  DEFAULT_WX_APP_FIRST          = "true";

	/**
	 * Read from the value attribute of the bcs_domain_name item. Both the parse and
	 * putDefaultValues fall back to HOST_BCS.
	 */
	public static final String  KEY_BCS_DOMAIN_NAME              = "bcs_domain_name";
	public static final String  HOST_BCS                         = "bj.bcebos.com";

	/**
	 * The mi_push item's enable attribute fills KEY_MI_PUSH_ENABLE, stored as text with true as
	 * the fallback.
	 */
	public static final String  KEY_MI_PUSH                     = "mi_push";
	public static final String  KEY_MI_PUSH_ENABLE              = "mi_push_enable";
	public static final String  DEFAULT_MI_PUSH_ENABLE          = "true";

	/**
	 * The ctcc item's enable, ctfree, package_name and emp_sdk attributes fill these four keys in
	 * that order. The package_name fallback is the display text VALUE_CTCC_RING_PROMO.
	 */
	public static final String  KEY_CTCC                        = "ctcc";
	public static final String  KEY_CTCC_ENABLE                 = "ctcc_enable";
	public static final String  DEFAULT_CTCC_ENABLE             = "true";
	public static final String  KEY_CTCC_FREE                = "ctcc_free";
	public static final String  DEFAULT_CTCC_FREE            = "true";
	public static final String  KEY_CTCC_PACKAGE_NAME        = "ctcc_package_name";
	public static final String  VALUE_CTCC_RING_PROMO        = "炫铃会员随心换";
	public static final String  KEY_CTCC_EMP_SDK             = "ctcc_emp_sdk";
	public static final String  DEFAULT_CTCC_EMP_SDK         = "false";

	/**
	 * The ad_wall item supplies the default and news_ad_enable values. The game_url1 item supplies
	 * KEY_GAME_URL1 from its url attribute. The taobao_wall_v2 item supplies KEY_TAOBAO_WALL_TYPE
	 * from its type attribute, with VALUE_SDK as the fallback. putDefaultValues seeds that key
	 * with the literal sdk, which is the same text.
	 */
	public static final String  KEY_AD_WALL_DEFAULT             = "ad_wall_default";
	public static final String  VALUE_EBUSINESS                = "ebusiness";
	public static final String  KEY_AD_WALL_NEWS_AD_ENABLE      = "ad_wall_news_ad_enable";
	public static final String  DEFAULT_AD_WALL_NEWS_AD_ENABLE  = "true";
	public static final String  KEY_GAME_URL1                   = "game_url1";
	public static final String  DEFAULT_GAME_URL1               = "";
	public static final String  KEY_TAOBAO_WALL_V2              = "taobao_wall_v2";
	public static final String  KEY_TAOBAO_WALL_TYPE            = "taobao_wall_type";
	public static final String  VALUE_SDK                       = "sdk";

	/**
	 * The share item's url, video_url, charge_url and comment_url attributes set the link keys,
	 * and set_title sets KEY_SHARE_SET_RING_TITLE. Its ringtone_desc, alarm_desc, message_desc,
	 * cailing_desc, callshow_desc, wallpaper_desc and charge_desc attributes set the seven
	 * description keys. An empty attribute falls back to the matching constant in this block or in
	 * the SHARE_TEXT_ block below.
	 */
	public static final String  KEY_SHARE                       = "share";
	public static final String  KEY_SHARE_URL                   = "share_url"; // 应用分享的URL
	public static final String  URL_SHARE_INDEX                 = "http://share.appshare.example/share/index.php";
	public static final String  KEY_SHARE_VIDEO_URL             = "share_video_url";
	public static final String  URL_SHARE_RING_VIDEO            = "http://share.sharehub.example/ring_share/video.html";
	public static final String  KEY_SHARE_CHARGE_URL            = "share_charge_url"; // 充电视频分享的url
	public static final String  URL_SHARE_CHARGE_VIDEO          = "http://share.sharehub.example/charge_share/video.html";
	public static final String  KEY_SHARE_COMMENT               = "share_comment"; //评论分享的URL
	public static final String  DEFAULT_SHARE_COMMENT           = "";

	/**
	 * The dd_server_ip item's domain, delay and ip1 to ip3 attributes each fall back to the
	 * constant declared beside their key. All five are kept as text, so a reader gets the delay as
	 * a number through getInt(KEY_DD_SERVER_IP_DELAY, def), which gives 2000 by default.
	 */
	public static final String  KEY_DD_SERVER_IP                = "dd_server_ip";
	public static final String  KEY_DD_SERVER_IP_DOMAIN         = "dd_server_ip_domain";
	public static final String  HOST_RING                       = "ring.ringapp.example";
	public static final String  KEY_DD_SERVER_IP_DELAY          = "dd_server_ip_delay";
	public static final String  VALUE_2000                      = "2000";
	public static final String  KEY_DD_SERVER_IP_1              = "dd_server_ip_1";
	public static final String  IP_ADDRESS_1                    = "203.0.113.1";
	public static final String  KEY_DD_SERVER_IP_2              = "dd_server_ip_2";
	public static final String  IP_ADDRESS_2                    = "203.0.113.2";
	public static final String  KEY_DD_SERVER_IP_3              = "dd_server_ip_3";
	public static final String  IP_ADDRESS_3                    = "203.0.113.3";

	/**
	 * Description texts used as fallbacks by the share branch and by putDefaultValues. A server
	 * attribute that is present but empty also yields these texts, not an empty description.
	 */
	public static final String  KEY_SHARE_SET_RING_TITLE        = "share_set_ring_title"; // 设置铃声标题分享
	public static final String  DEFAULT_SHARE_SET_RING_TITLE    = "";
	public static final String  KEY_SHARE_RINGTONE_DESC         = "share_ringtone_desc";
	public static final String  SHARE_TEXT_RINGTONE_PROMO       = "♪送你一首酷炫来电铃声，快来试试吧！";
	public static final String  KEY_SHARE_ALARM_DESC            = "share_alarm_desc";
	public static final String  SHARE_TEXT_ALARM_PROMO          = "♪送你一首酷炫闹铃，快来试试吧！";
	public static final String  KEY_SHARE_MESSAGE_DESC          = "share_message_desc";
	public static final String  SHARE_TEXT_MESSAGE_PROMO        = "♪送你一首酷炫短信铃声，快来试试吧！";
	public static final String  KEY_SHARE_CAILING_DESC          = "share_cailing_desc";
	public static final String  SHARE_TEXT_CAILING_PROMO        = "♪送你一首酷炫彩铃，快来试试吧！";
	public static final String  KEY_SHARE_CALLSHOW_DESC         = "share_callshow_desc";
	public static final String  SHARE_TEXT_CALLSHOW_PROMO       = "快来试试※视频来电秀※，让来电酷炫飞起！";
	public static final String  KEY_SHARE_WALLPAPER_DESC        = "share_wallpaper_desc";
	public static final String  SHARE_TEXT_WALLPAPER_PROMO      = "♥送你酷炫动态壁纸，赶快收下吧！";
	public static final String  KEY_SHARE_CHARGE_DESC           = "share_charge_desc";
	public static final String  SHARE_TEXT_CHARGE_PROMO         = "快来试试※充电音※，插上充电线就有好玩的声音跑出来哦！";

	/**
	 * Navigation entry settings. loadCacheConfig matches only the item named navi_ad3. Its enable,
	 * type and title attributes fill the three keys, and its element children become the navItems
	 * list.
	 */
	public static final String  KEY_NAVI_AD                     = "navi_ad";
	public static final String  KEY_NAVI_AD2                    = "navi_ad2";
	public static final String  KEY_NAVI_AD3                    = "navi_ad3";
	public static final String  KEY_NAVI_AD_ENABLE              = "navi_ad_enable";
	public static final String  DEFAULT_NAVI_AD_ENABLE          = "false";
	public static final String  KEY_NAVI_AD_TYPE				 = "navi_ad_type";
	public static final String  VALUE_NEWS                      = "news";
	public static final String  KEY_NAVI_AD_TITLE				 = "navi_ad_title";
	public static final String  VALUE_HEADLINE                  = "头条";

	/**
	 * The ad item's cancel_enable, switch_time and install_immediately attributes fill these keys.
	 * Both loadCacheConfig and putDefaultValues write the switch_time fallback as the literal
	 * 10000, not through DEFAULT_AD_SWITCH_TIME. Changing this constant alone therefore does not
	 * change the stored default.
	 */
	public static final String  KEY_AD_CANCEL_DOWNLOAD             = "ad_cancel_download";
	public static final String  DEFAULT_AD_CANCEL_DOWNLOAD         = "false";
	public static final String  KEY_AD_SWITCH_TIME              = "ad_switch_time";    //切换广告的超时时间
	public static final String  DEFAULT_AD_SWITCH_TIME          = "10000";
	public static final String  KEY_AD_INSTALL_IMMEDIATELY        = "ad_install_immediately";
	public static final String  DEFAULT_AD_INSTALL_IMMEDIATELY    = "true";

	/**
	 * The new_version item's param attribute is stored under KEY_NEW_VERSION_PARAM, with 0 as the
	 * fallback. The branch matches the item by the literal new_version.
	 */
	private static final String KEY_NEW_VERSION = "new_version";
	public static final String  KEY_NEW_VERSION_PARAM			 = "new_version_param";
	private static final String DEFAULT_NEW_VERSION_PARAM      = "0";

	/**
	 * The auto_switch item supplies KEY_AUTO_SWITCHENABLE from its enable attribute. The utype
	 * item supplies KEY_UTYPEVALUE from its value attribute, defaulting to an empty string.
	 */
	private static final String KEY_AUTO_SWITCH                  = "auto_switch";
	public static final String KEY_AUTO_SWITCHENABLE            = "auto_switchenable";
	public static final String DEFAULT_AUTO_SWITCHENABLE        = "true";
	public static final String KEY_UTYPE                        = "utype";
	public static final String KEY_UTYPEVALUE                   = "utypevalue";
	public static final String DEFAULT_UTYPEVALUE               = "";

	/**
	 * The cmcc item's month_id, web_url, web_switch, web_new_order_url and ring_month_url
	 * attributes fill these keys. Each falls back to the constant beside its key, in both the
	 * parse and putDefaultValues.
	 */
	public static final String VALUE_CMCC                       = "cmcc";
	public static final String KEY_CMCC_MONTH_ID                = "cmcc_month_id";
	public static final String VALUE_698039020020006624         = "698039020020006624";
	public static final String KEY_CMCCWEB_URL                  = "cmccweb_url";
	public static final String URL_CMCC_VIP                     = "https://vip.ringapp.example/cailing/vip/new201803/";
	public static final String KEY_CMCC_WEB_SWITCH              = "cmcc_web_switch";
	public static final String DEFAULT_CMCC_WEB_SWITCH          = "true";
	public static final String KEY_CMCC_WEB_NEW_ORDER_URL                  = "cmcc_web_new_order_url";
	public static final String URL_CMCC_VIP_SMART               = "https://vip.ringapp.example/cailing/vip/smartvip/vip.html";
	public static final String KEY_CMCC_RING_MONTH_URL                  = "cmcc_ring_month_url";
	public static final String URL_CMCC_RING_MONTH              = "https://vip.ringapp.example/cailing/vip/smartvip/ring_month_v1.html";

	/**
	 * The cucc item's secondconfirm, secondconfirm_buyring, confirmurl and subproduct_new
	 * attributes fill these four keys in order.
	 */
	public static final String VALUE_CUCC                       = "cucc";
	public static final String KEY_CUCC_SECOND_CONFIRM          = "cucc_second_confirm";
	public static final String DEFAULT_CUCC_SECOND_CONFIRM      = "true";
	public static final String KEY_CUCC_SECOND_CONFIRM_BUY_RING          = "cucc_second_confirm_buy_ring";
	public static final String DEFAULT_CUCC_SECOND_CONFIRM_BUY_RING      = "false";
	public static final String KEY_CUCC_SUBPRODUCT_NEW          = "cucc_subproduct_new";
	public static final String DEFAULT_CUCC_SUBPRODUCT_NEW      = "true";
	public static final String KEY_CUCC_SECOND_CONFIRM_URL          = "cucc_second_confirm_url";
	public static final String URL_CUCC_CONFIRM                 = "https://vip.ringapp.example/cailing/vip/smartvip/cucc/confirmresult.html";

	/**
	 * The search item sets KEY_SEARCH_DOMAIN from its domain attribute. The service_domain item
	 * sets KEY_SERVICE_DOMAIN_SEARCH and KEY_SERVICE_DOMAIN_SMS from its search and sms
	 * attributes. The parse falls back to HOST_RING_SEARCH_2 and putDefaultValues to
	 * HOST_RING_SEARCH, but both hold the same host text, so the results agree.
	 */
	public static final String VALUE_SEARCH                     = "search";
	public static final String KEY_SEARCH_DOMAIN                = "search_domain";
	public static final String HOST_RING_SEARCH                 = "ringsearch.tunesearch.example";
	public static final String KEY_SERVICE_DOMAIN               = "service_domain";
	public static final String KEY_SERVICE_DOMAIN_SEARCH        = "service_domain_search";
	public static final String HOST_RING_SEARCH_2               = "ringsearch.tunesearch.example";
	public static final String KEY_SERVICE_DOMAIN_SMS           = "service_domain_sms";
	public static final String HOST_RINGSMS                     = "ringsms.ringapp.example";

	/**
	 * The ad_delay item's time attribute fills KEY_AD_DELAY_TIME. The fallback 0 matches the
	 * putDefaultValues note that ads show at once.
	 */
	public static final String KEY_AD_DELAY                     = "ad_delay";      // 延迟显示广告
	public static final String KEY_AD_DELAY_TIME                = "ad_delay_time";    //延迟显示时间
	public static final String DEFAULT_AD_DELAY_TIME            = "0";

    /**
     * The draw_ad item's video_enable, video_startpos, video_gap and video_count attributes fill
     * these keys. The attribute is spelled video_startpos with no underscore before pos, while the
     * key text uses start_pos.
     */
    public static final String KEY_DRAW_AD          = "draw_ad";    //draw广告配置
	public static final String KEY_DRAW_AD_VIDEO_ENABLE         = "draw_ad_video_enable";
	public static final String DEFAULT_DRAW_AD_VIDEO_ENABLE     = "true";
	public static final String KEY_DRAW_AD_VIDEO_START_POS      = "draw_ad_video_start_pos";
	public static final String DEFAULT_DRAW_AD_VIDEO_START_POS  = "5";
	public static final String KEY_DRAW_AD_VIDEO_GAP            = "draw_ad_video_gap";
	public static final String DEFAULT_DRAW_AD_VIDEO_GAP        = "6";
	public static final String KEY_DRAW_AD_VIDEO_COUNT          = "draw_ad_video_count";
	public static final String DEFAULT_DRAW_AD_VIDEO_COUNT      = "100";

	/**
	 * The quit_ad item's enable and type attributes fill these keys, with true and VALUE_BAIDU as
	 * the fallbacks.
	 */
	public static final String KEY_QUIT_AD                      = "quit_ad";      // 退出广告
	public static final String KEY_QUIT_AD_ENABLE               = "quit_ad_enable";
	public static final String DEFAULT_QUIT_AD_ENABLE           = "true";
	public static final String KEY_QUIT_AD_TYPE                 = "quit_ad_type";
	public static final String VALUE_BAIDU                      = "baidu";

	/**
	 * The plugin_ad item's enable, type, timing, gdt, tt, tt_new, um, limit and interval
	 * attributes fill these keys. The timing fallback 2|3|4 is stored as one pipe-separated
	 * string. Whoever reads KEY_PLUGIN_AD_TIMING must split it.
	 */
	private static final String KEY_PLUGIN_AD                      = "plugin_ad";
	public static final String KEY_PLUGIN_AD_ENABLE               = "plugin_ad_enable";
	private static final String DEFAULT_PLUGIN_AD_ENABLE          = "false";
	public static final String KEY_PLUGIN_AD_TYPE                 = "plugin_ad_type";
	private static final String VALUE_TT                          = "tt";
	public static final String KEY_PLUGIN_AD_TIMING                 = "plugin_ad_timing";
	private static final String VALUE_TIMING_2_3_4 = "2|3|4";
	public static final String KEY_PLUGIN_AD_GDT                 = "plugin_ad_gdt";
	private static final String DEFAULT_PLUGIN_AD_GDT             = "0";
	public static final String KEY_PLUGIN_AD_TT               = "plugin_ad_tt";
	private static final String DEFAULT_PLUGIN_AD_TT              = "0";
	public static final String KEY_PLUGIN_AD_TT_NEW               = "plugin_ad_tt_new";
	private static final String DEFAULT_PLUGIN_AD_TT_NEW          = "0";
	public static final String KEY_PLUGIN_AD_UM               = "plugin_ad_um";
	private static final String DEFAULT_PLUGIN_AD_UM              = "0";
	public static final String KEY_PLUGIN_AD_INTERVAL                 = "plugin_ad_interval";
	private static final String DEFAULT_PLUGIN_AD_INTERVAL        = "600";
	public static final String KEY_PLUGIN_AD_LIMIT                 = "plugin_ad_limit";
	private static final String DEFAULT_PLUGIN_AD_LIMIT           = "2";

	/**
	 * The plugin_ad2 item's enable and timing attributes go through getAttribute with an explicit
	 * empty check. Its mutex, limit, interval and video_gap attributes go through
	 * getAttributeOrDefault with the DEFAULT_ values below. The item's child elements fill
	 * slotAds2.
	 */
	private static final String VALUE_PLUGIN_AD2 = "plugin_ad2";
	public static final String KEY_PLUGIN_AD2_ENABLE              = "plugin_ad2_enable";
	private static final String DEFAULT_PLUGIN_AD2_ENABLE         = "false";
	public static final String KEY_PLUGIN_AD2_TIMING              = "plugin_ad2_timing";
	private static final String DEFAULT_PLUGIN_AD2_TIMING         = "1|16";
	public static final String KEY_PLUGIN_AD2_MUTEX               = "plugin_ad2_mutex";
	private static final String DEFAULT_PLUGIN_AD2_MUTEX          = "1|16";
	public static final String KEY_PLUGIN_AD2_LIMIT               = "plugin_ad2_limit";
	private static final String DEFAULT_PLUGIN_AD2_LIMIT          = "5";
	public static final String KEY_PLUGIN_AD2_INTERVAL            = "plugin_ad2_interval";
	private static final String DEFAULT_PLUGIN_AD2_INTERVAL       = "300";
	public static final String KEY_PLUGIN_AD2_VIDEO_GAP           = "plugin_ad2_video_gap";
	private static final String DEFAULT_PLUGIN_AD2_VIDEO_GAP      = "8";

	/**
	 * The splash_ad2 item's enable, duration, silence, silent_gap and show_tip attributes fill
	 * these five keys. The duration attribute therefore lands in SPLASH_AD2_OVER_TIME, with 7500
	 * as the fallback. The item's child elements fill slotAds1.
	 */
	public static final String KEY_SPLASH_AD2                      = "splash_ad2";      // 开机广告2
	public static final String  KEY_SPLASH_AD_ENABLE              = "splash_ad_enable";
	public static final String  DEFAULT_SPLASH_AD_ENABLE          = "true";
    public static final String SPLASH_AD2_OVER_TIME          = "splash_ad2_over_time";
	public static final String VALUE_7500 = "7500";
    public static final String SPLASH_AD2_SILENCE          = "splash_ad2_silence";
	public static final String VALUE_1500 = "1500";
    public static final String SPLASH_AD2_SILENT_GAP          = "splash_ad2_silent_gap";
	public static final String DEFAULT_SPLASH_AD2_SILENT_GAP  = "30000";
	public static final String SPLASH_AD2_SHOW_TIP          = "splash_ad2_show_tip";
	public static final String DEFAULT_SPLASH_AD2_SHOW_TIP  = "false";

	/**
	 * The child_app item's enable, list, title, url, popuplist, popuplist2, downurl, shortname,
	 * freeaddlg and dlgtitle attributes fill the keys in this block in that order. The list
	 * fallback is one regular-expression string of alternatives joined by |, with the dots
	 * escaped.
	 */
	public static final String KEY_CHILD_APP                      = "child_app";      // 儿童APP导流
	public static final String KEY_CHILD_APP_ENABLE               = "child_app_enable";
	public static final String DEFAULT_CHILD_APP_ENABLE           = "true";
	public static final String KEY_CHILD_APP_LIST                 = "child_app_list";
	public static final String VALUE_CHILD_APP_LIST_REGEX = "com\\.melnodex|com\\.xiaobanlong|com\\.babaytree|sinyee\\.babybbus|com\\.mampod";
	public static final String KEY_CHILD_APP_TITLE                = "child_app_title";
	public static final String VALUE_BABY_LEARNING = "宝宝学";
	public static final String KEY_CHILD_APP_URL                  = "child_app_url";
	public static final String URL_CHILD_APP_RECOMMEND = "http://kids.ringapp.example/baby/cartoon.php?act=recapp";
	public static final String KEY_CHILD_APP_POPUP_LIST           = "child_app_popup_list";
	public static final String DEFAULT_CHILD_APP_POPUP_LIST       = "";
	public static final String KEY_CHILD_APP_POPUP_LIST2           = "child_app_popup_list2";
	public static final String DEFAULT_CHILD_APP_POPUP_LIST2       = "";
	public static final String KEY_CHILD_APP_USE_SHORTNAME               = "child_app_use_shortname";
	public static final String DEFAULT_CHILD_APP_USE_SHORTNAME           = "true";
	public static final String KEY_CHILD_APP_FREEAD_DIALG        = "child_app_freead_dialg";
	public static final String DEFAULT_CHILD_APP_FREEAD_DIALG    = "true";
	public static final String KEY_CHILD_APP_FREEAD_DIALG_TITLE   = "child_app_freead_dialg_title";
	public static final String VALUE_FREE_AD_TIP                  = "可以免广告啦!";
	public static final String KEY_CHILD_APP_DOWN_URL                  = "child_app_down_url";
	public static final String URL_CHILD_APP_DOWNLOAD = "http://kidscdn.ringapp.example/bb/apps/201811/kids.story_3.9.5.0_3950.apk";

	/**
	 * The toutiao item's search_enable, title, video_first, ring_vkey and video_type attributes
	 * fill these keys. The title fallback VALUE_HEADLINE_2 has the same text as VALUE_HEADLINE,
	 * which putDefaultValues uses for KEY_TOUTIAO_TITLE.
	 */
	public static final String KEY_TOUTIAO                             = "toutiao";
    public static final String KEY_TOUTIAO_TITLE                = "toutiao_title";
	public static final String VALUE_HEADLINE_2 = "头条";
    public static final String KEY_TOUTIAO_SEARCH_ENABLE               = "toutiao_search_enable";
	public static final String DEFAULT_TOUTIAO_SEARCH_ENABLE           = "true";
    public static final String KEY_TOUTIAO_VIDEO_FIRST          = "toutiao_video_first";
	public static final String DEFAULT_TOUTIAO_VIDEO_FIRST      = "true";
    public static final String KEY_TOUTIAO_RING_VKEY            = "toutiao_ring_vkey";
	public static final String DEFAULT_TOUTIAO_RING_VKEY        = "true";
    public static final String KEY_TOUTIAO_VIDEO_TYPE            = "toutiao_video_type";
	public static final String DEFAULT_TOUTIAO_VIDEO_TYPE        = "0";

	/**
	 * The album_upload item's enable, fans_limit, duration_limit, unlogin_enable and size_limit
	 * attributes fill these keys. The text of KEY_ALBUM_UPLOAD_SIZE_LIMIT contains upper-case
	 * letters. HashMap lookups are case-sensitive, so callers must use the constant rather than
	 * retype the key.
	 */
	public static final String VALUE_ALBUM_UPLOAD = "album_upload";
	public static final String KEY_ALBUM_UPLOAD_ENABLE          = "album_upload_enable";
	public static final String DEFAULT_ALBUM_UPLOAD_ENABLE      = "true";
	public static final String KEY_ALBUM_UPLOAD_FANS_LIMIT      = "album_upload_fans_limit";
	public static final String DEFAULT_ALBUM_UPLOAD_FANS_LIMIT  = "100";
	public static final String KEY_ALBUM_UPLOAD_DURATION_LIMIT  = "album_upload_duration_limit";
	public static final String VALUE_120 = "120";
	public static final String KEY_ALBUM_UPLOAD_UNLOGIN_ENABLE  = "album_upload_unlogin_enable";
	public static final String DEFAULT_ALBUM_UPLOAD_UNLOGIN_ENABLE = "true";
	public static final String KEY_ALBUM_UPLOAD_SIZE_LIMIT      = "album_upload_SIZE_LIMIT";
	public static final String VALUE_20 = "20";

	/**
	 * The video item's package, path, share_enable, unlogin_upload, relate, watch_filter,
	 * duplicate_filter and navi_title attributes fill these keys. KEY_VIDEO_POPUP_PLAY has no
	 * attribute behind it; only putDefaultValues sets it.
	 */
	public static final String VALUE_VIDEO = "video";
	public static final String KEY_VIDEO_UNLOGIN_UPLOAD         = "video_unlogin_upload";
	public static final String DEFAULT_VIDEO_UNLOGIN_UPLOAD     = "true";
	public static final String KEY_VIDEO_PACKAGE                = "video_package";
	public static final String KEY_VIDEO_POPUP_PLAY             = "video_popup_play";
	public static final String DEFAULT_VIDEO_POPUP_PLAY         = "true";
	public static final String KEY_VIDEO_NAVI_TITLE             = "video_navi_title";
	public static final String VALUE_VIDEO_RINGTONE_NAME = "视频铃声";
	public static final String PACKAGE_DOUYIN = "com.ss.android.ugc.aweme";
	public static final String KEY_VIDEO_PATH                   = "video_path";
	public static final String PATH_VIDEO_CACHE = "Android/data/com.ss.android.ugc.aweme/cache/cache/";
	public static final String KEY_VIDEO_SHARE_ENABLE           = "video_share_enable";
	public static final String DEFAULT_VIDEO_SHARE_ENABLE       = "true";
	public static final String KEY_VIDEO_RELATE                 = "video_relate";
	public static final String DEFAULT_VIDEO_RELATE             = "true";
    public static final String KEY_VIDEO_WATCH_FILTER = "video_watch_filter";
	public static final String DEFAULT_VIDEO_WATCH_FILTER = "true";
    public static final String KEY_VIDEO_DUPLICATE_FILTER = "video_duplicate_filter";
	public static final String DEFAULT_VIDEO_DUPLICATE_FILTER = "true";

	/**
	 * The call_show item's enable_list, black_list, down_url, title and title_id attributes fill
	 * these keys. The enable-list fallback is a pipe-separated list kept as one string.
	 */
	public static final String KEY_CALL_SHOW = "call_show";
	public static final String KEY_CALL_SHOW_ENABLE_LIST = "call_show_enable_list";
	public static final String VALUE_VENDOR_LIST = "xiaomi|vivo|oneplus";
	public static final String KEY_CALL_SHOW_BLACK_LIST = "call_show_black_list";
	public static final String VALUE_CALL_SHOW_BLACK_XIAOMI = "call_showXiaomi-MIX";
	public static final String KEY_CALL_SHOW_DOWN_URL = "call_show_down_url";
	public static final String DEFAULT_CALL_SHOW_DOWN_URL = "";
	public static final String KEY_CALL_SHOW_TITLE = "call_show_title";
	public static final String VALUE_INCOMING_CALL_VIDEO = "来电视频";
	public static final String KEY_CALL_SHOW_TITLE_ID = "call_show_title_id";
	public static final String DEFAULT_CALL_SHOW_TITLE_ID = "";

	/**
	 * The down_reward_ad item supplies KEY_DOWN_REWARD_AD_ENABLE, and its child elements fill the
	 * rewardAds list. The separate reward_ad item supplies the four count keys from down_initial,
	 * down_skip, video_down_initial and video_down_skip.
	 */
	private static final String KEY_DOWN_REWARD_AD = "down_reward_ad";
	public static final String KEY_DOWN_REWARD_AD_ENABLE        = "down_reward_ad_enable";
	private static final String DEFAULT_DOWN_REWARD_AD_ENABLE   = "false";
	public static final String VALUE_REWARD_AD = "reward_ad";
	public static final String KEY_REWARD_AD_DOWN_INITIAL       = "reward_ad_down_initial";
	public static final String VALUE_15 = "15";
	public static final String KEY_REWARD_AD_DOWN_SKIP          = "reward_ad_down_skip";
	public static final String DEFAULT_REWARD_AD_DOWN_SKIP      = "5";
	public static final String KEY_REWARD_AD_VIDEO_DOWN_INITIAL = "reward_ad_video_down_initial";
	public static final String DEFAULT_REWARD_AD_VIDEO_DOWN_INITIAL = "2";
	public static final String KEY_REWARD_AD_VIDEO_DOWN_SKIP    = "reward_ad_video_down_skip";
	public static final String DEFAULT_REWARD_AD_VIDEO_DOWN_SKIP = "2";

	/**
	 * The tt_ad2 item fills these keys, but several attribute names differ from the key suffixes.
	 * comment_feed_id_2, listitem_id, video_draw_id, down_reward_id2, video_down_reward_id2 and
	 * quit_id_2 fill the comment, list-item, draw, reward, video-reward and quit keys.
	 * KEY_TT_AD2_REQ_COUNT comes from req_count and defaults to 2.
	 */
	public static final String KEY_TT_AD2                       = "tt_ad2";
	public static final String KEY_TT_AD2_APP_ID                = "tt_ad2_app_id";
	public static final String VALUE_TT_AD2_APP_ID             = "YOUR_TT_APP_ID";
	public static final String KEY_TT_AD2_FEED_AD_ID            = "tt_ad2_feed_ad_id";
	public static final String VALUE_945855869 = "945855869";
	public static final String KEY_TT_AD2_PLAY_FEED_ID        	 = "tt_ad2_play_feed_id";
	public static final String DEFAULT_TT_AD2_PLAY_FEED_ID      = "";
	public static final String KEY_TT_AD2_COMMENT_FEED_AD_ID    = "tt_ad2_comment_feed_ad_id";
	public static final String DEFAULT_TT_AD2_COMMENT_FEED_AD_ID = "";
	public static final String KEY_TT_AD2_LISTITEM_FEED_AD_ID    = "tt_ad2_listitem_feed_ad_id";
	public static final String VALUE_947926604 = "947926604";
	public static final String KEY_TT_AD2_VIDEO_DRAW_AD_ID      = "tt_ad2_video_draw_ad_id";
	public static final String VALUE_945855875 = "945855875";
	public static final String KEY_TT_AD2_DOWN_REWARD_ID        = "tt_ad2_down_reward_id";
	public static final String VALUE_945855871 = "945855871";
	public static final String KEY_TT_AD2_VIDEO_DOWN_REWARD_ID  = "tt_ad2_video_down_reward_id";
	public static final String VALUE_945855874 = "945855874";
	public static final String KEY_TT_AD2_SPLASH_ID  			 = "tt_ad2_splash_id";
	public static final String VALUE_887439621 = "887439621";
    public static final String KEY_TT_AD2_QUIT_ID  			 = "tt_ad2_quit_id";
	public static final String VALUE_945855870 = "945855870";
	public static final String KEY_TT_AD2_PLUGIN_ID             = "tt_ad2_plugin_id";
	public static final String VALUE_946354172 = "946354172";
	public static final String KEY_TT_AD2_PLUGIN_NEW_ID         = "tt_ad2_plugin_new_id";
	public static final String VALUE_946354190 = "946354190";
	public static final String KEY_TT_AD2_PLUSPL_NEW_ID         = "tt_ad2_pluspl_new_id";
	public static final String VALUE_946332538 = "946332538";
	public static final String KEY_TT_AD2_SMALL_VIDEO_ID        = "tt_ad2_small_video_id";
	public static final String DEFAULT_TT_AD2_SMALL_VIDEO_ID    = "";
	public static final String KEY_TT_AD2_PLAYER_ID             = "tt_ad2_player_id";
	public static final String VALUE_946510307 = "946510307";
	public static final String KEY_TT_AD2_GIFT_ID             = "tt_ad2_gift_id";
	public static final String VALUE_946574687 = "946574687";
	public static final String KEY_TT_AD2_REQ_COUNT             = "tt_ad2_req_count";
	public static final String DEFAULT_TT_AD2_REQ_COUNT         = "2";

	/**
	 * The gdt_ad2 item's app_id, feed_id, comment_feed_id, listitem_id, toutiao_feed_id, quit_id,
	 * splash_id, splash_feed_id, plugin_id, pluspl_id, player_id and gift_id attributes fill the
	 * twelve keys in this block, in that order.
	 */
	public static final String KEY_GDT_AD2                      = "gdt_ad2";
	public static final String KEY_GDT_AD2_APP_ID               = "gdt_ad2_app_id";
	public static final String VALUE_GDT_AD2_APP_ID             = "YOUR_GDT_APP_ID";
	public static final String KEY_GDT_AD2_FEED_AD_ID           = "gdt_ad2_feed_ad_id";
	public static final String VALUE_7051006093614031 = "7051006093614031";
	public static final String KEY_GDT_AD2_COMMENT_FEED_AD_ID   = "gdt_ad2_comment_feed_ad_id";
	public static final String VALUE_9061708227992627 = "9061708227992627";
	public static final String KEY_GDT_AD2_LISTITEM_FEED_AD_ID  = "gdt_ad2_listitem_feed_ad_id";
	public static final String DEFAULT_GDT_AD2_LISTITEM_FEED_AD_ID = "";
	public static final String KEY_GDT_AD2_TOUTIAO_FEED_AD_ID  = "gdt_ad2_toutiao_feed_ad_id";
	public static final String DEFAULT_GDT_AD2_TOUTIAO_FEED_AD_ID = "";
	public static final String KEY_GDT_AD2_QUIT_AD_ID           = "gdt_ad2_quit_ad_id";
	public static final String VALUE_4001804247299616 = "4001804247299616";
	public static final String KEY_GDT_AD2_SPLASH_AD_ID         = "gdt_ad2_splash_ad_id";
	public static final String VALUE_3040365172697468 = "3040365172697468";
	public static final String KEY_GDT_AD2_SPLASH_FEED_AD_ID    = "gdt_ad2_splash_feed_ad_id";
	public static final String VALUE_6071004250471851 = "6071004250471851";
	public static final String KEY_GDT_AD2_PLUGIN_AD_ID         = "gdt_ad2_plugin_ad_id";
	public static final String VALUE_1082503110383802 = "1082503110383802";
	public static final String KEY_GDT_AD2_PLUSPL_AD_ID         = "gdt_ad2_pluspl_ad_id";
	public static final String VALUE_2062304259330821 = "2062304259330821";
	public static final String KEY_GDT_AD2_PLAYER_AD_ID         = "gdt_ad2_player_ad_id";
	public static final String VALUE_2032315931696591 = "2032315931696591";
	public static final String KEY_GDT_AD2_GIFT_ID             = "gdt_ad2_gift_id";
	public static final String VALUE_3092428281747245 = "3092428281747245";

	/**
	 * The baidu_ad item's feed_id, quit_id and splash_id attributes each fill two keys: the plain
	 * one and its _DUOMOB companion. The parse branch shows how their fallbacks differ.
	 */
	public static final String KEY_BAIDU_AD                    = "baidu_ad";
	public static final String KEY_BAIDU_AD_APP_ID               = "baidu_ad_app_id";
	public static final String VALUE_BAIDU_AD_APP_ID             = "YOUR_BAIDU_APP_ID";

	public static final String KEY_BAIDU_AD_FEED_AD_ID           = "baidu_ad_feed_ad_id";
	public static final String VALUE_2417956 = "2417956";
	public static final String KEY_BAIDU_AD_FEED_AD_ID_DUOMOB     = "baidu_ad_feed_ad_id_duomob";
	public static final String VALUE_2652329 = "2652329";

	public static final String KEY_BAIDU_AD_FAVORITE_FEED_AD_ID  = "baidu_ad_favorite_feed_ad_id";
	public static final String VALUE_4697872 = "4697872";
	public static final String KEY_BAIDU_AD_COMMENT_FEED_AD_ID   = "baidu_ad_comment_feed_ad_id";
	public static final String VALUE_5856382 = "5856382";
	public static final String KEY_BAIDU_AD_LISTITEM_FEED_AD_ID   = "baidu_ad_listitem_feed_ad_id";
	public static final String DEFAULT_BAIDU_AD_LISTITEM_FEED_AD_ID = "";
	public static final String KEY_BAIDU_AD_TOUTIAO_FEED_AD_ID   = "baidu_ad_toutiao_feed_ad_id";
	public static final String VALUE_5870819 = "5870819";

	public static final String KEY_BAIDU_AD_QUIT_AD_ID           = "baidu_ad_quit_ad_id";
	public static final String VALUE_2010241 = "2010241";
	public static final String KEY_BAIDU_AD_QUIT_AD_ID_DUOMOB      = "baidu_ad_quit_ad_id_duomob";
	public static final String VALUE_2652479 = "2652479";

	public static final String KEY_BAIDU_AD_SPLASH_AD_ID         = "baidu_ad_splash_ad_id";
	public static final String VALUE_2385862 = "2385862";
	public static final String KEY_BAIDU_AD_SPLASH_AD_ID_DUOMOB    = "baidu_ad_splash_ad_id_duomob";
	public static final String VALUE_2652332 = "2652332";

	/**
	 * The um_ad item's plugin_id attribute fills KEY_UM_AD_PLUGIN_ID. putDefaultValues does not
	 * seed this key, so before any parse getString returns an empty string, the same as its
	 * default.
	 */
	public static final String KEY_UM_AD                    = "um_ad";
	public static final String KEY_UM_AD_PLUGIN_ID               = "um_ad_plugin_id";
	public static final String DEFAULT_UM_AD_PLUGIN_ID           = "";

	/**
	 * The dns item's retry, timeout, value1, value2, check1, check2, duoduocheck, switchcondition
	 * and defaultfmt2 attributes fill these keys. Two names do not match their keys: duoduocheck
	 * fills KEY_DNS_MELNODEX_CHECK and defaultfmt2 fills KEY_DNS_MEDIA_DEFAULT_FORMAT.
	 */
	public static final String  KEY_DNS                       = "dns";
	public static final String  KEY_DNS_RETRY                 = "dns_retry";
	public static final String  DEFAULT_DNS_RETRY             = "3";
	public static final String  KEY_DNS_TIMEOUT               = "dns_timeout";
	public static final String  VALUE_DNS_TIMEOUT             = "8000";
	public static final String  KEY_DNS_VALUE1                    = "dns_value1";
	public static final String  HOST_RING_CDN_BD = "cdn1.ringapp.example";
	public static final String  KEY_DNS_VALUE2                    = "dns_value2";
	public static final String  HOST_RING_CDN_UC = "cdn2.ringapp.example";
	public static final String  KEY_DNS_CHECK1                    = "dns_check1";
	public static final String  URL_VERIFY_BD = "http://cdn1.ringapp.example/ringres/verify.dat";
	public static final String  KEY_DNS_CHECK2                    = "dns_check2";
	public static final String  URL_VERIFY_UC = "http://cdn2.ringapp.example/ringres/verify.dat";
	public static final String KEY_DNS_SWITCHCONDITION             = "dns_switchcondition";
	public static final String VALUE_NETWORK = "network";
	public static final String KEY_DNS_MELNODEX_CHECK                = "dns_melnodex_check";
	public static final String URL_VERIFY_WWW = "http://www.ringapp.example/ringv1/verify.dat";
	public static final String KEY_DNS_MEDIA_DEFAULT_FORMAT        = "dns_media_default_format";
	public static final String VALUE_MP3 = "mp3";

	/**
	 * The feed_ad_v3 item fills this block, but its attribute names are shorter than the keys.
	 * use_cache fills USER_CACHE, fling fills FLING_CONTROL, and err_time and err_gap fill
	 * ERROR_TIME and ERROR_GAP. amp fills TIME_AMP, fav_enable fills FAVORITE_ENABLE and
	 * down_enable fills DOWNLOAD_ENABLE. TIME_AMP holds a decimal, so
	 * getFloat(KEY_FEED_AD_V3_TIME_AMP, 1f) gives 1.6 by default.
	 */
	public static final String KEY_FEED_AD_V3        = "feed_ad_v3";
    public static final String KEY_FEED_AD_V3_TYPE        = "feed_ad_v3_type";
	public static final String DEFAULT_FEED_AD_V3_TYPE    = "toutiao";
    public static final String KEY_FEED_AD_V3_ENABLE        = "feed_ad_v3_enable";
	public static final String DEFAULT_FEED_AD_V3_ENABLE    = "true";
	public static final String KEY_FEED_AD_V3_PLAYER_ENABLE        = "feed_ad_v3_player_enable";
	public static final String DEFAULT_FEED_AD_V3_PLAYER_ENABLE    = "false";
    public static final String KEY_FEED_AD_V3_PLAYER_DURATION        = "feed_ad_v3_player_duration";
	public static final String DEFAULT_FEED_AD_V3_PLAYER_DURATION    = "5";
    public static final String KEY_FEED_AD_V3_PLAYER_LIMIT        = "feed_ad_v3_player_limit";
	public static final String DEFAULT_FEED_AD_V3_PLAYER_LIMIT    = "5";
    public static final String KEY_FEED_AD_V3_GAP        = "feed_ad_v3_gap";
	public static final String DEFAULT_FEED_AD_V3_GAP    = "9";
    public static final String KEY_FEED_AD_V3_CHANNEL        = "feed_ad_v3_channel";
	public static final String VALUE_ALL                     = "all";
    public static final String KEY_FEED_AD_V3_SHOW_LIMIT        = "feed_ad_v3_show_limit";
	public static final String DEFAULT_FEED_AD_V3_SHOW_LIMIT    = "2";
    public static final String KEY_FEED_AD_V3_FAVORITE_ENABLE        = "feed_ad_v3_favorite_enable";
	public static final String DEFAULT_FEED_AD_V3_FAVORITE_ENABLE    = "true";
    public static final String KEY_FEED_AD_V3_COMMENT_ENABLE       = "feed_ad_v3_comment_enable";
	public static final String DEFAULT_FEED_AD_V3_COMMENT_ENABLE   = "false";
    public static final String KEY_FEED_AD_V3_TOUTIAO_ENABLE       = "feed_ad_v3_toutiao_enable";
	public static final String DEFAULT_FEED_AD_V3_TOUTIAO_ENABLE   = "false";
    public static final String KEY_FEED_AD_V3_START_POS			   = "feed_ad_v3_start_pos";
	public static final String DEFAULT_FEED_AD_V3_START_POS        = "6";
    public static final String KEY_FEED_AD_V3_AICHANG_ENABLE        = "feed_ad_v3_aichang_enable";
	public static final String DEFAULT_FEED_AD_V3_AICHANG_ENABLE    = "false";
    public static final String KEY_FEED_AD_V3_DOWNLOAD_ENABLE        = "feed_ad_v3_download_enable";
	public static final String DEFAULT_FEED_AD_V3_DOWNLOAD_ENABLE    = "false";
    public static final String KEY_FEED_AD_V3_CACHE_SIZE        = "feed_ad_v3_cache_size";
	public static final String DEFAULT_FEED_AD_V3_CACHE_SIZE    = "50";
    public static final String KEY_FEED_AD_V3_USER_CACHE        = "feed_ad_v3_user_cache";
	public static final String DEFAULT_FEED_AD_V3_USER_CACHE    = "true";
    public static final String KEY_FEED_AD_V3_BAIDU_OPENSETTINGS = "feed_ad_v3_baidu_opensettings";
	public static final String DEFAULT_FEED_AD_V3_BAIDU_OPENSETTINGS = "true";
    public static final String KEY_FEED_AD_V3_QUERY_DURATION    = "feed_ad_v3_query_duration";
	public static final String DEFAULT_FEED_AD_V3_QUERY_DURATION = "30000";
    public static final String KEY_FEED_AD_V3_FLING_CONTROL     = "feed_ad_v3_fling_control";
	public static final String DEFAULT_FEED_AD_V3_FLING_CONTROL = "true";
    public static final String KEY_FEED_AD_V3_ERROR_TIME        = "feed_ad_v3_error_time";
	public static final String DEFAULT_FEED_AD_V3_ERROR_TIME    = "10";
    public static final String KEY_FEED_AD_V3_ERROR_GAP         = "feed_ad_v3_error_gap";
	public static final String DEFAULT_FEED_AD_V3_ERROR_GAP     = "1000";
    public static final String KEY_FEED_AD_V3_TIME_AMP            = "feed_ad_v3_time_amp";
	public static final String DEFAULT_FEED_AD_V3_TIME_AMP        = "1.6";

    /**
     * The weight keys come from the baidu, gdt and toutiao attributes of the same feed_ad_v3 item.
     * The capacity and list-item keys come from its capacity_, show_limit_gdt, comment_type and
     * listitem_ attributes. Every value is kept as numeric or type text.
     */
    public static final String KEY_FEED_AD_V3_PERCENT_BAIDU    = "feed_ad_v3_percent_baidu";
	public static final String DEFAULT_FEED_AD_V3_PERCENT_BAIDU = "1";
    public static final String KEY_FEED_AD_V3_PERCENT_GDT        = "feed_ad_v3_percent_gdt";
	public static final String DEFAULT_FEED_AD_V3_PERCENT_GDT    = "1";
    public static final String KEY_FEED_AD_V3_PERCENT_TOUTIAO    = "feed_ad_v3_percent_toutiao";
	public static final String DEFAULT_FEED_AD_V3_PERCENT_TOUTIAO = "0";
    public static final String KEY_FEED_AD_V3_CAPACITY_BAIDU= "feed_ad_v3_capacity_baidu";
	public static final String DEFAULT_FEED_AD_V3_CAPACITY_BAIDU = "10";
    public static final String KEY_FEED_AD_V3_CAPACITY_GDT= "feed_ad_v3_capacity_gdt";
	public static final String DEFAULT_FEED_AD_V3_CAPACITY_GDT = "10";
	public static final String KEY_FEED_AD_V3_SHOW_LIMIT_GDT= "feed_ad_v3_show_limit_gdt";
	public static final String DEFAULT_FEED_AD_V3_SHOW_LIMIT_GDT = "4";

    public static final String KEY_FEED_AD_V3_CAPACITY_TOUTIAO= "feed_ad_v3_capacity_toutiao";
	public static final String DEFAULT_FEED_AD_V3_CAPACITY_TOUTIAO = "10";
    public static final String KEY_FEED_AD_V3_COMMENT_TYPE= "feed_ad_v3_comment_type";
	public static final String DEFAULT_FEED_AD_V3_COMMENT_TYPE = "toutiao";
    public static final String KEY_FEED_AD_V3_CAPACITY_COMMENT= "feed_ad_v3_capacity_comment";
	public static final String DEFAULT_FEED_AD_V3_CAPACITY_COMMENT = "4";
    public static final String KEY_FEED_AD_V3_LISTITEM_TYPE= "feed_ad_v3_listitem_type";
	public static final String DEFAULT_FEED_AD_V3_LISTITEM_TYPE = "toutiao";
    public static final String KEY_FEED_AD_V3_CAPACITY_LISTITEM= "feed_ad_v3_capacity_listitem";
	public static final String DEFAULT_FEED_AD_V3_CAPACITY_LISTITEM = "4";
	public static final String KEY_FEED_AD_V3_LISTITEM_ENABLE       = "feed_ad_v3_listitem_enable";
	public static final String DEFAULT_FEED_AD_V3_LISTITEM_ENABLE   = "false";
	public static final String KEY_FEED_AD_V3_LISTITEM_SHOWLIMIT   = "feed_ad_v3_listitem_showlimit";
	public static final String DEFAULT_FEED_AD_V3_LISTITEM_SHOWLIMIT = "2";

	/**
	 * The feed_ad_list2 item's enable_v2, err_time, err_gap, amp, fling, d_time and bidding_size
	 * attributes fill these map keys. The item's child elements do not go into the map; they
	 * become adItems and biddingItems.
	 */
	public static final String  KEY_FEED_AD_LIST2                   = "feed_ad_list2";
	public static final String  KEYFEED_AD_LIST_ENABLE              = "feed_ad_list_enable";
	public static final String  DEFAULT_FEED_AD_LIST_ENABLE         = "false";
	public static final String  KEY_FEED_AD_LIST_ERROR_TIMES        = "feed_ad_list_error_times";
	public static final String  DEFAULT_FEED_AD_LIST_ERROR_TIMES    = "10";
	public static final String  KEY_FEED_AD_LIST_ERROR_GAP          = "feed_ad_list_error_gap";
	public static final String  DEFAULT_FEED_AD_LIST_ERROR_GAP      = "1000";
	public static final String  KEY_FEED_AD_LIST_TIME_AMP             = "feed_ad_list_time_amp";
	public static final String  DEFAULT_FEED_AD_LIST_TIME_AMP         = "1.6";
	public static final String  KEY_FEED_AD_LIST_FLING_CONTROL      = "feed_ad_list_fling_control";
	public static final String  DEFAULT_FEED_AD_LIST_FLING_CONTROL  = "true";
	public static final String  KEY_FEED_AD_LIST_DELAY_TIME       = "feed_ad_list_delay_time";
	public static final String  DEFAULT_FEED_AD_LIST_DELAY_TIME   = "72";
	public static final String  KEY_FEED_AD_LIST_BIDDING_BUF_SIZE       = "feed_ad_list_bidding_buf_size";
	public static final String  DEFAULT_FEED_AD_LIST_BIDDING_BUF_SIZE   = "4";

	/**
	 * The feed_ad_show_control item's fling attribute fills KEY_FEED_AD_SHOW_CONTROL_FLING,
	 * defaulting to false.
	 */
	public static final String  KEY_FEED_AD_SHOW_CONTROL            = "feed_ad_show_control";
	public static final String  KEY_FEED_AD_SHOW_CONTROL_FLING      = "feed_ad_show_control_fling";
	public static final String  DEFAULT_FEED_AD_SHOW_CONTROL_FLING  = "false";

	/**
	 * The app_install item's mode attribute fills KEY_APP_INSTALL_MODE, defaulting to market.
	 */
	public static final String KEY_APP_INSTALL                    = "app_install";
	public static final String KEY_APP_INSTALL_MODE               = "app_install_mode";      // 应用安装的方式
	public static final String VALUE_MARKET = "market";

	/**
	 * The common item fills this block, but several attribute names are abbreviated.
	 * limit_adclick, down_direct, j_time, levelexp_link, wealthexp_link and cpright_link fill
	 * LIMIT_AD_CLICK, DOWNLOAD_DIRECT, JUDGE_TIME, LEVEL_EXPLAIN_LINK, WEALTH_EXPLAIN_LINK and
	 * CP_RIGHT_LINK. Every other attribute matches its key suffix.
	 */
	public static final String VALUE_COMMON = "common";
	public static final String KEY_COMMON_SERVICE_QQ               = "common_service_qq";      // 客服qq
	private static final String VALUE_SERVICE_QQ                   = "100000001";
	public static final String KEY_COMMON_AD_STRATEGY               = "common_ad_strategy";      // 广告策略
	private static final String DEFAULT_COMMON_AD_STRATEGY          = "1";
	public static final String KEY_COMMON_RING_COUNT               = "common_ring_count";
	private static final String VALUE_500 = "500";
	public static final String KEY_COMMON_JUDGE_TIME  = "common_judge_time";
	private static final String VALUE_48 = "48";
	public static final String KEY_COMMON_LIMIT_AD_CLICK          = "common_limit_ad_click";
	public static final String DEFAULT_COMMON_LIMIT_AD_CLICK      = "false";
	public static final String KEY_COMMON_DOWNLOAD_DIRECT          = "common_download_direct";
	public static final String DEFAULT_COMMON_DOWNLOAD_DIRECT      = "false";
	public static final String KEY_COMMON_FEED_CLOSE       = "common_feed_close";
	private static final String DEFAULT_COMMON_FEED_CLOSE  = "true";
	public static final String KEY_COMMON_MUSICIAN_LINK          = "common_musician_link";
	public static final String DEFAULT_COMMON_MUSICIAN_LINK      = "";
	public static final String KEY_COMMON_SHARE_ROOM  = "common_share_room";
	public static final String DEFAULT_COMMON_SHARE_ROOM  = "true";
	public static final String KEY_COMMON_LOG_COUNT  = "common_log_count";
	public static final String DEFAULT_COMMON_LOG_COUNT  = "10";
	public static final String KEY_COMMON_RECHARGE_LINK = "common_recharge_link";
	public static final String URL_PURCHASE_COIN = "https://share.sharehub.example/buycoin/buycoin.html";
	public static final String KEY_COMMON_LEVEL_EXPLAIN_LINK = "common_level_explain_link";
	public static final String URL_LEVEL_EXPLAIN = "https://share.sharehub.example/chat_share/ring_level_explain.php";
	public static final String KEY_COMMON_WEALTH_EXPLAIN_LINK = "common_wealth_explain_link";
	public static final String URL_WEALTH_EXPLAIN = "https://share.sharehub.example/chat_share/ring_wealthlevel_explain.html";
	public static final String KEY_COMMON_CP_RIGHT_LINK = "common_cp_right_link";
	public static final String URL_CP_RELATIONSHIP = "https://share.sharehub.example/chat_share/cp_relationship.php";
	public static final String KEY_COMMON_HEARTBEAT_RATE = "common_heartbeat_rate";
	public static final String DEFAULT_COMMON_HEARTBEAT_RATE = "1000";
	public static final String KEY_COMMON_HEARTBEAT_DEADLINE = "common_heartbeat_deadline";
	public static final String VALUE_5000 = "5000";

	/**
	 * The pdd item's enable, url, title, icon, header_bkg and package attributes fill these keys.
	 * The icon attribute fills KEY_PDD_ICON_URL.
	 */
	public static final String KEY_PDD                        = "pdd";
	public static final String KEY_PDD_ENABLE                 = "pdd_enable";
	public static final String DEFAULT_PDD_ENABLE             = "false";
	public static final String KEY_PDD_PACKAGE 				  = "pdd_package";
	public static final String VALUE_PDD_PACKAGE_NAME = "com.xunmeng.pinduoduo";
	public static final String KEY_PDD_TITLE              	  = "pdd_title";
	public static final String VALUE_BIG_RED_PACKET = "大额红包待领取";
	public static final String KEY_PDD_HEADER_BKG			  = "pdd_header_bkg";
	public static final String VALUE_F25544 = "F25544";
	public static final String KEY_PDD_URL              	  = "pdd_url";
	public static final String URL_PDD_PROMO = "https://lp.pinduoduo.com/template.html?type=4&id=1072605&acc=&src=YOUR_SRC&campaign=&cid=YOUR_CHANNEL_ID";
	public static final String KEY_PDD_ICON_URL				  = "pdd_icon_url";
	public static final String URL_PDD_ICON = "http://cdn1.ringapp.example/ringres/software/ring/icon_pdd_red_bag.png";

	/**
	 * The ringtone_set item's new_method attribute fills KEY_RINGTONE_SET_NEW_METHOD, defaulting
	 * to true.
	 */
	public static final String KEY_RINGTONE_SET                 = "ringtone_set";
	public static final String KEY_RINGTONE_SET_NEW_METHOD 	  = "ringtone_set_new_method";	// 新的设置铃声的方式
	public static final String DEFAULT_RINGTONE_SET_NEW_METHOD  = "true";

	/**
	 * The gift_ad item's tt, gdt, amount and limit attributes fill these keys as numeric text,
	 * with fallbacks 1, 1, 10 and 5.
	 */
	private static final String KEY_GIFT_AD                     = "gift_ad";
	public static final String KEY_GIFT_AD_TT           	   = "gift_ad_tt";
	private static final String DEFAULT_GIFT_AD_TT             = "1";
	public static final String KEY_GIFT_AD_GDT           	   = "gift_ad_gdt";
	private static final String DEFAULT_GIFT_AD_GDT            = "1";
	public static final String KEY_GIFT_AD_AMOUNT           	= "gift_ad_amount";
	private static final String DEFAULT_GIFT_AD_AMOUNT         = "10";
	public static final String KEY_GIFT_AD_LIMIT           	   = "gift_ad_limit";
	private static final String DEFAULT_GIFT_AD_LIMIT          = "5";

	/**
	 * The permission_cfg item's tip_count and splash_enable attributes fill these keys, with
	 * fallbacks 0 and true.
	 */
	public static final String KEY_PERMISSION_CFG 				 = "permission_cfg";
	public static final String KEY_PERMISSION_CFG_TIP_COUNT 	 = "permission_cfg_tip_count";
	private static final String DEFAULT_PERMISSION_CFG_TIP_COUNT = "0";
	public static final String KEY_PERMISSION_CFG_SPLASH_ENABLE = "permission_cfg_splash_enable";
	private static final String DEFAULT_PERMISSION_CFG_SPLASH_ENABLE = "true";

	// 小视频配置
	public static final String KEY_SMALL_VIDEO 	 = "small_video";
	/**
	 * The small_video item's type, dy_style and enable attributes fill these keys. dy_style fills
	 * KEY_SMALL_VIDEODY_STYLE.
	 */
	public static final String KEY_SMALL_VIDEO_TYPE 	 = "small_video_type";
	public static final String VALUE_DY = "dy";
	public static final String KEY_SMALL_VIDEODY_STYLE 	 = "small_videody_style";
	public static final String VALUE_DRAW = "draw";
	public static final String KEY_SMALL_VIDEO_ENABLE 	 = "small_video_enable";
	public static final String DEFAULT_SMALL_VIDEO_ENABLE = "true";

	// 播放页配置
	public static final String KEY_RING_PLAY 				   = "ring_play";
	/**
	 * The ring_play item's history_jump attribute fills this key, defaulting to true.
	 */
	public static final String KEY_RING_PLAY_HISTORY_JUMP 	   = "ring_play_history_jump";
	public static final String DEFAULT_RING_PLAY_HISTORY_JUMP  = "true";

	// 铃声单列表配置
	public static final String KEY_RING_SHEET                      = "ring_sheet";
	/**
	 * The ring_sheet item's list_gap attribute fills this key, defaulting to 12.
	 */
	public static final String KEY_RING_SHEET_RINGLIST_GAP                      = "ring_sheet_ringlist_gap";
	public static final String VALUE_12 = "12";

	// 视频铃声列表配置
	public static final String KEY_RING_VIDEO 				   = "ring_video";
	/**
	 * The ring_video item's start and gap attributes fill these keys, with fallbacks 5 and 10.
	 */
	public static final String KEY_RING_VIDEO_RINGLIST_START   = "ring_video_ringlist_start";
	public static final String DEFAULT_RING_VIDEO_RINGLIST_START = "5";
	public static final String KEY_RING_VIDEO_RINGLIST_GAP     = "ring_video_ringlist_gap";
	public static final String DEFAULT_RING_VIDEO_RINGLIST_GAP = "10";

	// 视频铃声配置
	private static final String KEY_VIDEO_COLUMN_AB 			   = "video_column_ab";
	/**
	 * The video_column_ab item's number attribute fills this key, defaulting to an empty string.
	 */
	public static final String KEY_VIDEO_COLUMN_AB_NUMBER 	   = "video_column_ab_number";
	public static final String DEFAULT_VIDEO_COLUMN_AB_NUMBER  = "";

	public static final String KEY_COLLECT_INTERVAL            = "collect_interval";
	/**
	 * The collect_interval item's time attribute fills this key, defaulting to 5.
	 */
	public static final String KEY_COLLECT_INTERVAL_TIME 	 = "collect_interval_time";
	private static final String DEFAULT_COLLECT_INTERVAL_TIME = "5";

	/**
	 * Location of the cached XML, computed once when the class loads. loadCacheConfig reads only
	 * this file. loadFromNetwork overwrites it with each downloaded text before parsing, so the
	 * file holds the last download that was written, whether or not that download parsed.
	 */
	private static String cacheFilePath = PathUtil.getFilePath(0);
	/**
	 * Every setting is stored here as a String, and the getters do all typed conversion. The map
	 * is static and also serves as the lock: putDefaultValues, loadCacheConfig and the map getters
	 * all synchronize on it, so a reader waits while a whole file is parsed.
	 */
	private static final HashMap<String, String> configMap = new HashMap<>();
	/**
	 * Set true only when loadServerConfig used a fresh cache and made no network request.
	 */
	private boolean cacheUsed;
	/**
	 * Ad slot entries sorted by order. loadDefaultAdSlots seeds it with two entries, and each
	 * cache parse replaces it with a new list.
	 */
	private ArrayList<AdEntry> adEntries;
	/**
	 * Fallback list that getNavItems returns when navItems is empty.
	 */
	private ArrayList<NavItem> defaultNavItems;
	/**
	 * Navigation entries from the navi_ad3 item's children. The reference is replaced with a new
	 * list each time that item is parsed, so the list is never cleared in place.
	 */
	private ArrayList<NavItem> navItems;
	/**
	 * Non-bidding feed ad entries from feed_ad_list2. This list and biddingItems are replaced
	 * together when that item has child nodes.
	 */
	private ArrayList<AdItem> adItems;
	/**
	 * Entries from feed_ad_list2 whose bidding attribute is exactly 1.
	 */
	private ArrayList<AdItem> biddingItems;
	/**
	 * Slot configs from the splash_ad2 children. Unlike navItems, this list, slotAds2 and
	 * rewardAds are cleared and refilled in place. A caller holding a list returned by a getter
	 * therefore sees the new content after the next parse.
	 */
	private ArrayList<AdConfigItem> slotAds1;
	private ArrayList<AdConfigItem> slotAds2;
	private ArrayList<AdConfigItem> rewardAds;
	/**
	 * True only after a downloaded config was written and parsed successfully. Reset to false at
	 * the start of every loadServerConfig.
	 */
	private boolean configFromServer;

	/**
	 * Seeds adEntries with two slots, at order 0 and order 1, each with its duration text and
	 * source. putDefaultValues calls it inside its lock. A later cache parse replaces the list.
	 */
	private void loadDefaultAdSlots() {
		ArrayList<AdEntry> entries = new ArrayList<>();
		entries.add(new AdEntry(0, DEFAULT_BAIDU_AD_DURATION, AdSource.BAIDU));
		entries.add(new AdEntry(1, "60", AdSource.TENCENT));
		this.adEntries = entries;
	}

	/**
	 * Compares the current time with the stored update time; a stored 0 means never updated and
	 * counts as expired. Example: stored 1,000,000 and now 1,700,000 gives 700,000 ms, above the
	 * 600,000 ms (ten minute) limit, so the result is true. Now 1,500,000 gives 500,000 and false.
	 * If the clock is set back, the difference is negative and the cache counts as fresh.
	 */
	private boolean isCacheExpired() {
		long updateTimeMs = PrefsHelper.getLong(RingDDApp.getContext(), PREF_UPDATE_CONFIG_TIME, 0L);
		if (updateTimeMs != 0L) {
			long durationMs = System.currentTimeMillis() - updateTimeMs;
			Logger.i(TAG_SERVER_CONFIG, "cache time duration:" + durationMs);
			if (durationMs > 10 * 60 * 1000) {
				Logger.i(TAG_SERVER_CONFIG, "cache out of data, download new data");
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Parses cacheFilePath into configMap and the list fields, returning false if the file does
	 * not exist or anything throws. It overlays values on whatever the map already holds. Each
	 * recognised item writes its keys, and keys with no matching item keep their previous value,
	 * which is why loadServerConfig runs putDefaultValues first.
	 */
	private boolean loadCacheConfig() {
		if (!FileUtils.isFileExists(cacheFilePath)) {
			return false;
		}

		Logger.i(TAG_SERVER_CONFIG, "load cache config");
		// The whole parse runs under the map lock, so a map getter blocks until the document is
		// fully applied or the parse has failed. The list fields are also replaced while the lock
		// is held.
		synchronized (configMap) {

			// Starts a new list for this parse, so entries from loadDefaultAdSlots or from an
			// earlier parse do not carry over.
			adEntries = new ArrayList<>();
			try {
				// The stream is closed in finally, so a parse error does not leave the file open.
				// The error still reaches the catch blocks at the end of the method.
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				FileInputStream fileStream = new FileInputStream(cacheFilePath);
				Document document;
				try {
					document = builder.parse(fileStream);
				} finally {
					fileStream.close();
				}
				Element root = document.getDocumentElement();
				// A document with no root element counts as a failed load.
				if (root == null) {
					Logger.e(TAG_SERVER_CONFIG, "getDocumentElement return null");
					return false;
				}

				// getElementsByTagName searches all descendants in document order. An element
				// named item nested anywhere, including inside another item, is therefore
				// dispatched by its name attribute too.
				NodeList items = root.getElementsByTagName("item");

				int itemCount = items.getLength();
				for (int i = 0; i < itemCount; i++) {
					Node item = items.item(i);
                    NamedNodeMap attrs = item.getAttributes();
                    String value = AppUtils.getAttribute(attrs, "name");
                    // Each item is dispatched on its name attribute, compared without regard to
                    // case. The first matching branch handles it, and unknown names are skipped.
                    // If two items share a name, the later one's values overwrite the earlier
                    // ones.
                    if (value.equalsIgnoreCase("update")) {
                        configMap.put(KEY_UPDATE_VERSION, AppUtils.getAttribute(attrs, "ver"));
                        configMap.put(KEY_UPDATE_URL, AppUtils.getAttribute(attrs, "url"));
                        configMap.put(KEY_UPDATE_TYPE, AppUtils.getAttribute(attrs, "type"));

                    } else if (value.equalsIgnoreCase("ad")) {
                        // Most settings below follow the same pattern: read one attribute, replace
                        // an empty result with the fallback, and store the text. A server
                        // therefore cannot store an empty string for a key whose fallback is not
                        // empty.
                        value = AppUtils.getAttribute(attrs, "cancel_enable");
                        if (value.equals("")) {
							value = DEFAULT_AD_CANCEL_DOWNLOAD;
                        }
                        configMap.put(KEY_AD_CANCEL_DOWNLOAD, value);

                        value = AppUtils.getAttribute(attrs, "switch_time");
                        if (value.equals("")) {
							value = "10000";
                        }
                        configMap.put(KEY_AD_SWITCH_TIME, value);

						value = AppUtils.getAttribute(attrs, "install_immediately");
						if (value.equals("")) {
							value = DEFAULT_AD_INSTALL_IMMEDIATELY;
						}
						configMap.put(KEY_AD_INSTALL_IMMEDIATELY, value);

                    } else if (value.equalsIgnoreCase("ad_wall")) {
                        value = AppUtils.getAttribute(attrs, "default");
						if (value.equals(""))
							value = VALUE_EBUSINESS;
						configMap.put(KEY_AD_WALL_DEFAULT, value);
                        value = AppUtils.getAttribute(attrs, "news_ad_enable");
						if (value.equals(""))
							value = DEFAULT_AD_WALL_NEWS_AD_ENABLE;
						configMap.put(KEY_AD_WALL_NEWS_AD_ENABLE, value);

                    } else if (value.equalsIgnoreCase("game_url1")) {
                        value = AppUtils.getAttribute(attrs, "url");
						if (value.equals(""))
							value = DEFAULT_GAME_URL1;
						configMap.put(KEY_GAME_URL1, value);

					} else if (value.equalsIgnoreCase("taobao_wall_v2")) {
                        value = AppUtils.getAttribute(attrs, "type");
						if (value.equals(""))
							value = VALUE_SDK;
						configMap.put(KEY_TAOBAO_WALL_TYPE, value);

					} else if (value.equalsIgnoreCase("bcs_domain_name")) {
                        value = AppUtils.getAttribute(attrs, "value");
						if (value.equals(""))
							value = HOST_BCS;
						configMap.put(KEY_BCS_DOMAIN_NAME, value);

					} else if (value.equalsIgnoreCase("mi_push")) {
						value = AppUtils.getAttribute(attrs, "enable");
						if (value.equals(""))
							value = DEFAULT_MI_PUSH_ENABLE;
						configMap.put(KEY_MI_PUSH_ENABLE, value);

					} else if (value.equalsIgnoreCase("adturbo")) {
						value = AppUtils.getAttribute(attrs, "enable");
						if (value.equals(""))
							value = DEFAULT_ADTURBO_ENABLE;
						configMap.put(KEY_ADTURBO_ENABLE, value);

					} else if (value.equalsIgnoreCase("ctcc")) {
						value = AppUtils.getAttribute(attrs, "enable");
						if (value.equals(""))
							value = DEFAULT_CTCC_ENABLE;
						configMap.put(KEY_CTCC_ENABLE, value);

						value = AppUtils.getAttribute(attrs, "ctfree");
						if (value.equals(""))
							value = DEFAULT_CTCC_FREE;
						configMap.put(KEY_CTCC_FREE, value);

						value = AppUtils.getAttribute(attrs, "package_name");
						if (value.equals(""))
							value = VALUE_CTCC_RING_PROMO;
						configMap.put(KEY_CTCC_PACKAGE_NAME, value);

						value = AppUtils.getAttribute(attrs, "emp_sdk");
						if (value.equals(""))
							value = DEFAULT_CTCC_EMP_SDK;
						configMap.put(KEY_CTCC_EMP_SDK, value);

					} else if (value.equalsIgnoreCase("share")) {	// 配置分享的链接
						value = AppUtils.getAttribute(attrs, "url");
						if (value.equals(""))
							value = URL_SHARE_INDEX;
						configMap.put(KEY_SHARE_URL, value);

						value = AppUtils.getAttribute(attrs, "video_url");
						if (value.equals(""))
							value = URL_SHARE_RING_VIDEO;
						configMap.put(KEY_SHARE_VIDEO_URL, value);

						value = AppUtils.getAttribute(attrs, "charge_url");
						if (value.equals(""))
							value = URL_SHARE_CHARGE_VIDEO;
						configMap.put(KEY_SHARE_CHARGE_URL, value);

                        value = AppUtils.getAttribute(attrs, "comment_url");
						if (value.equals(""))
							value = DEFAULT_SHARE_COMMENT;
						configMap.put(KEY_SHARE_COMMENT, value);

                        value = AppUtils.getAttribute(attrs, "set_title");
						if (value.equals(""))
							value = DEFAULT_SHARE_SET_RING_TITLE;
						configMap.put(KEY_SHARE_SET_RING_TITLE, value);

                        value = AppUtils.getAttribute(attrs, "ringtone_desc");
						if (value.equals(""))
							value = SHARE_TEXT_RINGTONE_PROMO;
						configMap.put(KEY_SHARE_RINGTONE_DESC, value);

                        value = AppUtils.getAttribute(attrs, "alarm_desc");
						if (value.equals(""))
							value = SHARE_TEXT_ALARM_PROMO;
						configMap.put(KEY_SHARE_ALARM_DESC, value);

                        value = AppUtils.getAttribute(attrs, "message_desc");
						if (value.equals(""))
							value = SHARE_TEXT_MESSAGE_PROMO;
						configMap.put(KEY_SHARE_MESSAGE_DESC, value);

                        value = AppUtils.getAttribute(attrs, "cailing_desc");
						if (value.equals(""))
							value = SHARE_TEXT_CAILING_PROMO;
						configMap.put(KEY_SHARE_CAILING_DESC, value);

                        value = AppUtils.getAttribute(attrs, "callshow_desc");
						if (value.equals(""))
							value = SHARE_TEXT_CALLSHOW_PROMO;
						configMap.put(KEY_SHARE_CALLSHOW_DESC, value);

                        value = AppUtils.getAttribute(attrs, "wallpaper_desc");
						if (value.equals(""))
							value = SHARE_TEXT_WALLPAPER_PROMO;
						configMap.put(KEY_SHARE_WALLPAPER_DESC, value);

                        value = AppUtils.getAttribute(attrs, "charge_desc");
						if (value.equals(""))
							value = SHARE_TEXT_CHARGE_PROMO;
						configMap.put(KEY_SHARE_CHARGE_DESC, value);

					} else if (value.equalsIgnoreCase("feed_ad_v3")) {
                        value = AppUtils.getAttribute(attrs, "type");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_TYPE;
						configMap.put(KEY_FEED_AD_V3_TYPE, value);

                        value = AppUtils.getAttribute(attrs, "enable"); //是否打开信息流广告配置
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_ENABLE;
						configMap.put(KEY_FEED_AD_V3_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "player_enable");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_PLAYER_ENABLE;
						configMap.put(KEY_FEED_AD_V3_PLAYER_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "player_duration");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_PLAYER_DURATION;
						configMap.put(KEY_FEED_AD_V3_PLAYER_DURATION, value);

                        value = AppUtils.getAttribute(attrs, "player_limit");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_PLAYER_LIMIT;
						configMap.put(KEY_FEED_AD_V3_PLAYER_LIMIT, value);

                        value = AppUtils.getAttribute(attrs, "gap");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_GAP;
						configMap.put(KEY_FEED_AD_V3_GAP, value);

                        value = AppUtils.getAttribute(attrs, "start_pos");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_START_POS;
						configMap.put(KEY_FEED_AD_V3_START_POS, value);

                        value = AppUtils.getAttribute(attrs, "use_cache");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_USER_CACHE;
						configMap.put(KEY_FEED_AD_V3_USER_CACHE, value);

                        value = AppUtils.getAttribute(attrs, "cache_size");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_CACHE_SIZE;
						configMap.put(KEY_FEED_AD_V3_CACHE_SIZE, value);

                        value = AppUtils.getAttribute(attrs, "query_duration");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_QUERY_DURATION;
						configMap.put(KEY_FEED_AD_V3_QUERY_DURATION, value);

                        value = AppUtils.getAttribute(attrs, "fling");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_FLING_CONTROL;
						configMap.put(KEY_FEED_AD_V3_FLING_CONTROL, value);

                        value = AppUtils.getAttribute(attrs, "err_time");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_ERROR_TIME;
						configMap.put(KEY_FEED_AD_V3_ERROR_TIME, value);

                        value = AppUtils.getAttribute(attrs, "err_gap");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_ERROR_GAP;
						configMap.put(KEY_FEED_AD_V3_ERROR_GAP, value);

                        value = AppUtils.getAttribute(attrs, "amp");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_TIME_AMP;
						configMap.put(KEY_FEED_AD_V3_TIME_AMP, value);

                        value = AppUtils.getAttribute(attrs, "channel");
						if (value.equals(""))
							value = VALUE_ALL;
						configMap.put(KEY_FEED_AD_V3_CHANNEL, value);

                        value = AppUtils.getAttribute(attrs, "show_limit");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_SHOW_LIMIT;
						configMap.put(KEY_FEED_AD_V3_SHOW_LIMIT, value);

                        value = AppUtils.getAttribute(attrs, "baidu");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_PERCENT_BAIDU;
						configMap.put(KEY_FEED_AD_V3_PERCENT_BAIDU, value);

                        value = AppUtils.getAttribute(attrs, "gdt");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_PERCENT_GDT;
						configMap.put(KEY_FEED_AD_V3_PERCENT_GDT, value);

                        value = AppUtils.getAttribute(attrs, "toutiao");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_PERCENT_TOUTIAO;
						configMap.put(KEY_FEED_AD_V3_PERCENT_TOUTIAO, value);

                        value = AppUtils.getAttribute(attrs, "fav_enable");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_FAVORITE_ENABLE;
						configMap.put(KEY_FEED_AD_V3_FAVORITE_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "comment_enable");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_COMMENT_ENABLE;
						configMap.put(KEY_FEED_AD_V3_COMMENT_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "aichang_enable");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_AICHANG_ENABLE;
						configMap.put(KEY_FEED_AD_V3_AICHANG_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "toutiao_enable");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_TOUTIAO_ENABLE;
						configMap.put(KEY_FEED_AD_V3_TOUTIAO_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "down_enable");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_DOWNLOAD_ENABLE;
						configMap.put(KEY_FEED_AD_V3_DOWNLOAD_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "capacity_baidu");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_CAPACITY_BAIDU;
						configMap.put(KEY_FEED_AD_V3_CAPACITY_BAIDU, value);

                        value = AppUtils.getAttribute(attrs, "capacity_gdt");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_CAPACITY_GDT;
						configMap.put(KEY_FEED_AD_V3_CAPACITY_GDT, value);

						value = AppUtils.getAttribute(attrs, "show_limit_gdt");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_SHOW_LIMIT_GDT;
						configMap.put(KEY_FEED_AD_V3_SHOW_LIMIT_GDT, value);

                        value = AppUtils.getAttribute(attrs, "capacity_toutiao");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_CAPACITY_TOUTIAO;
						configMap.put(KEY_FEED_AD_V3_CAPACITY_TOUTIAO, value);

                        value = AppUtils.getAttribute(attrs, "comment_type");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_COMMENT_TYPE;
						configMap.put(KEY_FEED_AD_V3_COMMENT_TYPE, value);

                        value = AppUtils.getAttribute(attrs, "capacity_comment");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_CAPACITY_COMMENT;
						configMap.put(KEY_FEED_AD_V3_CAPACITY_COMMENT, value);

                        value = AppUtils.getAttribute(attrs, "listitem_type");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_LISTITEM_TYPE;
						configMap.put(KEY_FEED_AD_V3_LISTITEM_TYPE, value);

                        value = AppUtils.getAttribute(attrs, "capacity_listitem");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_CAPACITY_LISTITEM;
						configMap.put(KEY_FEED_AD_V3_CAPACITY_LISTITEM, value);

						value = AppUtils.getAttribute(attrs, "listitem_enable");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_LISTITEM_ENABLE;
						configMap.put(KEY_FEED_AD_V3_LISTITEM_ENABLE, value);

						value = AppUtils.getAttribute(attrs, "listitem_showlimit");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_LISTITEM_SHOWLIMIT;
						configMap.put(KEY_FEED_AD_V3_LISTITEM_SHOWLIMIT, value);

						value = AppUtils.getAttribute(attrs, "baidu_opensettings");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_V3_BAIDU_OPENSETTINGS;
						configMap.put(KEY_FEED_AD_V3_BAIDU_OPENSETTINGS, value);

					} else if (value.equalsIgnoreCase(KEY_DNS)) {
						value = AppUtils.getAttribute(attrs, "retry");
						if (value.equals(""))
							value = DEFAULT_DNS_RETRY;
						configMap.put(KEY_DNS_RETRY, value);

						value = AppUtils.getAttribute(attrs, "timeout");
						if (value.equals(""))
							value = VALUE_DNS_TIMEOUT;
						configMap.put(KEY_DNS_TIMEOUT, value);

						value = AppUtils.getAttribute(attrs, "value1");
						if (value.equals(""))
							value = HOST_RING_CDN_BD;
						configMap.put(KEY_DNS_VALUE1, value);

						value = AppUtils.getAttribute(attrs, "value2");
						if (value.equals(""))
							value = HOST_RING_CDN_UC;
						configMap.put(KEY_DNS_VALUE2, value);

						value = AppUtils.getAttribute(attrs, "check1");
						if (value.equals(""))
							value = URL_VERIFY_BD;
						configMap.put(KEY_DNS_CHECK1, value);

						value = AppUtils.getAttribute(attrs, "check2");
						if (value.equals(""))
							value = URL_VERIFY_UC;
						configMap.put(KEY_DNS_CHECK2, value);

						value = AppUtils.getAttribute(attrs, "duoduocheck");
						if (value.equals(""))
							value = URL_VERIFY_WWW;
						configMap.put(KEY_DNS_MELNODEX_CHECK, value);

						value = AppUtils.getAttribute(attrs, "switchcondition");
						if (value.equals(""))
							value = VALUE_NETWORK;
						configMap.put(KEY_DNS_SWITCHCONDITION, value);

						value = AppUtils.getAttribute(attrs, "defaultfmt2");
						if (value.equals(""))
							value = VALUE_MP3;
						configMap.put(KEY_DNS_MEDIA_DEFAULT_FORMAT, value);

					} else if (value.equalsIgnoreCase("ad_delay")) {
						value = AppUtils.getAttribute(attrs, "time");
						if (value.equals(""))
							value = DEFAULT_AD_DELAY_TIME;
						configMap.put(KEY_AD_DELAY_TIME, value);
					} else if (value.equalsIgnoreCase(KEY_SPLASH_AD2)) {
						value = AppUtils.getAttribute(attrs, "enable");
						if (value.equals(""))
							value = DEFAULT_SPLASH_AD_ENABLE;
						configMap.put(KEY_SPLASH_AD_ENABLE, value);

						value = AppUtils.getAttribute(attrs, "duration");
						if (value.equals(""))
							value = VALUE_7500;
						configMap.put(SPLASH_AD2_OVER_TIME, value);

                        value = AppUtils.getAttribute(attrs, "silence");
                        if (value.equals(""))
							 value = VALUE_1500;
						configMap.put(SPLASH_AD2_SILENCE, value);

						value = AppUtils.getAttribute(attrs, "silent_gap"); // 开屏广告 时间间隔
						if (value.equals(""))
							 value = DEFAULT_SPLASH_AD2_SILENT_GAP;
						configMap.put(SPLASH_AD2_SILENT_GAP, value);

						value = AppUtils.getAttribute(attrs, "show_tip");
						if (value.equals(""))
							value = DEFAULT_SPLASH_AD2_SHOW_TIP;
						configMap.put(SPLASH_AD2_SHOW_TIP, value);

						// Cleared before refilling, so the item's children replace the list
						// instead of extending it. DOM child nodes include whitespace text nodes,
						// whose getAttributes returns null. Any child for which
						// AdConfigItem.fromAttributes returns null is skipped.
						slotAds1.clear();
						NodeList itemList = items.item(i).getChildNodes();
						for (int j = 0; j < itemList.getLength(); j++) {
							AdConfigItem configItem = AdConfigItem.fromAttributes(itemList.item(j).getAttributes());
							if (configItem != null) {
								slotAds1.add(configItem);
							}
						}

					} else if (value.equalsIgnoreCase(KEY_QUIT_AD)) {
                        value = AppUtils.getAttribute(attrs, "enable");
                        if (value.equals(""))
							value = DEFAULT_QUIT_AD_ENABLE;
                        configMap.put(KEY_QUIT_AD_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "type");
                        if (value.equals(""))
							value = VALUE_BAIDU;
						configMap.put(KEY_QUIT_AD_TYPE, value);
					} else if (value.equalsIgnoreCase(KEY_PLUGIN_AD)) {

                        value = AppUtils.getAttribute(attrs, "enable");
                        if (value.equals(""))
							value = DEFAULT_PLUGIN_AD_ENABLE;
                        configMap.put(KEY_PLUGIN_AD_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "type");
                        if (value.equals(""))
							value = VALUE_TT;
						configMap.put(KEY_PLUGIN_AD_TYPE, value);

                        value = AppUtils.getAttribute(attrs, "timing");
                        if (value.equals(""))
							value = VALUE_TIMING_2_3_4;
						configMap.put(KEY_PLUGIN_AD_TIMING, value);

                        value = AppUtils.getAttribute(attrs, "gdt");
                        if (value.equals(""))
							value = DEFAULT_PLUGIN_AD_GDT;
						configMap.put(KEY_PLUGIN_AD_GDT, value);

                        value = AppUtils.getAttribute(attrs, "tt");
                        if (value.equals(""))
							value = DEFAULT_PLUGIN_AD_TT;
						configMap.put(KEY_PLUGIN_AD_TT, value);

                        value = AppUtils.getAttribute(attrs, "tt_new");
                        if (value.equals(""))
							value = DEFAULT_PLUGIN_AD_TT_NEW;
						configMap.put(KEY_PLUGIN_AD_TT_NEW, value);

                        value = AppUtils.getAttribute(attrs, "um");
                        if (value.equals(""))
							value = DEFAULT_PLUGIN_AD_UM;
						configMap.put(KEY_PLUGIN_AD_UM, value);

                        value = AppUtils.getAttribute(attrs, "limit");
                        if (value.equals(""))
							value = DEFAULT_PLUGIN_AD_LIMIT;
						configMap.put(KEY_PLUGIN_AD_LIMIT, value);

                        value = AppUtils.getAttribute(attrs, "interval");
                        if (value.equals(""))
							value = DEFAULT_PLUGIN_AD_INTERVAL;
						configMap.put(KEY_PLUGIN_AD_INTERVAL, value);
					} else if (value.equalsIgnoreCase(VALUE_PLUGIN_AD2)) {
                        value = AppUtils.getAttribute(attrs, "enable");
                        if (value.equals(""))
							value = DEFAULT_PLUGIN_AD2_ENABLE;
                        configMap.put(KEY_PLUGIN_AD2_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "timing");
                        if (value.equals(""))
							value = DEFAULT_PLUGIN_AD2_TIMING;
						configMap.put(KEY_PLUGIN_AD2_TIMING, value);

                        // getAttributeOrDefault supplies DEFAULT_PLUGIN_AD2_MUTEX itself. The
                        // empty check that follows, here and for the next three, just stores an
                        // empty result as an empty string.
                        value = AppUtils.getAttributeOrDefault(attrs, "mutex", DEFAULT_PLUGIN_AD2_MUTEX);
                        if (value.equals(""))
							value = "";
						configMap.put(KEY_PLUGIN_AD2_MUTEX, value);

                        value = AppUtils.getAttributeOrDefault(attrs, "limit", DEFAULT_PLUGIN_AD2_LIMIT);
                        if (value.equals(""))
							value = "";
						configMap.put(KEY_PLUGIN_AD2_LIMIT, value);

                        value = AppUtils.getAttributeOrDefault(attrs, "interval", DEFAULT_PLUGIN_AD2_INTERVAL);
                        if (value.equals(""))
							value = "";
						configMap.put(KEY_PLUGIN_AD2_INTERVAL, value);

                        value = AppUtils.getAttributeOrDefault(attrs, "video_gap", DEFAULT_PLUGIN_AD2_VIDEO_GAP);
                        if (value.equals(""))
							value = "";
						configMap.put(KEY_PLUGIN_AD2_VIDEO_GAP, value);

						// Same clear-and-refill as slotAds1, applied to this item's children.
						slotAds2.clear();
						NodeList itemList = items.item(i).getChildNodes();
						for (int j = 0; j < itemList.getLength(); j++) {
							AdConfigItem configItem = AdConfigItem.fromAttributes(itemList.item(j).getAttributes());
							if (configItem != null) {
								slotAds2.add(configItem);
							}
						}

					} else if (value.equalsIgnoreCase(KEY_DOWN_REWARD_AD)) {
                        value = AppUtils.getAttribute(attrs, "enable");
                        if (value.equals(""))
							value = DEFAULT_DOWN_REWARD_AD_ENABLE;
                        configMap.put(KEY_DOWN_REWARD_AD_ENABLE, value);

						// Same clear-and-refill pattern, filling rewardAds from this item's
						// children.
						rewardAds.clear();
						NodeList itemList = items.item(i).getChildNodes();
						for (int j = 0; j < itemList.getLength(); j++) {
							AdConfigItem configItem = AdConfigItem.fromAttributes(itemList.item(j).getAttributes());
							if (configItem != null) {
								rewardAds.add(configItem);
							}
						}

					} else if (value.equalsIgnoreCase(KEY_AUTO_SWITCH)) {
                        value = AppUtils.getAttribute(attrs, "enable");
                        if (value.equals(""))
							value = DEFAULT_AUTO_SWITCHENABLE;
                        configMap.put(KEY_AUTO_SWITCHENABLE, value);

                    } else if (value.equalsIgnoreCase("new_version")) {
                        value = AppUtils.getAttribute(attrs, "param");
                        if (value.equals(""))
							value = DEFAULT_NEW_VERSION_PARAM;
                        configMap.put(KEY_NEW_VERSION_PARAM, value);

					} else if (value.equalsIgnoreCase("dd_server_ip")) {
                        value = AppUtils.getAttribute(attrs, "domain");
                        if (value.equals("")) {
							value = HOST_RING;
                        }
                        configMap.put(KEY_DD_SERVER_IP_DOMAIN, value);

                        value = AppUtils.getAttribute(attrs, "delay");
                        if (value.equals("")) {
							value = VALUE_2000;
                        }
                        configMap.put(KEY_DD_SERVER_IP_DELAY, value);

                        value = AppUtils.getAttribute(attrs, "ip1");
                        if (value.equals("")) {
							value = IP_ADDRESS_1;
                        }
                        configMap.put(KEY_DD_SERVER_IP_1, value);

                        value = AppUtils.getAttribute(attrs, "ip2");
                        if (value.equals("")) {
							value = IP_ADDRESS_2;
                        }
                        configMap.put(KEY_DD_SERVER_IP_2, value);

                        value = AppUtils.getAttribute(attrs, "ip3");
                        if (value.equals("")) {
							value = IP_ADDRESS_3;
                        }
                        configMap.put(KEY_DD_SERVER_IP_3, value);

					} else if (value.equalsIgnoreCase(KEY_NAVI_AD3)) {
                        value = AppUtils.getAttribute(attrs, "enable");
                        if (value.equals(""))
							value = DEFAULT_NAVI_AD_ENABLE;
                        configMap.put(KEY_NAVI_AD_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "type");
                        if (value.equals("")) {
							value = VALUE_NEWS;
                        }
                        configMap.put(KEY_NAVI_AD_TYPE, value);

                        value = AppUtils.getAttribute(attrs, "title");
                        if (value.equals("")) {
							value = VALUE_HEADLINE;
                        }
                        configMap.put(KEY_NAVI_AD_TITLE, value);

						// Built in a new list and assigned at the end, so a reference obtained
						// earlier from getNavItems keeps the old entries. The new list replaces
						// the old one even when the item has no element children, and getNavItems
						// then falls back to defaultNavItems.
						ArrayList<NavItem> newNavItems = new ArrayList<>();
						NodeList itemList = items.item(i).getChildNodes();
						for (int j = 0; j < itemList.getLength(); j++) {
							NamedNodeMap itemAttrs = itemList.item(j).getAttributes();
							// Text and comment nodes have null attributes and are skipped. Every
							// element child becomes a NavItem, whatever its name and url
							// attributes return.
							if (itemAttrs != null) {
								NavItem navItem = new NavItem();
								navItem.name = AppUtils.getAttribute(itemAttrs, "name");
								navItem.url = AppUtils.getAttribute(itemAttrs, "url");
								newNavItems.add(navItem);
							}
						}
						navItems = newNavItems;
					} else if (value.equalsIgnoreCase("feed_ad_list2")) {
						String value0 = AppUtils.getAttribute(attrs, "enable_v2");
						if (value0.equals(""))
							value0 = DEFAULT_FEED_AD_LIST_ENABLE;
						configMap.put(KEYFEED_AD_LIST_ENABLE, value0);

						value0 = AppUtils.getAttribute(attrs, "err_time");
						if (value0.equals(""))
							value0 = DEFAULT_FEED_AD_LIST_ERROR_TIMES;
						configMap.put(KEY_FEED_AD_LIST_ERROR_TIMES, value0);

						value0 = AppUtils.getAttribute(attrs, "err_gap");
						if (value0.equals(""))
							value0 = DEFAULT_FEED_AD_LIST_ERROR_GAP;
						configMap.put(KEY_FEED_AD_LIST_ERROR_GAP, value0);

						value0 = AppUtils.getAttribute(attrs, "amp");
						if (value0.equals(""))
							value0 = DEFAULT_FEED_AD_LIST_TIME_AMP;
						configMap.put(KEY_FEED_AD_LIST_TIME_AMP, value0);

						value0 = AppUtils.getAttribute(attrs, "fling");
						if (value0.equals(""))
							value0 = DEFAULT_FEED_AD_LIST_FLING_CONTROL;
						configMap.put(KEY_FEED_AD_LIST_FLING_CONTROL, value0);

						value0 = AppUtils.getAttribute(attrs, "d_time");
						if (value0.equals(""))
							value0 = DEFAULT_FEED_AD_LIST_DELAY_TIME;
						configMap.put(KEY_FEED_AD_LIST_DELAY_TIME, value0);

						value0 = AppUtils.getAttribute(attrs, "bidding_size");
						if (value0.equals(""))
							value0 = DEFAULT_FEED_AD_LIST_BIDDING_BUF_SIZE;
						configMap.put(KEY_FEED_AD_LIST_BIDDING_BUF_SIZE, value0);

						// Each element child describes one ad entry. New lists are filled in the
						// loop and swapped in only after it ends.
						NodeList adList = items.item(i).getChildNodes();
						ArrayList<AdItem> newAdItems = new ArrayList<>();
						ArrayList<AdItem> newBiddingItems = new ArrayList<>();

						for (int j = 0; j < adList.getLength(); j++) {
							NamedNodeMap adAttrs = adList.item(j).getAttributes();
							// Non-element children, such as whitespace between elements, have no
							// attributes and are skipped.
							if (adAttrs == null) {
								continue;
							}

							AdItem adItem = new AdItem();
							String defValue = AppUtils.getAttribute(adAttrs, "cmd");
							// 单条配置解析失败时只跳过该条
							try {
								// cmd holds pipe-separated fields, and the pipe is escaped because
								// split takes a regex. Example: src|123|feed|1|3|6 gives source
								// src, slotId 123, format feed, priorities 1 and 3, and cacheLimit
								// 6. A value with fewer than six fields throws
								// ArrayIndexOutOfBoundsException, which the catch below absorbs,
								// so that child is dropped. Fields past the sixth are ignored.
								String[] values = defValue.split("\\|");
								adItem.source = values[0];
								adItem.slotId = values[1];
								adItem.format = values[2];
								// The priority and cache-limit texts are passed to
								// parseIntOrDefault with 2, 2 and 4 as the fallbacks.
								adItem.priorityFirst = NumberUtils.parseIntOrDefault(values[3], 2);
								adItem.prioritySecond = NumberUtils.parseIntOrDefault(values[4], 2);
								adItem.cacheLimit = NumberUtils.parseIntOrDefault(values[5], 4);
								// Per-entry tuning comes from the separate attributes p, err_time,
								// err_gap, amp and limit. Each passes through a parse helper with
								// 0 as the fallback.
								adItem.pollCount = NumberUtils.parseIntOrDefault(AppUtils.getAttribute(adAttrs, "p"), 0);

								adItem.errorTimes = NumberUtils.parseIntOrDefault(AppUtils.getAttribute(adAttrs, "err_time"), 0);
								adItem.errorGap = NumberUtils.parseIntOrDefault(AppUtils.getAttribute(adAttrs, "err_gap"), 0);
								adItem.timeAmp = NumberUtils.parseFloatOrDefault(AppUtils.getAttribute(adAttrs, "amp"), 0.0F);

								String biddingValue = AppUtils.getAttribute(adAttrs, "bidding");
								// Only the exact text 1 marks an entry as bidding; true, yes or an
								// empty attribute leave it false. TextUtils.equals also accepts
								// null on either side.
								adItem.bidding = TextUtils.equals(biddingValue, "1");
								adItem.limit = NumberUtils.parseIntOrDefault(AppUtils.getAttribute(adAttrs, "limit"), 0);
								// Each entry goes into exactly one of the two lists.
								if (adItem.bidding) {
									newBiddingItems.add(adItem);
								} else {
									newAdItems.add(adItem);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// getLength counts every child node, text nodes included. An item with
						// only whitespace inside still replaces both lists with empty ones; only
						// an element with no child nodes at all keeps the previous lists.
						if (adList.getLength() > 0) {
							adItems = newAdItems;
							biddingItems = newBiddingItems;
						}
					} else if (value.equalsIgnoreCase("feed_ad_show_control")) {
						value = AppUtils.getAttribute(attrs, "fling");
						if (value.equals(""))
							value = DEFAULT_FEED_AD_SHOW_CONTROL_FLING;
						configMap.put(KEY_FEED_AD_SHOW_CONTROL_FLING, value);
					} else if (value.equalsIgnoreCase("app_install")) {
						value = AppUtils.getAttribute(attrs, "mode");
						if (value.equals(""))
							value = VALUE_MARKET;
						configMap.put(KEY_APP_INSTALL_MODE, value);

					} else if (value.equalsIgnoreCase(VALUE_CMCC)) {
						value = AppUtils.getAttribute(attrs, "month_id");
						if (value.equals(""))
							value = VALUE_698039020020006624;
						configMap.put(KEY_CMCC_MONTH_ID, value);

						value = AppUtils.getAttribute(attrs, "web_url");
						if (value.equals(""))
							value = URL_CMCC_VIP;
						configMap.put(KEY_CMCCWEB_URL, value);

						value = AppUtils.getAttribute(attrs, "web_switch");
						if (value.equals(""))
							value = DEFAULT_CMCC_WEB_SWITCH;
						configMap.put(KEY_CMCC_WEB_SWITCH, value);

						value = AppUtils.getAttribute(attrs, "web_new_order_url");
						if (value.equals(""))
							value = URL_CMCC_VIP_SMART;
						configMap.put(KEY_CMCC_WEB_NEW_ORDER_URL, value);

						value = AppUtils.getAttribute(attrs, "ring_month_url");
						if (value.equals(""))
							value = URL_CMCC_RING_MONTH;
						configMap.put(KEY_CMCC_RING_MONTH_URL, value);

					} else if (value.equalsIgnoreCase("search")) {
						value = AppUtils.getAttribute(attrs, "domain");
						if (value.equals(""))
							value = HOST_RING_SEARCH;
						configMap.put(KEY_SEARCH_DOMAIN, value);

					} else if (value.equalsIgnoreCase("service_domain")) {
						value = AppUtils.getAttribute(attrs, "search");
						if (value.equals(""))
							value = HOST_RING_SEARCH_2;
						configMap.put(KEY_SERVICE_DOMAIN_SEARCH, value);

						value = AppUtils.getAttribute(attrs, "sms");
						if (value.equals(""))
							value = HOST_RINGSMS;
						configMap.put(KEY_SERVICE_DOMAIN_SMS, value);

					} else if (value.equalsIgnoreCase(KEY_WX_APP)) {
						value = AppUtils.getAttribute(attrs, "url");
						if (value.equals(""))
							value = DEFAULT_WX_APP_URL;
						configMap.put(KEY_WX_APP_URL, value);

						value = AppUtils.getAttribute(attrs, "thumburl");
						if (value.equals(""))
							value = DEFAULT_WX_APP_THUMBURL;
						configMap.put(KEY_WX_APP_THUMBURL, value);

						value = AppUtils.getAttribute(attrs, "title");
						if (value.equals(""))
							value = DEFAULT_WX_APP_TITLE;
						configMap.put(KEY_WX_APP_TITLE, value);

						value = AppUtils.getAttribute(attrs, "path");
						if (value.equals(""))
							value = DEFAULT_WX_APP_PATH;
						configMap.put(KEY_WX_APP_PATH, value);

						value = AppUtils.getAttribute(attrs, "username");
						if (value.equals(""))
							value = DEFAULT_WX_APP_USERNAME;
						configMap.put(KEY_WX_APP_USERNAME, value);

						value = AppUtils.getAttribute(attrs, "first");
						if (value.equals(""))
							value = DEFAULT_WX_APP_FIRST;
						configMap.put(KEY_WX_APP_FIRST, value);
					} else if (value.equalsIgnoreCase(KEY_CHILD_APP)) {
						value = AppUtils.getAttribute(attrs, "enable");
						if (value.equals(""))
							value = DEFAULT_CHILD_APP_ENABLE;
						configMap.put(KEY_CHILD_APP_ENABLE, value);

						value = AppUtils.getAttribute(attrs, "list");
						if (value.equals(""))
							value = VALUE_CHILD_APP_LIST_REGEX;
						configMap.put(KEY_CHILD_APP_LIST, value);

                        value = AppUtils.getAttribute(attrs, "title");
						if (value.equals(""))
							value = VALUE_BABY_LEARNING;
						configMap.put(KEY_CHILD_APP_TITLE, value);

                        value = AppUtils.getAttribute(attrs, "url");
						if (value.equals(""))
							value = URL_CHILD_APP_RECOMMEND;
						configMap.put(KEY_CHILD_APP_URL, value);

                        value = AppUtils.getAttribute(attrs, "popuplist");
						if (value.equals(""))
							value = DEFAULT_CHILD_APP_POPUP_LIST;
						configMap.put(KEY_CHILD_APP_POPUP_LIST, value);

                        value = AppUtils.getAttribute(attrs, "popuplist2");
						if (value.equals(""))
							value = DEFAULT_CHILD_APP_POPUP_LIST2;
						configMap.put(KEY_CHILD_APP_POPUP_LIST2, value);

                        value = AppUtils.getAttribute(attrs, "downurl");
						if (value.equals(""))
							value = URL_CHILD_APP_DOWNLOAD;
						configMap.put(KEY_CHILD_APP_DOWN_URL, value);

						value = AppUtils.getAttribute(attrs, "shortname");
						if (value.equals(""))
							value = DEFAULT_CHILD_APP_USE_SHORTNAME;
						configMap.put(KEY_CHILD_APP_USE_SHORTNAME, value);

						value = AppUtils.getAttribute(attrs, "freeaddlg");
						if (value.equals(""))
							value = DEFAULT_CHILD_APP_FREEAD_DIALG;
						configMap.put(KEY_CHILD_APP_FREEAD_DIALG, value);

						value = AppUtils.getAttribute(attrs, "dlgtitle");
						if (value.equals(""))
							value = VALUE_FREE_AD_TIP;
						configMap.put(KEY_CHILD_APP_FREEAD_DIALG_TITLE, value);
					} else if (value.equalsIgnoreCase(KEY_TOUTIAO)) {
						value = AppUtils.getAttribute(attrs, "search_enable");
						if (value.equals(""))
							value = DEFAULT_TOUTIAO_SEARCH_ENABLE;
						configMap.put(KEY_TOUTIAO_SEARCH_ENABLE, value);

						value = AppUtils.getAttribute(attrs, "title");
						if (value.equals(""))
							value = VALUE_HEADLINE_2;
						configMap.put(KEY_TOUTIAO_TITLE, value);

						value = AppUtils.getAttribute(attrs, "video_first");
						if (value.equals(""))
							value = DEFAULT_TOUTIAO_VIDEO_FIRST;
						configMap.put(KEY_TOUTIAO_VIDEO_FIRST, value);

						value = AppUtils.getAttribute(attrs, "ring_vkey");
						if (value.equals(""))
							value = DEFAULT_TOUTIAO_RING_VKEY;
						configMap.put(KEY_TOUTIAO_RING_VKEY, value);

						value = AppUtils.getAttribute(attrs, "video_type");
						if (value.equals(""))
							value = DEFAULT_TOUTIAO_VIDEO_TYPE;
						configMap.put(KEY_TOUTIAO_VIDEO_TYPE, value);
					} else if (value.equalsIgnoreCase(VALUE_CUCC)) {
						value = AppUtils.getAttribute(attrs, "secondconfirm");
						if (value.equals(""))
							value = DEFAULT_CUCC_SECOND_CONFIRM;
						configMap.put(KEY_CUCC_SECOND_CONFIRM, value);

						value = AppUtils.getAttribute(attrs, "secondconfirm_buyring");
						if (value.equals(""))
							value = DEFAULT_CUCC_SECOND_CONFIRM_BUY_RING;
						configMap.put(KEY_CUCC_SECOND_CONFIRM_BUY_RING, value);

                        value = AppUtils.getAttribute(attrs, "confirmurl");
						if (value.equals(""))
							value = URL_CUCC_CONFIRM;
						configMap.put(KEY_CUCC_SECOND_CONFIRM_URL, value);

                        value = AppUtils.getAttribute(attrs, "subproduct_new");
						if (value.equals(""))
							value = DEFAULT_CUCC_SUBPRODUCT_NEW;
						configMap.put(KEY_CUCC_SUBPRODUCT_NEW, value);

					} else if (value.equalsIgnoreCase(VALUE_ALBUM_UPLOAD)) {
						// 相册上传配置
						value = AppUtils.getAttribute(attrs, "enable");
						if (value.equals(""))
							value = DEFAULT_ALBUM_UPLOAD_ENABLE;
						configMap.put(KEY_ALBUM_UPLOAD_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "fans_limit");
						if (value.equals(""))
							value = DEFAULT_ALBUM_UPLOAD_FANS_LIMIT;
						configMap.put(KEY_ALBUM_UPLOAD_FANS_LIMIT, value);

                        value = AppUtils.getAttribute(attrs, "duration_limit");
						if (value.equals(""))
							value = VALUE_120;
						configMap.put(KEY_ALBUM_UPLOAD_DURATION_LIMIT, value);

						value = AppUtils.getAttribute(attrs, "unlogin_enable");
						if (value.equals(""))
							value = DEFAULT_ALBUM_UPLOAD_UNLOGIN_ENABLE;
						configMap.put(KEY_ALBUM_UPLOAD_UNLOGIN_ENABLE, value);

						value = AppUtils.getAttribute(attrs, "size_limit");
						if (value.equals(""))
							value = VALUE_20;
						configMap.put(KEY_ALBUM_UPLOAD_SIZE_LIMIT, value);

					} else if (value.equalsIgnoreCase(VALUE_VIDEO)) {
						value = AppUtils.getAttribute(attrs, "package");
						if (value.equals(""))
							value = PACKAGE_DOUYIN;
						configMap.put(KEY_VIDEO_PACKAGE, value);

						value = AppUtils.getAttribute(attrs, "path");
						if (value.equals(""))
							value = PATH_VIDEO_CACHE;
						configMap.put(KEY_VIDEO_PATH, value);

						value = AppUtils.getAttribute(attrs, "share_enable");
						if (value.equals(""))
							value = DEFAULT_VIDEO_SHARE_ENABLE;
						configMap.put(KEY_VIDEO_SHARE_ENABLE, value);

						value = AppUtils.getAttribute(attrs, "unlogin_upload");
						if (value.equals(""))
							value = DEFAULT_VIDEO_UNLOGIN_UPLOAD;
						configMap.put(KEY_VIDEO_UNLOGIN_UPLOAD, value);

						value = AppUtils.getAttribute(attrs, "relate");
						if (value.equals(""))
							value = DEFAULT_VIDEO_RELATE;
						configMap.put(KEY_VIDEO_RELATE, value);

                        value = AppUtils.getAttribute(attrs, "watch_filter");
						if (value.equals(""))
							value = DEFAULT_VIDEO_WATCH_FILTER;
						configMap.put(KEY_VIDEO_WATCH_FILTER, value);

                        value = AppUtils.getAttribute(attrs, "duplicate_filter");
						if (value.equals(""))
							value = DEFAULT_VIDEO_DUPLICATE_FILTER;
						configMap.put(KEY_VIDEO_DUPLICATE_FILTER, value);

						value = AppUtils.getAttribute(attrs, "navi_title");
						if (value.equals(""))
							value = VALUE_VIDEO_RINGTONE_NAME;
						configMap.put(KEY_VIDEO_NAVI_TITLE, value);

					} else if (value.equalsIgnoreCase("call_show")) {
						value = AppUtils.getAttribute(attrs, "enable_list");
						if (value.equals(""))
							value = VALUE_VENDOR_LIST;
						configMap.put(KEY_CALL_SHOW_ENABLE_LIST, value);

						value = AppUtils.getAttribute(attrs, "black_list");
						if (value.equals(""))
							value = VALUE_CALL_SHOW_BLACK_XIAOMI;
						configMap.put(KEY_CALL_SHOW_BLACK_LIST, value);

                        value = AppUtils.getAttribute(attrs, "down_url");
						if (value.equals(""))
							value = DEFAULT_CALL_SHOW_DOWN_URL;
						configMap.put(KEY_CALL_SHOW_DOWN_URL, value);

                        value = AppUtils.getAttribute(attrs, "title");
						if (value.equals(""))
							value = VALUE_INCOMING_CALL_VIDEO;
						configMap.put(KEY_CALL_SHOW_TITLE, value);

                        value = AppUtils.getAttribute(attrs, "title_id");
						if (value.equals(""))
							value = DEFAULT_CALL_SHOW_TITLE_ID;
						configMap.put(KEY_CALL_SHOW_TITLE_ID, value);

                    } else if (value.equalsIgnoreCase("reward_ad")) {
						value = AppUtils.getAttribute(attrs, "down_initial");
						if (value.equals(""))
							value = VALUE_15;
						configMap.put(KEY_REWARD_AD_DOWN_INITIAL, value);

						value = AppUtils.getAttribute(attrs, "down_skip");
						if (value.equals(""))
							value = DEFAULT_REWARD_AD_DOWN_SKIP;
						configMap.put(KEY_REWARD_AD_DOWN_SKIP, value);

						value = AppUtils.getAttribute(attrs, "video_down_initial");
						if (value.equals(""))
							value = DEFAULT_REWARD_AD_VIDEO_DOWN_INITIAL;
						configMap.put(KEY_REWARD_AD_VIDEO_DOWN_INITIAL, value);

						value = AppUtils.getAttribute(attrs, "video_down_skip");
						if (value.equals(""))
							value = DEFAULT_REWARD_AD_VIDEO_DOWN_SKIP;
						configMap.put(KEY_REWARD_AD_VIDEO_DOWN_SKIP, value);

                    } else if (value.equalsIgnoreCase("draw_ad")) {
                        value = AppUtils.getAttribute(attrs, "video_enable");
                        if (value.equals(""))
							value = DEFAULT_DRAW_AD_VIDEO_ENABLE;
                        configMap.put(KEY_DRAW_AD_VIDEO_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "video_startpos");
                        if (value.equals(""))
							value = DEFAULT_DRAW_AD_VIDEO_START_POS;
                        configMap.put(KEY_DRAW_AD_VIDEO_START_POS, value);

                        value = AppUtils.getAttribute(attrs, "video_gap");
                        if (value.equals(""))
							value = DEFAULT_DRAW_AD_VIDEO_GAP;
                        configMap.put(KEY_DRAW_AD_VIDEO_GAP, value);

                        value = AppUtils.getAttribute(attrs, "video_count");
                        if (value.equals(""))
							value = DEFAULT_DRAW_AD_VIDEO_COUNT;
                        configMap.put(KEY_DRAW_AD_VIDEO_COUNT, value);

                    } else if (value.equalsIgnoreCase(KEY_TT_AD2)) {
                        value = AppUtils.getAttribute(attrs, "app_id");
						if (value.equals(""))
							value = VALUE_TT_AD2_APP_ID;
						configMap.put(KEY_TT_AD2_APP_ID, value);

                        value = AppUtils.getAttribute(attrs, "feed_id");
						if (value.equals(""))
							value = VALUE_945855869;
						configMap.put(KEY_TT_AD2_FEED_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "play_feed_id");
						if (value.equals(""))
							value = DEFAULT_TT_AD2_PLAY_FEED_ID;
						configMap.put(KEY_TT_AD2_PLAY_FEED_ID, value);

                        value = AppUtils.getAttribute(attrs, "comment_feed_id_2");
						if (value.equals(""))
							value = DEFAULT_TT_AD2_COMMENT_FEED_AD_ID;
						configMap.put(KEY_TT_AD2_COMMENT_FEED_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "listitem_id");
						if (value.equals(""))
							value = VALUE_947926604;
						configMap.put(KEY_TT_AD2_LISTITEM_FEED_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "video_draw_id");
						if (value.equals(""))
							value = VALUE_945855875;
						configMap.put(KEY_TT_AD2_VIDEO_DRAW_AD_ID, value);

						value = AppUtils.getAttribute(attrs, "down_reward_id2");
						if (value.equals(""))
							value = VALUE_945855871;
						configMap.put(KEY_TT_AD2_DOWN_REWARD_ID, value);

						value = AppUtils.getAttribute(attrs, "video_down_reward_id2");
						if (value.equals(""))
							value = VALUE_945855874;
						configMap.put(KEY_TT_AD2_VIDEO_DOWN_REWARD_ID, value);

						value = AppUtils.getAttribute(attrs, "splash_id");
						if (value.equals(""))
							value = VALUE_887439621;
						configMap.put(KEY_TT_AD2_SPLASH_ID, value);

						value = AppUtils.getAttribute(attrs, "quit_id_2");
						if (value.equals(""))
							value = VALUE_945855870;
						configMap.put(KEY_TT_AD2_QUIT_ID, value);

						value = AppUtils.getAttribute(attrs, "small_video_id");
						if (value.equals(""))
							value = DEFAULT_TT_AD2_SMALL_VIDEO_ID;
						configMap.put(KEY_TT_AD2_SMALL_VIDEO_ID, value);

						AppUtils.getAttribute(attrs, "splash_timer");

						value = AppUtils.getAttribute(attrs, "req_count");
						if (value.equals(""))
							value = DEFAULT_TT_AD2_REQ_COUNT;
						configMap.put(KEY_TT_AD2_REQ_COUNT, value);


						value = AppUtils.getAttribute(attrs, "plugin_id");
						if (value.equals(""))
							value = VALUE_946354172;
						configMap.put(KEY_TT_AD2_PLUGIN_ID, value);

						value = AppUtils.getAttribute(attrs, "plugin_new_id");
						if (value.equals(""))
							value = VALUE_946354190;
						configMap.put(KEY_TT_AD2_PLUGIN_NEW_ID, value);

						value = AppUtils.getAttribute(attrs, "pluspl_new_id");
						if (value.equals(""))
							value = VALUE_946332538;
						configMap.put(KEY_TT_AD2_PLUSPL_NEW_ID, value);

						value = AppUtils.getAttribute(attrs, "player_id");
						if (value.equals(""))
							value = VALUE_946510307;
						configMap.put(KEY_TT_AD2_PLAYER_ID, value);

						value = AppUtils.getAttribute(attrs, "gift_id");
						if (value.equals(""))
							value = VALUE_946574687;
						configMap.put(KEY_TT_AD2_GIFT_ID, value);

					} else if (value.equalsIgnoreCase("gdt_ad2")) {
                        value = AppUtils.getAttribute(attrs, "app_id");
						if (value.equals(""))
							value = VALUE_GDT_AD2_APP_ID;
						configMap.put(KEY_GDT_AD2_APP_ID, value);

                        value = AppUtils.getAttribute(attrs, "feed_id");
						if (value.equals(""))
							value = VALUE_7051006093614031;
						configMap.put(KEY_GDT_AD2_FEED_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "comment_feed_id");
						if (value.equals(""))
							value = VALUE_9061708227992627;
						configMap.put(KEY_GDT_AD2_COMMENT_FEED_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "listitem_id");
						if (value.equals(""))
							value = DEFAULT_GDT_AD2_LISTITEM_FEED_AD_ID;
						configMap.put(KEY_GDT_AD2_LISTITEM_FEED_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "toutiao_feed_id");
						if (value.equals(""))
							value = DEFAULT_GDT_AD2_TOUTIAO_FEED_AD_ID;
						configMap.put(KEY_GDT_AD2_TOUTIAO_FEED_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "quit_id");
						if (value.equals(""))
							value = VALUE_4001804247299616;
						configMap.put(KEY_GDT_AD2_QUIT_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "splash_id");
						if (value.equals(""))
							value = VALUE_3040365172697468;
						configMap.put(KEY_GDT_AD2_SPLASH_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "splash_feed_id");
						if (value.equals(""))
							value = VALUE_6071004250471851;
						configMap.put(KEY_GDT_AD2_SPLASH_FEED_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "plugin_id");
						if (value.equals(""))
							value = VALUE_1082503110383802;
						configMap.put(KEY_GDT_AD2_PLUGIN_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "pluspl_id");
						if (value.equals(""))
							value = VALUE_2062304259330821;
						configMap.put(KEY_GDT_AD2_PLUSPL_AD_ID, value);

						value = AppUtils.getAttribute(attrs, "player_id");
						if (value.equals(""))
							value = VALUE_2032315931696591;
						configMap.put(KEY_GDT_AD2_PLAYER_AD_ID, value);

						value = AppUtils.getAttribute(attrs, "gift_id");
						if (value.equals(""))
							value = VALUE_3092428281747245;
						configMap.put(KEY_GDT_AD2_GIFT_ID, value);

                    } else if (value.equalsIgnoreCase("baidu_ad")) {

                        value = AppUtils.getAttribute(attrs, "app_id");
						if (value.equals(""))
							value = VALUE_BAIDU_AD_APP_ID;
						configMap.put(KEY_BAIDU_AD_APP_ID, value);

                        value = AppUtils.getAttribute(attrs, "feed_id");
						// feed_id fills two keys with separate fallbacks. If it is empty,
						// KEY_BAIDU_AD_FEED_AD_ID gets VALUE_2417956 and the _DUOMOB key gets
						// VALUE_2652329. If it is given as 777, both keys get 777.
						configMap.put(KEY_BAIDU_AD_FEED_AD_ID, value.equals("") ? VALUE_2417956 : value);

						if (value.equals(""))
							value = VALUE_2652329;
						configMap.put(KEY_BAIDU_AD_FEED_AD_ID_DUOMOB, value);


                        value = AppUtils.getAttribute(attrs, "favorite_feed_id");
						if (value.equals(""))
							value = VALUE_4697872;
						configMap.put(KEY_BAIDU_AD_FAVORITE_FEED_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "comment_feed_id");
						if (value.equals(""))
							value = VALUE_5856382;
						configMap.put(KEY_BAIDU_AD_COMMENT_FEED_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "listitem_id");
						if (value.equals(""))
							value = DEFAULT_BAIDU_AD_LISTITEM_FEED_AD_ID;
						configMap.put(KEY_BAIDU_AD_LISTITEM_FEED_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "toutiao_feed_id");
						if (value.equals(""))
							value = VALUE_5870819;
						configMap.put(KEY_BAIDU_AD_TOUTIAO_FEED_AD_ID, value);

                        value = AppUtils.getAttribute(attrs, "quit_id");
						// Same two-key rule as feed_id: an empty quit_id gives each key its own
						// fallback, while a given value is stored under both keys.
						configMap.put(KEY_BAIDU_AD_QUIT_AD_ID, value.equals("") ? VALUE_2010241 : value);

						if (value.equals(""))
							value = VALUE_2652479;
						configMap.put(KEY_BAIDU_AD_QUIT_AD_ID_DUOMOB, value);

						value = AppUtils.getAttribute(attrs, "splash_id");
						// Same two-key rule for splash_id and its _DUOMOB companion.
						configMap.put(KEY_BAIDU_AD_SPLASH_AD_ID, value.equals("") ? VALUE_2385862 : value);

						if (value.equals(""))
							value = VALUE_2652332;
						configMap.put(KEY_BAIDU_AD_SPLASH_AD_ID_DUOMOB, value);

                    } else if (value.equalsIgnoreCase(KEY_UM_AD)) {
                        value = AppUtils.getAttribute(attrs, "plugin_id");
                        if (value.equals(""))
							value = DEFAULT_UM_AD_PLUGIN_ID;
						configMap.put(KEY_UM_AD_PLUGIN_ID, value);

					} else if (value.equalsIgnoreCase(KEY_PERMISSION_CFG)) {
						value = AppUtils.getAttribute(attrs, "tip_count");
						if (value.equals(""))
							value = DEFAULT_PERMISSION_CFG_TIP_COUNT;
						configMap.put(KEY_PERMISSION_CFG_TIP_COUNT, value);

						value = AppUtils.getAttribute(attrs, "splash_enable");
						if (value.equals(""))
							value = DEFAULT_PERMISSION_CFG_SPLASH_ENABLE;
						configMap.put(KEY_PERMISSION_CFG_SPLASH_ENABLE, value);

					} else if (value.equalsIgnoreCase(KEY_SMALL_VIDEO)) {
						value = AppUtils.getAttribute(attrs, "type");
						if (value.equals(""))
							value = VALUE_DY;
						configMap.put(KEY_SMALL_VIDEO_TYPE, value);

						value = AppUtils.getAttribute(attrs, "dy_style");
						if (value.equals(""))
							value = VALUE_DRAW;
						configMap.put(KEY_SMALL_VIDEODY_STYLE, value);

						value = AppUtils.getAttribute(attrs, "enable");
						if (value.equals(""))
							value = DEFAULT_SMALL_VIDEO_ENABLE;
						configMap.put(KEY_SMALL_VIDEO_ENABLE, value);

					} else if (value.equalsIgnoreCase(KEY_RING_PLAY)) {
						value = AppUtils.getAttribute(attrs, "history_jump");
						if (value.equals(""))
							value = DEFAULT_RING_PLAY_HISTORY_JUMP;
						configMap.put(KEY_RING_PLAY_HISTORY_JUMP, value);

					} else if (value.equalsIgnoreCase(KEY_RING_SHEET)) {
						value = AppUtils.getAttribute(attrs, "list_gap");
						if (value.equals(""))
							value = VALUE_12;
						configMap.put(KEY_RING_SHEET_RINGLIST_GAP, value);

					} else if (value.equalsIgnoreCase(KEY_RING_VIDEO)) {
						value = AppUtils.getAttribute(attrs, "start");
						if (value.equals(""))
							value = DEFAULT_RING_VIDEO_RINGLIST_START;
						configMap.put(KEY_RING_VIDEO_RINGLIST_START, value);

						value = AppUtils.getAttribute(attrs, "gap");
						if (value.equals(""))
							value = DEFAULT_RING_VIDEO_RINGLIST_GAP;
						configMap.put(KEY_RING_VIDEO_RINGLIST_GAP, value);
					} else if (value.equalsIgnoreCase(KEY_GIFT_AD)) {
                        value = AppUtils.getAttribute(attrs, "tt");
                        if (value.equals(""))
							value = DEFAULT_GIFT_AD_TT;
                        configMap.put(KEY_GIFT_AD_TT, value);

                        value = AppUtils.getAttribute(attrs, "gdt");
                        if (value.equals(""))
							value = DEFAULT_GIFT_AD_GDT;
                        configMap.put(KEY_GIFT_AD_GDT, value);

                        value = AppUtils.getAttribute(attrs, "amount");
                        if (value.equals(""))
							value = DEFAULT_GIFT_AD_AMOUNT;
                        configMap.put(KEY_GIFT_AD_AMOUNT, value);

                        value = AppUtils.getAttribute(attrs, "limit");
                        if (value.equals(""))
							value = DEFAULT_GIFT_AD_LIMIT;
						configMap.put(KEY_GIFT_AD_LIMIT, value);
					} else if (value.equalsIgnoreCase("pdd")) {
                        value = AppUtils.getAttribute(attrs, "enable");
						if (value.equals(""))
							value = DEFAULT_PDD_ENABLE;
						configMap.put(KEY_PDD_ENABLE, value);

                        value = AppUtils.getAttribute(attrs, "url");
						if (value.equals(""))
							value = URL_PDD_PROMO;
						configMap.put(KEY_PDD_URL, value);

                        value = AppUtils.getAttribute(attrs, "title");
						if (value.equals(""))
							value = VALUE_BIG_RED_PACKET;
						configMap.put(KEY_PDD_TITLE, value);

                        value = AppUtils.getAttribute(attrs, "icon");
						if (value.equals(""))
							value = URL_PDD_ICON;
						configMap.put(KEY_PDD_ICON_URL, value);

						value = AppUtils.getAttribute(attrs, "header_bkg");
						if (value.equals(""))
							value = VALUE_F25544;
						configMap.put(KEY_PDD_HEADER_BKG, value);

                        value = AppUtils.getAttribute(attrs, "package");
						if (value.equals(""))
							value = VALUE_PDD_PACKAGE_NAME;
						configMap.put(KEY_PDD_PACKAGE, value);

					} else if (value.equalsIgnoreCase(KEY_RINGTONE_SET)) {
                        value = AppUtils.getAttribute(attrs, "new_method");
						if (value.equals(""))
							value = DEFAULT_RINGTONE_SET_NEW_METHOD;
						configMap.put(KEY_RINGTONE_SET_NEW_METHOD, value);

					} else if (value.equalsIgnoreCase(VALUE_COMMON)) {
                        value = AppUtils.getAttribute(attrs, "service_qq");
						if (value.equals(""))
							value = VALUE_SERVICE_QQ;
						configMap.put(KEY_COMMON_SERVICE_QQ, value);
                        value = AppUtils.getAttribute(attrs, "ad_strategy");
						if (value.equals(""))
							value = DEFAULT_COMMON_AD_STRATEGY;
						configMap.put(KEY_COMMON_AD_STRATEGY, value);
                        value = AppUtils.getAttribute(attrs, "ring_count");
						if (value.equals(""))
							value = VALUE_500;
						configMap.put(KEY_COMMON_RING_COUNT, value);
                        value = AppUtils.getAttribute(attrs, "limit_adclick");
						if (value.equals(""))
							value = DEFAULT_COMMON_LIMIT_AD_CLICK;
						configMap.put(KEY_COMMON_LIMIT_AD_CLICK, value);
                        value = AppUtils.getAttribute(attrs, "down_direct");
						if (value.equals(""))
							value = DEFAULT_COMMON_DOWNLOAD_DIRECT;
						configMap.put(KEY_COMMON_DOWNLOAD_DIRECT, value);
                        value = AppUtils.getAttribute(attrs, "feed_close");
						if (value.equals(""))
							value = DEFAULT_COMMON_FEED_CLOSE;
						configMap.put(KEY_COMMON_FEED_CLOSE, value);
                        value = AppUtils.getAttribute(attrs, "musician_link");
						if (value.equals(""))
							value = DEFAULT_COMMON_MUSICIAN_LINK;
						configMap.put(KEY_COMMON_MUSICIAN_LINK, value);
                        value = AppUtils.getAttribute(attrs, "j_time");
						if (value.equals(""))
							value = VALUE_48;
						configMap.put(KEY_COMMON_JUDGE_TIME, value);
                        value = AppUtils.getAttribute(attrs, "share_room");
						if (value.equals(""))
							value = DEFAULT_COMMON_SHARE_ROOM;
						configMap.put(KEY_COMMON_SHARE_ROOM, value);
                        value = AppUtils.getAttribute(attrs, "log_count");
						if (value.equals(""))
							value = DEFAULT_COMMON_LOG_COUNT;
						configMap.put(KEY_COMMON_LOG_COUNT, value);
                        value = AppUtils.getAttribute(attrs, "recharge_link");
						if (value.equals(""))
							value = URL_PURCHASE_COIN;
						configMap.put(KEY_COMMON_RECHARGE_LINK, value);
                        value = AppUtils.getAttribute(attrs, "levelexp_link");
						if (value.equals(""))
							value = URL_LEVEL_EXPLAIN;
						configMap.put(KEY_COMMON_LEVEL_EXPLAIN_LINK, value);
                        value = AppUtils.getAttribute(attrs, "wealthexp_link");
						if (value.equals(""))
							value = URL_WEALTH_EXPLAIN;
						configMap.put(KEY_COMMON_WEALTH_EXPLAIN_LINK, value);
                        value = AppUtils.getAttribute(attrs, "cpright_link");
						if (value.equals(""))
							value = URL_CP_RELATIONSHIP;
						configMap.put(KEY_COMMON_CP_RIGHT_LINK, value);
                        value = AppUtils.getAttribute(attrs, "heartbeat_rate");
						if (value.equals(""))
							value = DEFAULT_COMMON_HEARTBEAT_RATE;
						configMap.put(KEY_COMMON_HEARTBEAT_RATE, value);
                        value = AppUtils.getAttribute(attrs, "heartbeat_deadline");
						if (value.equals(""))
							value = VALUE_5000;
						configMap.put(KEY_COMMON_HEARTBEAT_DEADLINE, value);

					} else if (value.equalsIgnoreCase(KEY_COLLECT_INTERVAL)) {
                        value = AppUtils.getAttribute(attrs, "time");
						if (value.equals(""))
							value = DEFAULT_COLLECT_INTERVAL_TIME;
						configMap.put(KEY_COLLECT_INTERVAL_TIME, value);

					} else if (value.equalsIgnoreCase(KEY_UTYPE)) {
                        value = AppUtils.getAttribute(attrs, "value");
						if (value.equals(""))
							value = DEFAULT_UTYPEVALUE;
						configMap.put(KEY_UTYPEVALUE, value);

					} else if (value.equalsIgnoreCase(KEY_VIDEO_COLUMN_AB)) {
						//配置A/B组
						value = AppUtils.getAttribute(attrs, "number");
						if (value.equals(""))
							value = DEFAULT_VIDEO_COLUMN_AB_NUMBER;
						configMap.put(KEY_VIDEO_COLUMN_AB_NUMBER, value);

					}

				}

				// Sorts adEntries in ascending order. Collections.sort is stable, so entries with
				// equal order keep the sequence in which they were added.
				Collections.sort(adEntries, new Comparator<AdEntry>() {
					@Override
					public int compare(AdEntry lhs, AdEntry rhs) {
						int lvalue = lhs.order;
						int rvalue = rhs.order;
						if (lvalue > rvalue)
							return 1;
						else if (lvalue < rvalue)
							return -1;
						return 0;
					}
				});

			} catch (IOException e) {
				Logger.logException(e);
				return false;
			} catch (SAXException e) {
				Logger.logException(e);
				return false;
			} catch (ParserConfigurationException e) {
				Logger.logException(e);
				return false;
			} catch (DOMException e) {
				Logger.logException(e);
				return false;
			} catch (Exception e) {
				Logger.logException(e);
				return false;
			}
		} // end synchronized
		// Reached only when the whole document was processed without an exception.
		Logger.i(TAG_SERVER_CONFIG, "end load cache! return TRUE!");
		return true;
	}

	/**
	 * Writes the fallback value for each key it lists, under the map lock. It overwrites only
	 * those keys and never removes any. Keys that only a parse fills, such as KEY_GAME_URL1 or
	 * KEY_UM_AD_PLUGIN_ID, keep their last parsed value. navItems, adItems, biddingItems and the
	 * three AdConfigItem lists are left untouched, while adEntries is reset through
	 * loadDefaultAdSlots.
	 */
	private void putDefaultValues() {
		synchronized (configMap) {
			// The update fields have no fallback and stay empty strings until an update item is
			// parsed.
			configMap.put(KEY_UPDATE_VERSION, "");
			configMap.put(KEY_UPDATE_URL, "");
			configMap.put(KEY_UPDATE_TYPE, "");

			configMap.put(KEY_AD_CANCEL_DOWNLOAD, DEFAULT_AD_CANCEL_DOWNLOAD);
			// This literal equals DEFAULT_AD_SWITCH_TIME and matches the literal used in
			// loadCacheConfig. The two literals and the constant must change together.
			configMap.put(KEY_AD_SWITCH_TIME, "10000");
			configMap.put(KEY_AD_INSTALL_IMMEDIATELY, DEFAULT_AD_INSTALL_IMMEDIATELY);
			// Literal text equal to VALUE_EBUSINESS, which the parse uses as its fallback.
			configMap.put(KEY_AD_WALL_DEFAULT, "ebusiness");
			// The duration keys are seeded with literals matching their DEFAULT_ constants.
			// parseAdEntry is the only other writer of these keys.
			configMap.put(KEY_MELNODEX_AD_DURATION, "0");
			configMap.put(KEY_DOMOB_AD_DURATION, "0");
			configMap.put(KEY_BAIDU_AD_DURATION, "3000");
			configMap.put(KEY_TENCENT_AD_DURATION, "30");
			configMap.put(KEY_TAOBAO_AD_DURATION, "0");

			configMap.put(KEY_ADTURBO_ENABLE, DEFAULT_ADTURBO_ENABLE);
			configMap.put(KEY_TAOBAO_WALL_TYPE, "sdk");

			configMap.put(KEY_AD_WALL_NEWS_AD_ENABLE, DEFAULT_AD_WALL_NEWS_AD_ENABLE);

			configMap.put(KEY_SHARE_URL, URL_SHARE_INDEX);
			configMap.put(KEY_SHARE_VIDEO_URL, URL_SHARE_RING_VIDEO);
			configMap.put(KEY_SHARE_CHARGE_URL, URL_SHARE_CHARGE_VIDEO);
			configMap.put(KEY_SHARE_COMMENT, DEFAULT_SHARE_COMMENT);
			configMap.put(KEY_SHARE_SET_RING_TITLE, DEFAULT_SHARE_SET_RING_TITLE);
			configMap.put(KEY_SHARE_RINGTONE_DESC, SHARE_TEXT_RINGTONE_PROMO);
			configMap.put(KEY_SHARE_ALARM_DESC, SHARE_TEXT_ALARM_PROMO);
			configMap.put(KEY_SHARE_MESSAGE_DESC, SHARE_TEXT_MESSAGE_PROMO);
			configMap.put(KEY_SHARE_CAILING_DESC, SHARE_TEXT_CAILING_PROMO);
			configMap.put(KEY_SHARE_CALLSHOW_DESC, SHARE_TEXT_CALLSHOW_PROMO);
			configMap.put(KEY_SHARE_WALLPAPER_DESC, SHARE_TEXT_WALLPAPER_PROMO);
			configMap.put(KEY_SHARE_CHARGE_DESC, SHARE_TEXT_CHARGE_PROMO);

			configMap.put(KEY_BCS_DOMAIN_NAME, HOST_BCS);

			configMap.put(KEY_MI_PUSH_ENABLE, DEFAULT_MI_PUSH_ENABLE);

			configMap.put(KEY_CTCC_ENABLE, DEFAULT_CTCC_ENABLE);
			configMap.put(KEY_CTCC_FREE, DEFAULT_CTCC_FREE);
			configMap.put(KEY_CTCC_PACKAGE_NAME, VALUE_CTCC_RING_PROMO);
			configMap.put(KEY_CTCC_EMP_SDK, DEFAULT_CTCC_EMP_SDK);

			configMap.put(KEY_DNS_RETRY, DEFAULT_DNS_RETRY);
			configMap.put(KEY_DNS_TIMEOUT, VALUE_DNS_TIMEOUT);
			configMap.put(KEY_DNS_VALUE1, HOST_RING_CDN_BD);
			configMap.put(KEY_DNS_VALUE2, HOST_RING_CDN_UC);
			configMap.put(KEY_DNS_MEDIA_DEFAULT_FORMAT, VALUE_MP3);
			configMap.put(KEY_DNS_CHECK1, URL_VERIFY_BD);
			configMap.put(KEY_DNS_CHECK2, URL_VERIFY_UC);
			configMap.put(KEY_DNS_SWITCHCONDITION, VALUE_NETWORK);
			configMap.put(KEY_DNS_MELNODEX_CHECK, URL_VERIFY_WWW);

			configMap.put(KEY_AD_DELAY_TIME, "0");  // 默认立刻显示广告

			// 信息流广告
            configMap.put(KEY_FEED_AD_V3_TYPE, DEFAULT_FEED_AD_V3_TYPE);
            configMap.put(KEY_FEED_AD_V3_ENABLE, DEFAULT_FEED_AD_V3_ENABLE);
            configMap.put(KEY_FEED_AD_V3_PLAYER_ENABLE, DEFAULT_FEED_AD_V3_PLAYER_ENABLE);
            configMap.put(KEY_FEED_AD_V3_PLAYER_DURATION, DEFAULT_FEED_AD_V3_PLAYER_DURATION);
            configMap.put(KEY_FEED_AD_V3_PLAYER_LIMIT, DEFAULT_FEED_AD_V3_PLAYER_LIMIT);
            configMap.put(KEY_FEED_AD_V3_GAP, DEFAULT_FEED_AD_V3_GAP);
            configMap.put(KEY_FEED_AD_V3_START_POS, DEFAULT_FEED_AD_V3_START_POS);
            configMap.put(KEY_FEED_AD_V3_CHANNEL, VALUE_ALL);
            configMap.put(KEY_FEED_AD_V3_SHOW_LIMIT, DEFAULT_FEED_AD_V3_SHOW_LIMIT);
            configMap.put(KEY_FEED_AD_V3_FAVORITE_ENABLE, DEFAULT_FEED_AD_V3_FAVORITE_ENABLE);
            configMap.put(KEY_FEED_AD_V3_COMMENT_ENABLE, DEFAULT_FEED_AD_V3_COMMENT_ENABLE);
			configMap.put(KEY_FEED_AD_V3_AICHANG_ENABLE, DEFAULT_FEED_AD_V3_AICHANG_ENABLE);
			configMap.put(KEY_FEED_AD_V3_DOWNLOAD_ENABLE, DEFAULT_FEED_AD_V3_DOWNLOAD_ENABLE);
            configMap.put(KEY_FEED_AD_V3_TOUTIAO_ENABLE, DEFAULT_FEED_AD_V3_TOUTIAO_ENABLE);
            configMap.put(KEY_FEED_AD_V3_CAPACITY_BAIDU, DEFAULT_FEED_AD_V3_CAPACITY_BAIDU);
            configMap.put(KEY_FEED_AD_V3_CAPACITY_GDT, DEFAULT_FEED_AD_V3_CAPACITY_GDT);
			configMap.put(KEY_FEED_AD_V3_SHOW_LIMIT_GDT, DEFAULT_FEED_AD_V3_SHOW_LIMIT_GDT);
            configMap.put(KEY_FEED_AD_V3_CAPACITY_TOUTIAO, DEFAULT_FEED_AD_V3_CAPACITY_TOUTIAO);
            configMap.put(KEY_FEED_AD_V3_COMMENT_TYPE, DEFAULT_FEED_AD_V3_COMMENT_TYPE);
            configMap.put(KEY_FEED_AD_V3_LISTITEM_TYPE, DEFAULT_FEED_AD_V3_LISTITEM_TYPE);
            configMap.put(KEY_FEED_AD_V3_LISTITEM_ENABLE, DEFAULT_FEED_AD_V3_LISTITEM_ENABLE);
            configMap.put(KEY_FEED_AD_V3_LISTITEM_SHOWLIMIT, DEFAULT_FEED_AD_V3_LISTITEM_SHOWLIMIT);
            configMap.put(KEY_FEED_AD_V3_CAPACITY_COMMENT, DEFAULT_FEED_AD_V3_CAPACITY_COMMENT);
            configMap.put(KEY_FEED_AD_V3_CAPACITY_LISTITEM, DEFAULT_FEED_AD_V3_CAPACITY_LISTITEM);

            configMap.put(KEY_FEED_AD_V3_CACHE_SIZE, DEFAULT_FEED_AD_V3_CACHE_SIZE);
            configMap.put(KEY_FEED_AD_V3_QUERY_DURATION, DEFAULT_FEED_AD_V3_QUERY_DURATION);
            configMap.put(KEY_FEED_AD_V3_USER_CACHE, DEFAULT_FEED_AD_V3_USER_CACHE);
			configMap.put(KEY_FEED_AD_V3_BAIDU_OPENSETTINGS, DEFAULT_FEED_AD_V3_BAIDU_OPENSETTINGS);

			configMap.put(KEY_FEED_AD_V3_FLING_CONTROL, DEFAULT_FEED_AD_V3_FLING_CONTROL);
            configMap.put(KEY_FEED_AD_V3_ERROR_TIME, DEFAULT_FEED_AD_V3_ERROR_TIME);
            configMap.put(KEY_FEED_AD_V3_ERROR_GAP, DEFAULT_FEED_AD_V3_ERROR_GAP);
            configMap.put(KEY_FEED_AD_V3_TIME_AMP, DEFAULT_FEED_AD_V3_TIME_AMP);

			//信息流广告列表
			configMap.put(KEYFEED_AD_LIST_ENABLE, DEFAULT_FEED_AD_LIST_ENABLE);
			configMap.put(KEY_FEED_AD_LIST_ERROR_TIMES, DEFAULT_FEED_AD_LIST_ERROR_TIMES);
			configMap.put(KEY_FEED_AD_LIST_ERROR_GAP, DEFAULT_FEED_AD_LIST_ERROR_GAP);
			configMap.put(KEY_FEED_AD_LIST_TIME_AMP, DEFAULT_FEED_AD_LIST_TIME_AMP);
			configMap.put(KEY_FEED_AD_LIST_FLING_CONTROL, DEFAULT_FEED_AD_LIST_FLING_CONTROL);
			configMap.put(KEY_FEED_AD_LIST_DELAY_TIME, DEFAULT_FEED_AD_LIST_DELAY_TIME);
			configMap.put(KEY_FEED_AD_LIST_BIDDING_BUF_SIZE, DEFAULT_FEED_AD_LIST_BIDDING_BUF_SIZE);

			configMap.put(KEY_FEED_AD_SHOW_CONTROL_FLING, DEFAULT_FEED_AD_SHOW_CONTROL_FLING);

			// 新闪屏广告 及其他广告位的默认值
			configMap.put(KEY_SPLASH_AD_ENABLE, DEFAULT_SPLASH_AD_ENABLE);
			configMap.put(SPLASH_AD2_OVER_TIME, VALUE_7500);
			configMap.put(SPLASH_AD2_SILENCE, VALUE_1500);

			configMap.put(SPLASH_AD2_SILENT_GAP, DEFAULT_SPLASH_AD2_SILENT_GAP);
			configMap.put(SPLASH_AD2_SHOW_TIP, DEFAULT_SPLASH_AD2_SHOW_TIP);

			configMap.put(KEY_QUIT_AD_ENABLE, DEFAULT_QUIT_AD_ENABLE);
			configMap.put(KEY_QUIT_AD_TYPE, VALUE_BAIDU);

			configMap.put(KEY_PLUGIN_AD_ENABLE, DEFAULT_PLUGIN_AD_ENABLE);
			configMap.put(KEY_PLUGIN_AD_TYPE, VALUE_TT);
			configMap.put(KEY_PLUGIN_AD_TIMING, VALUE_TIMING_2_3_4);
			configMap.put(KEY_PLUGIN_AD_GDT, DEFAULT_PLUGIN_AD_GDT);
			configMap.put(KEY_PLUGIN_AD_TT, DEFAULT_PLUGIN_AD_TT);
			configMap.put(KEY_PLUGIN_AD_TT_NEW, DEFAULT_PLUGIN_AD_TT_NEW);
			configMap.put(KEY_PLUGIN_AD_UM, DEFAULT_PLUGIN_AD_UM);
			configMap.put(KEY_PLUGIN_AD_INTERVAL, DEFAULT_PLUGIN_AD_INTERVAL);
			configMap.put(KEY_PLUGIN_AD_LIMIT, DEFAULT_PLUGIN_AD_LIMIT);

			configMap.put(KEY_PLUGIN_AD2_ENABLE, DEFAULT_PLUGIN_AD2_ENABLE);
			configMap.put(KEY_PLUGIN_AD2_TIMING, DEFAULT_PLUGIN_AD2_TIMING);
			configMap.put(KEY_PLUGIN_AD2_MUTEX, DEFAULT_PLUGIN_AD2_MUTEX);
			configMap.put(KEY_PLUGIN_AD2_LIMIT, DEFAULT_PLUGIN_AD2_LIMIT);
			configMap.put(KEY_PLUGIN_AD2_INTERVAL, DEFAULT_PLUGIN_AD2_INTERVAL);
			configMap.put(KEY_PLUGIN_AD2_VIDEO_GAP, DEFAULT_PLUGIN_AD2_VIDEO_GAP);

			configMap.put(KEY_NEW_VERSION_PARAM, DEFAULT_NEW_VERSION_PARAM);

			configMap.put(KEY_DD_SERVER_IP_DOMAIN, HOST_RING);
			configMap.put(KEY_DD_SERVER_IP_DELAY, VALUE_2000);
			configMap.put(KEY_DD_SERVER_IP_1, IP_ADDRESS_1);
			configMap.put(KEY_DD_SERVER_IP_2, IP_ADDRESS_2);
			configMap.put(KEY_DD_SERVER_IP_3, IP_ADDRESS_3);

			configMap.put(KEY_NAVI_AD_ENABLE, DEFAULT_NAVI_AD_ENABLE);
			configMap.put(KEY_NAVI_AD_TYPE, VALUE_NEWS);
			configMap.put(KEY_NAVI_AD_TITLE, VALUE_HEADLINE);

			configMap.put(KEY_AUTO_SWITCHENABLE, DEFAULT_AUTO_SWITCHENABLE);

			configMap.put(KEY_APP_INSTALL_MODE, VALUE_MARKET);


			configMap.put(KEY_CMCC_MONTH_ID, VALUE_698039020020006624);
			configMap.put(KEY_CMCCWEB_URL, URL_CMCC_VIP);
			configMap.put(KEY_CMCC_WEB_SWITCH, DEFAULT_CMCC_WEB_SWITCH);

			configMap.put(KEY_CMCC_WEB_NEW_ORDER_URL, URL_CMCC_VIP_SMART);
			configMap.put(KEY_CMCC_RING_MONTH_URL, URL_CMCC_RING_MONTH);

			configMap.put(KEY_CUCC_SECOND_CONFIRM, DEFAULT_CUCC_SECOND_CONFIRM);
			configMap.put(KEY_CUCC_SECOND_CONFIRM_BUY_RING, DEFAULT_CUCC_SECOND_CONFIRM_BUY_RING);
			configMap.put(KEY_CUCC_SECOND_CONFIRM_URL, URL_CUCC_CONFIRM);
			configMap.put(KEY_CUCC_SUBPRODUCT_NEW, DEFAULT_CUCC_SUBPRODUCT_NEW);

			configMap.put(KEY_SEARCH_DOMAIN, HOST_RING_SEARCH);

			// Uses HOST_RING_SEARCH, while the parse falls back to HOST_RING_SEARCH_2. Both
			// constants hold the same host text.
			configMap.put(KEY_SERVICE_DOMAIN_SEARCH, HOST_RING_SEARCH);
			configMap.put(KEY_SERVICE_DOMAIN_SMS, HOST_RINGSMS);

			configMap.put(KEY_CHILD_APP_ENABLE, DEFAULT_CHILD_APP_ENABLE);
			configMap.put(KEY_CHILD_APP_LIST, VALUE_CHILD_APP_LIST_REGEX);
			configMap.put(KEY_CHILD_APP_TITLE, VALUE_BABY_LEARNING);
			configMap.put(KEY_CHILD_APP_URL, URL_CHILD_APP_RECOMMEND);
			configMap.put(KEY_CHILD_APP_POPUP_LIST, DEFAULT_CHILD_APP_POPUP_LIST);
			configMap.put(KEY_CHILD_APP_POPUP_LIST2, DEFAULT_CHILD_APP_POPUP_LIST2);
			configMap.put(KEY_CHILD_APP_DOWN_URL, URL_CHILD_APP_DOWNLOAD);
			configMap.put(KEY_CHILD_APP_USE_SHORTNAME, DEFAULT_CHILD_APP_USE_SHORTNAME);
			configMap.put(KEY_CHILD_APP_FREEAD_DIALG, DEFAULT_CHILD_APP_FREEAD_DIALG);
			configMap.put(KEY_CHILD_APP_FREEAD_DIALG_TITLE, VALUE_FREE_AD_TIP);

			configMap.put(KEY_TOUTIAO_SEARCH_ENABLE, DEFAULT_TOUTIAO_SEARCH_ENABLE);
			// VALUE_HEADLINE here and VALUE_HEADLINE_2 in the parse hold the same text.
			configMap.put(KEY_TOUTIAO_TITLE, VALUE_HEADLINE);
			configMap.put(KEY_TOUTIAO_VIDEO_FIRST, DEFAULT_TOUTIAO_VIDEO_FIRST);
			configMap.put(KEY_TOUTIAO_RING_VKEY, DEFAULT_TOUTIAO_RING_VKEY);
			configMap.put(KEY_TOUTIAO_VIDEO_TYPE, DEFAULT_TOUTIAO_VIDEO_TYPE);

			configMap.put(KEY_ALBUM_UPLOAD_ENABLE, DEFAULT_ALBUM_UPLOAD_ENABLE);
			configMap.put(KEY_ALBUM_UPLOAD_DURATION_LIMIT, VALUE_120);
			configMap.put(KEY_ALBUM_UPLOAD_FANS_LIMIT, DEFAULT_ALBUM_UPLOAD_FANS_LIMIT);
			configMap.put(KEY_ALBUM_UPLOAD_UNLOGIN_ENABLE, DEFAULT_ALBUM_UPLOAD_UNLOGIN_ENABLE);
			configMap.put(KEY_ALBUM_UPLOAD_SIZE_LIMIT, VALUE_20);

			configMap.put(KEY_VIDEO_PACKAGE, PACKAGE_DOUYIN);
			configMap.put(KEY_VIDEO_PATH, PATH_VIDEO_CACHE);
			configMap.put(KEY_VIDEO_SHARE_ENABLE, DEFAULT_VIDEO_SHARE_ENABLE);
			configMap.put(KEY_VIDEO_UNLOGIN_UPLOAD, DEFAULT_VIDEO_UNLOGIN_UPLOAD);
            // The only place KEY_VIDEO_POPUP_PLAY is written.
            configMap.put(KEY_VIDEO_POPUP_PLAY, DEFAULT_VIDEO_POPUP_PLAY);
			configMap.put(KEY_VIDEO_NAVI_TITLE, VALUE_VIDEO_RINGTONE_NAME);
			configMap.put(KEY_VIDEO_RELATE, DEFAULT_VIDEO_RELATE);
            configMap.put(KEY_VIDEO_WATCH_FILTER, DEFAULT_VIDEO_WATCH_FILTER);
            configMap.put(KEY_VIDEO_DUPLICATE_FILTER, DEFAULT_VIDEO_DUPLICATE_FILTER);
			configMap.put(KEY_CALL_SHOW_ENABLE_LIST, VALUE_VENDOR_LIST);
			configMap.put(KEY_CALL_SHOW_BLACK_LIST, VALUE_CALL_SHOW_BLACK_XIAOMI);

			configMap.put(KEY_CALL_SHOW_DOWN_URL, DEFAULT_CALL_SHOW_DOWN_URL);
			configMap.put(KEY_CALL_SHOW_TITLE, VALUE_INCOMING_CALL_VIDEO);
			configMap.put(KEY_CALL_SHOW_TITLE_ID, DEFAULT_CALL_SHOW_TITLE_ID);

			configMap.put(KEY_REWARD_AD_VIDEO_DOWN_INITIAL, DEFAULT_REWARD_AD_VIDEO_DOWN_INITIAL);
			configMap.put(KEY_REWARD_AD_VIDEO_DOWN_SKIP, DEFAULT_REWARD_AD_VIDEO_DOWN_SKIP);
			configMap.put(KEY_REWARD_AD_DOWN_INITIAL, VALUE_15);
			configMap.put(KEY_REWARD_AD_DOWN_SKIP, DEFAULT_REWARD_AD_DOWN_SKIP);
			configMap.put(KEY_DOWN_REWARD_AD_ENABLE, DEFAULT_DOWN_REWARD_AD_ENABLE);

            configMap.put(KEY_DRAW_AD_VIDEO_ENABLE, DEFAULT_DRAW_AD_VIDEO_ENABLE);
            configMap.put(KEY_DRAW_AD_VIDEO_START_POS, DEFAULT_DRAW_AD_VIDEO_START_POS);
            configMap.put(KEY_DRAW_AD_VIDEO_GAP, DEFAULT_DRAW_AD_VIDEO_GAP);
            configMap.put(KEY_DRAW_AD_VIDEO_COUNT, DEFAULT_DRAW_AD_VIDEO_COUNT);

			configMap.put(KEY_TT_AD2_APP_ID, VALUE_TT_AD2_APP_ID);
			configMap.put(KEY_TT_AD2_FEED_AD_ID, VALUE_945855869);
			configMap.put(KEY_TT_AD2_PLAY_FEED_ID, DEFAULT_TT_AD2_PLAY_FEED_ID);
			configMap.put(KEY_TT_AD2_COMMENT_FEED_AD_ID, DEFAULT_TT_AD2_COMMENT_FEED_AD_ID);
			configMap.put(KEY_TT_AD2_LISTITEM_FEED_AD_ID, VALUE_947926604);
			configMap.put(KEY_TT_AD2_VIDEO_DRAW_AD_ID, VALUE_945855875);
			configMap.put(KEY_TT_AD2_DOWN_REWARD_ID, VALUE_945855871);
			configMap.put(KEY_TT_AD2_VIDEO_DOWN_REWARD_ID, VALUE_945855874);
			configMap.put(KEY_TT_AD2_SPLASH_ID, VALUE_887439621);
        	configMap.put(KEY_TT_AD2_QUIT_ID, VALUE_945855870);
			configMap.put(KEY_TT_AD2_SMALL_VIDEO_ID, DEFAULT_TT_AD2_SMALL_VIDEO_ID);
			configMap.put(KEY_TT_AD2_REQ_COUNT, DEFAULT_TT_AD2_REQ_COUNT);

			configMap.put(KEY_TT_AD2_PLUGIN_ID, VALUE_946354172);
			configMap.put(KEY_TT_AD2_PLUGIN_NEW_ID, VALUE_946354190);
			configMap.put(KEY_TT_AD2_PLUSPL_NEW_ID, VALUE_946332538);
			configMap.put(KEY_TT_AD2_PLAYER_ID, VALUE_946510307);
			configMap.put(KEY_TT_AD2_GIFT_ID, VALUE_946574687);

			configMap.put(KEY_GDT_AD2_APP_ID, VALUE_GDT_AD2_APP_ID);
			configMap.put(KEY_GDT_AD2_FEED_AD_ID, VALUE_7051006093614031);
			configMap.put(KEY_GDT_AD2_COMMENT_FEED_AD_ID, VALUE_9061708227992627);
			configMap.put(KEY_GDT_AD2_LISTITEM_FEED_AD_ID, DEFAULT_GDT_AD2_LISTITEM_FEED_AD_ID);
			configMap.put(KEY_GDT_AD2_TOUTIAO_FEED_AD_ID, DEFAULT_GDT_AD2_TOUTIAO_FEED_AD_ID);
			configMap.put(KEY_GDT_AD2_QUIT_AD_ID, VALUE_4001804247299616);
			configMap.put(KEY_GDT_AD2_SPLASH_AD_ID, VALUE_3040365172697468);
			configMap.put(KEY_GDT_AD2_SPLASH_FEED_AD_ID, VALUE_6071004250471851);
			configMap.put(KEY_GDT_AD2_PLUGIN_AD_ID, VALUE_1082503110383802);
			configMap.put(KEY_GDT_AD2_PLUSPL_AD_ID, VALUE_2062304259330821);
			configMap.put(KEY_GDT_AD2_PLAYER_AD_ID, VALUE_2032315931696591);
			configMap.put(KEY_GDT_AD2_GIFT_ID, VALUE_3092428281747245);

			configMap.put(KEY_BAIDU_AD_APP_ID, VALUE_BAIDU_AD_APP_ID);
			configMap.put(KEY_BAIDU_AD_FEED_AD_ID, VALUE_2417956);
			configMap.put(KEY_BAIDU_AD_FAVORITE_FEED_AD_ID, VALUE_4697872);
			configMap.put(KEY_BAIDU_AD_COMMENT_FEED_AD_ID, VALUE_5856382);
			configMap.put(KEY_BAIDU_AD_LISTITEM_FEED_AD_ID, DEFAULT_BAIDU_AD_LISTITEM_FEED_AD_ID);
			configMap.put(KEY_BAIDU_AD_TOUTIAO_FEED_AD_ID, VALUE_5870819);
			configMap.put(KEY_BAIDU_AD_QUIT_AD_ID, VALUE_2010241);
			configMap.put(KEY_BAIDU_AD_SPLASH_AD_ID, VALUE_2385862);

			// The companion keys get their own fallbacks, distinct from the plain feed, quit and
			// splash keys seeded just above.
			configMap.put(KEY_BAIDU_AD_FEED_AD_ID_DUOMOB, VALUE_2652329);
			configMap.put(KEY_BAIDU_AD_QUIT_AD_ID_DUOMOB, VALUE_2652479);
			configMap.put(KEY_BAIDU_AD_SPLASH_AD_ID_DUOMOB, VALUE_2652332);

			configMap.put(KEY_RINGTONE_SET_NEW_METHOD, DEFAULT_RINGTONE_SET_NEW_METHOD);

			configMap.put(KEY_COMMON_SERVICE_QQ, VALUE_SERVICE_QQ);
			configMap.put(KEY_COMMON_AD_STRATEGY, DEFAULT_COMMON_AD_STRATEGY);
			configMap.put(KEY_COMMON_RING_COUNT, VALUE_500);
			configMap.put(KEY_COMMON_LIMIT_AD_CLICK, DEFAULT_COMMON_LIMIT_AD_CLICK);
			configMap.put(KEY_COMMON_DOWNLOAD_DIRECT, DEFAULT_COMMON_DOWNLOAD_DIRECT);
			configMap.put(KEY_COMMON_MUSICIAN_LINK, DEFAULT_COMMON_MUSICIAN_LINK);
			configMap.put(KEY_COMMON_FEED_CLOSE, DEFAULT_COMMON_FEED_CLOSE);
			configMap.put(KEY_COMMON_JUDGE_TIME, VALUE_48);
			configMap.put(KEY_COMMON_SHARE_ROOM, DEFAULT_COMMON_SHARE_ROOM);
			configMap.put(KEY_COMMON_LOG_COUNT, DEFAULT_COMMON_LOG_COUNT);
			configMap.put(KEY_COMMON_RECHARGE_LINK, URL_PURCHASE_COIN);
			configMap.put(KEY_COMMON_LEVEL_EXPLAIN_LINK, URL_LEVEL_EXPLAIN);
			configMap.put(KEY_COMMON_WEALTH_EXPLAIN_LINK, URL_WEALTH_EXPLAIN);
			configMap.put(KEY_COMMON_CP_RIGHT_LINK, URL_CP_RELATIONSHIP);
			configMap.put(KEY_COMMON_HEARTBEAT_RATE, DEFAULT_COMMON_HEARTBEAT_RATE);
			configMap.put(KEY_COMMON_HEARTBEAT_DEADLINE, VALUE_5000);

			configMap.put(KEY_PDD_ENABLE, DEFAULT_PDD_ENABLE);
			configMap.put(KEY_PDD_URL, URL_PDD_PROMO);
			configMap.put(KEY_PDD_TITLE, VALUE_BIG_RED_PACKET);
			configMap.put(KEY_PDD_ICON_URL, URL_PDD_ICON);
			configMap.put(KEY_PDD_HEADER_BKG, VALUE_F25544);
			configMap.put(KEY_PDD_PACKAGE, VALUE_PDD_PACKAGE_NAME);

			configMap.put(KEY_GIFT_AD_GDT, DEFAULT_GIFT_AD_GDT);
			configMap.put(KEY_GIFT_AD_TT, DEFAULT_GIFT_AD_TT);
			configMap.put(KEY_GIFT_AD_AMOUNT, DEFAULT_GIFT_AD_AMOUNT);
			configMap.put(KEY_GIFT_AD_LIMIT, DEFAULT_GIFT_AD_LIMIT);

			// Of the wx_app keys, only this one is seeded. The others enter the map the first time
			// a wx_app item is parsed.
			configMap.put(KEY_WX_APP_FIRST, DEFAULT_WX_APP_FIRST);

			configMap.put(KEY_UTYPEVALUE, DEFAULT_UTYPEVALUE);

			configMap.put(KEY_PERMISSION_CFG_TIP_COUNT, DEFAULT_PERMISSION_CFG_TIP_COUNT);
			configMap.put(KEY_PERMISSION_CFG_SPLASH_ENABLE, DEFAULT_PERMISSION_CFG_SPLASH_ENABLE);

			configMap.put(KEY_SMALL_VIDEO_TYPE, VALUE_DY);
			configMap.put(KEY_SMALL_VIDEODY_STYLE, VALUE_DRAW);
			configMap.put(KEY_SMALL_VIDEO_ENABLE, DEFAULT_SMALL_VIDEO_ENABLE);

			configMap.put(KEY_RING_PLAY_HISTORY_JUMP, DEFAULT_RING_PLAY_HISTORY_JUMP);

			configMap.put(KEY_RING_SHEET_RINGLIST_GAP, VALUE_12);

			configMap.put(KEY_RING_VIDEO_RINGLIST_START, DEFAULT_RING_VIDEO_RINGLIST_START);
			configMap.put(KEY_RING_VIDEO_RINGLIST_GAP, DEFAULT_RING_VIDEO_RINGLIST_GAP);

			configMap.put(KEY_VIDEO_COLUMN_AB_NUMBER, DEFAULT_VIDEO_COLUMN_AB_NUMBER);

			configMap.put(KEY_COLLECT_INTERVAL_TIME, DEFAULT_COLLECT_INTERVAL_TIME);

			// Runs inside the same lock, so adEntries and the map defaults are reset together.
			loadDefaultAdSlots();
			
			Logger.i(TAG_SERVER_CONFIG, "load default config");
		}// end synchronized
	}

	/**
	 * Entry point for a config refresh. It resets state, applies the fallbacks and tries the
	 * cache, then either reports at once or hands off to loadFromNetwork. Each branch below and in
	 * loadFromNetwork posts callback.onLoaded once, on the main thread.
	 */
	public void loadServerConfig(final LoadCallback callback) {
		Logger.i(TAG_SERVER_CONFIG, "begin loadServerConfig");
		// Bound to the main looper, so onLoaded runs on the UI thread even when the result comes
		// from the worker thread in loadFromNetwork.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Cleared first, so isConfigFromServer reads false for this whole cycle until a download
		// parses.
		configFromServer = false;
		// The fallbacks go in first, so any key the cache file does not mention still has a value
		// after the parse.
		putDefaultValues();

		// 0 is STATUS_NOT_LOADED. It becomes STATUS_CACHE_LOADED if the cache parses, and this
		// value is what the caller receives if a later network refresh fails.
		int result = 0;	// 本地缓存无效
		boolean cacheLoaded = loadCacheConfig(); // 加载缓存配置信息
		if (!cacheLoaded) {
			Logger.w(TAG_SERVER_CONFIG, "server cache not exist or load failed");
		} else {
			Logger.i(TAG_SERVER_CONFIG, "load server cache success");
			result = LoadCallback.STATUS_CACHE_LOADED;	//本地缓存可用
		}

		// Checked even when the cache failed to load, though it only matters when the cache
		// loaded. Loaded and fresh means the cache is used. Loaded but stale, or not loaded, goes
		// to the network with 1 or 0 as the fallback status.
		boolean cacheExpired = isCacheExpired();
		if (!cacheExpired && cacheLoaded) {
			// Marks that this cycle makes no network request, so the values now in the map come
			// from the cache file.
			cacheUsed = true;	//本地缓存没有过期，直接使用；
			notifyCallback(handler, callback, result);
			Logger.i(TAG_SERVER_CONFIG, "cache is available, use cache");
		} else {
			Logger.i(TAG_SERVER_CONFIG, "cache is out of date or load failed, get server config");
			// The cache values, or only the defaults if the parse failed, remain in the map while
			// the download runs.
			cacheUsed = false;
			loadFromNetwork(handler, callback, result);
		}
	}

	/**
	 * Runs on a TaskExecutor worker: it downloads the config text, saves it to cacheFilePath,
	 * parses it and posts a status. loadResult is reported whenever this route yields no newly
	 * parsed config, so the caller still learns whether the earlier cache values are in effect.
	 */
	private void loadFromNetwork(final Handler handler, final LoadCallback callback, final int loadResult) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Logger.i(TAG_SERVER_CONFIG, "loadFromNetwork Thread, ThreadID = " + Thread.currentThread().getId());
				String cfg = HttpRequestHelper.getConfig();
				// An empty download is treated as a failure. The map keeps what loadServerConfig
				// already loaded, and the earlier status is reported.
				if (StringUtils.isEmpty(cfg)) {
					notifyCallback(handler, callback, loadResult);
					Logger.e(TAG_SERVER_CONFIG, "get server config error!!");
				} else {
					// 首先将cfg写入到sd卡中，如果写入失败，打印失败信息。
					if (!FileUtils.writeTextFile(cacheFilePath, cfg)) {
						Logger.e(TAG_SERVER_CONFIG, "write config to sd card failed, 请检查SD卡存取权限");
						notifyCallback(handler, callback, loadResult);
						return;
					}

					// Reached only once the text is on disk, because loadCacheConfig reads only
					// from the file. The time is captured before parsing but is stored only if the
					// parse succeeds.
					long configUpdateTime = System.currentTimeMillis();
					// Stored before the parse result is known, so it is updated even for a
					// download that then fails to parse.
					PrefsHelper.putString(RingDDApp.getContext(), PREF_CONFIG_SRC, AppUtils.getConfigSource());
					// putDefaultValues is not run again before this second parse. Any key the new
					// file does not mention keeps the value left by the startup parse or the
					// defaults, and the AdConfigItem lists change only if their items appear.
					boolean cacheLoaded = loadCacheConfig();
					if (cacheLoaded) {
						configFromServer = true;
						// The caller learns of the success before the timestamp is saved and
						// before observers are notified.
						notifyCallback(handler, callback, LoadCallback.STATUS_NETWORK_LOADED);
						PrefsHelper.putLong(RingDDApp.getContext(), PREF_UPDATE_CONFIG_TIME, configUpdateTime);

						// Observers registered for OBSERVER_CONFIG are told that the config
						// changed. This happens only after a successful download, never when a
						// fresh cache is used.
						EventBus.getInstance().notifyObservers(EventType.OBSERVER_CONFIG, new EventBus.ObserverCallback<ConfigEvent>() {
							@Override
							public void onEvent() {
								observer.onConfigChanged(true);
							}
						});
					} else {
						// The downloaded file stays on disk although it failed to parse, and the
						// saved timestamp does not advance. The next loadServerConfig therefore
						// parses the same file again and, if that fails, goes back to the network.
						notifyCallback(handler, callback, loadResult);
						Logger.w(TAG_SERVER_CONFIG, "load cache failed");
					}
				}
			}
		});
	}

	/**
	 * Posts the result to the given handler, so onLoaded runs on that handler's thread. The
	 * callback must be non-null when the posted runnable executes.
	 */
	private void notifyCallback(Handler handler, final LoadCallback callback, final int callbackResult) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoaded(callbackResult);
			}});
	}

	/**
	 * Status codes passed to onLoaded. loadServerConfig reports 1 after using a fresh cache. The
	 * network route reports 2 on a successful download and otherwise repeats the earlier 0 or 1.
	 */
	public interface LoadCallback {
		int STATUS_NOT_LOADED = 0;	// 表示影响展示的资源未加载
		int STATUS_CACHE_LOADED = 1; // 本地设备上保存的资源已加载，但可能不是最新的资源
		int STATUS_NETWORK_LOADED = 2; // 已从网络端加载资源并更新
		void onLoaded(int result);
	}

	/**
	 * One navigation entry parsed from an element child of the navi_ad3 item.
	 */
	public static class NavItem {
		/**
		 * The no-argument form lets the parser fill name and url one at a time.
		 */
		public NavItem() {};

		public NavItem(String name, String url) {
			this.name = name;
			this.url = url;
		}
		public String name;
		public String url;
	}

	/**
	 * One ad entry from a feed_ad_list2 child. The first six fields come from the pipe-separated
	 * cmd attribute in declaration order, and the rest come from separate attributes.
	 */
	public static class AdItem{
		public String source;
		public String slotId;
		public String format;
		public int priorityFirst;
		public int prioritySecond;
		public int cacheLimit;
		public int pollCount;
		public int errorTimes;	// 广告异常情况下的轮询次数修正
		public int errorGap;	// 广告异常情况下的轮询间隔时间阈值
		public float timeAmp;	// 出现异常时，轮询间隔时间放大倍数
        public boolean bidding;
        public int limit;

		@Override
		public String toString() {
			// Rebuilds the cmd field order and appends pollCount. The error tuning, bidding and
			// limit fields are left out, so two items can print the same text and still differ.
			return source + "|" +  slotId + "|" + format + "|" + priorityFirst + "|" + prioritySecond + "|" + cacheLimit + "|" + pollCount;
		}
	}

	/**
	 * A timed ad slot. order sets its position after the sort, and duration is kept as text.
	 */
	public static class AdEntry {
		public String duration;
		public int order;
		public AdSource adSource;
		
		/**
		 * An order of -1 or a duration of 0 is what parseAdEntry rejects, so an entry holding
		 * these default values would not be added to adEntries.
		 */
		AdEntry() {
			this.duration = "0";
			this.order = -1;
			this.adSource = AdSource.BAIDU;
		}
		AdEntry(int order, String duration, AdSource adSource) {
			this.duration = duration;
			this.order = order;
			this.adSource = adSource;
		}
	}
	
	/**
	 * Source tags for AdEntry. parseAdEntry writes a duration key for every tag except GOOGLE.
	 */
	public enum AdSource {
		DOMOB, GOOGLE, MELNODEX, BAIDU, TENCENT, TAOBAO
	}

	/**
	 * Holder idiom: the JVM initialises this class, and so creates the single ConfigManager, on
	 * the first getInstance call. Class initialisation guarantees that only one instance is
	 * created, even across threads.
	 */
	private static class InstanceHolder {
		public static ConfigManager instance = new ConfigManager();
	}


	/**
	 * Private, so the only instance comes from InstanceHolder. Every list starts empty and
	 * non-null, so the list getters return a list even before the first load.
	 */
	private ConfigManager() {
		cacheUsed = false;
		configFromServer = false;
		adEntries = new ArrayList<>();

		defaultNavItems = new ArrayList<>();
		navItems = new ArrayList<>();
		adItems = new ArrayList<>();
		biddingItems = new ArrayList<>();
        slotAds1 = new ArrayList<>();
        slotAds2 = new ArrayList<>();
        rewardAds = new ArrayList<>();
	}

	/**
	 * Builds an AdEntry from the duration and neworder attributes, with neworder falling back to
	 * -1. The entry joins adEntries only when order is at least 0 and duration is neither 0 nor
	 * empty. Separately, the source's duration key is always written, using the source default
	 * when the attribute is empty. Example: neworder 3 with duration 15 adds the entry and stores
	 * 15; no neworder with duration 15 stores 15 but adds nothing.
	 */
	private AdEntry parseAdEntry(NamedNodeMap attrs, AdSource adSource) {
		AdEntry adEntry = new AdEntry();
		adEntry.duration = AppUtils.getAttribute(attrs, "duration");
		adEntry.order = NumberUtils.parseIntOrDefault(AppUtils.getAttribute(attrs, "neworder"), -1);
		adEntry.adSource = adSource;
		if (adEntry.order >= 0 && !adEntry.duration.equalsIgnoreCase("0")    //拒绝时长为0的广告
				&& !adEntry.duration.equalsIgnoreCase("")) {        //拒绝为空的广告

			adEntries.add(adEntry);
		}

		// GOOGLE falls through to default and writes no key.
		switch (adSource) {
			case MELNODEX:
				configMap.put(KEY_MELNODEX_AD_DURATION, (!(adEntry.duration.equals(""))? adEntry.duration:DEFAULT_MELNODEX_AD_DURATION));
				break;
			case DOMOB:
				configMap.put(KEY_DOMOB_AD_DURATION, (!(adEntry.duration.equals(""))? adEntry.duration:DEFAULT_DOMOB_AD_DURATION));
				break;
			case BAIDU:
				configMap.put(KEY_BAIDU_AD_DURATION, (!(adEntry.duration.equals(""))? adEntry.duration: DEFAULT_BAIDU_AD_DURATION));
				break;
			case TENCENT:
				configMap.put(KEY_TENCENT_AD_DURATION, (!(adEntry.duration.equals(""))? adEntry.duration:DEFAULT_TENCENT_AD_DURATION));
				break;
			case TAOBAO:
				configMap.put(KEY_TAOBAO_AD_DURATION, (!(adEntry.duration.equals(""))? adEntry.duration:DEFAULT_TAOBAO_AD_DURATION));
				break;
			default:
				break;
		}
		return adEntry;
	}

	/**
	 * Returns the one shared instance. configMap is static in any case, so the map state is
	 * process-wide.
	 */
	public static ConfigManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 恢复缺省参数
	 */
	public void resetToDefaults() {
		// Reapplies the fallbacks without touching the cache file or the timestamp.
		// putDefaultValues lists which keys and lists it leaves alone.
		putDefaultValues();
	}

	/**
	 * Returns the live list, not a copy. A later cache parse assigns a new list, so a reference
	 * held by a caller keeps the old entries.
	 */
	public ArrayList<AdEntry> getAdEntries() {
		return adEntries;
	}

	/**
	 * An absent key yields an empty string, so callers cannot tell an absent key from one stored
	 * as empty.
	 */
	public String getString(String key) {
		synchronized (configMap) {
			return configMap.containsKey(key) ? configMap.get(key) : "";
		}
	}

	/**
	 * True only when the stored text equals true, ignoring case. The text 1, yes, or an absent key
	 * all give false; for example, the default 1 of KEY_ADTURBO_ENABLE reads as false here.
	 */
	public boolean getBoolean(String key) {
		boolean result = false;
		synchronized (configMap) {
			if (configMap.containsKey(key)) {
				result = "true".equalsIgnoreCase(configMap.get(key));
			}
		}

		return result;
	}

	/**
	 * def is returned for an absent key and is also passed to parseFloatOrDefault as the fallback
	 * for text that is present. Example: getFloat(KEY_FEED_AD_LIST_TIME_AMP, 1f) returns 1.6 while
	 * the defaults are in place.
	 */
	public float getFloat(String key, float def) {
		synchronized (configMap) {
			return configMap.containsKey(key) ? NumberUtils.parseFloatOrDefault(configMap.get(key), def) : def;
		}
	}

	/**
	 * Same rule as getFloat, for ints. Example: getInt(KEY_FEED_AD_V3_GAP, 0) returns 9 after
	 * putDefaultValues.
	 */
	public int getInt(String key, int def) {
		synchronized (configMap) {
			return configMap.containsKey(key) ? NumberUtils.parseIntOrDefault(configMap.get(key), def) : def;
		}
	}

	/**
	 * Same rule, for longs. Example: getLong(SPLASH_AD2_SILENT_GAP, 0) returns 30000 by default.
	 */
	public long getLong(String key, long def) {
		synchronized (configMap) {
			return configMap.containsKey(key) ? NumberUtils.parseLongOrDefault(configMap.get(key), def) : def;
		}
	}

    /**
     * Live list, cleared and refilled in place each time a down_reward_ad item is parsed.
     */
    public ArrayList<AdConfigItem> getRewardAds() {
        return rewardAds;
    }

	/**
	 * Live list. It is replaced, not modified, when a feed_ad_list2 item with child nodes is
	 * parsed.
	 */
	public ArrayList<AdItem> getAdItems() {
		return adItems;
	}

	/**
	 * Live list of bidding entries, replaced together with adItems.
	 */
	public ArrayList<AdItem> getBiddingItems() {
		return biddingItems;
	}

	/**
	 * Under the map lock, returns the parsed entries if there are any, otherwise defaultNavItems.
	 * Both are live lists, not copies.
	 */
	public ArrayList<NavItem> getNavItems() {
		synchronized (configMap) {
			return navItems.size() > 0 ? navItems : defaultNavItems;
		}
	}

	/**
	 * Live list from the plugin_ad2 children, cleared and refilled in place.
	 */
	public ArrayList<AdConfigItem> getPluginAds2() {
		return slotAds2;
	}

	/**
	 * Live list from the splash_ad2 children, cleared and refilled in place.
	 */
	public ArrayList<AdConfigItem> getPluginAds1(){
		return slotAds1;
	}

	/**
	 * True when the last loadServerConfig used a fresh cache and skipped the network. False while
	 * a network refresh is pending and after one has run.
	 */
	public boolean isCacheUsed() {
		return cacheUsed;
	}

	/**
	 * True once a download has been parsed in the current loadServerConfig cycle. resetToDefaults
	 * does not clear it.
	 */
	public boolean isConfigFromServer() {
		return configFromServer;
	}
}

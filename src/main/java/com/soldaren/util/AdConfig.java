/*
 * Decides from an XML document whether a start-up ad should be shown, and holds that ad's fields.
 * The constructor runs parseConfig once on non-empty input and stores its verdict in enabled. The
 * first startad element must pass three gates in order: the app version range, the hour-precision
 * time window, and the channel blacklist. Only then are the duration and the URL, package and type
 * fields filled. Callers read the result through isEnabled, getDuration and the getters.
 * getAdUrlWithDevice tags the ad URL with the device id.
 */
package com.soldaren.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.log.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AdConfig {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "StartAdConfig";
    /**
     * Raw XML kept for parseConfig, which reads it instead of taking a parameter.
     */
    private String xmlContent;
    /**
     * Stays false for null or empty XML, since parsing is skipped then.
     */
    private boolean enabled;

    private String bigImageUrl;
    private String adUrl;
    private String apkUrl;
    private String packageName;
    private String appName;
    private String adType;
    /**
     * Raw min_time value; getDuration clamps it before use.
     */
    private int minDuration;

    /**
     * Parses eagerly, so an AdConfig is fully decided once constructed.
     */
    public AdConfig(String xml) {
        xmlContent = xml;
        if (!TextUtils.isEmpty(xml)) {
            enabled = parseConfig();
        }
    }

    /**
     * Accepts exactly ten characters laid out as yyyyMMddHH after trimming, and returns null for
     * null, empty, wrong-length or non-numeric input.
     */
    private static Calendar parseDate(String timeStr) {
        if (timeStr == null || timeStr.length() == 0) {
            return null;
        }

        timeStr = timeStr.trim();
        if (timeStr.length() != 10) {
            Logger.e(TAG, "time format error:" + timeStr);
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the minutes, seconds and milliseconds, which would otherwise keep the
        // current time's values.
        calendar.clear();

        String year = timeStr.substring(0,4);
        String month = timeStr.substring(4, 6);
        String day = timeStr.substring(6, 8);
        String hour = timeStr.substring(8, 10);
        try {
            calendar.set(Calendar.YEAR, Integer.parseInt(year));
            // Calendar months are zero-based, so "01" in the string becomes 0.
            calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }

        return calendar;
    }

    /**
     * Any exception ends in a false return. The early returns for version, time or channel leave
     * enabled untouched, but the constructor overwrites it with the returned value anyway.
     */
    @SuppressLint("SimpleDateFormat")
    private synchronized boolean parseConfig() {
        Logger.d(TAG, "***************begin read adconfig");
        boolean ret = false;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Rejecting DOCTYPE stops the document from declaring entities; parsers without
                // this feature continue with only entity expansion turned off.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // the parser does not support this feature
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource source = new InputSource(new StringReader(xmlContent));
            Document document = builder.parse(source);

            Element root = document.getDocumentElement();
            Logger.d(TAG, "parse StartAd config");
            // Only the first startad element is read; a document without one yields false.
            NodeList startadNodes = root.getElementsByTagName("startad");
            if (startadNodes != null && startadNodes.getLength() > 0){
                NamedNodeMap attrs = startadNodes.item(0).getAttributes();
                // 显示条件配置   <startad start_ver="" end_ver="" start_time="" end_time="" disable_src="" min_time="" adurl="" apkurl="" />
                String start_ver = AppUtils.getAttributeOrDefault(attrs,"start_ver", "0.0.0.0");
                if (TextUtils.isEmpty(start_ver)) {
                    start_ver = "0.0.0.0";
                }
                int nStartVer = AppUtils.parseVersion(start_ver);

                String end_ver = AppUtils.getAttributeOrDefault(attrs, "end_ver", "9.9.9.9");
                if (TextUtils.isEmpty(end_ver)) {
                    end_ver = "9.9.9.9";
                }
                int nEndVer = AppUtils.parseVersion(end_ver);

                String curver = AppUtils.getVersionName();
                Logger.d(TAG, "start_ver:" + start_ver + " end_ver:" + end_ver + " cur_ver:" + curver);

                int nCurver = AppUtils.parseVersion(curver);

                // Both bounds are inclusive: a current version equal to start_ver or end_ver
                // passes.
                if (nCurver < nStartVer || nCurver > nEndVer) { // 当前版本不在投放版本内
                    Logger.d(TAG, "return, 当前版本不在投放版本内");
                    return false;
                }

                String begin_time = AppUtils.getAttribute(attrs, "start_time");
                String end_time = AppUtils.getAttribute(attrs, "end_time");
                // Formatting now as yyyyMMddHH gives ten digits, the same shape as the configured
                // times.
                @SuppressLint("SimpleDateFormat") String cur_time = new SimpleDateFormat("yyyyMMddHH").format(new Date());
                Logger.d(TAG, "start_time:" + begin_time + " end_time:" + end_time + " cur_time:" + cur_time);
                // Fixed-width digit strings compare lexicographically in chronological order, so
                // String.compareTo is enough; the window includes both its start and end hour.
                if (cur_time.compareTo(begin_time) < 0 || cur_time.compareTo(end_time) > 0) {
                    Logger.d(TAG, "return, 当前时间不在广告投放期");
                    return false;
                }

                String disableSrc = AppUtils.getAttribute(attrs, "disable_src");
                String cursrc = AppUtils.getChannel();
                Logger.d(TAG, "disable_src:" + disableSrc + ", cursrc:" + cursrc);
                // 判断当前渠道是否禁止显示广告
                if (containsChannel(disableSrc, cursrc)) {
                    Logger.d(TAG, "return, cur src:" + cursrc + " 当前渠道禁止显示广告");
                    return false;
                }

                String durationStr = AppUtils.getAttribute(attrs, "min_time");
                Logger.d(TAG, "ad duration:" + durationStr);
                // 2 is passed as the fallback for an absent or unparseable min_time.
                minDuration = NumberUtils.parseIntOrDefault(durationStr, 2);

                adUrl = AppUtils.getAttribute(attrs, "adurl");
                apkUrl = AppUtils.getAttribute(attrs, "apkurl");
                packageName = AppUtils.getAttribute(attrs, "packagename");
                appName = AppUtils.getAttribute(attrs, "appname");
                bigImageUrl = AppUtils.getAttribute(attrs, "url_big");
                adType = AppUtils.getAttribute(attrs, "adtype");
                // Set here as well as returned, so enabled is true as soon as all gates pass.
                enabled = true;
                ret = true;
                Logger.d(TAG, "*********load startad success, 应该显示广告**********");
            }
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }

        // Reached only after success, an exception, or a missing startad element.
        if (!ret) {
            Logger.d(TAG, "***************end read adconfig 不显示广告");
            enabled = false;
        }
        return ret;
    }

    /**
     * Matches channel only as a whole token. For example, with list "a,abc" and channel "ab", the
     * only hit is at 2, followed by 'c'. That is a channel character, so the search moves on,
     * finds nothing, and returns false. An empty channel never matches.
     */
    static boolean containsChannel(String list, String channel) {
        if (TextUtils.isEmpty(channel)) {
            return false;
        }
        int i = list.indexOf(channel);
        while (i >= 0) {
            int end = i + channel.length();
            // The match must be bounded on both sides by the string edge or a non-channel
            // character such as a comma or space.
            if ((i == 0 || !isChannelChar(list.charAt(i - 1)))
                    && (end == list.length() || !isChannelChar(list.charAt(end)))) {
                return true;
            }
            // Restarting one past i finds overlapping occurrences too.
            i = list.indexOf(channel, i + 1);
        }
        return false;
    }

    /**
     * Letters, digits, underscore and hyphen count as part of a channel name.
     */
    private static boolean isChannelChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '-';
    }

    public boolean isEnabled(){
        return enabled;
    }

    /**
     * Clamps to 1..5; for example, min_time 8 gives 5 and 0 gives 1.
     */
    public int getDuration() {
        int duration = minDuration;
        if (duration > 5)
            duration = 5;
        if (duration < 1)
            duration = 1;
        return duration;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public String getAdType() {
        return adType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    /**
     * Returns "" when no ad URL is set. Otherwise device_id joins an existing query with '&', as
     * in "page?id=1&device_id=…", or starts one with '?'.
     */
    public String getAdUrlWithDevice() {
        if (TextUtils.isEmpty(adUrl)) {
            return "";
        }
        StringBuilder strb = new StringBuilder();
        if (adUrl.contains("?")) {
            strb.append(adUrl).append("&device_id=").append(AppUtils.getDeviceId());
        } else {
            strb.append(adUrl).append("?device_id=").append(AppUtils.getDeviceId());
        }

        return strb.toString();
    }
}

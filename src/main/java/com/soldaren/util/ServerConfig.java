package com.soldaren.util;

import java.net.HttpURLConnection;
import java.net.URL;

import app.log.Logger;

/**
 * 服务器地址：接口主机，以及媒体文件所在的CDN主机。
 * fetchConfig 按配置项 dns（dns_value1/dns_check1、dns_value2/dns_check2，重试次数、超时）
 * 依次校验CDN，校验通过的CDN作为媒体主机；都不通过时媒体仍从接口主机获取。
 */
public class ServerConfig {
    private static final String TAG = "ServerConfig";

    /** 接口主机，与 HttpRequestHelper.BASE_HOST_URL 同名 */
    public static final String DEFAULT_HOST = "www.ringtone.example";

    private static final ServerConfig instance = new ServerConfig();

    private volatile String cdnHost = DEFAULT_HOST;

    private ServerConfig() {
    }

    public static ServerConfig getInstance() {
        return instance;
    }

    public String getHost() {
        return DEFAULT_HOST;
    }

    /** 媒体文件（mp3url、hurl、lurl、cover_url…）的主机 */
    public String getServerHost() {
        return cdnHost;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    /** 校验CDN并选出媒体主机，在后台线程调用 */
    public void fetchConfig() {
        ConfigManager config = ConfigManager.getInstance();
        int retry = config.getInt(ConfigManager.KEY_DNS_RETRY, 3);
        int timeout = config.getInt(ConfigManager.KEY_DNS_TIMEOUT, 8000);
        String[][] candidates = {
                {config.getString(ConfigManager.KEY_DNS_VALUE1), config.getString(ConfigManager.KEY_DNS_CHECK1)},
                {config.getString(ConfigManager.KEY_DNS_VALUE2), config.getString(ConfigManager.KEY_DNS_CHECK2)},
        };
        for (String[] candidate : candidates) {
            if (StringUtils.isEmpty(candidate[0]) || StringUtils.isEmpty(candidate[1])) {
                continue;
            }
            for (int i = 0; i < retry; i++) {
                if (verify(candidate[1], timeout)) {
                    cdnHost = candidate[0];
                    Logger.debug(TAG, "cdn host:" + cdnHost);
                    return;
                }
            }
        }
        cdnHost = DEFAULT_HOST;
        Logger.debug(TAG, "no cdn verified, media from " + cdnHost);
    }

    private static boolean verify(String checkUrl, int timeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(checkUrl).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Logger.debug(TAG, "verify " + checkUrl + " fail: " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

package com.soldaren.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.log.Logger;

/**
 * 对象存储上传：文件以 HTTP PUT 上传到配置项 bcs_domain_name 的主机，
 * 路径为 /app-ring-user-upload/<类型目录>/<文件名>
 */
public class BcsUtils {
    private static final String TAG = "BcsUtils";
    private static final String BUCKET = "app-ring-user-upload";

    public enum BcsFileType {
        recordRing("record-ring"),
        editRing("edit-ring"),
        userHead("user-head"),
        userBkg("user-bkg"),
        video("video"),
        audio("audio"),
        cover("cover");

        private final String dir;

        BcsFileType(String dir) {
            this.dir = dir;
        }
    }

    /** 上传后文件的访问地址 */
    public static String getObjectUrl(String name, BcsFileType type) {
        String host = ConfigManager.getInstance().getString(ConfigManager.KEY_BCS_DOMAIN_NAME);
        if (StringUtils.isEmpty(host)) {
            host = ConfigManager.HOST_BCS;
        }
        return "http://" + host + "/" + BUCKET + "/" + type.dir + "/" + name;
    }

    public static String getFileUrl(String name, BcsFileType type) {
        return getObjectUrl(name, type);
    }

    /** 同步上传，成功返回 true（在后台线程调用） */
    public static boolean upload(String localPath, String name, BcsFileType type) {
        File file = new File(localPath);
        if (!file.isFile()) {
            Logger.error(TAG, "file not exists: " + localPath);
            return false;
        }
        String url = getObjectUrl(name, type);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setFixedLengthStreamingMode(file.length());
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            int code = conn.getResponseCode();
            Logger.debug(TAG, "upload " + url + " code:" + code);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Logger.error(TAG, "upload " + url + " fail: " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static boolean uploadFile(String localPath, String name, BcsFileType type) {
        return upload(localPath, name, type);
    }
}

package com.soldaren.util;

import android.content.Context;
import android.os.AsyncTask;

import app.log.Logger;

/**
 * 下载安装包（应用更新、推荐应用），下载完成后打开安装界面
 */
public class UpdateTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "UpdateTask";

    private final Context context;
    private final String url;
    private final String apkPath;

    public UpdateTask(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.apkPath = PathUtil.getDir2(PathUtil.DOWNLOAD_DIR_ID) + Md5Util.md5(url == null ? "" : url) + ".apk";
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        PhoneUtils.makeDirs(apkPath);
        Logger.debug(TAG, "download apk:" + url + " -> " + apkPath);
        return HttpRequestHelper.downloadFile(url, apkPath, false);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            PhoneUtils.installApk(apkPath);
        } else {
            Logger.error(TAG, "download apk fail:" + url);
        }
    }
}

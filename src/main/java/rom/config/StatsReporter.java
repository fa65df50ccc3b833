package rom.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dalvevik.accessibility.utils.NetworkUtils;
import com.dalvevik.accessibility.utils.SdkUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.accessibility.AppManager;
import app.core.accessibility.action.bean.permission.PermissionRefresher;
import e.i.a.config.ConfigPreferences;

public class StatsReporter {
    private final String tag = "RomConfigDownloader";
    private final String downloadUrl = "";
    private int configVersion = 0;
    private Context context;

    private boolean needsRefresh(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }

        File file = new File(SdkUtils.getPermissionDir() + File.separator + "cm_cn_permission.json");

        if (!file.exists()) {
            return true;
        } else {
            ConfigPreferences preferences = ConfigPreferences.getInstance(context);
            long lastRefreshTime = preferences.getLong("cm_cn_permission_getconfig_time", 0L);
            long currentTime = System.currentTimeMillis();
            return currentTime - lastRefreshTime > TimeUnit.DAYS.toMillis(1L);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void startDownload() {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    return FileDownloader.downloadFile(downloadUrl);
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    ConfigPreferences.getInstance(context).putLong("cm_cn_permission_getconfig_time", System.currentTimeMillis());
                }
                refreshPermissions();
            }
        };

        task.execute();
    }

    private void refreshPermissions() {
        PermissionRefresher permissionManager = new PermissionRefresher();
        permissionManager.refresh();
    }

    private void checkAndDownload() {
        if (!needsRefresh(context)) {
            refreshPermissions();
            return;
        }

        startDownload();
    }

    public void start() {
        context = AppManager.getInstance().getContext();
        ConfigPreferences preferences = ConfigPreferences.getInstance(context);
        configVersion = preferences.getPermissionCloudVersion();

        checkAndDownload();
    }
}

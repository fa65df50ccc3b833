/*
 * Gives a single shared entry point for requesting Android runtime permissions by group and
 * reporting the outcome to a caller-supplied PermissionCallback. Each requestX method stores the
 * callback and hands this instance to PermissionRequester, which either reports a grant at once or
 * starts the system request. The activity must forward its onRequestPermissionsResult here, so
 * that PermissionRequester can route the result back to the matching onXGranted, onXDenied or
 * showXRationale method. The enum has one instance and one callback field, so starting a new
 * request replaces the callback of any request still waiting for its result, and only the latest
 * caller is notified.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.soldaren.duoshow.R;
import com.soldaren.util.PhoneUtils;

public enum PermissionNotifier
{
    /**
     * The only constant, so every caller in the process shares its one callback field.
     */
    INS; //enum模拟单例

    /**
     * Overwritten by each requestX call and never cleared by this enum. It may be null, so every
     * notify method checks it before use.
     */
    private PermissionCallback callback;

    //------------------------------   requestPermission  ---------------------------
    public void requestCalendar(Activity activity, PermissionCallback callback) {
        // The callback has to be stored before the request call, because a permission that is
        // already held is reported synchronously from inside that call.
        this.callback = callback;
        PermissionRequester.requestCalendarPermission(activity,this);
    }

    public void requestCamera(Activity activity, PermissionCallback callback) {
        this.callback = callback;
        PermissionRequester.requestCameraPermission(activity,this);
    }

    public void requestContacts(Activity activity, PermissionCallback callback) {
        this.callback = callback;
        PermissionRequester.requestContactsPermission(activity,this);
    }

    public void requestLocation(Activity activity, PermissionCallback callback) {
        this.callback = callback;
        PermissionRequester.requestLocationPermission(activity,this);
    }

    public void requestAudio(Activity activity, PermissionCallback callback) {
        this.callback = callback;
        PermissionRequester.requestAudioPermission(activity,this);
    }

    public void requestPhone(Activity activity, PermissionCallback callback) {
        this.callback = callback;
        PermissionRequester.requestPhonePermission(activity,this);
    }

    public void requestSms(Activity activity, PermissionCallback callback) {
        this.callback = callback;
        PermissionRequester.requestSmsPermission(activity,this);
    }

    public void requestSensors(Activity activity, PermissionCallback callback) {
        this.callback = callback;
        PermissionRequester.requestSensorsPermission(activity,this);
    }

    public void requestStorage(Activity activity, PermissionCallback callback) {
        this.callback = callback;
        PermissionRequester.requestStoragePermission(activity,this);
    }

    //------------------------------  onRequestPermissionResult  ---------------------------
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only requestCode and grantResults are passed on. Routing depends on the request codes
        // PermissionRequester assigned when it started the request.
        PermissionRequester.handleRequestResult(activity, this, requestCode, grantResults);
    }

    //--------------------------------  showRationale  -------------------------------
    void showCalendarRationale( Activity activity) {
        // The bracketed label is spliced into the settings dialog message as the name of the
        // permission group.
        showPermissionSettingsDialog(activity, "[日历]");
    }

    void showCameraRationale( Activity activity) {
        showPermissionSettingsDialog(activity, "[相机]");
    }

    void showContactsRationale( Activity activity) {
        showPermissionSettingsDialog(activity, "[联系人]");
    }

    void showLocationRationale( Activity activity) {
        showPermissionSettingsDialog(activity, "[位置]");
    }

    void showAudioRationale( Activity activity) {
        showPermissionSettingsDialog(activity, "[麦克风]");
    }

    void showPhoneRationale( Activity activity) {
        showPermissionSettingsDialog(activity, "[电话]");
    }

    void showSmsRationale( Activity activity) {
        showPermissionSettingsDialog(activity, "[短信]");
    }

    void showSensorsRationale( Activity activity) {
        showPermissionSettingsDialog(activity, "[传感器]");
    }

    void showStorageRationale( Activity activity) {
        showPermissionSettingsDialog(activity, "[存储]");
    }

    /**
     * Back-key and outside-tap cancelling are turned off, so the user leaves the dialog only
     * through one of its two buttons. The message names the app twice, using its app_name string
     * resource.
     */
    public void showPermissionSettingsDialog(final Activity activity, String permission) {
        new PermissionAlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("在设置-应用-" + activity.getResources().getString(R.string.app_name)
                        + "-权限中开启"+ permission + "权限，以正常使用" +
                        activity.getResources().getString(R.string.app_name) + "功能")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Targets this app's own details page in system settings. Uri.fromParts
                        // builds a URI of the form package:<name> from
                        // PhoneUtils.getPackageName().
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", PhoneUtils.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                        // Reports onSettingsOpened, not onGranted, because nothing here checks
                        // whether the user actually enables the permission in settings. The caller
                        // has to check again later to learn the result.
                        if (callback != null) {
                            callback.onSettingsOpened();
                        }
                        // Dismissed explicitly because a listener is set, and with a listener the
                        // dialog Builder does not dismiss on its own.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the settings dialog is reported through the same onDenied as
                        // a plain denial.
                        if (callback != null) {
                            callback.onDenied();
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    //-------------------------------   onPermissionDenied  --------------------------------
    void onCalendarDenied(Activity activity) {
        // Every group's denied path calls the same onDenied. The callback cannot tell which group
        // was denied, so it relies on one callback serving one request at a time.
        if (callback != null) {
            callback.onDenied();
        }
    }

    void onCameraDenied(Activity activity) {
        if (callback != null) {
            callback.onDenied();
        }
    }

    void onContactsDenied(Activity activity) {
        if (callback != null) {
            callback.onDenied();
        }
    }

    void onLocationDenied(Activity activity) {
        if (callback != null) {
            callback.onDenied();
        }
    }

    void onAudioDenied(Activity activity) {
        if (callback != null) {
            callback.onDenied();
        }
    }

    void onPhoneDenied(Activity activity) {
        if (callback != null) {
            callback.onDenied();
        }
    }

    void onSmsDenied(Activity activity) {
        if (callback != null) {
            callback.onDenied();
        }
    }

    void onSensorsDenied(Activity activity) {
        if (callback != null) {
            callback.onDenied();
        }
    }

    void onStorageDenied(Activity activity) {
        if (callback != null) {
            callback.onDenied();
        }
    }

    //-------------------------------   onPermissionGranted  --------------------------------
    void onCalendarGranted() {
        // Reached in two ways: synchronously from requestX when the permission is already held, or
        // later from handleRequestResult after the system dialog.
        if (callback != null) {
            callback.onGranted();
        }
    }

    void onCameraGranted() {
        if (callback != null) {
            callback.onGranted();
        }
    }

    void onContactsGranted() {
        if (callback != null) {
            callback.onGranted();
        }
    }

    void onLocationGranted() {
        if (callback != null) {
            callback.onGranted();
        }
    }

    void onAudioGranted() {
        if (callback != null) {
            callback.onGranted();
        }
    }

    void onPhoneGranted() {
        if (callback != null) {
            callback.onGranted();
        }
    }

    void onSmsGranted() {
        if (callback != null) {
            callback.onGranted();
        }
    }

    void onSensorsGranted() {
        if (callback != null) {
            callback.onGranted();
        }
    }

    void onStorageGranted() {
        if (callback != null) {
            callback.onGranted();
        }
    }

    //------------------------   callback abstract class  ---------------------------
    public static abstract class PermissionCallback {

        /**
         * 权限被拒绝或用户取消前往设置后的回调
         */
        public void onDenied() {

        }

        /**
         * 权限被同意后的回调。请在此回调中执行后续的代码
         */
        public abstract void onGranted();

        /**
         * 用户点击"去开启"并跳转到应用设置页后的回调
         */
        public void onSettingsOpened() {

        }
    }
}

package com.soldaren.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import app.log.Logger;

/**
 * 广点通广告下载应用前的确认：弹框由用户决定是否下载
 */
public class DownloadConfirmHelper {
    private static final String TAG = "DownloadConfirmHelper";

    public static final DownloadConfirmListener CONFIRM_LISTENER = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, final DownloadConfirmCallBack callBack) {
            Logger.debug(TAG, "onDownloadConfirm, scenes:" + scenes + ", infoUrl:" + infoUrl);
            if (activity == null || activity.isFinishing()) {
                if (callBack != null) {
                    callBack.onCancel();
                }
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("是否下载该应用？")
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callBack != null) {
                                callBack.onConfirm();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callBack != null) {
                                callBack.onCancel();
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    };
}

/*
 * Performs one upload on a worker thread: it starts the progress timer, obtains a rid when the
 * ring has none, uploads the local file to BCS, then tells the server. Each outcome goes to the
 * RingUploader and is recorded as a USER_RING_UPLOAD analytics event whose ret value names the
 * step that ended it.
 */
package app.collect;

import android.text.TextUtils;

import com.soldaren.base.bean.MakeRingData;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.BcsUtils;
import com.soldaren.util.FileUtils;
import com.soldaren.util.HttpRequestHelper;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;

import java.util.HashMap;
import java.util.Timer;

class UploadTask implements Runnable {

    final RingUploader uploader;
    final MakeRingData data;
    final int ringType;

    UploadTask(RingUploader apis, MakeRingData makeRingData, int ringType) {
        uploader = apis;
        data = makeRingData;
        this.ringType = ringType;
    }

    @Override
    public void run() {
        // A fresh Timer for each run is stored on the uploader, so the end callbacks cancel this
        // run's timer.
        uploader.progress = 0;

        // 启动定时器，用于实现进度条
        uploader.timer = new Timer();

        // Ticks every 600 ms starting now; one step per tick reaches 95 on the 95th tick, about 56
        // seconds in, where ProgressTask stops.
        uploader.timer.schedule(new ProgressTask(this), 0, 600);
        HashMap<String, String> ret = new HashMap<String, String>();
        String rid = data.rid;
        // An empty or "0" rid counts as failure: the task reports it, logs the event and returns
        // before any upload.
        if (data.rid.equals("")) {
            rid = HttpRequestHelper.genRid(false);
            if (TextUtils.isEmpty(rid) || rid.equals("0")) {
                Logger.e(TAG, "genrid error");
                uploader.onUploadFailed(data);

                ret.put("ret", "genrid error");
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "USER_RING_UPLOAD", ret);

                return;
            } else {
                Logger.d(TAG, "genrid,success. rid:" + rid);
            }
        }

        String localPath = data.localPath;
        String type = FileUtils.getFileExtension(localPath);
        BcsUtils.BcsFileType bcsType = BcsUtils.BcsFileType.recordRing;
        // makeType 0 stores under recordRing; any other value stores under editRing.
        if (data.makeType != 0) {
            bcsType = BcsUtils.BcsFileType.editRing;
        }
        Logger.d(TAG, "开始BCS 上传");

        // The remote name is rid plus the extension, so "123" and "mp3" give "123.mp3".
        boolean ok = BcsUtils.upload(localPath, rid + "." + type, bcsType);
        if (!ok) {
            Logger.e(TAG, "bcs 上传失败");
            uploader.onUploadFailed(data);

            ret.put("ret", "bcs upload error");
            MobclickAgent.onEvent(RingDDApp.getAppContext(), "USER_RING_UPLOAD", ret);
        } else {
            // bcs 上传成功后, 通知服务器。
            Logger.d(TAG, "bcs 上传成功");
            // Success needs both the BCS upload and this server call; ringType is sent as its
            // decimal string.
            boolean inform = HttpRequestHelper.uploadSucceeded(data, String.valueOf(ringType), rid);
            if (inform) {
                Logger.d(TAG, "上传后的铃声数据通知服务器。 成功");

                uploader.onUploadSuccess(data, rid);
                ret.put("ret", "success");
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "USER_RING_UPLOAD", ret);
            } else {
                Logger.d(TAG, "上传后的铃声数据通知服务器。 失败");

                uploader.onUploadFailed(data);
                ret.put("ret", "upload inform error");
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "USER_RING_UPLOAD", ret);
            }
        }
    }

    private static final String TAG = "RingUploader";
}

/*
 * Drives a made-ring upload and reports its state to RingUploadListener observers by posting on
 * EventBus. upload announces the ring, then runs an UploadTask on a worker; that task resets
 * progress and creates timer, and ProgressTask ticks call onUploadProgress until the task ends
 * with onUploadSuccess or onUploadFailed. Both end callbacks cancel timer, so they rely on the
 * task having created it first.
 */
package app.collect;

import com.soldaren.base.bean.MakeRingData;
import com.soldaren.util.ThreadUtils;

import app.message.EventBus;
import app.message.EventType;
import app.ui.view.RingUploadListener;

import java.util.Timer;

public class RingUploader {

    private static final String TAG = "RingUploader";

    // 用于实现进度条
    Timer timer;

    // 当前进度
    int progress;

    public void upload(final MakeRingData makeRing, final int ringType) {
        EventBus.getInstance().post(EventType.OBSERVER_RING_UPLOAD,
                new EventBus.ObserverCallback<RingUploadListener>() {
                    @Override
                    public void call() {
                        this.observer.onRingFavorite(makeRing);
                    }
                });

        ThreadUtils.execute(new UploadTask(this, makeRing, ringType));
    }

    /**
     * Fields are reset inside the posted callback, so they change only when observers are called:
     * upload 0, percent -1 and rid cleared before onRingPlay.
     */
    final void onUploadFailed(MakeRingData makeRing) {
        // 取消定时器
        timer.cancel();

        EventBus.getInstance().post(EventType.OBSERVER_RING_UPLOAD,
                new EventBus.ObserverCallback<RingUploadListener>() {
                    @Override
                    public void call() {
                        makeRing.upload = 0;
                        makeRing.percent = -1;
                        makeRing.rid = "";
                        this.observer.onRingPlay(makeRing);
                    }
                });
    }

    /**
     * Leaves upload at 0 and copies percent, which ProgressTask keeps at 95 or below.
     */
    final void onUploadProgress(MakeRingData makeRing, int percent) {
        EventBus.getInstance().post(EventType.OBSERVER_RING_UPLOAD,
                new EventBus.ObserverCallback<RingUploadListener>() {
                    @Override
                    public void call() {
                        makeRing.upload = 0;
                        makeRing.percent = percent;
                        this.observer.onRingSet(makeRing, percent);
                    }
                });
    }

    /**
     * Marks the ring uploaded, with percent 100 and the new rid set just before onRingShare runs.
     */
    final void onUploadSuccess(MakeRingData makeRing, String rid) {
        // 取消定时器
        timer.cancel();

        EventBus.getInstance().post(EventType.OBSERVER_RING_UPLOAD,
                new EventBus.ObserverCallback<RingUploadListener>() {
                    @Override
                    public void call() {
                        makeRing.upload = 1;
                        makeRing.percent = 100;
                        makeRing.rid = rid;
                        this.observer.onRingShare(makeRing);
                    }
                });
    }
}

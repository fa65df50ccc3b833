/*
 * Advances the shared progress by one per tick, caps it at 95 and cancels the timer there, then
 * reports the value to observers.
 */
package app.collect;

import java.util.TimerTask;

class ProgressTask extends TimerTask {

    final UploadTask task;

    ProgressTask(UploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.uploader.progress++;
        // 最多显示到95, 95 表示在上传， 100 表示完成
        if (task.uploader.progress > 95) {
            task.uploader.progress = 95;

            task.uploader.timer.cancel();
        }

        task.uploader.onUploadProgress(task.data, task.uploader.progress);
    }
}

/*
 * Schedules a persisted periodic job under one fixed id and sends a wake broadcast through
 * WakeSender whenever the service instance is created. scheduleJob cancels any job with the same
 * id before scheduling, so calling it again replaces the earlier schedule. onStartJob returns
 * false, so the system treats each run as finished immediately. Apart from the broadcast sent from
 * onCreate, no work is done per run.
 */
package com.soldaren.deamon.jobScheduler;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import daemon.keepalive.WakeSender;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DuoJobService extends JobService {
    private static final String TAG = "DuoJobService";
    public static final int DEFAULT_JOB_ID = 1000;
    private static final int JOB_ID = DEFAULT_JOB_ID;

    /**
     * 启动一个周期jobSchedule
     */
    public static void scheduleJob(@NonNull Context context, int delayMilliSec) {
        // delayMilliSec is multiplied by 1000 below, so it works as seconds: 900 gives 900000 ms,
        // or 15 minutes. The int product overflows for values above 2147483.
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName componentName =
                new ComponentName(context.getPackageName(), DuoJobService.class.getName());

        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, componentName);
        // 系统重启时，是否要重新执行该job
        builder.setPersisted(true);
        // 数据间隔
        builder.setPeriodic(delayMilliSec * 1000/*毫秒*/);
        // 只在联网时启动
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // Cancelling first leaves no job if schedule then fails, because the exception is only
        // printed and swallowed.
        js.cancel(JOB_ID);
        try {
            js.schedule(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelJob(@NonNull Context context) {
        JobScheduler js =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        js.cancel(JOB_ID);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WakeSender.sendWakeBroadcast(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY matters only if the service is also started with startService.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

/*
 * Reads the current process name from /proc/<pid>/cmdline and routes the process to the chosen
 * DaemonStrategy. A name starting with the primary target's process name calls wakePrimary, one
 * starting with the secondary target's calls wakeSecondary, and any other process of this package
 * calls canRun. The static start path uses readProcessName, which closes its reader before
 * returning. The instance check path uses readCmdline, which leaves its reader in a shared static
 * field until watch calls closeReader. Routing runs only while the "permitted" flag in the
 * "d_permit" preferences is true, and that flag reads as true when it was never written.
 */
package daemon.keepalive;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcessWatcher implements Checkable {

    private static final String PREFS_NAME = "d_permit";
    private static final String KEY_PERMITTED = "permitted";


    /**
     * A null config makes both watch and dispatch return before any file is read.
     */
    private WatchConfig config;

    public ProcessWatcher(WatchConfig config) {
        this.config = config;
    }

    /**
     * Returns the first line of the cmdline file, or null on any failure; the finally block closes
     * the reader on success and failure alike.
     */
    private static String readProcessName() {
        BufferedReader reader1 = null;
        try {
            // cmdline holds NUL-separated arguments and no newline, so readLine returns the whole
            // content; callers match with startsWith, so bytes after the name do not prevent a
            // match.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            reader1 = new BufferedReader(new FileReader(file));
            return reader1.readLine();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader1 != null) {
                try {
                    reader1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared by every instance; readCmdline overwrites it and closeReader closes and clears it, so
     * each readCmdline call must be followed by closeReader.
     */
    private static BufferedReader cmdlineReader = null;

    /**
     * Same read as readProcessName, but the reader is kept open in cmdlineReader for closeReader
     * to release.
     */
    private String readCmdline() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            cmdlineReader = new BufferedReader(new FileReader(file));
            return cmdlineReader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 轮询进程
     */
    private void watch(Context context) {
        // 权限检测
        if (!isPermitted(context) || config == null) {
            // Checked first so nothing is read or woken when the flag is off or config is null.
            return;
        }
        // 读取proc文件获取当前进程名称
        String currentProcessName = readCmdline();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 如果当前进程是主进程
        if (currentProcessName.startsWith(config.primary.processName)) {
            // 回调主动进程的回调方法
            DaemonStrategy.StrategyFactory.getInstance().wakePrimary(context, config);
        } else if (currentProcessName.startsWith(config.secondary.processName)) {
            // 回调被动进程回调
            DaemonStrategy.StrategyFactory.getInstance().wakeSecondary(context, config);
        } else if (currentProcessName.startsWith(packageName)) {
            // Any other process of this package, such as one without a target suffix, only gets
            // canRun, and its boolean result is ignored here.
            DaemonStrategy.StrategyFactory.getInstance().canRun(context);
        }
        // Runs after every branch, including no match, so the reader opened by readCmdline is
        // released each pass.
        closeReader();
    }

    /**
     * The primary test runs first, so a primary name that is a prefix of the secondary name would
     * route both processes to wakePrimary. Example: primary "pkg:a" and secondary "pkg:b" send
     * "pkg:a" to wakePrimary and "pkg:b" to wakeSecondary, and "pkg" falls through to canRun by
     * the package name.
     */
    private static void dispatch(Context context, WatchConfig config) {
        if (!isPermitted(context) || config == null) {
            return;
        }
        // 读取proc文件获取当前进程名称
        String currentProcessName = readProcessName();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 如果当前进程是主进程
        if (currentProcessName.startsWith(config.primary.processName)) {
            // 回调主动进程的回调方法
            DaemonStrategy.StrategyFactory.getInstance().wakePrimary(context, config);
        } else if (currentProcessName.startsWith(config.secondary.processName)) {
            // 回调被动进程回调
            DaemonStrategy.StrategyFactory.getInstance().wakeSecondary(context, config);
        } else if (currentProcessName.startsWith(packageName)) {
            DaemonStrategy.StrategyFactory.getInstance().canRun(context);
        }

    }

    /**
     * Defaults to true, so routing happens until setPermitted stores false.
     */
    private static boolean isPermitted(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_PERMITTED, true);
    }

    /**
     * Static entry point that needs no instance and no later closeReader call.
     */
    public static void start(Context context, WatchConfig config) {
        dispatch(context, config);
    }

    private void closeReader() {
        if (cmdlineReader != null) {
            try {
                cmdlineReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            cmdlineReader = null;
        }
    }

    /**
     * One check runs exactly one watch pass.
     */
    @Override
    public void check(Context context) {
        watch(context);
    }

    /**
     * 设置是否允许创建保活进程
     */
    protected boolean setPermitted(Context context, boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_PERMITTED, b);
        // commit writes synchronously and returns whether the write succeeded; the next watch or
        // dispatch reads the new value.
        return editor.commit();
    }
}

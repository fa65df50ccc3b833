/*
 * Writes log messages either to Android's logcat or, when enabled is false, as timestamped lines
 * appended to a text file on external storage. Each level method picks the path from the shared
 * enabled flag, and each Throwable variant first renders the stack trace to a string. File writes
 * are serialized on one lock so lines from different threads do not interleave.
 */
package app.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ThrowableUtil {
    /*
     * Log level constants, matching the android.util.Log constants.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    /**
     * true sends output to logcat; false sends it to the log file.
     */
    public static boolean enabled = true;
    private static final Object lock = new Object();

    /**
     * Resolved once when the class loads.
     */
    private static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The toneapp/Ring directories are not created here, so file output depends on them already
     * existing.
     */
    private static final String logFilePath = externalDir + File.separator + "toneapp/Ring/ddlog.txt";

    public static int debug(String tag, String msg) {
        if (enabled) {
            // Returns whatever Log.d returns; the file path returns 0 or -1 instead.
            return Log.d(tag, msg);
        } else {
            return writeLog(DEBUG, tag, msg);
        }
    }

    public static int debugThrowable(String tag, Throwable tr) {
        return debug(tag, stackTraceToString(tr));
    }

    public static int error(String tag, String msg) {
        if (enabled) {
            return Log.e(tag, msg);
        } else {
            return writeLog(ERROR, tag, msg);
        }
    }

    public static int errorThrowable(String tag, Throwable tr) {
        return error(tag, stackTraceToString(tr));
    }

    public static String stackTraceToString(Throwable tr) {
        // A null throwable becomes an empty message rather than an exception.
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);

        return sw.toString();
    }

    public static String getStackTrace(Throwable tr) {
        return stackTraceToString(tr);
    }

    public static String getStackTraceString(Throwable tr) {
        return stackTraceToString(tr);
    }

    public static int info(String tag, String msg) {
        if (enabled) {
            return Log.i(tag, msg);
        } else {
            return writeLog(INFO, tag, msg);
        }
    }

    public static int infoThrowable(String tag, Throwable tr) {
        return info(tag, stackTraceToString(tr));
    }

    private static int writeLog(int type, String TAG, String mobilemsg) {
        // Indexed by level constant, so VERBOSE (2) maps to "V" and ASSERT (7) to "A"; indices 0
        // and 1 are padding, and a type above 7 throws ArrayIndexOutOfBoundsException.
        final String[] c = {"",
                "",
                "V",
                "D",
                "I",
                "W",
                "E",
                "A"};

        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
        // hh gives hours 01 to 12.
        final SimpleDateFormat sdf = new SimpleDateFormat("[MM-dd hh:mm:ss.SSS]");
        String strDateTime = sdf.format(new Date());
        // For example, DEBUG, tag "X" and message "hi" in process 1234 become the timestamp, a
        // tab, then "D/X(1234):hi" and a newline.
        mobilemsg = strDateTime + "\t" + c[type] + "/" + TAG + "(" + android.os.Process.myPid() + "):" + mobilemsg + "\n";
        // Held across the existence check, creation and append so concurrent writers neither race
        // on creating the file nor interleave lines.
        synchronized (lock) {
            FileWriter fileWriter = null;
            try {
                File file = new File(logFilePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // true opens in append mode, keeping earlier entries.
                fileWriter = new FileWriter(file, true);
                fileWriter.write(mobilemsg);
            } catch (java.io.FileNotFoundException e1) {
                // Returns -1 when the writer cannot open the file; the finally block still runs.
                return -1;
            } catch (IOException e) {
                // Any other I/O failure prints a trace and falls through to return 0.
                e.printStackTrace();
            } finally {
                // Closing also flushes the line just written; a failure to close is ignored.
                try {
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        // Reached on success and after a general IOException alike.
        return 0;
    }

    public static int verbose(String tag, String msg) {
        if (enabled) {
            return Log.v(tag, msg);
        } else {
            return writeLog(VERBOSE, tag, msg);
        }
    }

    public static int verboseThrowable(String tag, Throwable tr) {
        return verbose(tag, stackTraceToString(tr));
    }

    public static int warn(String tag, String msg) {
        if (enabled) {
            return Log.w(tag, msg);
        } else {
            return writeLog(WARN, tag, msg);
        }
    }

    public static int warnThrowable(String tag, Throwable tr) {
        return warn(tag, stackTraceToString(tr));
    }
}

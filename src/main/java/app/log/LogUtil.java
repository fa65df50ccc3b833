/*
 * The log helper the news screens call; each method is Logger's method of the same level.
 */
package app.log;

public final class LogUtil {

    public static void debug(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void log(String tag, String message) {
        Logger.log(tag, message);
    }
}

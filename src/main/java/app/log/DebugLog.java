/*
 * The debug log helper the comment and call screens call; each method is Logger's debug level,
 * log(Object, String) taking its tag from the caller's class name.
 */
package app.log;

public final class DebugLog {

    public static void debug(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void log(Object caller, String message) {
        Logger.debug(caller.getClass().getSimpleName(), message);
    }
}

/*
 * Empty utility holder whose private constructor prevents instantiation.
 */
package app.wallpaper.origin;

public final class Utils {
    private Utils(){}
}

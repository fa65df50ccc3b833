/*
 * Reads and resets the enabled state of a component in this app's own package, where the component
 * is named by its class name.
 */
package daemon.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentHelper {

    /**
     * 判断组件是否处于默认启用状态
     */
    public static boolean isEnabled(Context context, String component) {
        int setting = context.getPackageManager().getComponentEnabledSetting(new ComponentName(context.getPackageName(), component));
        // Returns true only for the DEFAULT state; a component explicitly set to ENABLED also
        // yields false.
        return setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
    }

    /**
     * 将组件恢复为默认启用状态，不杀死应用
     */
    public static void enable(Context context, String component) {
        // DONT_KILL_APP keeps the app's process alive while the component state changes.
        context.getPackageManager()
                .setComponentEnabledSetting(
                        new ComponentName(context.getPackageName(), component),
                        PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                        PackageManager.DONT_KILL_APP
                );
    }
}

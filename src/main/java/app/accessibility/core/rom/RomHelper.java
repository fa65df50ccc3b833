/*
 * Reads one of the app's vendor-managed permission states, chosen by a permission id: 4 auto-start,
 * 32 show on the lock screen, 100 start activities from the background. queryState answers
 * STATE_GRANTED (0) when allowed, STATE_DENIED (1) when not, STATE_UNKNOWN (-1) when this ROM offers
 * no way to read it (PermissionUtils then falls back to what the user confirmed by hand). This base
 * class serves stock Android; the vendor subclasses override the ids their ROM can answer.
 */
package app.accessibility.core.rom;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RomHelper {
    public static final int STATE_GRANTED = 0;
    public static final int STATE_DENIED = 1;
    public static final int STATE_UNKNOWN = -1;

    public static final int PERMISSION_AUTO_START = 4;
    public static final int PERMISSION_SHOW_WHEN_LOCKED = 32;
    public static final int PERMISSION_BACKGROUND_START = 100;

    protected final Context context;

    public RomHelper(Context context) {
        this.context = context;
    }

    public int queryState(int permissionId) {
        if (permissionId == PERMISSION_BACKGROUND_START) {
            // From Q on, stock Android lets an app start activities from the background only while
            // it may draw overlays.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return STATE_GRANTED;
            }
            if (context == null) {
                return STATE_UNKNOWN;
            }
            return Settings.canDrawOverlays(context) ? STATE_GRANTED : STATE_DENIED;
        }
        return STATE_UNKNOWN;
    }

    /**
     * Checks a vendor app-op named by an AppOpsManager field (e.g. "OP_SHOW_WHEN_LOCKED") for this
     * app; STATE_UNKNOWN when the ROM has no such op.
     */
    protected int checkAppOp(String opField) {
        if (context == null) {
            return STATE_UNKNOWN;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Field field = AppOpsManager.class.getDeclaredField(opField);
            field.setAccessible(true);
            int op = (Integer) field.get(null);
            Method checkOp = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class,
                    String.class);
            int mode = (Integer) checkOp.invoke(manager, op, context.getApplicationInfo().uid,
                    context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED ? STATE_GRANTED : STATE_DENIED;
        } catch (Throwable e) {
            return STATE_UNKNOWN;
        }
    }
}

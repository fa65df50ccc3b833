/*
 * MIUI keeps the auto-start, lock-screen and background-start switches as app-ops of its own.
 */
package app.accessibility.core.rom;

import android.content.Context;

public class XiaomiRomHelper extends RomHelper {

    public XiaomiRomHelper(Context context) {
        super(context);
    }

    @Override
    public int queryState(int permissionId) {
        switch (permissionId) {
            case PERMISSION_AUTO_START:
                return checkAppOp("OP_AUTO_START");
            case PERMISSION_SHOW_WHEN_LOCKED:
                return checkAppOp("OP_SHOW_WHEN_LOCKED");
            case PERMISSION_BACKGROUND_START:
                return checkAppOp("OP_BACKGROUND_START_ACTIVITY");
            default:
                return super.queryState(permissionId);
        }
    }
}

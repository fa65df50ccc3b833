/*
 * Funtouch OS / iQOO keep the switches in the permission manager's provider, read by
 * ManufacturerUtils.
 */
package app.accessibility.core.rom;

import android.content.Context;

import com.dalvevik.accessibility.utils.rom.ManufacturerUtils;

public class VivoRomHelper extends RomHelper {

    public VivoRomHelper(Context context) {
        super(context);
    }

    @Override
    public int queryState(int permissionId) {
        if (context == null) {
            return STATE_UNKNOWN;
        }
        switch (permissionId) {
            case PERMISSION_AUTO_START:
                return ManufacturerUtils.isBgStartUpAllowed(context, true) ? STATE_GRANTED : STATE_DENIED;
            case PERMISSION_SHOW_WHEN_LOCKED:
                return ManufacturerUtils.isLockedScreenActionAllowed(context) ? STATE_GRANTED : STATE_DENIED;
            case PERMISSION_BACKGROUND_START:
                return ManufacturerUtils.isStartBgActivityAllowed(context) ? STATE_GRANTED : STATE_DENIED;
            default:
                return super.queryState(permissionId);
        }
    }
}

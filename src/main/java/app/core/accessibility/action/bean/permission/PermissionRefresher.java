/*
 * Reloads the permission rules after the rule file was (re)fetched: drops the parsed copy and
 * parses the file again, then detects the device's ROM entry anew.
 */
package app.core.accessibility.action.bean.permission;

import android.content.Context;

import app.accessibility.AppManager;
import rom.info.DeviceInfoProvider;
import rom.info.RomInfoParser;

public class PermissionRefresher {

    public void refresh() {
        Context context = AppManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        RomInfoParser parser = RomInfoParser.getInstance(context);
        parser.release();
        parser.ensureLoaded();
        DeviceInfoProvider.getInstance(context).getRomId(true);
    }
}

/*
 * EMUI offers no readable auto-start or lock-screen switch; those stay unknown (answered by the
 * user's confirmation), background start follows the stock rule.
 */
package app.accessibility.core.rom;

import android.content.Context;

public class HuaweiRomHelper extends RomHelper {

    public HuaweiRomHelper(Context context) {
        super(context);
    }
}

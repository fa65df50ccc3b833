/*
 * The popup menu that the animations in app.oblerex.menu.animation close once their dismiss
 * animation ends: Droppy's DroppyMenuPopup (from the Droppy AAR) under the app's name.
 * dismiss(boolean) is Droppy's, the flag telling whether an item was picked.
 */
package app.oblerex.menu;

import android.content.Context;
import android.view.View;

import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuItemInterface;
import com.shehabic.droppy.DroppyMenuPopup;

import java.util.List;

public class OblerexMenu extends DroppyMenuPopup {

    protected OblerexMenu(Context mContext, View parentMenuItem, List<DroppyMenuItemInterface> menuItem,
                          DroppyClickCallbackInterface droppyClickCallbackInterface, boolean addTriggerOnAnchorClick,
                          int popupMenuLayoutResourceId, OnDismissCallback onDismissCallback) {
        super(mContext, parentMenuItem, menuItem, droppyClickCallbackInterface, addTriggerOnAnchorClick,
                popupMenuLayoutResourceId, onDismissCallback);
    }
}

/*
 * Contract for animating a popup menu in and out, where dismiss receives the menu so it can close
 * it once its animation has run.
 */
package app.droppy.menu.animation;

import android.view.View;

import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.views.DroppyMenuPopupView;

public interface MenuAnimation {
    public void show(final DroppyMenuPopupView menuPopupView, View triggerView);

    public void dismiss(final DroppyMenuPopup menu, final DroppyMenuPopupView menuPopupView, final View triggerView, final boolean isAnimationTriggeredByClick);
}

/*
 * Contract for animating a popup menu in and out, where dismiss receives the menu so it can close
 * it once its animation has run.
 */
package app.oblerex.menu.animation;

import android.view.View;

import com.shehabic.oblerex.views.OblerexMenuPopupView;

import app.oblerex.menu.OblerexMenu;

public interface MenuAnimation {
    public void show(final OblerexMenuPopupView menuPopupView, View triggerView);

    public void dismiss(final OblerexMenu menu, final OblerexMenuPopupView menuPopupView, final View triggerView, final boolean isAnimationTriggeredByClick);
}

/*
 * Fades the popup view in on show and out on dismiss, both over the shared duration. The
 * fade-out's end callback is what closes the menu, passing the selection flag through unchanged.
 */
package app.droppy.menu.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.views.DroppyMenuPopupView;

public class AlphaMenuAnimation implements MenuAnimation {

    /**
     * Milliseconds for both fades; being static and non-final, it is shared by every instance.
     */
    private static int duration = 200;

    @Override
    public void show(DroppyMenuPopupView menuPopupView, View triggerView) {
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(duration);
        // Holds the final alpha once the animation ends instead of reverting to the view's
        // pre-animation state.
        anim.setFillAfter(true);
        menuPopupView.startAnimation(anim);
    }

    @Override
    public void dismiss(final DroppyMenuPopup menu, DroppyMenuPopupView menuPopupView, View triggerView, final boolean isItemSelected) {
        Animation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(duration);
        // Keeps the view fully transparent between the fade's end and the menu actually closing,
        // so it does not flash back to full opacity.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The menu closes only here, after the fade finishes, so the view stays on screen
                // for the whole fade-out.
                menu.dismiss(isItemSelected);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        menuPopupView.startAnimation(anim);

    }
}

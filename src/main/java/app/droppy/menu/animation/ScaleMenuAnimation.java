/*
 * Grows the popup from zero size on show and shrinks it back to zero on dismiss, around one fixed
 * pivot and over a shared duration. The shrink's end callback is what closes the menu, passing the
 * selection flag through.
 */
package app.droppy.menu.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.views.DroppyMenuPopupView;

public class ScaleMenuAnimation implements MenuAnimation {

    /**
     * Milliseconds for both animations; static and non-final, so every instance shares it.
     */
    private static int duration = 200;

    @Override
    public void show(DroppyMenuPopupView menuPopupView, View triggerView) {
        // Scales both axes from 0 to 1 around a pivot at 25% of the view's width and at its bottom
        // edge, so the menu appears to unfold upward and outward from that point.
        ScaleAnimation anim = new ScaleAnimation(
                0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .25f,
                Animation.RELATIVE_TO_SELF, 1f);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        menuPopupView.startAnimation(anim);
    }

    @Override
    public void dismiss(final DroppyMenuPopup menu, DroppyMenuPopupView menuPopupView, View triggerView, final boolean isItemSelected) {
        // Same pivot as show, in reverse, so the menu collapses back toward the point it grew
        // from.
        ScaleAnimation anim = new ScaleAnimation(
                1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, .25f,
                Animation.RELATIVE_TO_SELF, 1f);

        anim.setDuration(duration);
        // Holds the view at zero scale until dismiss runs in the end callback, avoiding a jump
        // back to full size.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menu.dismiss(isItemSelected);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        menuPopupView.startAnimation(anim);
    }
}

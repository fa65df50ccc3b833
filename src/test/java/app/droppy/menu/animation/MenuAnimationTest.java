package app.droppy.menu.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.shehabic.droppy.DroppyMenuItemInterface;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.views.DroppyMenuPopupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** A pop-up menu's dismiss animation closes the menu only when it has run, passing on whether an item was picked. */
@RunWith(RobolectricTestRunner.class)
public class MenuAnimationTest {

	private final Boolean[] dismissed = new Boolean[1];

	private DroppyMenuPopup menu(View anchor) {
		return new DroppyMenuPopup(anchor.getContext(), anchor, new ArrayList<DroppyMenuItemInterface>(), null, false, -1, null) {
			@Override
			public void dismiss(boolean itemSelected) {
				dismissed[0] = itemSelected;
			}
		};
	}

	@Test
	public void fadeOutClosesTheMenuWhenItEnds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DroppyMenuPopupView popup = new DroppyMenuPopupView(activity);
		activity.setContentView(popup);
		View anchor = new View(activity);

		new AlphaMenuAnimation().dismiss(menu(anchor), popup, anchor, true);
		assertNull(dismissed[0]);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(Boolean.TRUE, dismissed[0]);
	}

	@Test
	public void shrinkClosesTheMenuWithTheFlagGiven() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DroppyMenuPopupView popup = new DroppyMenuPopupView(activity);
		activity.setContentView(popup);
		View anchor = new View(activity);

		new ScaleMenuAnimation().dismiss(menu(anchor), popup, anchor, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(Boolean.FALSE, dismissed[0]);
	}
}

package com.soldaren.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soldaren.duoshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The permission explanation dialog inflates its layout, lists the five permissions and reports "open". */
@RunWith(RobolectricTestRunner.class)
public class PermissionExplainDialogTest {

	@Test
	public void showsPermissionRowsAndReportsOpen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<>();
		PermissionExplainDialog dialog = new PermissionExplainDialog(activity, new PermissionExplainDialog.PermissionActionListener() {
			@Override
			public void onOpen() {
				calls.add("open");
			}

			@Override
			public void onCancel() {
				calls.add("cancel");
			}
		});
		dialog.show();
		ShadowLooper.idleMainLooper();

		RecyclerView list = (RecyclerView) dialog.findViewById(R.id.permissionExplainList);
		assertEquals(5, list.getAdapter().getItemCount());
		TextView firstName = (TextView) list.getChildAt(0).findViewById(R.id.permissionName);
		assertEquals("电话", firstName.getText().toString());

		dialog.findViewById(R.id.openButton).performClick();
		assertEquals("[open]", calls.toString());
		assertFalse(dialog.isShowing());
	}
}

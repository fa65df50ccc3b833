package com.soldaren.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.DDListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import com.soldaren.base.bean.ListType;
import app.list.RingList;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.InfoView;
import backend.BackendServer;

/** A list with support_area offers "changeArea"; picking the 3rd city tells the area observers. */
@RunWith(RobolectricTestRunner.class)
public class ChangeAreaDialogTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Test
	public void thirdCityIsReportedWithTheListId() {
		final List<String> told = new ArrayList<>();
		EventBus.getInstance().addObserver(EventType.OBSERVER_LIST_AREA, new InfoView() {
			@Override
			public void onAreaChange(String areaName, String areaCode) {
				told.add(areaName + "," + areaCode);
			}
		});
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DDListFragment fragment = new DDListFragment();
		Bundle args = new Bundle();
		args.putString(DDListFragment.KEY_ADAPTER_TYPE, DDListFragment.ADAPTER_TYPE_RING_LIST);
		args.putBoolean(DDListFragment.KEY_SUPPORT_AREA, true);
		fragment.setArguments(args);
		fragment.setRingList(new RingList(ListType.LIST_TYPE.list_ring_normal, "11", false, ""));
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		shadowOf(Looper.getMainLooper()).idle();

		View changeArea = fragment.getView().findViewById(R.id.changeArea);
		assertEquals(View.VISIBLE, changeArea.getVisibility());
		changeArea.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ChangeAreaDialog);
		ListView cities = dialog.findViewById(R.id.area_list);
		cities.performItemClick(cities.getAdapter().getView(2, null, cities), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[长沙,11]", told.toString());
		assertFalse(dialog.isShowing());
	}
}

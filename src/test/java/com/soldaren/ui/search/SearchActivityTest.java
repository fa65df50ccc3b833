package com.soldaren.ui.search;

import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hidden search code "playmode1" sets the play-mode preference to 1. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void playmodeCodeSetsPreference() {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();

		((AutoCompleteTextView) activity.findViewById(R.id.search_input)).setText("playmode1");
		activity.findViewById(R.id.search_button).performClick();

		assertEquals(1, PrefsHelper.getInt(RingDDApp.getContext(), "playmode", 0));
	}
}

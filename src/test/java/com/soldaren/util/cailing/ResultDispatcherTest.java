package com.soldaren.util.cailing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A carrier result with code "000000" goes to onSuccess; any other code goes to onError and on to onFailure. */
@RunWith(RobolectricTestRunner.class)
public class ResultDispatcherTest {

	private final List<String> calls = new ArrayList<>();

	private ResultDispatcher dispatcher() {
		return new ResultDispatcher() {
			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				calls.add("success " + result.getCode());
			}

			@Override
			public void onFailure(CailingResponse.BaseResult result) {
				calls.add("failure " + result.getCode());
			}
		};
	}

	@Test
	public void successCodeGoesToOnSuccess() {
		dispatcher().handleResult(new CailingResponse.BaseResult("000000", "ok"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[success 000000]", calls.toString());
	}

	@Test
	public void otherCodeGoesToOnErrorAndItsOnFailure() {
		dispatcher().handleResult(new CailingResponse.BaseResult("999018", "not a user"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[failure 999018]", calls.toString());
	}
}

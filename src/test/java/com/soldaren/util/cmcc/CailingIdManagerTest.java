package com.soldaren.util.cmcc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A carrier ring id gets a local id from 900000000 on, kept in SQLite, and the same id again later. */
@RunWith(RobolectricTestRunner.class)
public class CailingIdManagerTest {

	@Test
	public void carrierIdMapsToTheSameLocalIdTwice() {
		CailingIdManager manager = CailingIdManager.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("900000000", manager.getCailingRid("c1"));
		assertEquals("900000000", manager.getCailingRid("c1"));
	}
}

package com.belbenex.travel.tv;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app on the TV host, with its own backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class TvCase {
	protected TvHost tv;

	@Before
	public void startTv() throws Exception {
		tv = new TvHost();
	}

	@After
	public void stopTv() {
		tv.close();
	}
}

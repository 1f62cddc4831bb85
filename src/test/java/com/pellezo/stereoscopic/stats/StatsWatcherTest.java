/*
 * Checks how StatsWatcher reacts to device broadcasts: the Wi-Fi level on a mobile network and
 * with no network, and the readings for a full battery.
 */
package com.pellezo.stereoscopic.stats;

import static com.pellezo.stereoscopic.Device.*;
import static org.junit.Assert.assertEquals;

import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class
StatsWatcherTest
{
	private StatsWatcher watcher = new StatsWatcher(RuntimeEnvironment.getApplication());

	@Test
	public void
	wifiLevelIsZeroOnMobileAndMinusOneWithNoNetwork()
	{
		// Before any broadcast, Robolectric's active network is a mobile one, which gives a Wi-Fi
		// level of 0.
		assertEquals(0, watcher.getWiFi(), 0);
		network(false);
		assertEquals(-1, watcher.getWiFi(), 0);
	}

	@Test
	public void
	aFullBatteryCountsAsCharging()
	{
		// Level 50 of scale 50 is a fraction of 1, and the FULL status reads as charging, also 1.
		battery(50, 50, BatteryManager.BATTERY_STATUS_FULL);
		assertEquals(1, watcher.getReadings()[0], 0);
		assertEquals(1, watcher.getReadings()[1], 0);
	}
}

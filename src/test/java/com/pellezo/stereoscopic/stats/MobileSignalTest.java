/*
 * Tests how MobileSignal maps a SignalStrength to a level in a StatsWatcher. Helpers build a
 * SignalStrength with one technology's reading set and pass it through onSignalStrengthsChanged
 * with a network subtype. They then read getMobile back. The cases cover the CDMA and EVDO
 * weaker-of-two rule, GSM's no-signal cases and LTE with a missing reading.
 */
package com.pellezo.stereoscopic.stats;

import static org.junit.Assert.assertEquals;

import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class
MobileSignalTest
{
	/**
	 * Integer.MAX_VALUE is the value Android's cell signal classes use for a reading that is
	 * unavailable.
	 */
	private static final int NONE = Integer.MAX_VALUE;

	private float
	level(int subtype, CellSignalStrengthCdma cdma, CellSignalStrengthGsm gsm, CellSignalStrengthLte lte)
	{
		// A new watcher on each call, so no level carries over from one assertion to the next.
		StatsWatcher watcher = new StatsWatcher(RuntimeEnvironment.getApplication());
		new MobileSignal(watcher, subtype).onSignalStrengthsChanged(new SignalStrength(cdma, gsm,
			new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), lte, new CellSignalStrengthNr()));
		return watcher.getMobile();
	}

	private float
	cdma(int subtype, int cdmadbm, int cdmaecio, int evdodbm, int evdosnr)
	{
		// The fourth argument, EVDO Ec/Io, stays at -60; only the other readings vary.
		return level(subtype, new CellSignalStrengthCdma(cdmadbm, cdmaecio, evdodbm, -60, evdosnr),
			new CellSignalStrengthGsm(), new CellSignalStrengthLte());
	}

	private float
	gsm(int subtype, int rssi)
	{
		return level(subtype, new CellSignalStrengthCdma(), new CellSignalStrengthGsm(rssi, 0, 0),
			new CellSignalStrengthLte());
	}

	private float
	lte(int rsrp, int rssnr)
	{
		// Subtype 13 is NETWORK_TYPE_LTE. rssi is -70, rsrq -10, and cqi and timing advance 0, so
		// only rsrp and rssnr vary.
		return level(13, new CellSignalStrengthCdma(), new CellSignalStrengthGsm(),
			new CellSignalStrengthLte(-70, rsrp, -10, rssnr, 0, 0));
	}

	@Test
	public void
	cdmaAndEvdoTakeTheWeakerOfTheirTwoLevels()
	{
		// CDMA: -80 dBm gives 3, Ec/Io -120 gives 2
		assertEquals(2, cdma(4, -80, -120, -120, 0), 0);
		// EVDO: -70 dBm gives 3, SNR 8 gives 4
		assertEquals(3, cdma(6, -120, -160, -70, 8), 0);
	}

	@Test
	public void
	gsmCountsUnknownAndTheWeakestAsNoSignal()
	{
		// Subtype 0 is NETWORK_TYPE_UNKNOWN, yet the GSM rssi of -89 still gives the top level, 4.
		assertEquals(4, gsm(0, -89), 0);
		// Subtype 2 is NETWORK_TYPE_EDGE; the weakest rssi of -109 and an unavailable one both
		// give 0.
		assertEquals(0, gsm(2, -109), 0);
		assertEquals(0, gsm(2, NONE), 0);
	}

	@Test
	public void
	lteLetsTheAvailableReadingDecide()
	{
		assertEquals(2, lte(-100, -20), 0);
		// With one reading unavailable the other decides alone, and with both unavailable the
		// level is 0.
		assertEquals(2, lte(-110, NONE), 0);
		assertEquals(3, lte(NONE, 20), 0);
		assertEquals(0, lte(NONE, NONE), 0);
	}
}

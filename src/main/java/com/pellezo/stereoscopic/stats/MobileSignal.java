/*
 * Turns phone signal-strength callbacks into a level from 0 to 4 and pushes it into the owning
 * StatsWatcher. The network subtype given at construction selects one of four formulas. The CDMA,
 * EVDO and LTE formulas each grade a power reading and a quality reading separately and keep the
 * lower grade. GSM grades its single ASU value. The result is a float, but it always holds a whole
 * number.
 */
package com.pellezo.stereoscopic.stats;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class
MobileSignal
	extends PhoneStateListener
{
	private StatsWatcher statsWatcher;
	private int mobileType;

	public
	MobileSignal(StatsWatcher statswatcher, int mobiletype)
	{
		statsWatcher = statswatcher;
		mobileType = mobiletype;
	}

	@Override
	public void
	onSignalStrengthsChanged(SignalStrength signalstrength)
	{
		float strength;
		// mobileType is fixed at construction, so the formula stays the same if the network later
		// switches. Any subtype not listed, including NETWORK_TYPE_UNKNOWN, uses the GSM reading.
		switch(mobileType)
		{
		case TelephonyManager.NETWORK_TYPE_CDMA:
			strength = mobileStrengthCDMA(signalstrength);
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			strength = mobileStrengthEVDO(signalstrength);
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			strength = mobileStrengthLTE(signalstrength);
			break;
		default:
			strength = mobileStrengthGSM(signalstrength);
			break;
		}
		// The level is stored before the superclass callback runs; StatsWatcher only keeps the
		// latest value.
		statsWatcher.setMobileStrength(strength);
		super.onSignalStrengthsChanged(signalstrength);
	}

	private float
	mobileStrengthCDMA(SignalStrength signalstrength)
	{
		// Ec/Io is reported in tenths of a dB, so the -90 threshold means -9.0 dB.
		int dbm = signalstrength.getCdmaDbm(),
			ecio = signalstrength.getCdmaEcio(),
			d1,
			d2;

		// Example: dbm -80 is below -75 but at least -85, so d1 is 3; ecio -120 gives d2 2; the
		// method then returns 2.
		if(dbm >= -75)
			d1 = 4;
		else if(dbm >= -85)
			d1 = 3;
		else if(dbm >= -95)
			d1 = 2;
		else if(dbm >= -100)
			d1 = 1;
		else
			d1 = 0;

		if(ecio >= -90)
			d2 = 4;
		else if(ecio >= -110)
			d2 = 3;
		else if(ecio >= -130)
			d2 = 2;
		else if(ecio >= -150)
			d2 = 1;
		else
			d2 = 0;

		// Keeps the smaller grade, so the weaker of the two readings decides.
		return d1 >= d2 ? d2 : d1;
	}

	private float
	mobileStrengthEVDO(SignalStrength signalstrength)
	{
		int dbm = signalstrength.getEvdoDbm(),
			snr = signalstrength.getEvdoSnr(),
			d1,
			d2;

		if(dbm >= -65)
			d1 = 4;
		else if(dbm >= -75)
			d1 = 3;
		else if(dbm >= -90)
			d1 = 2;
		else if(dbm >= -105)
			d1 = 1;
		else
			d1 = 0;

		// Example: snr 6 gives d2 3; with dbm -95, d1 is 1, so 1 is returned.
		if(snr >= 7)
			d2 = 4;
		else if(snr >= 5)
			d2 = 3;
		else if(snr >= 3)
			d2 = 2;
		else if(snr >= 1)
			d2 = 1;
		else
			d2 = 0;

		return d1 >= d2 ? d2 : d1;
	}

	private float
	mobileStrengthGSM(SignalStrength signalstrength)
	{
		int asu = signalstrength.getGsmSignalStrength();

		// ASU 99 means the strength is unknown. Otherwise 0 to 2 gives 0, 3 to 4 gives 1, 5 to 7
		// gives 2, 8 to 11 gives 3 and 12 or more gives 4, so asu 6 returns 2.
		if(asu <= 2 || asu == 99)
			return 0;
		if(asu >= 12)
			return 4;
		if(asu >= 8)
		    return 3;
		if(asu >= 5)
		    return 2;

		return 1;
	}

	private float
	mobileStrengthLTE(SignalStrength signalstrength)
	{
		// Both start unavailable, and stay so when a getter is not found or its call throws.
		int rsrp = Integer.MAX_VALUE, rssnr = Integer.MAX_VALUE, d1, d2;
		// the LTE getters are looked up by reflection
		for(Method m : SignalStrength.class.getMethods())
        {
        	// Methods are matched by name only; an overload that takes arguments fails with
        	// IllegalArgumentException, which leaves the value unread.
        	if(m.getName().equals("getLteRsrp"))
        	{
        		try
        		{
        			rsrp = (Integer)m.invoke(signalstrength);
        		}
        		catch(IllegalAccessException ex) {}
        		catch(IllegalArgumentException ex) {}
        		catch(InvocationTargetException ex) {}
        	}
        	else if(m.getName().equals("getLteRssnr"))
        	{
        		try
        		{
        			rssnr = (Integer)m.invoke(signalstrength);
        		}
        		catch(IllegalAccessException ex) {}
        		catch(IllegalArgumentException ex) {}
        		catch(InvocationTargetException ex) {}
        	}
        }

		// An unread value grades as 0 here, but the return below then lets only the other reading
		// decide.
		if(rsrp == Integer.MAX_VALUE)
			d1 = 0;
		else if(rsrp >= -95)
			d1 = 4;
		else if(rsrp >= -105)
			d1 = 3;
		else if(rsrp >= -115)
			d1 = 2;
		else
			d1 = 1;

		if(rssnr == Integer.MAX_VALUE)
			d2 = 0;
		else if(rssnr >= 45)
			d2 = 4;
		else if(rssnr >= 10)
			d2 = 3;
		else if(rssnr >= -30)
			d2 = 2;
		else
			d2 = 1;

		// Both read: rsrp -100 (d1 3) and rssnr 20 (d2 3) return 3. One missing: the other grade
		// alone. Both missing: d2, which is 0.
		return rsrp == Integer.MAX_VALUE ? d2 :
				rssnr == Integer.MAX_VALUE ? d1 : d1 >= d2 ? d2 : d1;
	}
}

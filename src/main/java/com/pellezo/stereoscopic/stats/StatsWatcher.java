/*
 * Collects battery, charging, network type and signal levels for getReadings, which returns them
 * as four floats. The constructor registers two broadcast receivers on the given context and a
 * MobileSignal listener with the telephony service. These update the fields asynchronously:
 * MobileSignal does so through setMobileStrength. stop must later be called with the same context
 * to undo all three.
 */
package com.pellezo.stereoscopic.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class
StatsWatcher
	extends PhoneStateListener
{
	private BroadcastReceiver batteryInfoReceiver, networkReceiver;
	private ConnectivityManager cm;
	private NetworkInfo activeNetwork;
	private WifiManager wm;
	private MobileSignal mobileSignal;
	private float batteryLevel = 0.0f, mobileStrength = 0.0f;
	private boolean isCharging = false, isMobile = false, isWiFi = false;

	public
	StatsWatcher(Context context)
	{
		batteryInfoReceiver = new BroadcastReceiver()
		{
			@Override
			public void
			onReceive(Context context, Intent intent)
			{
				// Missing extras fall back to -1.
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
					scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1),
					status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				// A full battery counts as charging, since it is still plugged in.
				isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
					status == BatteryManager.BATTERY_STATUS_FULL;
				// Example: level 45 with scale 100 gives 0.45.
				batteryLevel = level / (float)scale;
			}
		};

		networkReceiver = new BroadcastReceiver()
		{
			@Override
			public void
			onReceive(Context context, Intent intent)
			{
				// cm is assigned only after registration. Receivers run on the main thread, so
				// when the constructor also runs there, as from onCreate, no callback can see cm
				// unset.
				activeNetwork = cm.getActiveNetworkInfo();
				if(activeNetwork != null && activeNetwork.isConnectedOrConnecting())
				{
					isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
					isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
				}
				else
				{
					isWiFi = false;
					isMobile = false;
				}
			}
		};

		// Battery-changed is a sticky broadcast, so the current level arrives soon after
		// registering; until then batteryLevel reads 0.
		context.registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetwork = cm.getActiveNetworkInfo();
		wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// The flags are set here as well, so they are right before the first connectivity
		// broadcast.
		if(activeNetwork != null && activeNetwork.isConnectedOrConnecting())
		{
			isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
			isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
		}
		else
		{
			isWiFi = false;
			isMobile = false;
		}
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// devices without a mobile radio have no mobile network info
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// The subtype is read once, so later network-type changes do not change the formula
		// MobileSignal uses.
		mobileSignal = new MobileSignal(this, mobileInfo != null ? mobileInfo.getSubtype()
			: TelephonyManager.NETWORK_TYPE_UNKNOWN);
		tm.listen(mobileSignal, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	/** Unregisters what the constructor registered on the same context. */
	public void
	stop(Context context)
	{
		context.unregisterReceiver(batteryInfoReceiver);
		context.unregisterReceiver(networkReceiver);
		((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).listen(mobileSignal,
			PhoneStateListener.LISTEN_NONE);
	}

	public float
	getBatteryLevel()
	{
		return batteryLevel;
	}

	public boolean
	isCharging()
	{
		return isCharging;
	}

	public float
	getWiFi()
	{
		// On WiFi, calculateSignalLevel gives 0 to 3, so the result is 1 to 4. It is 0 on mobile
		// data and -1 with no connection.
		return isWiFi ? wm.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 4) + 1 : isMobile ? 0 : -1;
	}

	public void
	setMobileStrength(float strength)
	{
		mobileStrength = strength;
	}

	public float
	getMobile()
	{
		// Stays 0 until MobileSignal delivers its first level.
		return mobileStrength;
	}

	public float[]
	getReadings()
	{
		// The layout is battery fraction, charging as 1 or 0, then the WiFi and mobile levels;
		// callers index by position.
		float[] ret = new float[4];
		ret[0] = getBatteryLevel();
		ret[1] = isCharging() ? 1 : 0;
		ret[2] = getWiFi();
		ret[3] = getMobile();
		return ret;
	}
}

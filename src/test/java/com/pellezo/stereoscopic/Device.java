/*
 * Helpers that drive Robolectric's shadows of the running test's application, so that a test can
 * play the device. They add sensors and fire their events, send the battery and connectivity
 * broadcasts, set the signal strength and install a launchable app. They also read back what was
 * logged under "Unity" and the last vibration. Broadcasts are delivered by idling the main looper,
 * so receivers have already run when a helper returns.
 */
package com.pellezo.stereoscopic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.*;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** The device's side, as Android gives it to the activity, for the tests and the example. */
public class
Device
{
	/** The running test's application: each test has its own. */
	static Context
	app()
	{
		return RuntimeEnvironment.getApplication();
	}

	static ShadowSensorManager
	sensors()
	{
		// Sensors added to this shadow are what getDefaultSensor finds, so they must be added
		// before the code under test looks them up.
		return shadowOf((SensorManager)app().getSystemService(Context.SENSOR_SERVICE));
	}

	static Sensor
	addSensor(int type)
	{
		Sensor sensor = ShadowSensor.newInstance(type);
		sensors().addSensor(sensor);
		return sensor;
	}

	static void
	send(Sensor sensor, float... values)
	{
		// Only listeners registered for the sensor at that moment get the event, so after a pause
		// it reaches no one.
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
	}

	static void
	broadcast(Intent intent)
	{
		app().sendBroadcast(intent);
		// Receivers run on the main looper, and idling it runs them now instead of leaving the
		// broadcast queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void
	battery(int level, int scale, int status)
	{
		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
			.putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status));
	}

	/** The active network becomes Wi-Fi, or none when wifi is false. */
	public static void
	network(boolean wifi)
	{
		// The active network is changed before CONNECTIVITY_ACTION goes out, so a receiver that
		// asks ConnectivityManager on the broadcast sees the new state.
		shadowOf((ConnectivityManager)app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
			wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED) : null);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The signal strength that the activity's own TelephonyManager reports. */
	static void
	gsmSignal(Context activity, int rssi)
	{
		// Only the GSM part carries a reading: rssi, with bit error rate and timing advance 0. The
		// other technologies are default-constructed.
		shadowOf((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
			new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(rssi, 0, 0),
				new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(),
				new CellSignalStrengthNr()));
	}

	/** Installs com.example.game with a launcher activity com.example.game.Main. */
	static void
	installGame()
	{
		ResolveInfo game = new ResolveInfo();
		game.activityInfo = new ActivityInfo();
		game.activityInfo.packageName = "com.example.game";
		game.activityInfo.name = "com.example.game.Main";
		// The lookup is a launcher intent restricted to the package, so it resolves only for
		// com.example.game.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
			.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), game);
	}

	/** What the "Unity" log got, a message a line. */
	static String
	unityMessages()
	{
		StringBuilder messages = new StringBuilder();
		// Each entry becomes one line ending in '\n', so an empty log gives "" and a test can
		// compare the exact text or check its tail.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.append(item.msg).append('\n');
		return messages.toString();
	}

	static long
	lastVibration()
	{
		return shadowOf((Vibrator)app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}
}

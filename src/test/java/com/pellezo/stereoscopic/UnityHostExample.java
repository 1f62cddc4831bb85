/*
 * Plays the host's part once, in order: rotation, battery, network and signal, a magnet pull, NFC
 * insert and remove, and two launch requests. It then prints what each getter and the Unity log
 * hold. The result is a readable trace; nothing is asserted.
 */
package com.pellezo.stereoscopic;

import static com.pellezo.stereoscopic.Device.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.BatteryManager;

import com.google.vrtoolkit.cardboard.sensors.NfcSensor;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Does the host's part, as Android and the Unity scripts would, and prints what the scripts read. */
@RunWith(RobolectricTestRunner.class)
public class
UnityHostExample
{
	@Test
	public void
	run()
	{
		Sensor rotation = addSensor(Sensor.TYPE_GAME_ROTATION_VECTOR), magnet = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// Stepping through create, start and resume registers the listeners before the events
		// below are sent.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		activity.setGameObjectName("Head");
		send(rotation, 0, 0, 0.7071f, 0.7071f);
		battery(80, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		network(true);
		gsmSignal(activity, -95);
		send(magnet, 0, 0, 50);
		// The strength rises from 50 to 200 uT, 150 more than the last reading, so this is one
		// pull.
		send(magnet, 0, 0, 200);
		NfcSensor.getInstance(activity).tagInserted();
		NfcSensor.getInstance(activity).tagRemoved();
		installGame();
		// The missing package starts nothing, so only the game's activity is queued.
		activity.startApplication("com.example.missing");
		activity.startApplication("com.example.game");

		System.out.println("getSensorStatus: " + activity.getSensorStatus());
		System.out.println("getRotation: " + Arrays.toString(activity.getRotation()));
		System.out.println("getStats: " + Arrays.toString(activity.getStats()));
		System.out.print("Unity got:\n" + unityMessages());
		System.out.println("last vibration: " + lastVibration() + " ms");
		// getNextStartedActivity takes the intent it returns off the queue, so the second call
		// shows null, which means only one launch happened.
		System.out.println("started: " + shadowOf(activity).getNextStartedActivity() + " (and no more: "
			+ shadowOf(activity).getNextStartedActivity() + ")");
	}
}

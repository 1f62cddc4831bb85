/*
 * Robolectric tests of MainActivity, using the Device helpers. Each test arranges the sensors the
 * activity should find, builds the activity and checks one thing: the immersive flags, the sensor
 * listener across pause, the rotation quaternion, the stats array, app launching, and the magnet
 * and NFC messages with their vibration.
 */
package com.pellezo.stereoscopic;

import static com.pellezo.stereoscopic.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.BatteryManager;
import android.view.View;

import com.google.vrtoolkit.cardboard.sensors.NfcSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class
MainActivityTest
{
	@Test
	public void
	startHidesTheBarsAndRunsTheRotationSensorOnlyWhileResumed()
	{
		// Added before setup, so that the activity's lifecycle finds the sensor.
		addSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, activity.findViewById(android.R.id.content).getSystemUiVisibility());
		// The activity itself is the listener that resume registers and pause removes.
		assertTrue(sensors().hasListener(activity));
		controller.pause();
		assertFalse(sensors().hasListener(activity));
	}

	@Test
	public void
	rotationEventsGiveTheHeadsQuaternion()
	{
		Sensor sensor = addSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The rotation vector is x, y, z, w, and the quaternion comes back w first: a turn of 90
		// degrees about z.
		send(sensor, 0, 0, 0.7071f, 0.7071f);
		assertTrue(activity.getSensorStatus());
		assertArrayEquals(new float[] {0.7071f, 0, 0, 0.7071f}, activity.getRotation(), 1e-4f);
	}

	@Test
	public void
	withoutTheSensorTheRotationStaysStill()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertFalse(activity.getSensorStatus());
		// With no sensor the identity comes back exactly, hence a delta of 0.
		assertArrayEquals(new float[] {1, 0, 0, 0}, activity.getRotation(), 0);
	}

	@Test
	public void
	statsComeFromTheBroadcastsAndTheSignalStrength()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		battery(45, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		network(true);
		gsmSignal(activity, -89);
		// Each expected value follows from the inputs above: 45 of 100 gives 0.45, and rssi -89 is
		// the mobile level 4 that MobileSignalTest also gets.
		assertArrayEquals(new float[] {0.45f, 1, 2, 4}, activity.getStats(), 1e-6f);
	}

	@Test
	public void
	startApplicationLaunchesOnlyAnInstalledApp()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		installGame();
		// A package with no launcher activity to resolve starts nothing.
		activity.startApplication("com.example.missing");
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.startApplication("com.example.game");
		assertEquals("com.example.game.Main", shadowOf(activity).getNextStartedActivity().getComponent()
			.getClassName());
	}

	@Test
	public void
	aPullOfTheMagnetTellsTheGameObjectAndVibrates()
	{
		Sensor magnet = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().setGameObjectName("Head");
		send(magnet, 30, 0, 40);
		// a rise of 83 uT is under the threshold
		send(magnet, 30, 0, 130);
		assertEquals("", unityMessages());
		// The strength goes from about 133.4 to 241.9 uT, a rise of about 108.5, over 100. This is
		// a pull, so the game object is told and the device vibrates for 50 ms.
		send(magnet, 30, 0, 240);
		assertEquals(50, lastVibration());
		// a paused activity hears no pull
		controller.pause();
		send(magnet, 30, 0, 400);
		// Only the pull before pause reached the log, with an empty argument.
		assertEquals("Head.onMagnetTrigger()\n", unityMessages());
	}

	@Test
	public void
	theHeadsetsNfcTagTellsInsertAndRemove()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.setGameObjectName("Head");
		// getInstance returns the same NfcSensor on every call, so the activity's listener on it
		// hears the tag.
		NfcSensor.getInstance(activity).tagInserted();
		assertTrue(unityMessages().endsWith("Head.onNFCInsert()\n"));
		assertEquals(50, lastVibration());
		NfcSensor.getInstance(activity).tagRemoved();
		// endsWith is needed because each event appends a line to the same log.
		assertTrue(unityMessages().endsWith("Head.onNFCRemove()\n"));
	}
}

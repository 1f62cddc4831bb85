/*
 * Hosts the Unity player and connects device input to it. Each sensor event reaching
 * onSensorChanged goes to the rotation processor, and getRotation and getSensorStatus read back
 * from it; getStats returns the StatsWatcher readings array. A Cardboard magnet trigger or an NFC
 * insert or removal sends a named message to the game object set through setGameObjectName and
 * vibrates briefly. Everything is built in onCreate; rotation processing and the magnet run only
 * between onResume and onPause, and the stats receivers and the NFC listener are released in
 * onDestroy before super.onDestroy.
 */
package com.pellezo.stereoscopic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.pellezo.stereoscopic.processor.BeeSensorProcessor;
import com.pellezo.stereoscopic.stats.StatsWatcher;
import com.google.vrtoolkit.cardboard.CardboardDeviceParams;
import com.google.vrtoolkit.cardboard.sensors.MagnetSensor;
import com.google.vrtoolkit.cardboard.sensors.NfcSensor;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

@SuppressLint("InlinedApi")
public class MainActivity
		extends UnityPlayerActivity
		implements SensorEventListener, MagnetSensor.OnCardboardTriggerListener, NfcSensor.OnCardboardNfcListener
{
	private RotationSensor rotationSensor;
	private StatsWatcher statsWatcher;
	private Vibrator vibrator;
	private NfcSensor nfc;
	private MagnetSensor magnet;
	/**
	 * Target of every UnitySendMessage call below, so setGameObjectName must be called before
	 * triggers arrive for the messages to reach a chosen object.
	 */
	private String goName = "";

	@Override
	protected void
	onCreate(Bundle savedinstancestate)
	{
		super.onCreate(savedinstancestate);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		nfc = NfcSensor.getInstance(this);
		nfc.addOnCardboardNfcListener(this);
		magnet = new MagnetSensor(this);
    	magnet.setOnCardboardTriggerListener(this);
		// The activity is passed twice, once as the Context and once as the SensorEventListener
		// whose onSensorChanged feeds update.
		rotationSensor = new BeeSensorProcessor(this, this);
		// Registers receivers on this activity at once, so stop in onDestroy must be given the
		// same activity.
		statsWatcher = new StatsWatcher(this);
	}

	@Override
	public void
	onResume()
	{
		super.onResume();
		// Sticky immersive mode hides the status and navigation bars; it is set on every resume,
		// so it holds again after returning from another screen.
		findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		rotationSensor.resume();
		magnet.start();
	}

	@Override
	public void
	onPause()
	{
		super.onPause();
		rotationSensor.pause();
		magnet.stop();
	}

	@Override
	protected void
	onDestroy()
	{
		// Unregistering twice would throw, so this cleanup must run exactly once, here.
		statsWatcher.stop(this);
		nfc.removeOnCardboardNfcListener(this);
		super.onDestroy();
	}

	public float[]
	getRotation()
	{
		return rotationSensor.getRotation();
	}

    public boolean
    getSensorStatus()
    {
    	return rotationSensor.isSensorEnabled();
    }

    public float[]
    getStats()
    {
    	return statsWatcher.getReadings();
    }

	public void
	startApplication(String packageToBeStarted)
	{
		Intent intent = getPackageManager().getLaunchIntentForPackage(packageToBeStarted);
		// no launch intent when the package is not installed
		if(intent != null)
			startActivity(intent);
	}

	@Override
	public void
	onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void
	onSensorChanged(SensorEvent event)
	{
		rotationSensor.update(event);
	}

	public void
	setGameObjectName(String name)
	{
		goName = name;
	}

	@Override
	public void
	onCardboardTrigger()
	{
		UnityPlayer.UnitySendMessage(goName, "onMagnetTrigger", "");
		// The argument is in milliseconds, giving the same short pulse as the NFC callbacks.
		vibrator.vibrate(50);
	}

	@Override
	public void
	onInsertedIntoCardboard(CardboardDeviceParams cardboarddeviceparams)
	{
		UnityPlayer.UnitySendMessage(goName, "onNFCInsert", "");
		vibrator.vibrate(50);
	}

	@Override
	public void
	onRemovedFromCardboard()
	{
		UnityPlayer.UnitySendMessage(goName, "onNFCRemove", "");
		vibrator.vibrate(50);
	}
}

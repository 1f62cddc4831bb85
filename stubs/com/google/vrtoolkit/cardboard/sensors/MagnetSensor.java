// Small replacement for the Cardboard SDK's magnet sensor, which no registry serves: a rise of
// the magnetic field's strength by more than 100 uT from one reading to the next is a pull of the
// headset's magnet.
package com.google.vrtoolkit.cardboard.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class
MagnetSensor
	implements SensorEventListener
{
	public interface OnCardboardTriggerListener
	{
		void onCardboardTrigger();
	}

	private SensorManager sensorManager;
	private OnCardboardTriggerListener listener;
	private float lastStrength = Float.NaN;

	public
	MagnetSensor(Context context)
	{
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void
	start()
	{
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
			SensorManager.SENSOR_DELAY_GAME);
	}

	public void
	stop()
	{
		sensorManager.unregisterListener(this);
		// a reading after the next start has no one before it
		lastStrength = Float.NaN;
	}

	public void
	setOnCardboardTriggerListener(OnCardboardTriggerListener cardboardtriggerlistener)
	{
		listener = cardboardtriggerlistener;
	}

	@Override
	public void
	onSensorChanged(SensorEvent event)
	{
		float[] v = event.values;
		float strength = (float)Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		// the first reading has no one before it, and NaN compares false
		if(strength - lastStrength > 100)
			listener.onCardboardTrigger();
		lastStrength = strength;
	}

	@Override
	public void
	onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}

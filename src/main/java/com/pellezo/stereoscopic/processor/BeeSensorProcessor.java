/*
 * Wraps the game rotation vector sensor behind RotationSensor. The constructor looks the sensor up
 * once, resume registers the caller's listener for it at game rate, and pause unregisters it. This
 * class does not listen itself: the listener passed in must call update with each event. update
 * turns that event into the {w, x, y, z} quaternion that getRotation returns, and until then, or
 * with no sensor, the rotation stays the identity.
 */
package com.pellezo.stereoscopic.processor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pellezo.stereoscopic.RotationSensor;

/**
 * Reads the game rotation vector (gyroscope and accelerometer without the magnetometer), so that
 * pulling the headset's magnet does not turn the view.
 */
public class
BeeSensorProcessor
	implements RotationSensor
{
	private SensorManager sensorManager;
	private Sensor sensor;
	private SensorEventListener listener;
	// {w, x, y, z}
	private float[] rotation = {1, 0, 0, 0};

	public
	BeeSensorProcessor(Context context, SensorEventListener sensoreventlistener)
	{
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
		listener = sensoreventlistener;
	}

	@Override
	public void
	resume()
	{
		// getDefaultSensor gives null on a device without this sensor; then nothing is registered
		// and isSensorEnabled reports false.
		if(sensor != null)
			sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void
	pause()
	{
		sensorManager.unregisterListener(listener);
	}

	@Override
	public float[]
	getRotation()
	{
		return rotation;
	}

	@Override
	public boolean
	isSensorEnabled()
	{
		return sensor != null;
	}

	@Override
	public void
	update(SensorEvent event)
	{
		// A new array is swapped in rather than filled, so an array that getRotation already
		// handed out keeps its values.
		float[] q = new float[4];
		// The result puts w first: values {0, 0, 0.7071, 0.7071} give {0.7071, 0, 0, 0.7071}.
		SensorManager.getQuaternionFromVector(q, event.values);
		rotation = q;
	}
}

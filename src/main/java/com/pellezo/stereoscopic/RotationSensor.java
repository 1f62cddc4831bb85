package com.pellezo.stereoscopic;

import android.hardware.SensorEvent;

/**
 * The head's rotation as a quaternion, from a device sensor that runs between resume and pause.
 */
public interface
RotationSensor
{
	void
	resume();

	void
	pause();

	float[]
	getRotation();

	boolean
	isSensorEnabled();

	void
	update(SensorEvent event);
}

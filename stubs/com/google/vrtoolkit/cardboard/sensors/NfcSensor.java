// Stand-in for the Cardboard SDK's NFC sensor, which no registry serves: the headset's NFC tag is
// a device, so tagInserted and tagRemoved, called by the example and tests, tell the listeners.
package com.google.vrtoolkit.cardboard.sensors;

import android.content.Context;

import com.google.vrtoolkit.cardboard.CardboardDeviceParams;

import java.util.ArrayList;
import java.util.List;

public class
NfcSensor
{
	public interface OnCardboardNfcListener
	{
		void onInsertedIntoCardboard(CardboardDeviceParams params);

		void onRemovedFromCardboard();
	}

	private static NfcSensor instance;
	private List<OnCardboardNfcListener> listeners = new ArrayList<>();

	public static NfcSensor
	getInstance(Context context)
	{
		if(instance == null)
			instance = new NfcSensor();
		return instance;
	}

	public void
	addOnCardboardNfcListener(OnCardboardNfcListener listener)
	{
		listeners.add(listener);
	}

	public void
	removeOnCardboardNfcListener(OnCardboardNfcListener listener)
	{
		listeners.remove(listener);
	}

	public void
	tagInserted()
	{
		for(OnCardboardNfcListener l : listeners)
			l.onInsertedIntoCardboard(new CardboardDeviceParams());
	}

	public void
	tagRemoved()
	{
		for(OnCardboardNfcListener l : listeners)
			l.onRemovedFromCardboard();
	}
}

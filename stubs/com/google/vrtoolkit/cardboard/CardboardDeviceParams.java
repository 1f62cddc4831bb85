// Stand-in for the Cardboard SDK's headset parameters, which no registry serves: handed to
// onInsertedIntoCardboard, read by nobody, so it holds nothing.
package com.google.vrtoolkit.cardboard;

public class
CardboardDeviceParams
{
}

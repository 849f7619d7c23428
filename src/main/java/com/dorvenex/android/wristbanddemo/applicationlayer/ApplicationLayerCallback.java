package com.dorvenex.android.wristbanddemo.applicationlayer;

/**
 * Events of the ApplicationLayer (all no-op by default), raised on the thread that delivers the
 * GATT events.
 */
public abstract class ApplicationLayerCallback {
	/**
	 * @param connected the GATT link is up
	 * @param ready services discovered, notifications on: frames can be sent
	 */
	public void onConnectionStateChange(boolean connected, boolean ready) {}

	/**
	 * A frame the band started itself (not the answer to a request).
	 */
	public void onFrameReceive(byte command, byte key, byte[] payload) {}

	public void onNameReceive(String name) {}
}

package com.dorvenex.android.wristbanddemo.utility;

import android.bluetooth.BluetoothDevice;

/**
 * A band found by a scan or bound before, as the scan list shows it. Two are equal when their
 * devices have the same address.
 */
public class ExtendedBluetoothDevice {
	/** rssi of a bonded band that was not seen by the scan */
	public static final int NO_RSSI = -1000;

	public BluetoothDevice device;
	public String name;
	public int rssi;
	public boolean isConnect;
	public boolean isBonded;

	public ExtendedBluetoothDevice(BluetoothDevice device, String name, int rssi, boolean isBonded, boolean isConnect) {
		this.device = device;
		this.name = name;
		this.rssi = rssi;
		this.isBonded = isBonded;
		this.isConnect = isConnect;
	}

	/**
	 * Probe for List.indexOf / contains by address.
	 */
	public static class AddressComparator {
		public String address;

		@Override
		public boolean equals(Object o) {
			if (o instanceof ExtendedBluetoothDevice) {
				final ExtendedBluetoothDevice that = (ExtendedBluetoothDevice) o;
				return address != null && address.equals(that.device.getAddress());
			}
			return super.equals(o);
		}

		@Override
		public int hashCode() {
			return address == null ? 0 : address.hashCode();
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ExtendedBluetoothDevice) {
			final ExtendedBluetoothDevice that = (ExtendedBluetoothDevice) o;
			return device.getAddress().equals(that.device.getAddress());
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return device.getAddress().hashCode();
	}
}

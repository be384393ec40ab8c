/*
 * Wraps one BLE light. connect opens a GATT connection whose callback tracks the state, ticks the
 * light in MainActivity.ControlMACs on connect, and reports connect (3) and disconnect (4) to the
 * service. Once services are discovered, write sends frames to the first writable characteristic
 * found; until then writes are dropped.
 */
package com.qh.blelight;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

/**
 * One light. Frames are a command byte followed by its values: power (on 1 / off 0), white (ww,
 * cw), mode (mode, speed) and timer (on, hour, minute).
 */
public class MyBluetoothGatt {
	public static final int POWER = 0x01;
	public static final int WHITE = 0x02;
	public static final int MODE = 0x03;
	public static final int TIMER = 0x04;

	/**
	 * Holds the latest BluetoothProfile state. MyApplication.send writes only when it is
	 * STATE_CONNECTED.
	 */
	public int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
	public String mac;
	private BluetoothLeService mService;
	private BluetoothDevice mDevice;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic mWriteCharacteristic;

	public MyBluetoothGatt(BluetoothLeService service, BluetoothDevice device) {
		mService = service;
		mDevice = device;
		mac = device.getAddress();
	}

	public void connect() {
		mConnectionState = BluetoothProfile.STATE_CONNECTING;
		mBluetoothGatt = mDevice.connectGatt(mService, false, mGattCallback);
	}

	public void close() {
		mBluetoothGatt.close();
	}

	public void openLight(boolean isopen) {
		write(POWER, isopen ? 1 : 0);
	}

	public void write(int command, int... values) {
		if (mWriteCharacteristic == null) {
			return;
		}
		// Each value is cut to its low byte, so 255 goes out as 0xFF and 256 as 0x00. Example:
		// write(TIMER, 1, 7, 30) builds 04 01 07 1E.
		byte[] frame = new byte[values.length + 1];
		frame[0] = (byte) command;
		for (int i = 0; i < values.length; i++) {
			frame[i + 1] = (byte) values[i];
		}
		mWriteCharacteristic.setValue(frame);
		mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
	}

	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			mConnectionState = newState;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// A newly connected light is controlled by default, until its tick box is cleared.
				MainActivity.ControlMACs.put(mac, mac);
				gatt.discoverServices();
				mService.notifyOperate(3, mac);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mService.notifyOperate(4, mac);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			for (BluetoothGattService service : gatt.getServices()) {
				for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
					// The null check keeps the first match across all services, in discovery
					// order.
					if (mWriteCharacteristic == null && (characteristic.getProperties()
							& (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						mWriteCharacteristic = characteristic;
					}
				}
			}
		}
	};
}

/*
 * Scans for BLE devices and keeps one MyBluetoothGatt per MAC address, connecting each one the
 * first time it is seen. Bound clients get the service object through LocalBinder and read
 * MyBluetoothGatts directly. Connection events go back through notifyOperate to whichever Handler
 * was registered with setOperateHandler. onDestroy stops the scan and closes every connection.
 */
package com.qh.blelight;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Hashtable;

public class BluetoothLeService extends Service {
	/**
	 * Keyed by MAC. The scan callback writes it while UI code reads it, and Hashtable's methods
	 * are synchronized.
	 */
	public Hashtable<String, MyBluetoothGatt> MyBluetoothGatts = new Hashtable<String, MyBluetoothGatt>();
	private Handler mOperateHandler;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns an in-process binder, so a client in this app can call getService and use the
		// object directly.
		return new LocalBinder();
	}

	@Override
	public void onDestroy() {
		scanLeDevice(false);
		for (MyBluetoothGatt mMyBluetoothGatt : MyBluetoothGatts.values()) {
			mMyBluetoothGatt.close();
		}
		super.onDestroy();
	}

	public void setOperateHandler(Handler handler) {
		mOperateHandler = handler;
	}

	/**
	 * Both branches pass the same callback object, so stopping cancels the scan that enabling
	 * started.
	 */
	public void scanLeDevice(boolean enable) {
		BluetoothAdapter mBluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
		if (enable) {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * Tells the operate handler what happened to a light: 1 found, 3 connected, 4 disconnected.
	 */
	public void notifyOperate(int what, String deviceAddr) {
		// Messages are dropped while no handler is registered.
		if (mOperateHandler != null) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("deviceAddr", deviceAddr);
			msg.setData(data);
			msg.what = what;
			mOperateHandler.sendMessage(msg);
		}
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			String mac = device.getAddress();
			// Advertisements repeat during a scan. Because of the containsKey check, each MAC is
			// wrapped, reported as found (1) and connected only once.
			if (!MyBluetoothGatts.containsKey(mac)) {
				MyBluetoothGatt mMyBluetoothGatt = new MyBluetoothGatt(BluetoothLeService.this, device);
				MyBluetoothGatts.put(mac, mMyBluetoothGatt);
				notifyOperate(1, mac);
				mMyBluetoothGatt.connect();
			}
		}
	};
}

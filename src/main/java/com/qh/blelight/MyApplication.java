/*
 * Holds the state the screens share: the bound BluetoothLeService, the handlers each screen
 * registers so others can message it, and the all-open flag. send is the common path that turns a
 * command and its values into a frame on every connected, ticked light.
 */
package com.qh.blelight;

import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;

public class MyApplication extends Application {
	public Handler mHandler;
	public Handler MusicHandler;
	public Handler ModHandler;
	public Handler TimingHandler;
	public MyExpandableListAdapter mMyExpandableListAdapter;
	public BluetoothLeService mBluetoothLeService;
	public boolean isAllOpen = false;

	public void setWW(int ww, int cw) {
		send(MyBluetoothGatt.WHITE, ww, cw);
	}

	/**
	 * Writes one frame to every connected light whose MAC is in MainActivity.ControlMACs.
	 */
	public void send(int command, int... values) {
		// Commands are dropped until the service has been set.
		if (mBluetoothLeService == null) {
			return;
		}
		for (MyBluetoothGatt mMyBluetoothGatt : mBluetoothLeService.MyBluetoothGatts.values()) {
			if (mMyBluetoothGatt.mConnectionState == BluetoothProfile.STATE_CONNECTED
					&& MainActivity.ControlMACs.containsKey(mMyBluetoothGatt.mac)) {
				mMyBluetoothGatt.write(command, values);
			}
		}
	}
}

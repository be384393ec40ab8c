/*
 * Lists the MACs of connected lights and keeps the list current from connect (3) and disconnect
 * (4) messages on the handler published as MyApplication.TimingHandler. The Set button sends a
 * TIMER frame to the controlled lights: an on or off flag, then hour and minute from the
 * TimePicker. For example, on at 7:30 gives 04 01 07 1E.
 */
package com.qh.blelight;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.qh.gtimagiccct.R;

/**
 * Sets a time at which the lights turn on or off, and shows the connected lights. TimingHandler:
 * 3 adds the light in deviceAddr, 4 removes it.
 */
public class TimingActivity extends Activity {
	private ArrayAdapter<String> mLights;

	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String deviceAddr = msg.getData().getString("deviceAddr", "");
			// Removing first means a repeated connect message never lists a MAC twice.
			mLights.remove(deviceAddr);
			if (msg.what == 3) {
				mLights.add(deviceAddr);
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing);
		final MyApplication mMyApplication = (MyApplication) getApplication();
		mMyApplication.TimingHandler = mHandler;
		mLights = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// Needs the service already bound. At start, only lights connected at that moment are
		// shown.
		for (MyBluetoothGatt mMyBluetoothGatt : mMyApplication.mBluetoothLeService.MyBluetoothGatts.values()) {
			if (mMyBluetoothGatt.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
				mLights.add(mMyBluetoothGatt.mac);
			}
		}
		((ListView) findViewById(R.id.lv_lights)).setAdapter(mLights);
		final TimePicker tp_time = (TimePicker) findViewById(R.id.tp_time);
		final ToggleButton tb_open = (ToggleButton) findViewById(R.id.tb_open);
		findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMyApplication.send(MyBluetoothGatt.TIMER, tb_open.isChecked() ? 1 : 0, tp_time.getCurrentHour(),
						tp_time.getCurrentMinute());
			}
		});
	}
}

/*
 * Lists built-in modes and sends a MODE frame of mode index and speed bar value to the controlled
 * lights through MyApplication.send. A frame goes out when a mode is tapped, when the speed bar is
 * released, or when the handler is told to advance. onCreate publishes the Handler as
 * MyApplication.ModHandler so other screens can step the mode.
 */
package com.qh.blelight;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.qh.gtimagiccct.R;

/**
 * Built-in modes: a tap sends the mode frame at the speed of the bar. ModHandler: 0 goes to the
 * next mode.
 */
public class ModActivity extends Activity {
	private MyApplication mMyApplication;
	private ListView lv_mod;
	private SeekBar sb_speed;
	/**
	 * Stays -1 until a mode is picked, and until then releasing the speed bar sends nothing.
	 */
	private int mode = -1;

	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				// Wraps around: from -1 the first step gives 0, and from the last item it returns
				// to 0. The checked row follows the new mode.
				setMode((mode + 1) % lv_mod.getCount());
				lv_mod.setItemChecked(mode, true);
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mod);
		mMyApplication = (MyApplication) getApplication();
		mMyApplication.ModHandler = mHandler;
		sb_speed = (SeekBar) findViewById(R.id.sb_speed);
		lv_mod = (ListView) findViewById(R.id.lv_mod);
		lv_mod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setMode(position);
			}
		});
		sb_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Re-sends the current mode, so only the speed changes.
				if (mode >= 0) {
					setMode(mode);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	private void setMode(int position) {
		mode = position;
		mMyApplication.send(MyBluetoothGatt.MODE, mode, sb_speed.getProgress());
	}
}

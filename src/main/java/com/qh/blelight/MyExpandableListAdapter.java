/*
 * Feeds an expandable list whose groups are named light groups and whose children are the lights
 * the service has found, each placed by the group id stored for its MAC. Group rows message the
 * owner's Handler to expand or collapse. Each light row has a toggle that forwards on or off to
 * the SwitchInterface, and a tick box that adds or removes the MAC in MainActivity.ControlMACs,
 * which decides which lights MyApplication.send writes to. setgroupNames must be called again to
 * rebuild the lists whenever groups or lights change.
 */
package com.qh.blelight;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.qh.data.SwitchInterface;
import com.qh.tools.DBAdapter;

import java.util.ArrayList;

/**
 * Groups and the found lights in each. A group row sends mHandler 1 (expand) or 2 (collapse) with
 * the group position in arg1.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private DBAdapter mDBAdapter;
	private Handler mHandler;
	private BluetoothLeService mBluetoothLeService;
	private SwitchInterface mSwitchInterface;
	private ArrayList<String> groupNames = new ArrayList<String>();
	/**
	 * One list per group, in the same order as groupNames.
	 */
	private ArrayList<ArrayList<MyBluetoothGatt>> lights = new ArrayList<ArrayList<MyBluetoothGatt>>();

	public MyExpandableListAdapter(Context context, MainActivity mainActivity, DBAdapter dbAdapter, Handler handler,
			BluetoothLeService bluetoothLeService) {
		this.context = context;
		mDBAdapter = dbAdapter;
		mHandler = handler;
		mBluetoothLeService = bluetoothLeService;
	}

	public void setSwitchInterface(SwitchInterface switchInterface) {
		mSwitchInterface = switchInterface;
	}

	/**
	 * names and ids are parallel: ids.get(i) is the database id of names.get(i). Every group id a
	 * light can have must be in ids, including 0 for lights with no row. A missing id makes
	 * indexOf return -1 and the get throw. Example: with ids [0, 5], a light stored under 5 goes
	 * into lights.get(1).
	 */
	public void setgroupNames(ArrayList<String> names, ArrayList<Integer> ids) {
		groupNames = names;
		// Rebuilt from scratch each time, so a light moved to another group never stays in its old
		// list.
		lights.clear();
		for (int i = 0; i < ids.size(); i++) {
			lights.add(new ArrayList<MyBluetoothGatt>());
		}
		for (MyBluetoothGatt mMyBluetoothGatt : mBluetoothLeService.MyBluetoothGatts.values()) {
			lights.get(ids.indexOf(mDBAdapter.getGroupId(mMyBluetoothGatt.mac))).add(mMyBluetoothGatt);
		}
	}

	@Override
	public int getGroupCount() {
		return groupNames.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return lights.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return lights.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change when the lists are rebuilt.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		// Builds a new view on every call; convertView is not reused.
		TextView tv = new TextView(context);
		tv.setText(groupNames.get(groupPosition));
		tv.setTextColor(Color.WHITE);
		tv.setPadding(60, 30, 20, 30);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// isExpanded is the state when the row was built, so a click asks for the
				// opposite: 2 collapses an open group and 1 expands a closed one.
				msg.what = isExpanded ? 2 : 1;
				msg.arg1 = groupPosition;
				mHandler.sendMessage(msg);
			}
		});
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final MyBluetoothGatt mMyBluetoothGatt = lights.get(groupPosition).get(childPosition);
		LinearLayout row = new LinearLayout(context);
		TextView tv = new TextView(context);
		tv.setText(mMyBluetoothGatt.mac);
		tv.setTextColor(Color.WHITE);
		row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		ToggleButton lightSwitch = new ToggleButton(context);
		// The toggle starts unchecked on every new row. Each change, including the first click,
		// reports to the SwitchInterface, so that interface must have been set first.
		lightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSwitchInterface.LightSwitch(mMyBluetoothGatt.mac, isChecked);
			}
		});
		row.addView(lightSwitch);
		CheckBox tick = new CheckBox(context);
		// The tick box starts from current membership, so a redrawn row matches the lights that
		// send will target.
		tick.setChecked(MainActivity.ControlMACs.containsKey(mMyBluetoothGatt.mac));
		tick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					MainActivity.ControlMACs.put(mMyBluetoothGatt.mac, mMyBluetoothGatt.mac);
				} else {
					MainActivity.ControlMACs.remove(mMyBluetoothGatt.mac);
				}
			}
		});
		row.addView(tick);
		return row;
	}
}

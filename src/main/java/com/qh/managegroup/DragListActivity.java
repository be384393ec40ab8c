/*
 * Edits light groups in the database. The upper list shows My device followed by each stored
 * group, with one row checked. The lower list shows each light the service has found, with its
 * group name. Adding or deleting a group reloads both lists through setListData. Tapping a light
 * stores it under the checked group and redraws only the light list.
 */
package com.qh.managegroup;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.qh.blelight.MyApplication;
import com.qh.gtimagiccct.R;
import com.qh.tools.DBAdapter;

import java.util.ArrayList;

/**
 * Manages the groups: add one by name, delete the checked one, and move a found light into the
 * checked group by tapping it.
 */
public class DragListActivity extends Activity {
	private DBAdapter dbAdapter;
	private EditText et_name;
	private ListView lv_groups;
	private ListView lv_lights;
	private ArrayList<String> groupNames = new ArrayList<String>();
	/**
	 * Parallel to groupNames: holds the id of the group at the same position, with 0 for My
	 * device.
	 */
	private ArrayList<Integer> groupIDs = new ArrayList<Integer>();
	/**
	 * A snapshot of the found MACs taken at creation, so lights found later are not listed.
	 */
	private ArrayList<String> macs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drag_list);
		dbAdapter = DBAdapter.init(this);
		dbAdapter.open();
		macs = new ArrayList<String>(((MyApplication) getApplication()).mBluetoothLeService.MyBluetoothGatts.keySet());
		et_name = (EditText) findViewById(R.id.et_name);
		lv_groups = (ListView) findViewById(R.id.lv_groups);
		lv_lights = (ListView) findViewById(R.id.lv_lights);

		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed, so a name made only of spaces is refused with the toast.
				String name = et_name.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(DragListActivity.this, "Enter a group name", Toast.LENGTH_SHORT).show();
					return;
				}
				dbAdapter.addGroup(name);
				et_name.setText("");
				setListData();
			}
		});
		findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 is My device, which can't be deleted.
				int position = lv_groups.getCheckedItemPosition();
				if (position > 0) {
					dbAdapter.deleteGroup(groupIDs.get(position));
					setListData();
				}
			}
		});
		lv_lights.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setListData always checks row 0 after reloading, so some row is checked here.
				// When row 0 is checked, the light is stored with group 0.
				dbAdapter.setGroup(macs.get(position), groupIDs.get(lv_groups.getCheckedItemPosition()));
				setLights();
			}
		});
		setListData();
	}

	private void setListData() {
		groupNames.clear();
		groupIDs.clear();
		// My device is not a database row. It is added first with id 0, the same id getGroupId
		// returns for lights without a row.
		groupNames.add(getString(R.string.My_device));
		groupIDs.add(0);
		Cursor mGroup = dbAdapter.queryAllData();
		while (mGroup.moveToNext()) {
			groupNames.add(mGroup.getString(mGroup.getColumnIndex("groupName")));
			groupIDs.add(mGroup.getInt(mGroup.getColumnIndex("_id")));
		}
		mGroup.close();
		lv_groups.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, groupNames));
		// Selection goes back to My device after every reload, for example after the checked group
		// is deleted.
		lv_groups.setItemChecked(0, true);
		setLights();
	}

	private void setLights() {
		ArrayList<String> lights = new ArrayList<String>();
		for (String mac : macs) {
			// The group name is found from the light's group id, through that id's position in
			// groupIDs.
			lights.add(mac + " - " + groupNames.get(groupIDs.indexOf(dbAdapter.getGroupId(mac))));
		}
		lv_lights.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lights));
	}
}

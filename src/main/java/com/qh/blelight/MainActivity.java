/*
 * Hosts the main lighting-control screen: five tabs of child activities picked through custom
 * buttons, a left panel with an expandable list of device groups, and a right settings panel.
 * onCreate loads the groups from the database and binds BluetoothLeService; only once that service
 * connects does init() build the list adapter. Two handlers carry messages in: mHandler comes from
 * the list adapter and the accelerometer shake listener, and mOperateHandler is given to the
 * service to refresh the list and forward device events to the timing screen. The fields type and
 * rb_num hold the selected tab index, which drives both tab highlighting and where a shake is
 * sent.
 */
package com.qh.blelight;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.android.soundrecorder.SoundRecorder;
import com.qh.data.SwitchInterface;
import com.qh.gtimagiccct.R;
import com.qh.managegroup.DragListActivity;
import com.qh.tools.DBAdapter;
import com.qh.tools.MusicData;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.miscwidgets.interpolator.BackInterpolator;
import org.miscwidgets.interpolator.EasingType;
import org.miscwidgets.interpolator.ExpoInterpolator;
import org.miscwidgets.widget.Panel;

public class MainActivity extends TabActivity implements Panel.OnPanelListener {
	/**
	 * Static so other classes can reach the tab host; it is set in onCreate and is null before
	 * that.
	 */
	public static TabHost mTabHost;
	private RadioGroup main_radio;
	private RelativeLayout rb_adjust, rb_music, rb_mod,rb_recording,rb_timing,rel_management,lin_all,lin_about,lin_yaoyiyao;
	private ImageView img_adjust,img_music,img_mod,img_recording,img_timing ,img_list,img_set,all_open,yao_open,img_mid;
	private TextView tx_adjust,tx_music,tx_mod,tx_recording,tx_timing;
	/**
	 * Index of the highlighted tab, 0 to 4, matching the order tabs are added in onCreate;
	 * setTabBackground uses it to un-highlight the previous tab.
	 */
	private int type = 0;
	private Context context;
	

	public DBAdapter dbAdapter;
	public  Resources mResources;

	public MyApplication mMyApplication;
	public ExpandableListView myExpandableListView;
	public MyExpandableListAdapter mMyExpandableListAdapter;
	/**
	 * Screen size in pixels, captured once in onCreate and shared statically.
	 */
	public static int widthPixels, heightPixels;

	public static Hashtable<String, String> ControlMACs = new Hashtable<String, String>();

	/**
	 * Group position last expanded in the list, or -1 while none has been.
	 */
	public int isExpandedID = -1;
	private Panel panelR,panel;
	private LinearLayout lin_close;
	public int len = 5;
	private Vibrator vibrator;
    private SensorManager sensorManager;

	/**
	 * Parallel lists: index i of groupNames and groupIDs describe the same list group, and index 0
	 * is always the fixed device group with id 0.
	 */
	private ArrayList<String> groupNames = new ArrayList<String>();
	private ArrayList<Integer> groupIDs = new ArrayList<Integer>();
	private BluetoothLeService mBluetoothLeService;
	private BluetoothAdapter mBluetoothAdapter;
	private ServiceConnection sc;

	

	public static TabHost getmTabHost() {
		return mTabHost;
	}

	private boolean isOpenyaoyiyao =false;
	/**
	 * Same numbering as type; it selects the target of a shake message in mHandler case 3, and
	 * tabs 3 and 4 fall to the default branch with no dispatch.
	 */
	private int rb_num=0;
	
	
	/**
	 * Messages from the list adapter and the shake listener. For what 1 and 2, arg1 is a group
	 * position; the size check skips positions past the current group list. Returning false marks
	 * the message as not consumed.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(groupNames.size() > msg.arg1){
					myExpandableListView.expandGroup(msg.arg1);
				}

				break;
			case 2:
				if(groupNames.size() > msg.arg1){
					myExpandableListView.collapseGroup(msg.arg1);
				}

				break;
			case 3:
				// Each tab's own handler on the application object is null until that screen
				// registers it, so each send is guarded.
				switch (rb_num) {
				case 0:
					if (mMyApplication.mHandler != null) {
						mMyApplication.mHandler.sendEmptyMessage(1);
	                }
					break;
				case 1:
					if (mMyApplication.MusicHandler != null) {
						mMyApplication.MusicHandler.sendEmptyMessage(0);
	                }
					
					break;
				case 2:
					if (mMyApplication.ModHandler != null) {
						mMyApplication.ModHandler.sendEmptyMessage(0);
	                }
					break;

				default:
					break;
				}
				
				
				break;

			}
			return false;
		}

	});

	/**
	 * Given to BluetoothLeService in onServiceConnected. It is created on the main thread, so its
	 * messages run there and never before onServiceConnected, which calls init(), has returned.
	 */
	public Handler mOperateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// Case 1 rebuilds the group lists from the database and re-attaches the adapter so
				// the list redraws with the new groups.
				setListData();
				mMyExpandableListAdapter.setgroupNames(groupNames, groupIDs);
				myExpandableListView.setAdapter(mMyExpandableListAdapter);

				break;
			case 3:
				// getString with a default returns "" instead of null when the bundle has no
				// address.
				String s = msg.getData().getString("deviceAddr", "");
				Log.e("", "--" + s);
				mMyExpandableListAdapter.notifyDataSetChanged();
				if (mMyApplication.TimingHandler != null) {
					String deviceAddr = msg.getData().getString("deviceAddr", "");
					// A new Message is built for the timing handler instead of passing msg on, and
					// it keeps the same what code (3 here, 4 below) with only the device address
					// copied over.
					Message msg2 = new Message();
					Bundle data = new Bundle();
					data.putString("deviceAddr", "" + deviceAddr);
					msg2.setData(data);
					msg2.what = 3;
	                mMyApplication.TimingHandler.sendMessage(msg2);
                }
				break;
			case 4:
				mMyExpandableListAdapter.notifyDataSetChanged();
				if (mMyApplication.TimingHandler != null) {
					String deviceAddr = msg.getData().getString("deviceAddr", "");
					Message msg2 = new Message();
					Bundle data = new Bundle();
					data.putString("deviceAddr", "" + deviceAddr);
					msg2.setData(data);
					msg2.what = 4;
	                mMyApplication.TimingHandler.sendMessage(msg2);
                }
				break;

			default:
				break;
			}
			return false;
		}
	});

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		mResources = getResources();
		// Must run before the tabs are added below, since addTab is called on this host.
		mTabHost = getTabHost();
		TabWidget tabWidget = mTabHost.getTabWidget();
		tabWidget.setStripEnabled(false);
		mMyApplication = (MyApplication) this.getApplication();
		dbAdapter = DBAdapter.init(this);
		dbAdapter.open();
		// Fills the group lists before the service binds, so the adapter that init() builds later
		// starts with data.
		setListData();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		widthPixels = mDisplayMetrics.widthPixels;
		heightPixels = mDisplayMetrics.heightPixels;

		// Starts the asynchronous service bind; the expandable list and its adapter stay null
		// until onServiceConnected runs init().
		initialize();
		
		

		// The order of these addTab calls sets the tab indexes 0 to 4 that setCurrentTab, type,
		// rb_num and setTabBackground all rely on.
		mTabHost.addTab(mTabHost.newTabSpec("TAG1").setIndicator("0").setContent(new Intent(this, CCTAdjustActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("TAG2").setIndicator("1").setContent(new Intent(this, MusicActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("TAG3").setIndicator("2").setContent(new Intent(this, ModActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("TAG4").setIndicator("3").setContent(new Intent(this, SoundRecorder.class)));
		mTabHost.addTab(mTabHost.newTabSpec("TAG5").setIndicator("4").setContent(new Intent(this, TimingActivity.class)));
		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		rb_adjust = (RelativeLayout) findViewById(R.id.adjust_activity);
		rb_music = (RelativeLayout) findViewById(R.id.music_activity);
		rb_mod = (RelativeLayout) findViewById(R.id.mod_activity);
		rb_recording = (RelativeLayout) findViewById(R.id.recording_activity);
		rb_timing = (RelativeLayout) findViewById(R.id.timing_activity);
		rel_management = (RelativeLayout) findViewById(R.id.rel_management);
		lin_all = (RelativeLayout) findViewById(R.id.lin_all);
		lin_about = (RelativeLayout) findViewById(R.id.lin_about);
		lin_close = (LinearLayout) findViewById(R.id.lin_close);
		lin_yaoyiyao = (RelativeLayout) findViewById(R.id.lin_yaoyiyao);
		yao_open = (ImageView) findViewById(R.id.yao_open);

	
		img_adjust = (ImageView) findViewById(R.id.img_adjust);
		img_music = (ImageView) findViewById(R.id.img_music);
		img_mod = (ImageView) findViewById(R.id.img_mod);
		img_recording = (ImageView) findViewById(R.id.img_recording);
		img_timing = (ImageView) findViewById(R.id.img_timing);
		all_open = (ImageView) findViewById(R.id.all_open);


		tx_adjust = (TextView) findViewById(R.id.tx_adjust);
		tx_music = (TextView) findViewById(R.id.tx_music);
		tx_mod = (TextView) findViewById(R.id.tx_mod);
		tx_recording = (TextView) findViewById(R.id.tx_recording);
		tx_timing = (TextView) findViewById(R.id.tx_timing);

		
		img_list = (ImageView) findViewById(R.id.img_list);
		img_set = (ImageView) findViewById(R.id.img_set);
		img_mid = (ImageView) findViewById(R.id.img_mid);

		panelR = (Panel) findViewById(R.id.rightPanel1);
		panelR.setInterpolator(new ExpoInterpolator(EasingType.Type.OUT));
		panelR.setOnPanelListener(this);
		panel = (Panel) findViewById(R.id.leftPanel1);
		panel.setOnPanelListener(this);
		panel.setInterpolator(new BackInterpolator(EasingType.Type.OUT, 0.5f));
		

		// Tab 0 is selected at start, so its label begins in the highlight colour to match type =
		// 0.
		tx_adjust.setTextColor(0xff11b946);

		

		rb_adjust.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTabHost.setCurrentTab(0);
				// Called with the old type before type is reassigned; swapping the two lines would
				// reset the tab just selected instead of the previous one.
				setTabBackground(type);
				rb_adjust.setBackgroundColor(0x80000000);
				img_adjust.setImageResource(R.drawable.ic_adjust_n);
				type = 0;
				tx_adjust.setTextColor(0xff11b946);
				img_mid.setImageResource(R.drawable.ic_adjust_n);
				rb_num = 0;
				if (mMyApplication.MusicHandler != null) {
					mMyApplication.MusicHandler.sendEmptyMessage(2);
                }
			}
		});
		rb_music.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The music tab opens only when external storage is mounted and at least one MP3
				// is found under its root; otherwise a toast is shown and type, rb_num and the
				// highlight are left unchanged.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStorageDirectory();
					Cursor c = MusicData.getMP3MusicInfo(context, path.toString());
					if (c.getCount() == 0) {
						Toast.makeText(context, mResources.getString(R.string.no_song), Toast.LENGTH_LONG).show();
					} else {
						mTabHost.setCurrentTab(1);
						setTabBackground(type);
						rb_music.setBackgroundColor(0x80000000);
						img_music.setImageResource(R.drawable.ic_music_n);
						type = 1;
						tx_music.setTextColor(0xff11b946);
						img_mid.setImageResource(R.drawable.ic_music_n);
						rb_num = 1;

					}
					// The cursor is closed on both the empty and non-empty paths.
					c.close();

				} else {
					Toast.makeText(context, "SD card Error !", Toast.LENGTH_LONG).show();

				}

			}
		});
		rb_mod.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mTabHost.setCurrentTab(2);
				setTabBackground(type);
				rb_mod.setBackgroundColor(0x80000000);
				img_mod.setImageResource(R.drawable.ic_mod_n);
				type = 2;
				tx_mod.setTextColor(0xff11b946);
				img_mid.setImageResource(R.drawable.ic_mod_n);
				rb_num = 2;
				if (mMyApplication.MusicHandler != null) {
					mMyApplication.MusicHandler.sendEmptyMessage(2);
                }
			}
		});
		rb_recording.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTabHost.setCurrentTab(3);
				setTabBackground(type);
				rb_recording.setBackgroundColor(0x80000000);
				img_recording.setImageResource(R.drawable.ic_recording_n);
				type = 3;
				tx_recording.setTextColor(0xff11b946);
				img_mid.setImageResource(R.drawable.ic_recording_n);
				rb_num = 3;

				if (mMyApplication.MusicHandler != null) {
					mMyApplication.MusicHandler.sendEmptyMessage(2);
                }
			}
		});
		rb_timing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTabHost.setCurrentTab(4);
				setTabBackground(type);
				rb_timing.setBackgroundColor(0x80000000);
				img_timing.setImageResource(R.drawable.ic_timing_n);
				type = 4;
				tx_timing.setTextColor(0xff11b946);
				img_mid.setImageResource(R.drawable.ic_timing_n);
				rb_num = 4;
				if (mMyApplication.MusicHandler != null) {
					mMyApplication.MusicHandler.sendEmptyMessage(2);
                }
			}
		});

		img_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panel.setOpen(!panel.isOpen(), false);
			}
		});

		img_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				panelR.setOpen(!panelR.isOpen(), false);
			}
		});

		rel_management.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Request code 100 makes onActivityResult reload the groups when the group editor
				// returns.
				Intent mIntent = new Intent(MainActivity.this, DragListActivity.class);
				startActivityForResult(mIntent, 100);

			}
		});
		// Closes both panels; onPanelClosed then hides this overlay once neither is open.
		lin_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				panel.setOpen(false, true);
				panelR.setOpen(false, true);
				
			}
		});

		lin_yaoyiyao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tap flips shake mode and registers or unregisters the accelerometer
				// listener to match, then updates the icon.
				isOpenyaoyiyao=!isOpenyaoyiyao;
				setSensorManagerListener(isOpenyaoyiyao);
				if (isOpenyaoyiyao) {
					yao_open.setImageResource(R.drawable.ic_open);
				} else {
					yao_open.setImageResource(R.drawable.ic_close);
				}		

			}
		});
		

		lin_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flips the application-wide isAllOpen flag, shows it on the icon, and tells the
				// adjust screen's handler with message 0 when that handler is set.
				mMyApplication.isAllOpen = !mMyApplication.isAllOpen;
				if (mMyApplication.isAllOpen) {
					all_open.setImageResource(R.drawable.ic_open);
				} else {
					all_open.setImageResource(R.drawable.ic_close);
				}

				if (mMyApplication.mHandler != null) {
					mMyApplication.mHandler.sendEmptyMessage(0);
                }

			}
		});
		lin_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent(MainActivity.this, AboutActivity.class);
				startActivity(mIntent);
			}
		});

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		rb_num = 0;
		
	}

	/**
	 * Resets the tab at index t to its unselected look: transparent background, the "_u" icon and
	 * white text. Indexes outside 0 to 4 do nothing.
	 */
	public void setTabBackground(int t) {
		switch (t) {
		case 0:
			rb_adjust.setBackgroundColor(Color.TRANSPARENT);
			img_adjust.setImageResource(R.drawable.ic_adjust_u);
			tx_adjust.setTextColor(Color.WHITE);
			break;
		case 1:
			rb_music.setBackgroundColor(Color.TRANSPARENT);
			img_music.setImageResource(R.drawable.ic_music_u);
			tx_music.setTextColor(Color.WHITE);
			break;
		case 2:
			rb_mod.setBackgroundColor(Color.TRANSPARENT);
			img_mod.setImageResource(R.drawable.ic_mod_u);
			tx_mod.setTextColor(Color.WHITE);
			break;
		case 3:
			rb_recording.setBackgroundColor(Color.TRANSPARENT);
			img_recording.setImageResource(R.drawable.ic_recording_u);
			tx_recording.setTextColor(Color.WHITE);
			break;
		case 4:
			rb_timing.setBackgroundColor(Color.TRANSPARENT);
			img_timing.setImageResource(R.drawable.ic_timing_u);
			tx_timing.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}

	
	
	@Override
	public void onPanelClosed(Panel mPanel) {
		// The close overlay is hidden only when both panels are closed, so closing one while the
		// other is open keeps it visible.
		if(!panel.isOpen()&&!panelR.isOpen()){
			lin_close.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPanelOpened(Panel mPanel) {
		// At most one panel is open at a time: opening one closes the other.
		if(mPanel.getId() == R.id.rightPanel1){
			panel.setOpen(false, true);
		}else if(mPanel.getId() == R.id.leftPanel1){
			panelR.setOpen(false, true);
		}
		lin_close.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears and rebuilds both group lists: first the fixed device entry with id 0, then one entry
	 * per database row in cursor order. With two saved groups, the lists end up with three entries
	 * each.
	 */
	public void setListData() {
		groupNames.clear();
		groupIDs.clear();

		groupNames.add(mResources.getString(R.string.My_device));
		groupIDs.add(0);
		Cursor mGroup = dbAdapter.queryAllData();
		while (mGroup.moveToNext()) {
			String deviceName = mGroup.getString(mGroup.getColumnIndex("groupName"));
			int id = mGroup.getInt(mGroup.getColumnIndex("_id"));
			groupNames.add(deviceName);
			groupIDs.add(id);

		}
		mGroup.close();

	}

	/**
	 * Runs only from onServiceConnected, so the adapter receives a non-null mBluetoothLeService.
	 * It also publishes the adapter on the application object for other screens.
	 */
	private void init() {
		myExpandableListView = (ExpandableListView) this.findViewById(R.id.left_ExpandableListView);
		mMyExpandableListAdapter = new MyExpandableListAdapter(this.context, this, dbAdapter, mHandler,
				this.mBluetoothLeService);
		mMyExpandableListAdapter.setSwitchInterface(msetSwitchInterface);
		mMyExpandableListAdapter.setgroupNames(groupNames, groupIDs);
		myExpandableListView.setAdapter(mMyExpandableListAdapter);
		mMyApplication.mMyExpandableListAdapter = mMyExpandableListAdapter;
		myExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// The expand listener makes the list an accordion. Expanding group 2 of 4
				// collapses groups 0, 1 and 3, then records 2 in isExpandedID.
				int count = myExpandableListView.getExpandableListAdapter().getGroupCount();

				for (int i = 0; i < count; i++) {
					if (groupPosition != i) {
						myExpandableListView.collapseGroup(i);
					}
				}
				isExpandedID = groupPosition;

			}
		});

	}

	@SuppressLint("NewApi")
	public void initialize() {
		// Get a reference to the BluetoothAdapter through BluetoothManager.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// The && short-circuits, so isEnabled is only called on a non-null adapter.
		boolean BleIsOpen = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
		if (mBluetoothAdapter == null || !BleIsOpen) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Asks the user to turn Bluetooth on with request code 1; onActivityResult only
			// handles code 100, so the outcome of this request is not checked.
			startActivityForResult(enableBtIntent, 1);
			Toast.makeText(context, mResources.getText(R.string.open_bluetooth), Toast.LENGTH_LONG).show();
		}

		sc = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// On connect the service is stored on the application object, starts scanning,
				// receives mOperateHandler, and only then is the list built.
				mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
				if (mBluetoothLeService != null) {
					mMyApplication.mBluetoothLeService = mBluetoothLeService;
					mBluetoothLeService.scanLeDevice(true);
					mBluetoothLeService.setOperateHandler(mOperateHandler);
					init();

				}
			}
		};
		Intent gattServiceIntent = new Intent(getApplicationContext(), BluetoothLeService.class);
		// Bound through the application context, so onDestroy must unbind through the same
		// context, as it does. BIND_AUTO_CREATE starts the service if it is not running.
		getApplicationContext().bindService(gattServiceIntent, sc, Context.BIND_AUTO_CREATE);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// The shake listener is removed before unbinding so no shake can be handled while the
		// activity is being destroyed.
		setSensorManagerListener(false);
		getApplicationContext().unbindService(sc);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from DragListActivity (code 100) reloads the groups, because they may have
		// been edited there. Before init() has run, only the lists are reloaded.
		if (requestCode == 100) {
			setListData();
			// The adapter is null until the service connects; in that case only the lists are
			// refreshed, and init() uses them later.
			if (mMyExpandableListAdapter != null) {
				mMyExpandableListAdapter.setgroupNames(groupNames, groupIDs);
				myExpandableListView.setAdapter(mMyExpandableListAdapter);
				mMyApplication.mMyExpandableListAdapter = mMyExpandableListAdapter;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Switches a light only if the service holds a GATT entry for the MAC and it is in the
	 * connected state; any other case is silently ignored.
	 */
	private SwitchInterface msetSwitchInterface = new SwitchInterface() {
		@Override
		public void LightSwitch(String mac, boolean isopen) {

			if (mBluetoothLeService.MyBluetoothGatts.containsKey(mac)) {
				MyBluetoothGatt mMyBluetoothGatt = mBluetoothLeService.MyBluetoothGatts.get(mac);
				if (mMyBluetoothGatt != null) {
					if (mMyBluetoothGatt.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
						mMyBluetoothGatt.openLight(isopen);
					}

				}
			}

		}
	};

	

	/**
	 * true registers the accelerometer at normal rate; false removes this listener from every
	 * sensor, so it is safe to call when nothing is registered.
	 */
	private void setSensorManagerListener(boolean temp){
		if(sensorManager != null){
			
			if(temp){
				sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			}else{
				sensorManager.unregisterListener(sensorEventListener);
			}
		}
	
				
	}
	
	/**
	 * Detects shakes along the x axis and turns each one into message 3 on mHandler, with a
	 * vibration.
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		// Time of the last reading above the threshold, in milliseconds; it starts at 0, so the
		// first shake always fires.
		private long time = 0;
		public void onSensorChanged(SensorEvent event) {
			// Accelerometer values are in m/s², so |x| must exceed 8 to count.
			int medumValue = 8;// shake threshold on the x axis
			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];
			if (Math.abs(x) > medumValue) {
				Date d = new Date();
				if (d.getTime() - time >= 500) {
					vibrator.vibrate(100);
					Message msg = new Message();
					msg.what = 3;
					mHandler.sendMessage(msg);
				}
				// Updated on every reading above the threshold, not only on a trigger, so steady
				// shaking keeps resetting the window. With readings at t=0, 300 and 700 ms, only
				// t=0 fires, because 700 - 300 = 400 is under 500.
				time = d.getTime();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	@Override
	public void onPanelMoving(Panel mPanel) {
		// While one panel is being dragged, the other is closed if it is open, the same rule
		// onPanelOpened keeps.
		if (mPanel.getId() == R.id.rightPanel1) {
			if (panel.isOpen())
				panel.setOpen(false, true);
		} if (mPanel.getId() == R.id.leftPanel1) {
			if (panelR.isOpen())
				panelR.setOpen(false, true);
		}
	}
}

/*
 * Drives the whole app under Robolectric. The real BluetoothLeService is bound through a shadow,
 * and a fake light is found and connected through the shadow adapter and device. Each test works a
 * screen and checks the last frame written to that light's GATT. Tests start MainActivity, build
 * the tab activities separately, and call idle so handler messages posted by the code are handled
 * before asserting.
 */
package com.qh.blelight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.soundrecorder.SoundRecorder;
import com.qh.gtimagiccct.R;
import com.qh.managegroup.DragListActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String MAC = "00:11:22:33:44:55";
	MyApplication app;
	MainActivity main;
	BluetoothGatt gatt;

	@Before
	public void setUp() {
		// Cleared here because the static map outlives each test.
		MainActivity.ControlMACs.clear();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
		// Any bindService for BluetoothLeService in the app receives this service's LocalBinder,
		// so the app gets a real service instance without a running system.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				service.onBind(null));
	}

	void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	static void idle() {
		// Runs everything queued on the main looper, such as messages sent to handlers, so their
		// effects are in place before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app with Bluetooth on and a light that is found and connects. */
	void startWithLight() {
		// Bluetooth is switched on before start; the first test shows that with it off, the app
		// asks to enable it.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		start();
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
		// Feeding the single scan callback a result makes the service create a MyBluetoothGatt for
		// MAC and call connectGatt, which gives the shadow device its GATT.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -50, null);
		gatt = shadowOf(device).getBluetoothGatts().get(0);
		BluetoothGattService light = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		light.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		// Adds a service with one writable characteristic, for onServicesDiscovered to pick as the
		// write target.
		shadowOf(gatt).addDiscoverableService(light);
		// The connect callback ticks MAC in ControlMACs, discovers services and reports 3 to the
		// operate handler. idle then delivers that message.
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		idle();
	}

	CCTAdjustActivity cct() {
		return Robolectric.buildActivity(CCTAdjustActivity.class).setup().get();
	}

	/**
	 * Ints are cut to bytes so values above 127 compare correctly: 255 becomes (byte) 0xFF. Only
	 * the latest write is checked.
	 */
	void assertWritten(int... bytes) {
		byte[] expected = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			expected[i] = (byte) bytes[i];
		}
		assertArrayEquals(expected, shadowOf(gatt).getLatestWrittenBytes());
	}

	@Test
	public void startShowsTabsAsksForBluetoothAndBuildsTheList() {
		start();
		assertNotNull(shadowOf(MainActivity.mTabHost).getSpecByTag("TAG5"));
		assertEquals(0, MainActivity.mTabHost.getCurrentTab());
		// With Bluetooth off, start asks to enable it and shows a toast. One scan callback is
		// still registered, and the device list begins with My device.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
		assertEquals(app.getString(R.string.open_bluetooth), ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
		assertEquals(app.getString(R.string.My_device), main.myExpandableListView.getExpandableListAdapter().getGroup(0));
	}

	@Test
	public void foundLightConnectsAndShowsUnderMyDevice() {
		startWithLight();
		MyBluetoothGatt light = app.mBluetoothLeService.MyBluetoothGatts.get(MAC);
		assertEquals(BluetoothProfile.STATE_CONNECTED, light.mConnectionState);
		assertTrue(MainActivity.ControlMACs.containsKey(MAC));
		// There is no database row for MAC, so the light sits in group 0.
		assertEquals(1, main.mMyExpandableListAdapter.getChildrenCount(0));
	}

	@Test
	public void deviceListExpandsSwitchesAndTicks() {
		startWithLight();
		ViewGroup list = main.myExpandableListView;
		// The group row built as collapsed sends 1 and the list expands. Built as expanded, it
		// sends 2 and the list collapses.
		main.mMyExpandableListAdapter.getGroupView(0, false, null, list).performClick();
		idle();
		assertTrue(main.myExpandableListView.isGroupExpanded(0));
		main.mMyExpandableListAdapter.getGroupView(0, true, null, list).performClick();
		idle();
		assertFalse(main.myExpandableListView.isGroupExpanded(0));

		ViewGroup row = (ViewGroup) main.mMyExpandableListAdapter.getChildView(0, 0, true, null, list);
		// Child 1 of the row is the toggle: the first click turns the light on (01 01), the second
		// turns it off (01 00).
		row.getChildAt(1).performClick();
		assertWritten(0x01, 1);
		row.getChildAt(1).performClick();
		assertWritten(0x01, 0);
		// Child 2 is the tick box. It starts checked because connecting ticked MAC, and clicking
		// clears it.
		row.getChildAt(2).performClick();
		assertFalse(MainActivity.ControlMACs.containsKey(MAC));
		// With MAC unticked, send skips the light, so the latest frame is still the power-off one.
		app.setWW(9, 9);
		assertWritten(0x01, 0);
	}

	@Test
	public void cctPresetsWheelAndBarsWriteWhite() {
		startWithLight();
		CCTAdjustActivity cct = cct();
		// The expected frames come from CCTAdjustActivity. Preset 2 writes white 255, 0, and a
		// second click on it hides its hook.
		cct.findViewById(R.id.img_color2_w).performClick();
		assertWritten(0x02, 255, 0);

		cct.findViewById(R.id.img_color2_w).performClick();
		assertEquals(View.GONE, cct.findViewById(R.id.ic_hook2_w).getVisibility());

		SeekBar brightness = cct.findViewById(R.id.seekbar);
		brightness.setProgress(50);
		// Releasing the brightness bar at 50 is expected to write 127, 0.
		shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
		assertWritten(0x02, 127, 0);

		View wheel = cct.findViewById(R.id.myww);
		wheel.layout(0, 0, 200, 200);
		// The wheel is laid out 200 by 200 with its centre at (100, 100). A release at (200, 100)
		// lies straight right, at angle 0, which gives the wheel value 128; the screen is expected
		// to turn that into 63, 64.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 100, 0));
		assertWritten(0x02, 63, 64);

		// img_fun brings up the separate bars, and setting ww to 10 is expected to write 10, 128.
		cct.findViewById(R.id.img_fun).performClick();
		SeekBar ww = cct.findViewById(R.id.sb_ww);
		ww.setProgress(10);
		shadowOf(ww).getOnSeekBarChangeListener().onStopTrackingTouch(ww);
		assertWritten(0x02, 10, 128);
	}

	@Test
	public void allOpenRelabelsAndChangesPresets() {
		startWithLight();
		CCTAdjustActivity cct = cct();
		cct.findViewById(R.id.img_color4_w).performClick();
		assertWritten(0x02, 128, 128);
		// Tapping lin_all on the main screen sets isAllOpen. The CCT screen then relabels preset
		// 4, and presets 5 and 6 write the values asserted below.
		main.findViewById(R.id.lin_all).performClick();
		idle();
		assertTrue(app.isAllOpen);
		assertEquals(app.getString(R.string.rcolor41), ((TextView) cct.findViewById(R.id.tv_rcolor4)).getText().toString());
		cct.findViewById(R.id.img_color5_w).performClick();
		assertWritten(0x02, 128, 128);
		cct.findViewById(R.id.img_color6_w).performClick();
		assertWritten(0x02, 64, 64);
	}

	@Test
	public void shakeOnCctTabWritesRandomWhite() {
		startWithLight();
		cct();
		SensorManager sensors = app.getSystemService(SensorManager.class);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		main.findViewById(R.id.lin_yaoyiyao).performClick();
		// After lin_yaoyiyao is tapped, an acceleration of 12 on x counts as a shake. The phone
		// vibrates and a WHITE frame is written; only its command byte is checked.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 12, 0, 0 }).build());
		idle();
		assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
		assertEquals(0x02, shadowOf(gatt).getLatestWrittenBytes()[0]);
	}

	@Test
	public void panelsOpenOneAtATime() {
		start();
		View left = main.findViewById(R.id.leftPanel1);
		View right = main.findViewById(R.id.rightPanel1);
		View close = main.findViewById(R.id.lin_close);
		// Opening one side panel hides the other, and lin_close hides both panels and itself.
		main.findViewById(R.id.img_list).performClick();
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, close.getVisibility());
		main.findViewById(R.id.img_set).performClick();
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(View.GONE, left.getVisibility());
		close.performClick();
		assertEquals(View.GONE, right.getVisibility());
		assertEquals(View.GONE, close.getVisibility());
	}

	@Test
	public void backOnCctGoesHome() {
		start();
		CCTAdjustActivity cct = cct();
		// Back on the CCT screen is expected to start the home screen.
		cct.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(cct).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void groupsAreAddedDeletedAndLightsMoved() {
		startWithLight();
		main.findViewById(R.id.rel_management).performClick();
		// Group management opens DragListActivity for a result, with request code 100.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(100, request.requestCode);
		DragListActivity groups = Robolectric.buildActivity(DragListActivity.class, request.intent).setup().get();
		EditText name = groups.findViewById(R.id.et_name);
		ListView groupList = groups.findViewById(R.id.lv_groups);
		ListView lightList = groups.findViewById(R.id.lv_lights);
		// A single space trims to empty, so it is refused with the toast. Only A and B are added,
		// giving 3 rows with My device.
		for (String group : new String[] { "A", "B", " " }) {
			name.setText(group);
			groups.findViewById(R.id.btn_add).performClick();
		}
		assertEquals("Enter a group name", ShadowToast.getTextOfLatestToast());
		assertEquals(3, groupList.getCount());

		// Checking B and then tapping the light stores it under B. Deleting the checked B puts the
		// light back under My device and checks row 0. The light is then moved to A.
		groupList.performItemClick(null, 2, 2);
		lightList.performItemClick(null, 0, 0);
		assertEquals(MAC + " - B", lightList.getItemAtPosition(0));
		groups.findViewById(R.id.btn_delete).performClick();
		assertEquals(MAC + " - " + app.getString(R.string.My_device), lightList.getItemAtPosition(0));
		groupList.performItemClick(null, 1, 1);
		lightList.performItemClick(null, 0, 0);

		// The result makes MainActivity rebuild its adapter. B is gone, leaving My device and A,
		// and the light now appears under A.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(2, main.mMyExpandableListAdapter.getGroupCount());
		assertEquals("A", main.mMyExpandableListAdapter.getGroup(1));
		assertEquals(0, main.mMyExpandableListAdapter.getChildrenCount(0));
		assertEquals(1, main.mMyExpandableListAdapter.getChildrenCount(1));
	}

	@Test
	public void groupsReturnBeforeTheServiceConnectsAndDestroyUnbinds() {
		// After create alone the adapter is still null. Returning from groups must still build it
		// with only My device, and destroy must unbind the one connection.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		main = controller.get();
		assertEquals(null, main.mMyExpandableListAdapter);
		main.findViewById(R.id.rel_management).performClick();
		shadowOf(main).receiveResult(new Intent(main, DragListActivity.class), Activity.RESULT_OK, null);
		idle();
		assertEquals(1, main.mMyExpandableListAdapter.getGroupCount());
		controller.destroy();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	void addSongs() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		for (String name : new String[] { "a.mp3", "b.mp3" }) {
			File song = new File(dir, name);
			song.createNewFile();
			// Empty files are enough, because registering media info lets the shadow player
			// prepare each path as a 60-second song.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	@Test
	public void musicTabOpensOnlyWithMp3s() throws IOException {
		start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main.findViewById(R.id.music_activity).performClick();
		// With storage mounted but no .mp3 files, the music tab does not open and no_song is
		// shown.
		assertEquals(app.getString(R.string.no_song), ShadowToast.getTextOfLatestToast());
		assertEquals(0, MainActivity.mTabHost.getCurrentTab());
		addSongs();
		main.findViewById(R.id.music_activity).performClick();
		assertEquals(1, MainActivity.mTabHost.getCurrentTab());
		// Once songs exist, the tab opens, its label turns green and the adjust label is white.
		assertEquals(0xff11b946, ((TextView) main.findViewById(R.id.tx_music)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.tx_adjust)).getCurrentTextColor());
	}

	@Test
	public void musicFollowsLoudnessGoesOnWithShakeAndPausesOnOtherTab() throws IOException {
		startWithLight();
		addSongs();
		main.findViewById(R.id.music_activity).performClick();
		MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
		ListView songs = music.findViewById(R.id.lv_music);
		assertEquals(2, songs.getCount());
		songs.performItemClick(null, 0, 0);
		assertTrue(music.mMediaPlayer.isPlaying());
		shadowOf(music.mVisualizer).setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				// Every sample 0xC0 is 64 from the midpoint, so the level is 2 × 64 = 128, written
				// as both ww and cw.
				Arrays.fill(waveform, (byte) 0xc0);
				return Visualizer.SUCCESS;
			}
		});
		shadowOf(music.mVisualizer).triggerDataCapture();
		assertWritten(0x02, 128, 128);

		DataSource first = shadowOf(music.mMediaPlayer).getDataSource();
		// While the music tab shows, message 3 to the main handler is expected to skip to the next
		// song. Switching to the mode tab then pauses playback.
		main.mHandler.sendEmptyMessage(3);
		idle();
		assertTrue(music.mMediaPlayer.isPlaying());
		assertNotEquals(first, shadowOf(music.mMediaPlayer).getDataSource());
		main.findViewById(R.id.mod_activity).performClick();
		idle();
		assertFalse(music.mMediaPlayer.isPlaying());
	}

	@Test
	public void recorderRecordsToAFileAndPlaysItBack() {
		start();
		main.findViewById(R.id.recording_activity).performClick();
		assertEquals(3, MainActivity.mTabHost.getCurrentTab());
		SoundRecorder recorder = Robolectric.buildActivity(SoundRecorder.class).setup().get();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0);
		// The recorder's first three buttons are record, stop and play. Stop releases the
		// MediaRecorder, and playback needs media info registered for the recorded file.
		buttons.getChildAt(0).performClick();
		MediaRecorder recording = recorder.mRecorder;
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recording).getState());
		assertEquals(recorder.file.getPath(), shadowOf(recording).getOutputPath());
		buttons.getChildAt(1).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recording).getState());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorder.file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		buttons.getChildAt(2).performClick();
		assertTrue(recorder.mPlayer.isPlaying());
	}

	@Test
	public void modeTapAndShakeWriteModeFrames() {
		startWithLight();
		main.findViewById(R.id.mod_activity).performClick();
		ModActivity mod = Robolectric.buildActivity(ModActivity.class).setup().get();
		((ListView) mod.findViewById(R.id.lv_mod)).performItemClick(null, 2, 2);
		// Mode 2, with 128 from the speed bar.
		assertWritten(0x03, 2, 128);
		// On the mode tab, message 3 advances to mode 3.
		main.mHandler.sendEmptyMessage(3);
		idle();
		assertWritten(0x03, 3, 128);
	}

	@Test
	public void timingWritesTimerAndFollowsConnections() {
		startWithLight();
		main.findViewById(R.id.timing_activity).performClick();
		TimingActivity timing = Robolectric.buildActivity(TimingActivity.class).setup().get();
		TimePicker time = timing.findViewById(R.id.tp_time);
		time.setCurrentHour(7);
		time.setCurrentMinute(30);
		timing.findViewById(R.id.tb_open).performClick();
		timing.findViewById(R.id.btn_set).performClick();
		// Timer on at 7:30, which is 04 01 07 1E, given here as decimal ints.
		assertWritten(0x04, 1, 7, 30);

		ListView lights = timing.findViewById(R.id.lv_lights);
		assertEquals(1, lights.getCount());
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
		// A disconnect reaches the timing list as message 4 and empties it. Reconnecting re-adds
		// the MAC as message 3.
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		idle();
		assertEquals(0, lights.getCount());
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		idle();
		assertEquals(MAC, lights.getItemAtPosition(0));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		startWithLight();
		main.findViewById(R.id.lin_about).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		TextView text = Robolectric.buildActivity(AboutActivity.class, about).setup().get().findViewById(R.id.tv_about);
		// The about line is the app name, a space and the version name, expected here to be 1.0.
		assertEquals(app.getString(R.string.app_name) + " 1.0", text.getText().toString());
	}
}

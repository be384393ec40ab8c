/*
 * Builds a song list from every .mp3 under external storage, keeping titles for display and file
 * paths in a parallel list with the same index. Tapping a row, or message 0 on the handler
 * published as MyApplication.MusicHandler, plays a song through a fresh MediaPlayer with a
 * Visualizer attached. Each waveform capture becomes one level sent with setWW. release tears both
 * down before each new song and on destroy.
 */
package com.qh.blelight;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qh.gtimagiccct.R;
import com.qh.tools.MusicData;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the MP3s of external storage. While a song plays, the loudness of each waveform capture
 * is sent to the lights as ww and cw. MusicHandler: 0 plays the next song, 2 pauses.
 */
public class MusicActivity extends Activity {
	public MyApplication mMyApplication;
	public MediaPlayer mMediaPlayer;
	public Visualizer mVisualizer;
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Index into paths of the last song chosen. It is -1 before any choice, so the first next
	 * message plays index 0.
	 */
	private int current = -1;

	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (paths.size() > 0) {
					// Wraps around: with 2 songs, current 1 gives 0.
					play((current + 1) % paths.size());
				}
				break;
			case 2:
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					// Disabling the Visualizer stops captures, so paused music sends no frames.
					mVisualizer.setEnabled(false);
				}
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		mMyApplication = (MyApplication) getApplication();
		mMyApplication.MusicHandler = mHandler;
		ArrayList<String> titles = new ArrayList<String>();
		Cursor c = MusicData.getMP3MusicInfo(this, Environment.getExternalStorageDirectory().toString());
		while (c.moveToNext()) {
			titles.add(c.getString(c.getColumnIndex("title")));
			paths.add(c.getString(c.getColumnIndex("_data")));
		}
		c.close();
		ListView lv_music = (ListView) findViewById(R.id.lv_music);
		lv_music.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		lv_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(position);
			}
		});
	}

	private void play(int position) {
		current = position;
		// Frees the previous player and visualizer first, so only one pair exists at a time.
		release();
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(paths.get(position));
			mMediaPlayer.prepare();
		} catch (IOException e) {
			// When prepare fails, the player is dropped and left null, so release and the pause
			// message skip it.
			mMediaPlayer.release();
			mMediaPlayer = null;
			return;
		}
		mMediaPlayer.start();
		// Created after start on the player's audio session. Captures are 256 samples long.
		mVisualizer = new Visualizer(mMediaPlayer.getAudioSessionId());
		mVisualizer.setCaptureSize(256);
		// Takes waveform captures only, not FFT, at half the fastest rate the device allows.
		mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			@Override
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
				// Samples are unsigned 8-bit around 128; twice their mean distance from 128 is the level.
				int sum = 0;
				for (byte b : waveform) {
					sum += Math.abs((b & 0xff) - 128);
				}
				// Example: if every sample is 0xC0, each is 64 from the midpoint, the mean is 64
				// and the level is 128. The largest possible mean, 128 (all samples 0x00), would
				// give 256, hence the cap at 255.
				int level = Math.min(255, 2 * sum / waveform.length);
				mMyApplication.setWW(level, level);
			}

			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, false);
		mVisualizer.setEnabled(true);
	}

	private void release() {
		if (mMediaPlayer != null) {
			// Whenever mMediaPlayer is non-null here, play got past prepare and created
			// mVisualizer for that player.
			mVisualizer.release();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}
}

/*
 * Stand-in for Android's sound recorder app (outside code, not served): records the microphone to
 * a file, stops, and plays the file back.
 */
package com.android.soundrecorder;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to one fixed file and plays it back; every button click first stops and
 * releases any recorder or player, and a failed prepare leaves both unset.
 */
public class SoundRecorder extends Activity implements View.OnClickListener {
	public File file;
	public MediaRecorder mRecorder;
	public MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		file = new File(getFilesDir(), "recording.3gp");
		LinearLayout layout = new LinearLayout(this);
		for (String label : new String[] { "Record", "Stop", "Play" }) {
			Button button = new Button(this);
			button.setText(label);
			button.setOnClickListener(this);
			layout.addView(button);
		}
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		stop();
		try {
			if (((Button) v).getText().equals("Record")) {
				MediaRecorder recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(file.getPath());
				recorder.prepare();
				recorder.start();
				mRecorder = recorder;
			} else if (((Button) v).getText().equals("Play")) {
				MediaPlayer player = new MediaPlayer();
				player.setDataSource(file.getPath());
				player.prepare();
				player.start();
				mPlayer = player;
			}
		} catch (IOException e) {
			// Nothing is recorded or played.
		}
	}

	private void stop() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		stop();
		super.onDestroy();
	}
}

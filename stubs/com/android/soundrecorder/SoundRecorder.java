package com.android.soundrecorder;

import android.app.Activity;

public class SoundRecorder extends Activity {
}

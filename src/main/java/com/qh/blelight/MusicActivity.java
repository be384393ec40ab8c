package com.qh.blelight;

import android.app.Activity;

public class MusicActivity extends Activity {
}

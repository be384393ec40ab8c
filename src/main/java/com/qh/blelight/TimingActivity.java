package com.qh.blelight;

import android.app.Activity;

public class TimingActivity extends Activity {
}

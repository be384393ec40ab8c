package com.qh.blelight;

import android.app.Activity;

public class AboutActivity extends Activity {
}

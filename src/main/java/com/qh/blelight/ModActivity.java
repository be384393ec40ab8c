package com.qh.blelight;

import android.app.Activity;

public class ModActivity extends Activity {
}

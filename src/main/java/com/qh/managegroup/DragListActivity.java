package com.qh.managegroup;

import android.app.Activity;

public class DragListActivity extends Activity {
}

/*
 * Shows one line made of the app name and the installed versionName, which is read from the
 * package manager for this app's own package when the screen is created.
 */
package com.qh.blelight;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.qh.gtimagiccct.R;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		String version = "";
		try {
			// If the lookup fails, version stays empty and the line ends with the name and a
			// space.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always found.
		}
		((TextView) findViewById(R.id.tv_about)).setText(getString(R.string.app_name) + " " + version);
	}
}

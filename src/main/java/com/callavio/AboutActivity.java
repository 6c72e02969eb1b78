/*
 * About screen. It shows the launcher icon and the app name followed by the version name that
 * MApplication read at startup, and its close button finishes the activity.
 */
package com.callavio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		((ImageView) findViewById(R.id.user_img)).setImageResource(R.drawable.ic_launcher);
		((TextView) findViewById(R.id.tvUsername)).setText(getString(R.string.app_name) + " " + MApplication.currentVesion);
		findViewById(R.id.contentclose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}

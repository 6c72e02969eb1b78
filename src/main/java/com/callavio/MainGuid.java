/*
 * First-start guide. Its start button opens MainActivity with the same "to"="index" extra the
 * notifications send, adds "froms"="mainguid", and finishes so that Back does not return here.
 */
package com.callavio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * First-start guide. Its button opens the main page.
 */
public class MainGuid extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guid);
		findViewById(R.id.guidStart).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(MainGuid.this, MainActivity.class);
				intent.putExtra("to", "index");
				intent.putExtra("froms", "mainguid");
				startActivity(intent);
				finish();
			}
		});
	}
}

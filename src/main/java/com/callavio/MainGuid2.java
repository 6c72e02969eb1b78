/*
 * Stacks one full-width ImageView per ad image in the panel and records the ad's Id in preferences
 * as soon as the screen opens, so that ad counts as seen even before its images finish loading.
 */
package com.callavio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belsadex.comp.DownLoadImage;
import com.belsadex.comp.MainPreferences;
import com.belsadex.entities.NewAdInfo;

/**
 * Shows a new ad once: its images from the "adtwo" cache, then its Id is stored as the ad code.
 */
public class MainGuid2 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guid2);
		// The caller must pass a NewAdInfo with a non-null adList under "newad"; otherwise the
		// loop below throws.
		NewAdInfo newAd = (NewAdInfo) getIntent().getSerializableExtra("newad");
		LinearLayout panel = (LinearLayout) findViewById(R.id.adPanel);
		for (int i = 0; i < newAd.adList.size(); i++) {
			ImageView view = new ImageView(this);
			view.setAdjustViewBounds(true);
			panel.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each image is downloaded, or read from the cache, on its own background thread and
			// set when ready, so the panel fills in gradually.
			new DownLoadImage().LoadImage(newAd.adList.get(i).imgUrl, view, "adtwo");
		}
		MainPreferences mPreferences = new MainPreferences();
		mPreferences.initPrefences(this);
		mPreferences.setAdCode(String.valueOf(newAd.Id));
		findViewById(R.id.contentclose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}

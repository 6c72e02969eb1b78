/*
 * Shows the system settings screen as a standalone activity: a checkbox that switches the push
 * alias between "all" and "low" and saves the choice, rows for an update check, clearing caches
 * and the about screen, and a close button that finishes the activity. Everything is wired in
 * onCreate, which ends by showing the current version and handing the version views to
 * UpdateManager.
 */
package com.callavio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.belsadex.comp.DownLoadImage;
import com.belsadex.comp.MainPreferences;

public class SettingActivitySystem extends Activity {
	
	private MainPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingsystem);
    	preferences = new MainPreferences();
		preferences.initPrefences(this);
		CheckBox setMiPush=(CheckBox) findViewById(R.id.cbxSetMiPush);
		// The checkbox is set from the saved alias before its listener is attached, so restoring
		// the state does not re-register aliases; checked means the saved alias is "all".
		setMiPush.setChecked(preferences.getMiPushAlias().equals("all"));
		Button btnBack = (Button) findViewById(R.id.contentclose);
		btnBack.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View arg0) {  
				finish();
			}  
		});
		
		setMiPush.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton arg0, boolean arg1){
				// Checking gives alias "all" and unsets "low"; unchecking gives "low" and unsets
				// "all". The preference is written first, then the old alias is removed before the
				// new one is set.
				String alias = arg1 ? "all" : "low";
				String unsetAlias = arg1 ? "low" : "all";
				preferences.setMiPushAlias(alias);
				MiPushClient.unsetAlias(SettingActivitySystem.this, unsetAlias, "");
				MiPushClient.setAlias(SettingActivitySystem.this, alias, "");
			}
		});

		RelativeLayout trset1_5=(RelativeLayout)findViewById(R.id.set_tableRow1_5);
		trset1_5.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View arg0) {
				// Each tap makes a fresh UpdateManager and runs the check with true, replacing the
				// one from onCreate.
				mUpdateManager = new UpdateManager(SettingActivitySystem.this);
				mUpdateManager.CheckVesion(true);
				
			}  
		});
		
		RelativeLayout trset1_2=(RelativeLayout)findViewById(R.id.set_tableRow1_2);
		trset1_2.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {
				
				// Deletes the two WebView database files, clears both ImageLoader caches and
				// DownLoadImage's images, then confirms with a short toast.
				deleteDatabase("WebView.db");
				deleteDatabase("WebViewCache.db");
				ImageLoader imageLoader = ImageLoader .getInstance();
				imageLoader.clearMemoryCache();
				imageLoader.clearDiscCache();
				
				DownLoadImage download=new DownLoadImage();
				download.ClearImages();
				Toast toast=Toast.makeText(SettingActivitySystem.this, "\u7f13\u5b58\u6e05\u9664\u5b8c\u6bd5", Toast.LENGTH_SHORT);
				toast.show();
			}  
		});
		
		RelativeLayout trset1_3=(RelativeLayout)findViewById(R.id.set_tableRow1_3);
		trset1_3.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View arg0) {  
				Intent intent=new Intent();
				intent.setClass(SettingActivitySystem.this, AboutActivity.class);
				startActivity(intent);
				
			}  
		});
		
		TextView txtVersion=(TextView)findViewById(R.id.currentVersion);
		
		TextView txtNoteVersion=(TextView)findViewById(R.id.haveNewSoft);
		txtVersion.setText(MApplication.currentVesion);
		
        // After the version text is shown, the note and version views go to CheckVesion.
        mUpdateManager = new UpdateManager(this);
		
        mUpdateManager.CheckVesion(txtNoteVersion,txtVersion);
		
	}
	/**
	 * Kept in a field so the manager made in onCreate or on a tap stays referenced.
	 */
	private UpdateManager mUpdateManager;
	
}

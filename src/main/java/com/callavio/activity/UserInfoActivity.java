/*
 * Shows the logged-in user's nickname and head portrait, taken from UserLocal. The screen closes
 * at once when no user is stored. The picture is loaded from its URL by the ImageLoader singleton.
 */
package com.callavio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsadex.entities.User;
import com.callavio.R;
import com.callavio.local.UserLocal;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The logged-in user's nickname and head portrait.
 */
public class UserInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		User user = UserLocal.getInstance().getUser();
		if (user == null) {
			finish();
			// The return keeps the code below from reading fields of a null user.
			return;
		}
		((TextView) findViewById(R.id.tvUsername)).setText(user.getNickname());
		// The image is fetched asynchronously into user_img; the nickname appears immediately.
		ImageLoader.getInstance().displayImage(user.getHeadportraitUrl(), (ImageView) findViewById(R.id.user_img));
		findViewById(R.id.contentclose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}

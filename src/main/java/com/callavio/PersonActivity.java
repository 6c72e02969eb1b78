/*
 * Lets the user pick one of three identity options, restores the saved choice from preferences,
 * and saves the new one. Saving writes the value to preferences and MApplication.currentUserSex.
 * For a logged-in user it also shows a loading dialog and sends the change from a background
 * thread, whose result returns to the handler on the main thread. The handler closes the dialog
 * and then either finishes with result 0 or shows the server's error remark.
 */
package com.callavio;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ce.comp.ShowDialog;
import com.callavio.local.UserLocal;
import com.belsadex.comp.MainPreferences;
import com.belsadex.comp.UserUtils;
import com.belsadex.entities.User;
import com.belsadex.entities.ZheStatus;

public class PersonActivity extends Activity {
	RadioButton btnGirl;
	RadioButton btnWomen;
	RadioButton btnMan;
	/**
	 * Stays 0 when no local user exists, so saving only finishes the activity without a server
	 * call.
	 */
	private int uId;
	private Dialog dialog;
	private User user;
	private MainPreferences mPreferences;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			@SuppressWarnings("unchecked")
			ZheStatus<String> zheStatus = (ZheStatus<String>) msg.obj;
			// Status 200 means success, and the returned attchInfo is stored as the user's head
			// portrait URL. A null status only closes the dialog.
			if (zheStatus != null && zheStatus.errStatus == 200) {
				user.setHeadportraitUrl(zheStatus.attchInfo);
				setResult(0);
				finish();
			} else if (zheStatus != null) {
				Toast.makeText(PersonActivity.this, zheStatus.errRemark, Toast.LENGTH_LONG).show();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_select_id);
		mPreferences = new MainPreferences();
		mPreferences.initPrefences(this);
		user = UserLocal.getInstance().getUser();
		if (user != null) {
			uId = user.getId();
		}

		int userSex = mPreferences.getUserSex();
		btnGirl = (RadioButton) findViewById(R.id.btn_girl);
		btnWomen = (RadioButton) findViewById(R.id.btn_woman);
		btnMan = (RadioButton) findViewById(R.id.btn_man);

		// Resets all three buttons to unchecked, unselected backgrounds before one is marked,
		// because each click handler selects only its own button.
		clearGroup();
		dialog = ShowDialog.loadingDialog(this);

		// Stored codes map 1 to woman and 2 to man; anything else, including 0, maps to girl.
		if (userSex == 1) {
			btnWomen.setChecked(true);
			btnWomen.setBackgroundResource(R.drawable.id_woman);
		} else if (userSex == 2) {
			btnMan.setChecked(true);
			btnMan.setBackgroundResource(R.drawable.id_man);
		} else {
			btnGirl.setChecked(true);
			btnGirl.setBackgroundResource(R.drawable.id_girl);
		}

		btnGirl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearGroup();
				btnGirl.setChecked(true);
				btnGirl.setBackgroundResource(R.drawable.id_girl);

			}
		});

		btnMan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearGroup();
				btnMan.setChecked(true);
				btnMan.setBackgroundResource(R.drawable.id_man);
			}
		});
		btnWomen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearGroup();
				btnWomen.setChecked(true);
				btnWomen.setBackgroundResource(R.drawable.id_woman);
			}
		});

		Button btnSave = (Button) findViewById(R.id.btn_submit);
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Girl is the fallback, so with neither man nor woman checked the saved code is 0.
				int sex = 0;
				if (btnMan.isChecked()) {
					sex = 2;
				} else if (btnWomen.isChecked()) {
					sex = 1;
				}
				MApplication.currentUserSex = sex;
				mPreferences.setUserSex(sex);
				if (uId > 0) {
					final int gendar = sex;
					user.setGendar(sex);
					dialog.show();
					// The server call runs off the main thread. Its result is posted as message 1
					// to the handler, which must dismiss the dialog shown just above.
					new Thread(new Runnable() {
						public void run() {
							ZheStatus<String> zheStatus = new UserUtils().changeGendar(uId, gendar);
							handler.sendMessage(handler.obtainMessage(1, zheStatus));
						}
					}).start();

				} else {
					finish();
				}
			}
		});
	}

	private void clearGroup() {
		btnGirl.setChecked(false);
		btnWomen.setChecked(false);
		btnMan.setChecked(false);

		btnGirl.setBackgroundResource(R.drawable.id_girl_nor_bg);
		btnWomen.setBackgroundResource(R.drawable.id_woman_nor_bg);
		btnMan.setBackgroundResource(R.drawable.id_man_nor_bg);
	}
}

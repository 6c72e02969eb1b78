/*
 * Logs in with a name and password. A click validates the fields, shows a shared loading dialog
 * and runs UserUtils.Login on a new thread. The result is posted to a handler on the activity's
 * thread. That handler closes the dialog. On status 200 it stores the user in UserLocal and
 * returns RESULT_OK; any other status shows the server's errRemark and leaves the screen open for
 * another try.
 */
package com.callavio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belsadex.comp.UserUtils;
import com.belsadex.entities.User;
import com.belsadex.entities.ZheStatus;
import com.callavio.R;
import com.callavio.local.UserLocal;
import com.ce.comp.ShowDialog;

/**
 * Login by name and password; the user is kept in UserLocal.
 */
public class LoginActivity extends Activity {
	private Dialog dialog;
	/**
	 * Created with no looper argument, so it runs on the thread that built the activity, where the
	 * dialog and toasts may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before the result is checked, so it disappears on success and
			// on failure alike.
			dialog.dismiss();
			@SuppressWarnings("unchecked")
			ZheStatus<User> zheStatus = (ZheStatus<User>) msg.obj;
			if (zheStatus.errStatus == 200) {
				UserLocal.getInstance().setUser(zheStatus.attchInfo);
				// The result is set before finish so the caller receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(LoginActivity.this, zheStatus.errRemark, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// One dialog is built per screen and reused for every login attempt.
		dialog = ShowDialog.loadingDialog(this);
		final EditText name = (EditText) findViewById(R.id.loginName);
		final EditText password = (EditText) findViewById(R.id.loginPassword);
		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Only the name is trimmed, so a blank name counts as empty while spaces in the
				// password are kept.
				final String uName = name.getText().toString().trim();
				final String uPassword = password.getText().toString();
				if (uName.equals("") || uPassword.equals("")) {
					Toast.makeText(LoginActivity.this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.show();
				new Thread(new Runnable() {
					public void run() {
						// The network call stays off the UI thread; its status object travels as
						// msg.obj.
						handler.sendMessage(handler.obtainMessage(0, new UserUtils().Login(uName, uPassword)));
					}
				}).start();
			}
		});
		findViewById(R.id.contentclose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Closing this way leaves the default result, RESULT_CANCELED.
				finish();
			}
		});
	}
}

/*
 * Tests the user centre tab of MainActivity: logging in, choosing an identity, the settings rows
 * and the push setting. openUserCentre runs before each test. It starts MainActivity as a start
 * from the guide, clicks radio_6 and keeps the controller, so each test can pause and resume the
 * same activity to make it refresh what it shows. Expected values come from the server's data and
 * from the alias set kept by MiPushClient.
 */
package com.callavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belsadex.comp.MainPreferences;
import com.belsadex.entities.User;
import com.callavio.activity.LoginActivity;
import com.callavio.activity.UserInfoActivity;
import com.callavio.local.UserLocal;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class UserTest extends AppTest {
	/**
	 * Kept so that tests can pause and resume the very activity whose views they check.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void openUserCentre() {
		controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("to", "index").putExtra("froms", "mainguid")).setup();
		main = controller.get();
		main.findViewById(R.id.radio_6).performClick();
	}

	private String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void login(LoginActivity login, String name, String password) throws Exception {
		((EditText) login.findViewById(R.id.loginName)).setText(name);
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		// The toast is reset before the click, so the wait ends on this attempt's toast or on the
		// login activity finishing, not on a toast left by an earlier attempt.
		ShadowToast.reset();
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null || login.isFinishing());
	}

	@Test
	public void loginShowsTheUserInTheUserCentre() throws Exception {
		assertFalse(main.findViewById(R.id.tvUsername).isShown());
		main.findViewById(R.id.btnLogin).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		// Empty fields and a wrong password must each give their own toast; after the wrong
		// password UserLocal must still hold no user.
		login(login, "", "");
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		login(login, "xiaomei", "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(UserLocal.getInstance().getUser());
		login(login, "xiaomei", "123456");
		assertTrue(login.isFinishing());

		// Only after pause and resume is the user centre expected to show the logged-in user's
		// nickname.
		controller.pause().resume();
		assertEquals("小美", text(main, R.id.tvUsername));
		main.findViewById(R.id.topLayout).performClick();
		assertEquals("小美", text(next(main, UserInfoActivity.class), R.id.tvUsername));
	}

	/**
	 * Opens PersonActivity from btnRole, picks the given identity and submits, waits for the
	 * activity to finish, then pauses and resumes main so the role label is refreshed before the
	 * caller checks it.
	 */
	private PersonActivity choose(int button) throws Exception {
		main.findViewById(R.id.btnRole).performClick();
		PersonActivity person = next(main, PersonActivity.class);
		person.findViewById(button).performClick();
		person.findViewById(R.id.btn_submit).performClick();
		waitFor(person::isFinishing);
		controller.pause().resume();
		return person;
	}

	@Test
	public void identityIsStoredAndSavedForTheUser() throws Exception {
		MainPreferences preferences = new MainPreferences();
		preferences.initPrefences(RuntimeEnvironment.getApplication());
		// With no user logged in, btn_man must store sex 2 both in the preferences and in
		// MApplication.currentUserSex; btn_woman below must store 1.
		choose(R.id.btn_man);
		assertEquals(2, preferences.getUserSex());
		assertEquals(2, MApplication.currentUserSex);
		assertEquals("帅哥", text(main, R.id.btnRole));

		// Logs in directly through UserUtils against the same server and stores the user, so the
		// second choice is made for a logged-in user.
		User user = new com.belsadex.comp.UserUtils().Login("ahao", "654321").attchInfo;
		UserLocal.getInstance().setUser(user);
		choose(R.id.btn_woman);
		assertEquals(1, preferences.getUserSex());
		assertEquals("辣妈", text(main, R.id.btnRole));
		// The same User object must end up with the head for the new identity, with its URL
		// pointing at the running server.
		assertEquals(server.getUrl() + "img/head1.png", user.getHeadportraitUrl());
	}

	@Test
	public void settingRowsOpenTheirPages() throws Exception {
		// The version check has finished once haveNewSoft has text; with the server at "1.0" it
		// reports the app as up to date.
		waitFor(() -> text(main, R.id.haveNewSoft).length() > 0);
		assertEquals("1.0", text(main, R.id.currentVersion));
		assertEquals("已是最新版本", text(main, R.id.haveNewSoft));
		main.findViewById(R.id.set_tableRow1_5).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// Once the server's version is raised to 1.1, the next click on the row must open an
		// AlertDialog instead of a toast.
		server.data.version.version = "1.1";
		main.findViewById(R.id.set_tableRow1_5).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

		main.findViewById(R.id.set_tableRow1_2).performClick();
		// No wait is needed here: the cache row's toast is expected to be up as soon as the click
		// returns.
		assertEquals("缓存清除完毕", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.set_tableRow1_3).performClick();
		assertEquals("十元包邮 1.0", text(next(main, AboutActivity.class), R.id.tvUsername));
		main.findViewById(R.id.btnGouWuChe).performClick();
		// The cart button opens ContentActivity with this fixed cart URL.
		assertEquals("https://h5.m.taobao.com/mlapp/cart.html",
				next(main, ContentActivity.class).getIntent().getStringExtra("producturl"));
		main.findViewById(R.id.setting).performClick();
		next(main, SettingActivitySystem.class);
	}

	@Test
	public void pushBoxSetsOneAliasAndRemembersIt() throws Exception {
		SettingActivitySystem system = Robolectric.buildActivity(SettingActivitySystem.class).setup().get();
		CheckBox push = (CheckBox) system.findViewById(R.id.cbxSetMiPush);
		push.performClick();
		// aliases is a LinkedHashSet, so comparing it as a list checks both its content and its
		// order: checking the box must leave "all" and nothing else.
		assertEquals(Arrays.asList("all"), Arrays.asList(MiPushClient.aliases.toArray()));
		// A newly built SettingActivitySystem must show the box checked, so the choice is stored
		// and not only held by the first activity.
		assertTrue(((CheckBox) Robolectric.buildActivity(SettingActivitySystem.class).setup().get()
				.findViewById(R.id.cbxSetMiPush)).isChecked());
		push.performClick();
		// Unchecking must swap the alias, leaving only "low".
		assertEquals(Arrays.asList("low"), Arrays.asList(MiPushClient.aliases.toArray()));
		system.findViewById(R.id.contentclose).performClick();
		assertTrue(system.isFinishing());
	}
}

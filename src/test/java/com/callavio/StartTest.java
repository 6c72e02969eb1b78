/*
 * Tests the app's start-up flow through Robolectric: the loading screen leading to the guide on
 * the first run and to MainActivity afterwards, a new-ad page that opens only after its start date
 * and only once, and the back key on the main screen. startMain builds MainActivity with "to" set
 * to "index" and a chosen "froms" extra, and the ad test uses that extra to tell a start from the
 * guide apart from a plain one. The ad test changes the inherited server's data before each start,
 * so the order of its steps matters.
 */
package com.callavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.belsadex.entities.CatchProductList;
import com.belsadex.entities.ProductList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class StartTest extends AppTest {
	private MainActivity startMain(String froms) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("to", "index").putExtra("froms", froms);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void firstStartShowsGuideLaterStartsGoToMain() throws Exception {
		MainLoading loading = Robolectric.buildActivity(MainLoading.class).setup().get();
		// Nothing may be started after pass(1900), but the guide must be started after a further
		// pass(100), so the switch falls between those two points.
		pass(1900);
		assertNull(shadowOf(loading).peekNextStartedActivity());
		pass(100);
		MainGuid guid = next(loading, MainGuid.class);
		assertTrue(loading.isFinishing());
		guid.findViewById(R.id.guidStart).performClick();
		MainActivity main = next(guid, MainActivity.class);
		assertEquals("mainguid", main.getIntent().getStringExtra("froms"));
		assertTrue(guid.isFinishing());

		// The second loading run expects MainActivity directly, which relies on state left by the
		// guide click in the first run.
		loading = Robolectric.buildActivity(MainLoading.class).setup().get();
		pass(2000);
		main = next(loading, MainActivity.class);
		assertEquals("index", main.getIntent().getStringExtra("to"));
	}

	@Test
	public void newStartedAdOpensOnceAndNotBeforeItsStart() throws Exception {
		// A start date far in the future must keep the ad page from opening.
		server.data.newAd.StartDate = "2099-01-01 00:00:00";
		MainActivity main = startMain("");
		settle();
		assertNull(shadowOf(main).peekNextStartedActivity());

		// With a past start date, a start that comes from the guide ("mainguid") still opens
		// nothing; only the plain start below does.
		server.data.newAd.StartDate = "2020-01-01 00:00:00";
		MainActivity guided = startMain("mainguid");
		settle();
		assertNull(shadowOf(guided).peekNextStartedActivity());

		MainActivity shown = startMain("");
		waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
		MainGuid2 ad = next(shown, MainGuid2.class);
		// The ad page must lay out two children in adPanel from the server's ad list.
		assertEquals(2, ((ViewGroup) ad.findViewById(R.id.adPanel)).getChildCount());
		// A further plain start opens nothing, so the ad is shown once across these starts.
		MainActivity again = startMain("");
		settle();
		assertNull(shadowOf(again).peekNextStartedActivity());
	}

	@Test
	public void backKeyReturnsHomeThenAsksBeforeExit() throws Exception {
		MainActivity main = startMain("mainguid");
		RadioGroup group = (RadioGroup) main.findViewById(R.id.bottom_group);
		group.check(R.id.radio_4);
		// The first back press with another tab checked only switches to radio_1 and shows no
		// AlertDialog.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(R.id.radio_1, group.getCheckedRadioButtonId());
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		// An entry is put in the cache before confirming, so the assertion after btn_ok proves
		// that exiting clears productClassFirstList.
		MApplication.productClassFirstList.put("11", new CatchProductList(new ArrayList<ProductList>()));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(MApplication.productClassFirstList.isEmpty());
		assertTrue(main.isFinishing());
	}
}

/*
 * Walks through an app launch and prints what each screen shows. The StubServer is started on the
 * port already set in Common.ServerUrl, so the app's own URL reaches it. The loop runs twice. Each
 * run launches MainLoading, advances the looper two seconds, then follows either MainGuid, by
 * clicking guidStart, or goes straight to MainActivity. It prints the category name, the product
 * count and the first three products. After another 2.5 seconds it opens MainGuid2 if MainActivity
 * started something, and prints its image count.
 */
package com.callavio;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsadex.comp.Common;
import com.callavio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the stand-in server on the server_url setting's port, then the launcher activity,
 * followed screen by screen (run by the README's start command, not by the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(new URL(Common.ServerUrl).getPort(), "stubs/server/data.json");
		server.start();
		System.out.println("server_url: " + Common.ServerUrl);
		// Two runs in the same process follow the launch a second time, whichever branch it takes
		// then.
		for (int run = 1; run <= 2; run++) {
			System.out.println("== start " + run);
			Activity loading = Robolectric.buildActivity(MainLoading.class).setup().get();
			System.out.println("MainLoading: shows loadingimg for two seconds");
			AppTest.pass(2000);
			Activity main;
			// peekNextStartedActivity leaves the intent queued, so AppTest.next can still take it.
			if (shadowOf(loading).peekNextStartedActivity().getComponent().getClassName().endsWith("MainGuid")) {
				Activity guid = AppTest.next(loading, MainGuid.class);
				System.out.println("MainGuid: " + ((TextView) guid.findViewById(R.id.guidStart)).getText());
				guid.findViewById(R.id.guidStart).performClick();
				main = AppTest.next(guid, MainActivity.class);
			} else
				main = AppTest.next(loading, MainActivity.class);
			final ListView list = (ListView) main.findViewById(R.id.GV_DataBind);
			// The product list is read only after its adapter has been set.
			AppTest.waitFor(() -> list.getAdapter() != null);
			ProductGridviewAdapter adapter = (ProductGridviewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			System.out.println("MainActivity: " + ((TextView) main.findViewById(R.id.TextViewcategoryName)).getText()
					+ ", " + adapter.getItemCount() + " products");
			// The first three products are printed, so the loaded list needs at least three.
			for (int i = 0; i < 3; i++) {
				com.belsadex.entities.ProductList p = (com.belsadex.entities.ProductList) adapter.getItem(i);
				System.out.println("  " + p.Name + " ￥" + p.NewPrice);
			}
			AppTest.pass(2500);
			// No started activity means no ad screen in this run.
			Activity ad = shadowOf(main).peekNextStartedActivity() == null ? null : AppTest.next(main, MainGuid2.class);
			if (ad != null)
				System.out.println("MainGuid2: the new ad, " + ((android.view.ViewGroup) ad.findViewById(R.id.adPanel)).getChildCount() + " images");
		}
		server.stop();
	}
}

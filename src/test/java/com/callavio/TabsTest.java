/*
 * Tests MainActivity's product tabs and the Product_Worth page by comparing what they show with
 * results fetched directly through ProductUtils from the same server. The nine tab (radio_2) and
 * the brand tab (radioBrand_5) are checked item by item through ProductsTest's adapter helpers.
 * The worth lists in the staggered grid are checked only by item count through worthCount.
 * Recovery from a failed load is tested by stopping the server and starting it again.
 */
package com.callavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belsadex.comp.ProductUtils;
import com.belsadex.entities.ProductList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class TabsTest extends AppTest {
	/**
	 * A start from the guide opens no ad page (see StartTest), so no extra activity gets in the
	 * way of the tab checks.
	 */
	private ActivityController<MainActivity> startMain() {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("to", "index").putExtra("froms", "mainguid")).setup();
	}

	/**
	 * Compares the size first, then each name by position, so a list in a different order fails as
	 * well.
	 */
	private static void assertSame(List<ProductList> expected, ProductGridviewAdapter adapter) {
		assertEquals(expected.size(), adapter.getItemCount());
		for (int i = 0; i < expected.size(); i++)
			assertEquals(expected.get(i).Name, ProductsTest.name(adapter, i));
	}

	/**
	 * Fetches page 1 for one channel and big class with every other filter 0 or null, as the
	 * expected content of a tab; search(9, 0) is the nine tab's first list and search(2, 99) is
	 * brand class 99.
	 */
	private static List<ProductList> search(int channel, int bigClass) throws Exception {
		return new ProductUtils().SearchProduct(1, bigClass, 0, null, channel, null, null, 0, 0, 0, 0, 0, 0, null);
	}

	/** Items in the staggered grid's two columns. */
	private static int worthCount(Activity activity, int container) {
		// The first child of GV_DataBind is taken as the row, and the child counts of its first
		// two children, the two columns, are added together.
		ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(container).findViewById(R.id.GV_DataBind)).getChildAt(0);
		return ((ViewGroup) row.getChildAt(0)).getChildCount() + ((ViewGroup) row.getChildAt(1)).getChildCount();
	}

	private static void waitForWorth(Activity activity, int container, int count) throws Exception {
		// The && keeps worthCount from running before the grid exists; the condition holds only
		// when exactly count items are laid out.
		waitFor(() -> activity.findViewById(container).findViewById(R.id.GV_DataBind) != null
				&& worthCount(activity, container) == count);
	}

	@Test
	public void nineAndBrandTabsListTheChosenClass() throws Exception {
		ActivityController<MainActivity> controller = startMain();
		MainActivity main = controller.get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.bottom_group);
		// radio_2 shows channel 9 in fragment_container2; radio_nine3 then switches to channel 4,
		// and radio_nine2 below to channel 3.
		tabs.check(R.id.radio_2);
		assertSame(search(9, 0), ProductsTest.adapterOf(main, R.id.fragment_container2));
		((RadioGroup) main.findViewById(R.id.nineclass_group)).check(R.id.radio_nine3);
		pass(100);
		assertSame(search(4, 0), ProductsTest.adapterOf(main, R.id.fragment_container2));
		// back after the tab's expiry time: the same sub class is loaded again
		View four = main.findViewById(R.id.fragment_container2).findViewById(R.id.GV_DataBind);
		// The field is private, so reflection sets it; 61 minutes before now puts the pause past
		// the expiry.
		Field date = MainActivity.class.getDeclaredField("preOnPauseDate9");
		date.setAccessible(true);
		date.set(main, new Date(System.currentTimeMillis() - 61 * 60000));
		controller.pause().resume();
		waitFor(() -> main.findViewById(R.id.fragment_container2).findViewById(R.id.GV_DataBind) != four);
		// After the reload the list must still be channel 4 and must not fall back to the tab's
		// first sub class.
		assertSame(search(4, 0), ProductsTest.adapterOf(main, R.id.fragment_container2));
		((RadioGroup) main.findViewById(R.id.nineclass_group)).check(R.id.radio_nine2);
		pass(100);
		assertSame(search(3, 0), ProductsTest.adapterOf(main, R.id.fragment_container2));

		tabs.check(R.id.radioBrand_5);
		// The brand tab opens on channel 2, big class 1; radio_brand99 then switches to big class
		// 99.
		assertSame(search(2, 1), ProductsTest.adapterOf(main, R.id.fragment_container5));
		((RadioGroup) main.findViewById(R.id.brandclass_group)).check(R.id.radio_brand99);
		pass(100);
		assertSame(search(2, 99), ProductsTest.adapterOf(main, R.id.fragment_container5));
		// Neither tab may leave entries under these keys in the shared productClassFirstList.
		assertFalse(MApplication.productClassFirstList.containsKey("11"));
		assertFalse(MApplication.productClassFirstList.containsKey("991"));
	}

	@Test
	public void worthTabAndPageShowTheirDiscountClass() throws Exception {
		MainActivity main = startMain().get();
		((RadioGroup) main.findViewById(R.id.bottom_group)).check(R.id.radio_4);
		// The expected counts come from SearchProductNewWorth for page 1, first with class 0 and
		// then with class 3 after radio_zdg3.
		waitForWorth(main, R.id.fragment_container3, new ProductUtils().SearchProductNewWorth(1, 0).size());
		((RadioGroup) main.findViewById(R.id.zdg_group)).check(R.id.radio_zdg3);
		pass(100);
		waitForWorth(main, R.id.fragment_container3, new ProductUtils().SearchProductNewWorth(1, 3).size());

		// Product_Worth is given actid 5 and a title; the title must show in top_category, and the
		// list must match class 5.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Product_Worth.class)
				.putExtra("actid", 5).putExtra("ctitle", "5折专区");
		Product_Worth page = Robolectric.buildActivity(Product_Worth.class, intent).setup().get();
		assertEquals("5折专区", ((TextView) page.findViewById(R.id.top_category)).getText());
		List<ProductList> five = new ProductUtils().SearchProductNewWorth(1, 5);
		// Product_Worth's grid is found from android.R.id.content, the activity's content root.
		waitForWorth(page, android.R.id.content, five.size());
		// findViewById returns the first itemtable in the tree, so the click opens the first
		// product, whose name must reach ContentActivity.
		page.findViewById(R.id.itemtable).performClick();
		ContentActivity content = next(page, ContentActivity.class);
		assertEquals(five.get(0).Name, content.getIntent().getStringExtra("Productname"));
	}

	@Test
	public void worthListRecoversFromAFailedLoad() throws Exception {
		// The server is stopped before the page starts, so the first load fails and the error view
		// must become visible.
		server.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Product_Worth.class).putExtra("actid", 5);
		Product_Worth page = Robolectric.buildActivity(Product_Worth.class, intent).setup().get();
		View error = page.findViewById(R.id.error);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		PullToRefreshView pull = (PullToRefreshView) page.findViewById(R.id.main_pull_refresh_view);
		// A footer refresh while the server is down must also end and close the footer before the
		// server comes back.
		pull.footerRefreshing();
		waitFor(() -> footerClosed(pull));

		// Once the server is running again, a pull-down must fill the grid, hide the error view
		// and show GV_DataBind again.
		startServer();
		pullDown(pull);
		waitForWorth(page, android.R.id.content, new ProductUtils().SearchProductNewWorth(1, 5).size());
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.GV_DataBind).getVisibility());
	}
}

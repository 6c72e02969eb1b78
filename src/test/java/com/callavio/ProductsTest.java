/*
 * Checks the product lists end to end against the StubServer. adapterOf waits for a screen's
 * GV_DataBind list and returns its ProductGridviewAdapter. The tests cover paging and the column
 * toggle on the home list, and opening a category and a product page. They also cover search
 * input, reuse and expiry of the first-page cache in MApplication.productClassFirstList, a quiet
 * refresh and a next-page load landing together, and the error panel with its retry.
 */
package com.callavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsadex.comp.MainPreferences;
import com.belsadex.comp.ProductUtils;
import com.belsadex.entities.CatchProductList;
import com.belsadex.entities.ProductList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductsTest extends AppTest {
	static ProductGridviewAdapter adapterOf(Activity activity) throws Exception {
		// android.R.id.content covers the activity's whole view tree.
		return adapterOf(activity, android.R.id.content);
	}

	/** The product list under the given container, once it has loaded. */
	static ProductGridviewAdapter adapterOf(Activity activity, int container) throws Exception {
		// The list and its adapter appear only after the first load, so both are waited for.
		waitFor(() -> activity.findViewById(container).findViewById(R.id.GV_DataBind) != null
				&& ((ListView) activity.findViewById(container).findViewById(R.id.GV_DataBind)).getAdapter() != null);
		ListAdapter adapter = ((ListView) activity.findViewById(container).findViewById(R.id.GV_DataBind)).getAdapter();
		// A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter, so
		// the real adapter is unwrapped.
		return (ProductGridviewAdapter) (adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	static String name(ProductGridviewAdapter adapter, int i) {
		return ((ProductList) adapter.getItem(i)).Name;
	}

	/**
	 * Every category here is opened with channel 0 and the same title; only bigclass varies.
	 */
	private product_list openCategory(int bigClass) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), product_list.class)
				.putExtra("channel", 0).putExtra("bigclass", bigClass).putExtra("ctitle", "女装");
		return Robolectric.buildActivity(product_list.class, intent).setup().get();
	}

	@Test
	public void homeListPagesTogglesColumnsAndCountsNewProducts() throws Exception {
		MainPreferences preferences = new MainPreferences();
		preferences.initPrefences(RuntimeEnvironment.getApplication());
		// Setting a past date makes the new-product banner show a count from the server's data.
		preferences.setPreDate("2026-12-01 00:00:00");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("to", "index")).setup().get();
		ProductGridviewAdapter adapter = adapterOf(main);
		assertEquals(40, adapter.getItemCount());
		// Here getCount is half of getItemCount, 20 for 40 products; after the column toggle below
		// it equals it.
		assertEquals(20, adapter.getCount());
		// The banner text must carry a positive count with no leading zero.
		assertTrue(((TextView) main.findViewById(R.id.alterTotalNew)).getText().toString().matches("成功更新[1-9]\\d*件商品"));

		PullToRefreshView pull = (PullToRefreshView) main.findViewById(R.id.main_pull_refresh_view);
		pull.footerRefreshing();
		waitFor(() -> adapter.getItemCount() > 40);
		// The second page adds 14 products, making 54, and marks the list as ending.
		assertEquals(54, adapter.getItemCount());
		assertTrue(pull.isLastData);

		main.findViewById(R.id.changeGrid).performClick();
		assertEquals(1, preferences.getIndexShowClass());
		// Preference 1 is the layout where the adapter counts one entry per product, so getCount
		// rises to 54.
		assertEquals(54, adapter.getCount());
	}

	@Test
	public void tileOpensCategoryAndProductOpensItsPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("to", "index")).setup().get();
		adapterOf(main);
		main.findViewById(R.id.rlayout_nvzhuang).performClick();
		product_list category = next(main, product_list.class);
		assertEquals("女装", ((TextView) category.findViewById(R.id.top_category)).getText());
		ProductGridviewAdapter adapter = adapterOf(category);
		assertEquals(40, adapter.getItemCount());
		pullDown((PullToRefreshView) category.findViewById(R.id.main_pull_refresh_view));
		// A pull-to-refresh reload installs a new adapter, so the test waits for the list's
		// adapter to change.
		waitFor(() -> ((ListView) category.findViewById(R.id.GV_DataBind)).getAdapter() != adapter);

		category.findViewById(R.id.cell2).performClick();
		ContentActivity page = next(category, ContentActivity.class);
		// cell2 is the second product's cell, so item 1 of the earlier adapter is the one expected
		// on the product page.
		ProductList product = (ProductList) adapter.getItem(1);
		assertEquals(product.Name, ((TextView) page.findViewById(R.id.top_category)).getText());
		// The price block shows only for products with IsPromotion above 0.
		assertEquals(product.IsPromotion > 0 ? View.VISIBLE : View.GONE, page.findViewById(R.id.contentPrice).getVisibility());
		assertEquals(product.SpreadUrl, shadowOf((android.webkit.WebView) page.findViewById(R.id.contentWeb)).getLastLoadedUrl());
		page.findViewById(R.id.contentclose).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void searchListsMatchesAndRefusesAnEmptyKey() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.findViewById(R.id.searchBtn).performClick();
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		// An empty key shows a toast and adds no result fragment.
		assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null);

		((EditText) search.findViewById(R.id.searchKey)).setText("T恤");
		search.findViewById(R.id.searchBtn).performClick();
		ProductGridviewAdapter adapter = adapterOf(search);
		assertTrue(adapter.getItemCount() > 0);
		for (int i = 0; i < adapter.getItemCount(); i++)
			assertTrue(name(adapter, i).contains("T恤"));

		((EditText) search.findViewById(R.id.searchKey)).setText("没有这件商品");
		search.findViewById(R.id.searchBtn).performClick();
		waitFor(() -> search.findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE);
		PullToRefreshView pull = (PullToRefreshView) search.findViewById(R.id.main_pull_refresh_view);
		pull.footerRefreshing();
		// With no results, asking for the next page must still bring the footer back to rest.
		waitFor(() -> footerClosed(pull));
	}

	@Test
	public void cachedFirstPageIsShownUntilItExpires() throws Exception {
		List<ProductList> cached = new ArrayList<ProductList>();
		cached.add(new ProductList());
		cached.get(0).Name = "缓存商品";
		// A single-item cache under key "11" is the entry that openCategory(1) reads.
		MApplication.productClassFirstList.put("11", new CatchProductList(cached));
		product_list fresh = openCategory(1);
		settle();
		// After settling, the one cached product is still shown, so a fresh cache is used in place
		// of a server load.
		assertEquals("缓存商品", name(adapterOf(fresh), 0));

		// A cache entry 31 minutes old counts as expired, and the list is reloaded with the
		// server's 40 products.
		MApplication.productClassFirstList.get("11").CacheDate = new Date(System.currentTimeMillis() - 31 * 60000);
		product_list expired = openCategory(1);
		waitFor(() -> ((ListView) expired.findViewById(R.id.GV_DataBind)).getAdapter().getCount() > 1);
		assertEquals(40, adapterOf(expired).getItemCount());
	}

	@Test
	public void quietRefreshAndNextPageBothLand() throws Exception {
		// The cache holds a real first page with one renamed item, so the refreshed page differs
		// only in that name.
		List<ProductList> cached = new ProductUtils().SearchProduct(1, 1, 0, null, 0, null, null, 0, 0, 0, 0, 0, 0, null);
		cached.get(0).Name = "缓存商品";
		MApplication.productClassFirstList.put("11", new CatchProductList(cached));
		MApplication.productClassFirstList.get("11").CacheDate = new Date(System.currentTimeMillis() - 31 * 60000);
		// the stand-in answers one request at a time: a half-sent one holds both loads back
		Socket hold = new Socket("127.0.0.1", server.getPort());
		hold.getOutputStream().write("GET / HTTP/1.1\r\n".getBytes());
		// The pause gives the server time to take up the held connection before the app's requests
		// arrive.
		Thread.sleep(200);
		// Opening the category shows the expired cache while a refresh runs; footerRefreshing
		// starts the next-page load as well.
		product_list category = openCategory(1);
		PullToRefreshView pull = (PullToRefreshView) category.findViewById(R.id.main_pull_refresh_view);
		pull.footerRefreshing();
		// Closing the held socket lets both queued requests through.
		hold.close();
		Thread.sleep(200);
		ListView list = (ListView) category.findViewById(R.id.GV_DataBind);
		// Both must land: the first item loses the cached name and the footer returns to rest.
		waitFor(() -> !"缓存商品".equals(name((ProductGridviewAdapter) list.getAdapter(), 0))
				&& footerClosed(pull));
	}

	@Test
	public void listShowsErrorPanelWithoutServerAndRetries() throws Exception {
		// With the server stopped, the first load of bigclass 2 fails and shows the error panel.
		server.stop();
		product_list category = openCategory(2);
		View error = category.findViewById(R.id.error);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		// startServer brings up a new server, points Common.ServerUrl at it and resets the app
		// statics before the retry.
		startServer();
		error.performClick();
		// The panel hides as soon as it is clicked, before the reload finishes.
		assertEquals(View.GONE, error.getVisibility());
		assertTrue(adapterOf(category).getItemCount() > 0);
	}
}

/*
 * Calls ProductUtils directly against a StubServer loaded from data.json. setUp starts the server
 * before each test and points the static Common.ServerUrl at it; tearDown stops it after each
 * test. The tests check page sizes, the new-product count, name filtering and result order, the
 * discount cut-off of SearchProductNewWorth, and null results when no server answers.
 */
package com.belsadex.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.belsadex.entities.ProductList;
import com.callavio.stub.StubServer;

public class ServerUtilsTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 is passed and the real port is read back with getPort when building the URL.
		server = new StubServer(0, "stubs/server/data.json");
		server.start();
		Common.ServerUrl = "http://127.0.0.1:" + server.getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void productFiltersSortsAndPages() throws Exception {
		ProductUtils u = new ProductUtils();
		// With null filters the first page holds 40 products, and with no date totalNew stays 0.
		assertEquals(40, u.SearchProduct(1, 1, 0, null, 0, null, null, 0, 0, 0, 0, 0, 0, null).size());
		assertEquals(0, u.totalNew);
		// Page 2 of the same query holds only 5. Given a date, totalNew counts 7 products.
		List<ProductList> page2 = u.SearchProduct(2, 1, 0, "", 0, "", "", 0, 0, 0, 0, 0, 0, "2026-12-01 00:00:00");
		assertEquals(5, page2.size());
		assertEquals(7, u.totalNew);
		List<ProductList> l = u.SearchProduct(1, 1, 0, "ph2l", 0, "T恤", "", 20, 60, 0, 0, 0, 0, "");
		assertEquals(2, l.size());
		// Exact prices and order are checked: 46.9 before 33.4, and the second name contains the
		// "T恤" key.
		assertTrue(l.get(0).NewPrice == 46.9 && l.get(1).NewPrice == 33.4 && l.get(1).Name.contains("T恤"));
		assertEquals(1, u.SearchProduct(1, 99, 0, "", 2, "", "", 0, 0, 0, 0, 0, 0, "").size());
	}

	@Test
	public void worthKeepsDiscountAtOrBelowClass() throws Exception {
		// Class 0 serves as the unfiltered baseline for comparison.
		List<ProductList> all = new ProductUtils().SearchProductNewWorth(1, 0);
		List<ProductList> three = new ProductUtils().SearchProductNewWorth(1, 3);
		assertTrue(three.size() > 0 && three.size() < all.size());
		int expected = 0;
		for (ProductList p : all)
			expected += p.Discount <= 3 ? 1 : 0;
		// The filtered count must equal the number of baseline items with Discount <= 3, so the
		// cut-off is inclusive.
		assertEquals(expected, three.size());
		for (ProductList p : three)
			assertTrue(p.Discount <= 3 && p.picWidth > 0 && p.picHeight > 0);
	}

	@Test
	public void searchGivesNoListWhenServerIsAbsent() throws Exception {
		int port;
		// Binding port 0 and closing the socket at once yields a port that nothing listens on.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Common.ServerUrl = "http://127.0.0.1:" + port + "/";
		// Both searches return null, not an empty list or an exception, when the connection fails.
		assertNull(new ProductUtils().SearchProduct(1, 0, 0, "", 0, "", "", 0, 0, 0, 0, 0, 0, ""));
		assertNull(new ProductUtils().SearchProductNewWorth(1, 0));
	}
}

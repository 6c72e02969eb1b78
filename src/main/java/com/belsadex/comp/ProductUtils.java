/*
 * Builds product-list queries and parses the JSON replies with Gson. SearchProduct also stores the
 * reply's new-item count in totalNew, so read that field after the call on the same instance. The
 * two list searches return null on any failure, while GetIndexAdInfo throws.
 */
package com.belsadex.comp;

import java.net.URLEncoder;
import java.util.List;

import com.belsadex.entities.AdInfo;
import com.belsadex.entities.ProductList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ProductUtils {
	/**
	 * Keeps its previous value when a search fails.
	 */
	public int totalNew;

	/**
	 * Mirrors the reply's JSON fields. Gson fills them by reflection, so the field names must
	 * match the JSON keys.
	 */
	private static class ProductReply {
		int totalNew;
		List<ProductList> list;
	}

	public List<ProductList> SearchProduct(int page, int bigClass, int smlClass, String sorts, int channel,
			String key, String dayNews, int lPrice, int hPrice, int tbClass, int pFrom, int brandId, int index,
			String preDate) throws Exception {
		// String arguments are URL-encoded, with null sent as empty. Integer arguments are
		// appended as they are.
		String path = "products?page=" + page + "&bigclass=" + bigClass + "&smlclass=" + smlClass + "&sorts="
				+ Encode(sorts) + "&channel=" + channel + "&key=" + Encode(key) + "&daynews=" + Encode(dayNews)
				+ "&lprice=" + lPrice + "&hprice=" + hPrice + "&tbclass=" + tbClass + "&pfrom=" + pFrom
				+ "&brandid=" + brandId + "&index=" + index + "&predate=" + Encode(preDate);
		try {
			ProductReply reply = new Gson().fromJson(Common.GetServerData(path), ProductReply.class);
			// A JSON null body makes reply null; the resulting exception is caught, and the caller
			// gets null.
			totalNew = reply.totalNew;
			return reply.list;
		} catch (Exception e) {
			// 列表为null时，调用方显示错误提示
			return null;
		}
	}

	// 值得逛：bigClass 0 为全部，N 为 N 折及以下
	public List<ProductList> SearchProductNewWorth(int page, int bigClass) throws Exception {
		try {
			// The anonymous TypeToken subclass keeps the generic type List<ProductList> available
			// to Gson at runtime.
			return new Gson().fromJson(Common.GetServerData("worth?page=" + page + "&bigclass=" + bigClass),
					new TypeToken<List<ProductList>>() {
					}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	public List<AdInfo> GetIndexAdInfo() throws Exception {
		return new Gson().fromJson(Common.GetServerData("ads/index"), new TypeToken<List<AdInfo>>() {
		}.getType());
	}

	private static String Encode(String s) throws Exception {
		// Example: "a b" encodes to "a+b".
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}
}

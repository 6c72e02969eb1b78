package com.belsadex.entities;

import java.util.Date;
import java.util.List;

/**
 * A list's first page with the time it was cached.
 */
public class CatchProductList {
	public List<ProductList> ProductList;
	public Date CacheDate;

	public CatchProductList(List<ProductList> productList) {
		ProductList = productList;
		CacheDate = new Date();
	}
}

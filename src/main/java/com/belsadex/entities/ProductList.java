/*
 * Serializable record of one product's links, images, name, prices and sales.
 */
package com.belsadex.entities;

import java.io.Serializable;

public class ProductList implements Serializable {
	
	public int Id;
	public String ProductUrl;
	public String SpreadUrl;
	public String ProductImg;
	public String ProductImgWX;
	public int picWidth;
	public int picHeight;
	public String Name;
	/**
	 * Prices are boxed, so they default to null where the int fields default to zero.
	 */
	public Double OldPrice;
	public Double NewPrice;
	public Double Discount;
	public int SaleTotal;
	public int PFrom;
	public int IsPromotion;
	public int IsBaoYou;
}

/*
 * Serializable holder for one ad entry: a class, an image URL and a link target.
 */
package com.belsadex.entities;

import java.io.Serializable;

public class AdInfo implements Serializable {
	public int ClassId;
	public String className;
	public String imgUrl;
	public String UrlAddress;
	public int UrlClass;
}

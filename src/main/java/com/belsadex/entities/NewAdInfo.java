/*
 * Parsed from the new-ad reply. It is Serializable so it can travel as an Intent extra, which is
 * how MainGuid2 receives it.
 */
package com.belsadex.entities;

import java.io.Serializable;
import java.util.List;

public class NewAdInfo implements Serializable {
	public int Id;
	public String StartDate; // yyyy-MM-dd HH:mm:ss
	public List<AdInfo> adList;
}

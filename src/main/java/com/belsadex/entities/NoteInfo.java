/*
 * Plain fields that Gson fills from a note reply; ActClass becomes the tap target of the
 * notification.
 */
package com.belsadex.entities;

public class NoteInfo {
	public int NoteId;
	public String TickerText;
	public String Title;
	public String Detail;
	public String ActClass; // 点击通知打开的 Activity 类名
}

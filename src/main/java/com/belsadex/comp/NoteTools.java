package com.belsadex.comp;

import com.belsadex.entities.NoteInfo;
import com.google.gson.Gson;

/**
 * Requests the note that follows a given id and parses it into NoteInfo; network and HTTP errors
 * are thrown to the caller.
 */
public class NoteTools {
	// preId 之后的下一条通知，没有时返回 null
	public NoteInfo GetNewInfo(int preId) throws Exception {
		return new Gson().fromJson(Common.GetServerData("notes?preid=" + preId), NoteInfo.class);
	}
}

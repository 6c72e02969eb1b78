package com.belsadex.comp;

import com.belsadex.entities.NewAdInfo;
import com.google.gson.Gson;

/**
 * Fetches the new-ad record from "ads/new" and parses it with Gson, passing every error to the
 * caller.
 */
public class NewAdUtils {
	public NewAdInfo GetAdInfo() throws Exception {
		return new Gson().fromJson(Common.GetServerData("ads/new"), NewAdInfo.class);
	}
}

package com.belsadex.comp;

import java.net.URLEncoder;

import com.belsadex.entities.User;
import com.belsadex.entities.ZheStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * User calls to the server that never throw: any failure comes back as a ZheStatus with errStatus
 * -1 and a connection-failed message.
 */
public class UserUtils {
	// 网络失败时不抛出，返回非200状态
	public ZheStatus<String> changeGendar(int uId, int gendar) {
		try {
			return new Gson().fromJson(Common.GetServerData("users/gendar?uid=" + uId + "&gendar=" + gendar),
					new TypeToken<ZheStatus<String>>() {
					}.getType());
		} catch (Exception e) {
			return Failed();
		}
	}

	public ZheStatus<User> Login(String name, String password) {
		try {
			// Name and password are UTF-8 URL-encoded. A null name or password throws inside the
			// try and produces the failure status.
			return new Gson().fromJson(Common.GetServerData("users/login?name=" + URLEncoder.encode(name, "UTF-8")
					+ "&password=" + URLEncoder.encode(password, "UTF-8")), new TypeToken<ZheStatus<User>>() {
					}.getType());
		} catch (Exception e) {
			return Failed();
		}
	}

	/**
	 * Generic, so one builder serves both the String and the User replies.
	 */
	private static <T> ZheStatus<T> Failed() {
		ZheStatus<T> status = new ZheStatus<T>();
		status.errStatus = -1;
		status.errRemark = "网络连接失败";
		return status;
	}
}

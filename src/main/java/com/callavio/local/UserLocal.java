package com.callavio.local;

import com.belsadex.entities.User;

/**
 * The logged-in user; null while logged out.
 */
public class UserLocal {
	private static UserLocal instance = new UserLocal();
	private User user;

	public static UserLocal getInstance() {
		return instance;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}

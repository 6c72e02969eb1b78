/*
 * Holds user data that Gson fills into private fields, with setters only for the picture URL and
 * the gender. It is Serializable so it can be passed as an extra.
 */
package com.belsadex.entities;

import java.io.Serializable;

public class User implements Serializable {
	private int id;
	private String nickname;
	private String headportraitUrl;
	private int gendar;

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadportraitUrl() {
		return headportraitUrl;
	}

	public void setHeadportraitUrl(String headportraitUrl) {
		this.headportraitUrl = headportraitUrl;
	}

	public void setGendar(int gendar) {
		this.gendar = gendar;
	}
}

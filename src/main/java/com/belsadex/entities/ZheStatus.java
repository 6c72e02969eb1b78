/*
 * Generic serializable status: an error code, a remark and a payload of type T.
 */
package com.belsadex.entities;

import java.io.Serializable;

public class ZheStatus<T> implements Serializable {
	public int errStatus;
	public String errRemark;
	public T attchInfo;
}

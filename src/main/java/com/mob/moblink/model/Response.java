/*
 * Immutable base reply holding only the status code it was built with.
 */
package com.mob.moblink.model;

public class Response {
	private final int code;

	public Response(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

/*
 * Verify reply carrying only the status code of the key check.
 */
package com.mob.moblink.model;

public class VerifyResponse extends Response {

	public VerifyResponse(int code) {
		super(code);
	}
}

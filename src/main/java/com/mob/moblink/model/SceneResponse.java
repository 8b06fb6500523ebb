/*
 * Scene reply carrying nothing beyond the status code from Response.
 */
package com.mob.moblink.model;

public class SceneResponse extends Response {

	public SceneResponse(int code) {
		super(code);
	}
}

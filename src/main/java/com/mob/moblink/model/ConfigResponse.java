/*
 * Config reply: the status code plus whether the server has scenes enabled.
 */
package com.mob.moblink.model;

public class ConfigResponse extends Response {
	private final boolean sceneEnabled;

	public ConfigResponse(int code, boolean sceneEnabled) {
		super(code);
		this.sceneEnabled = sceneEnabled;
	}

	public boolean isSceneEnabled() {
		return sceneEnabled;
	}
}

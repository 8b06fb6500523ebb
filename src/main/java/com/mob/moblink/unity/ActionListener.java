/*
 * Base for callbacks that pass an action's result to a Unity GameObject. It holds the target
 * GameObject and method names, leaves onResult to subclasses and routes messages through
 * UnityPlayer.
 */
package com.mob.moblink.unity;

import java.util.HashMap;

import com.unity3d.player.UnityPlayer;

/** 把动作结果回传给 Unity 的 GameObject */
public abstract class ActionListener {
	private final String goName;
	private final String method;

	public ActionListener(String goName, String method) {
		this.goName = goName;
		this.method = method;
	}

	public String getGameObjectName() {
		return goName;
	}

	public String getCallbackMethod() {
		return method;
	}

	public abstract void onResult(HashMap<String, Object> map);

	public void UnitySendMessage(String goName, String method, String msg) {
		UnityPlayer.UnitySendMessage(goName, method, msg);
	}
}

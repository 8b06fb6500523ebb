package com.unity3d.player;

/** Stand-in for the Unity engine's player: prints what reaches a GameObject. */
public class UnityPlayer {

	public static void UnitySendMessage(String goName, String method, String msg) {
		System.out.println("UnitySendMessage " + goName + "." + method + ": " + msg);
	}
}

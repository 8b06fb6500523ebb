/*
 * Each call makes a new main-looper Handler and posts the delayed empty message to its callback.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;

/** 在主线程上处理消息 */
public class UIHandler {

	public static void sendEmptyMessageDelayed(int what, long delayMillis, Handler.Callback callback) {
		new Handler(Looper.getMainLooper(), callback).sendEmptyMessageDelayed(what, delayMillis);
	}
}

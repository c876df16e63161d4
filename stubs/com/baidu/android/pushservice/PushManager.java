package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the push service's PushManager (not served by any registry): no push server can be
 * reached here, so starting push only records the call.
 */
public class PushManager {

	public static int startCount;

	/**
	 * Only counts calls, unlike the real PushManager, which starts the push service.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		startCount++;
	}
}

/*
 * All three calls do nothing here, unlike the real analytics SDK, where onResume and onPause
 * record screen sessions to report.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's MobclickAgent (not served by any registry): the screens report
 * their resume and pause and ask for the online settings; here nothing is sent anywhere.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}

package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the share SDK's initialisation (not served by any registry): sharing goes through
 * the system's share sheet (onekeyshare.OnekeyShare), so there is nothing to set up.
 */
public class ShareSDK {

	/**
	 * Does nothing here, while the real SDK initialises its sharing setup.
	 */
	public static void initSDK(Context context) {
	}
}

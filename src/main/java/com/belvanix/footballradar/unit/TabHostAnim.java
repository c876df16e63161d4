package com.belvanix.footballradar.unit;

/**
 * 标签页跳转动画，MainActivity.onPause 时使用后清除
 */
public class TabHostAnim {
	public static int in = 0;
	public static int out = 0;

	public static void set(int inAnim, int outAnim) {
		in = inAnim;
		out = outAnim;
	}

	public static void clear() {
		in = 0;
		out = 0;
	}
}

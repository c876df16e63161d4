/*
 * Walks the launch path in order, building each screen from the Intent the previous one started.
 * The path is the first launch's guide screen, then a second launch through the splash, then
 * MainActivity, then the activity held by its tab "1". After each screen is built, show prints its
 * visible texts to standard output, depth-first in child order.
 */
package com.belvanix.footballradar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvanix.footballradar.activity.analyze.AnalyzeActivity;
import com.belvanix.footballradar.activity.push.PushDemoActivity;
import com.belvanix.footballradar.activity.push.ViewPagerDemoActivity;
import com.belvanix.footballradar.activity.user.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app under Robolectric against the stand-in backend, from the launcher
 * through the splash to MainActivity and its first tab, and prints the texts each screen shows.
 * Run it with the README's start command.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		// 第一次启动打开引导页，之后的启动经过闪屏进入主界面
		Activity first = Robolectric.buildActivity(PushDemoActivity.class).setup().get();
		// The guide is built from the Intent that the first build started during setup, without
		// waiting.
		show(Robolectric.buildActivity(ViewPagerDemoActivity.class, shadowOf(first).getNextStartedActivity()).setup().get());

		final Activity splash = Robolectric.buildActivity(PushDemoActivity.class).setup().get();
		show(splash);
		final Intent[] next = new Intent[1];
		// The splash starts its next screen later, so the looper runs until one is recorded; the
		// one-slot array lets the lambda store it.
		waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		show(main);
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("1")).getContentAsIntent();
		final AnalyzeActivity analyze = Robolectric.buildActivity(AnalyzeActivity.class, tab).setup().get();
		// More than one child means the list has shown a row beyond its first child.
		waitUntil(() -> ((ViewGroup) analyze.findViewById(R.id.analyze_list)).getChildCount() > 1);
		show(analyze);
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Invisible and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}

/*
 * Shared steps for the experts' tests. They log a seeded account into the static ReaderConn.user,
 * build screens from the intents a click or tab would start, pick popup entries, simulate pull
 * gestures, and read texts from rows and views. Screens are never launched on their own: each one
 * is built with Robolectric.buildActivity from the intent captured on the screen before it, so
 * callers must click first and build second.
 */
package com.belvanix.footballradar.experts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvanix.footballradar.AppTestBase;
import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.experts.ExpertMainActivity;
import com.belvanix.footballradar.activity.user.MainActivity;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;
import com.belvanix.footballradar.view.PullToRefreshListView;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the experts' tests share. */
abstract class ExpertsBase extends AppTestBase {

	/** A seeded account logged in through UserServer, filled into ReaderConn.user. */
	static void login(String name) throws Exception {
		// Every seeded account uses the same password. The five fields are copied into
		// ReaderConn.user because screens read the user from there. If a key is missing from the
		// reply, toString throws.
		HashMap<String, Object> map = new UserServer().login(name, "123456");
		ReaderConn.user.setId(map.get(ReaderConn.ID).toString());
		ReaderConn.user.setBalance(map.get(ReaderConn.BALANCE).toString());
		ReaderConn.user.setName(map.get(ReaderConn.NAME).toString());
		ReaderConn.user.setEstatus(map.get(ReaderConn.ESTATUS).toString());
		ReaderConn.user.setRank(map.get(ReaderConn.RANK).toString());
	}

	/** MainActivity's third tab. */
	static ExpertMainActivity hub() {
		// Tab contents are not started by Robolectric. So MainActivity is built only to read the
		// content intent of tab "3", and the hub is built from that intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("3")).getContentAsIntent();
		return Robolectric.buildActivity(ExpertMainActivity.class, tab).setup().get();
	}

	/** Clicks a view and builds the screen the click started. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
		// The click must start exactly the screen of the given type. If it starts nothing, next
		// receives no intent to build from.
		from.findViewById(viewId).performClick();
		return next(from, type);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T tab(android.app.TabActivity tabs, String tag, Class<T> type) {
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Picks an entry of the title popup. */
	static void choose(Activity tabs, int position) {
		// The popup exists only after the title is tapped; its grid item is then clicked by
		// position.
		tabs.findViewById(R.id.title_rigth_layout).performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((GridView) content.findViewById(R.id.select_type_gridview)).performItemClick(null, position, position);
	}

	/** A finger moved 300 px up or down over the view, then lifted. */
	static void pull(View view, boolean up) {
		// Ten moves of 30 px each. Going up, the finger moves from 320 to 20; going down, from 10
		// to 310. Running the looper at the end performs any work the release has posted.
		long t = SystemClock.uptimeMillis();
		int from = up ? 320 : 10, step = up ? -30 : 30;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, from + step * i, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, from + step * 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(Activity screen, int id) {
		// The given id must belong to a PullToRefreshListView. Its inner ListView is what holds
		// the adapter.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** The text a list row shows in the view with the given id. */
	static String text(ListView list, int position, int id) {
		// Builds a new row view with no view to reuse, so the text comes from the adapter's data
		// for that position and not from what is currently on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}

/*
 * Checks two things about the experts' hub. First, the identity menu shows entries that depend on
 * whether a user is logged in and on the user's estatus. Second, the expert application form
 * checks the QQ field, then the mobile field, survives a failed post, and on success sets estatus
 * to "2", after which applying again is refused. The tests change the static ReaderConn.POST_URL
 * and ReaderConn.user, which every screen reads, and they point POST_URL back at the backend port
 * before the steps that need it.
 */
package com.belvanix.footballradar.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.experts.ExpertApplyActivity;
import com.belvanix.footballradar.activity.experts.ExpertMainActivity;
import com.belvanix.footballradar.activity.experts.IsExpertActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.http.ReaderConn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9, jobs 1 and 2: the experts' hub, the identity menu and the expert application. */
public class ExpertHubTest extends ExpertsBase {

	@Test
	public void identityMenuFollowsEStatusAndGuardsNeedLogin() throws Exception {
		// With no one logged in, both entries must start LoginActivity. getNextStartedActivity
		// removes the intent it returns, so each pass of the loop checks only its own click.
		ExpertMainActivity hub = hub();
		for (int entry : new int[] {R.id.my_custom__layout, R.id.more_account_layout}) {
			hub.findViewById(entry).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
		// For a user who has not applied, only the application entry is visible; the release and
		// income entries stay hidden.
		newUser();
		IsExpertActivity menu = open(hub, R.id.more_account_layout, IsExpertActivity.class);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.experts_apply_layout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.release_recommended_layout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.my_income_layout).getVisibility());

		// Once an expert account is logged in, the same menu hides the application entry and shows
		// the three expert entries.
		login("金牌老周");
		menu = open(hub, R.id.more_account_layout, IsExpertActivity.class);
		assertEquals(View.GONE, menu.findViewById(R.id.experts_apply_layout).getVisibility());
		for (int entry : new int[] {R.id.release_recommended_layout, R.id.my_recommend_layout, R.id.my_income_layout})
			assertEquals(View.VISIBLE, menu.findViewById(entry).getVisibility());
	}

	@Test
	public void applyChecksItsFieldsThenMarksTheUserApplied() throws Exception {
		newUser();
		IsExpertActivity menu = open(hub(), R.id.more_account_layout, IsExpertActivity.class);
		menu.findViewById(R.id.experts_apply_layout).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		final ExpertApplyActivity apply = Robolectric.buildActivity(ExpertApplyActivity.class, intent).setup().get();
		// All fields are empty, and the QQ check comes first, so its hint is the toast that
		// appears.
		apply.findViewById(R.id.expapplyBtn).performClick();
		assertEquals(string(R.string.hint_qq_null), ShadowToast.getTextOfLatestToast());
		// The QQ field is now valid, but a ten-digit mobile number fails the next check, so the
		// mobile hint appears.
		fill(apply, "1380013800");
		assertEquals(string(R.string.hint_mobile), ShadowToast.getTextOfLatestToast());
		// 断网：遮罩关闭，提示网络错误，页面留着
		ReaderConn.POST_URL = "http://127.0.0.1:1";
		fill(apply, "13800138000");
		waitUntil(() -> string(R.string.error_net).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Posts go back to the running backend; the successful application below depends on it.
		ReaderConn.POST_URL = "http://127.0.0.1:" + backend.getPort();

		fill(apply, "13800138000");
		waitUntil(() -> apply.isFinishing());
		assertEquals(string(R.string.ex_add_ok_hint), ShadowToast.getTextOfLatestToast());
		// After a successful application, the shared user holds estatus "2". The menu reads this
		// value to decide whether it opens the form.
		assertEquals("2", ReaderConn.user.getEstatus());
		// 审核中：菜单不再打开申请页；再次提交得到后台的“审核中”
		menu.findViewById(R.id.experts_apply_layout).performClick();
		// While estatus is "2", tapping the entry starts no screen and only shows the "applying"
		// toast.
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals(string(R.string.applying), ShadowToast.getTextOfLatestToast());
		// A new form is built from the saved intent so the backend itself is asked. The toast is
		// reset first so that the wait below only matches the backend's "under review" reply.
		final ExpertApplyActivity again = Robolectric.buildActivity(ExpertApplyActivity.class, intent).setup().get();
		ShadowToast.reset();
		fill(again, "13800138000");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(string(R.string.error_check_ing), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills the other four fields with valid values and then presses submit, so the mobile number
	 * passed in is the only thing that varies between calls.
	 */
	private static void fill(ExpertApplyActivity apply, String mobile) {
		((EditText) apply.findViewById(R.id.qqEdt)).setText("12345678");
		((EditText) apply.findViewById(R.id.mobileEdt)).setText(mobile);
		((EditText) apply.findViewById(R.id.likeGamesEdt)).setText("英超");
		((EditText) apply.findViewById(R.id.yearEdt)).setText("5");
		((EditText) apply.findViewById(R.id.introduceEdt)).setText("看球十年");
		apply.findViewById(R.id.expapplyBtn).performClick();
	}
}

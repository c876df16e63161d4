/*
 * Exercises the account history, bet record, message and recharge screens with data the test puts
 * on the backend first. fund creates a recharge through CenterServer and has the backend mark it
 * paid. bet places evaluation bets through AnalyzeServer, so each list holds a known number of
 * entries before its screen opens. list and field read the rows behind a PullToRefreshListView,
 * and pullUp fakes the upward drag that loads the next page.
 */
package com.belvanix.footballradar.member;

import static com.belvanix.footballradar.member.CenterHubTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belvanix.footballradar.AppTestBase;
import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.member.CenterAccountActivity;
import com.belvanix.footballradar.activity.member.CenterActivity;
import com.belvanix.footballradar.activity.member.CenterEvaluatingRecordActivity;
import com.belvanix.footballradar.activity.member.CenterMyMsgActivity;
import com.belvanix.footballradar.activity.member.CenterTopUpActivity;
import com.belvanix.footballradar.activity.strategy.CreateProgramActivity;
import com.belvanix.footballradar.activity.user.CommonListContentActivity;
import com.belvanix.footballradar.http.AnalyzeServer;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ExpertsServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.view.PullToRefreshListView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 资金账户、投注记录、我的消息、充值 */
public class CenterListsTest extends AppTestBase {

	static CenterServer center() {
		return new CenterServer(RuntimeEnvironment.getApplication());
	}

	/** A recharge the test's own call pays. */
	static void fund(int amount) throws Exception {
		// recharge returns the trade map, and markPaid settles it on the backend, so balance and
		// records grow without a payment page.
		HashMap<String, Object> trade = center().recharge(Integer.parseInt(ReaderConn.user.getId()), 0, amount);
		assertTrue(backend.markPaid(trade.get("tradeNo").toString()));
	}

	/** Evaluation bets of 10 on the first upcoming match. */
	static void bet(int times) throws Exception {
		// Every bet goes on the same match id, taken from the first row of the experts' game list,
		// with an amount of 10.
		String match = new ExpertsServer().getExpertsGameList().get(0).get(ReaderConn.MATCHID).toString();
		for (int i = 0; i < times; i++)
			new AnalyzeServer().createProgram(new String[] {match}, "10", "1");
	}

	static ListView list(android.app.Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	static Object field(ListView list, int position, String key) {
		return ((HashMap<?, ?>) list.getItemAtPosition(position)).get(key);
	}

	/** Scrolls to the last row and pulls up past the touch slop. */
	static void pullUp(ListView list) {
		PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
		// The drag must start with the last row on screen, so the code waits for the selection to
		// take effect.
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		long t = SystemClock.uptimeMillis();
		// The drag starts 5 pixels above the bottom edge and moves 100 pixels up within 20 ms,
		// which takes it past the touch slop so the view treats it as a pull.
		float x = pull.getWidth() / 2, y = pull.getHeight() - 5;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y - 100, 0));
	}

	@Test
	public void accountHistoryTabsAndPaging() throws Exception {
		newUser();
		for (int i = 0; i < 11; i++)
			fund(10);
		bet(1);
		CenterAccountActivity account = open(openHub(), R.id.more_account_layout, CenterAccountActivity.class);
		ListView list = list(account, R.id.more_account_list);
		// Counts include one leading row: with a single bet, the bet tab below shows 2 rows and
		// the bet sits at position 1. So 11 here is a first page of ten of the twelve records
		// (eleven recharges plus one bet), and 13 is all twelve after paging.
		waitUntil(() -> list.getCount() == 11);
		pullUp(list);
		waitUntil(() -> list.getCount() == 13);

		account.findViewById(R.id.befor_power_up).performClick();
		waitUntil(() -> list.getCount() == 2);
		assertEquals("测评投注", field(list, 1, ReaderConn.TYPE));
		account.findViewById(R.id.befor_profit_up).performClick();
		waitUntil(() -> list.getCount() == 11);
		account.findViewById(R.id.befor_contrast_up).performClick();
		waitUntil(() -> account.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE);
		account.findViewById(R.id.befor_same_dish_poor).performClick();
		// This is checked without waiting: returning to the all tab shows the 13 rows already held
		// and hides the empty notice.
		assertEquals(13, list.getCount());
		assertEquals(View.GONE, account.findViewById(R.id.no_data_text).getVisibility());
	}

	@Test
	public void betRecordTabsPagingAndPlan() throws Exception {
		newUser();
		fund(200);
		bet(11);
		CenterEvaluatingRecordActivity record = open(openHub(), R.id.more_money_evaluating_record_layout,
				CenterEvaluatingRecordActivity.class);
		ListView list = list(record, R.id.more_evaluating_record_list);
		waitUntil(() -> list.getCount() == 12);
		// Position 1 is a day row and position 2 a bet under it, whose time begins with that day's
		// date.
		assertTrue(field(list, 2, ReaderConn.TIME).toString().startsWith(field(list, 1, ReaderConn.DATE).toString()));
		pullUp(list);
		waitUntil(() -> list.getCount() == 13);

		// The profit tab has no rows for these bets and shows the empty notice, while the unknow
		// tab lists them all again.
		record.findViewById(R.id.more_evaluationg_record_profit).performClick();
		waitUntil(() -> record.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE);
		record.findViewById(R.id.more_evaluationg_record_unknow).performClick();
		waitUntil(() -> list.getCount() == 12);

		list.performItemClick(null, 2, 2);
		CreateProgramActivity plan = build(CreateProgramActivity.class, next(record));
		// The plan opened from the record must show the same order number as that row and the bet
		// amount of 10.
		waitUntil(() -> text(plan, R.id.no_view).equals("" + field(list, 2, ReaderConn.ORDER)));
		assertEquals("10", text(plan, R.id.result_view_four));
	}

	@Test
	public void messagesOpenMarkReadAndDelete() throws Exception {
		newUser();
		fund(10);
		CenterActivity hub = openHub();
		CenterMyMsgActivity msgs = open(hub, R.id.more_my_msg_layout, CenterMyMsgActivity.class);
		ListView list = list(msgs, R.id.more_my_msg_list);
		// One recharge leaves three messages below the leading row, and the one at position 1 is
		// opened here.
		waitUntil(() -> list.getCount() == 4);
		list.performItemClick(null, 1, 1);
		assertEquals("充值成功", text(build(CommonListContentActivity.class, next(msgs)), R.id.more_account_title));

		// 重新打开：打开过的一条已读，其余未读；全部已读后都已读；全部删除后无数据
		msgs = open(hub, R.id.more_my_msg_layout, CenterMyMsgActivity.class);
		ListView again = list(msgs, R.id.more_my_msg_list);
		waitUntil(() -> again.getCount() == 4);
		// Status 1 reads as read and 0 as unread, so only the opened message shows 1.
		assertEquals("10", "" + field(again, 1, ReaderConn.STATUS) + field(again, 2, ReaderConn.STATUS));
		msgs.findViewById(R.id.status_read_btn).performClick();
		msgs = open(hub, R.id.more_my_msg_layout, CenterMyMsgActivity.class);
		ListView read = list(msgs, R.id.more_my_msg_list);
		waitUntil(() -> read.getCount() == 4);
		assertEquals("111", "" + field(read, 1, ReaderConn.STATUS) + field(read, 2, ReaderConn.STATUS) + field(read, 3, ReaderConn.STATUS));

		msgs.findViewById(R.id.status_del_btn).performClick();
		View none = open(hub, R.id.more_my_msg_layout, CenterMyMsgActivity.class).findViewById(R.id.no_data_text);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
	}

	@Test
	public void rechargeOpensPaymentAndStaysUnpaid() throws Exception {
		newUser();
		CenterTopUpActivity topUp = open(openHub(), R.id.more_top_up_btn, CenterTopUpActivity.class);
		type(topUp, R.id.top_up_edit, "5");
		// An amount below ten is refused locally with a toast before any request.
		topUp.findViewById(R.id.start_button).performClick();
		assertEquals(topUp.getString(R.string.hint_min_ten), ShadowToast.getTextOfLatestToast());
		type(topUp, R.id.top_up_edit, "50");
		// An unreachable port makes the request fail, which must raise the network error toast and
		// keep the screen open for a retry.
		ReaderConn.POST_URL = "http://127.0.0.1:1";
		topUp.findViewById(R.id.start_button).performClick();
		waitToast(topUp.getString(R.string.error_net));
		assertFalse(topUp.isFinishing());
		ReaderConn.POST_URL = "http://127.0.0.1:" + backend.getPort();
		topUp.findViewById(R.id.start_button).performClick();
		Intent pay = next(topUp);
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		assertTrue(pay.getDataString().startsWith("https://"));
		assertTrue(pay.getDataString().contains("tradeNo=T"));
		assertTrue(topUp.isFinishing());
		// Nothing marks this trade paid, so the backend balance stays 0 after the payment page
		// opens.
		assertEquals("0", center().getBalance(Integer.parseInt(ReaderConn.user.getId())).get(ReaderConn.BALANCE).toString());
	}
}

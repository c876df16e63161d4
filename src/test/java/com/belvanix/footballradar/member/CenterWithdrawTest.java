/*
 * Walks the withdrawal path from both entry points: binding a real name, then a bank card or an
 * Alipay account, then withdrawing. Unlike the profile's binding, bindRealName expects
 * CenterInfoBoundInfoActivity to start CenterBoundBankCardTab. tab and build run a tab's content
 * as its own activity, and pick taps an item in the grid of the latest dialog. The first test
 * needs an expert with drawable income, so it sells a plan to a second user before logging back in
 * as the expert.
 */
package com.belvanix.footballradar.member;

import static com.belvanix.footballradar.member.CenterHubTest.*;
import static com.belvanix.footballradar.member.CenterListsTest.fund;
import static com.belvanix.footballradar.member.CenterProfileTest.idCard;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.belvanix.footballradar.AppTestBase;
import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.experts.MyIncomeActivity;
import com.belvanix.footballradar.activity.member.CenterActivity;
import com.belvanix.footballradar.activity.member.CenterBoundBankCardActivity;
import com.belvanix.footballradar.activity.member.CenterBoundBankCardTab;
import com.belvanix.footballradar.activity.member.CenterBoundZhiFuBaoActivity;
import com.belvanix.footballradar.activity.member.CenterInfoBoundInfoActivity;
import com.belvanix.footballradar.activity.member.CenterTiKuangActivity;
import com.belvanix.footballradar.http.ExpertsServer;
import com.belvanix.footballradar.http.MoreServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;
import com.belvanix.footballradar.object.User;
import com.belvanix.footballradar.unit.LocationUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 提现：实名绑定 → 银行卡或支付宝绑定 → 提现（会员中心与我的收入两个入口） */
public class CenterWithdrawTest extends AppTestBase {

	/** Taps the withdraw row, binds the real name (type 1) and lands on the card-binding tabs. */
	static CenterBoundBankCardTab bindRealName(Activity from, int row, String name, String card) {
		CenterInfoBoundInfoActivity info = open(from, row, CenterInfoBoundInfoActivity.class);
		type(info, R.id.amend_name_edt, name);
		type(info, R.id.amend_card_edt, card);
		info.findViewById(R.id.bound_ok_btn).performClick();
		return build(CenterBoundBankCardTab.class, next(info));
	}

	static Intent tab(CenterBoundBankCardTab tabs, String tag) {
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	static void pick(int position) {
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_lottery_list)).performItemClick(null, position, position);
	}

	@Test
	public void expertWithdrawsByBankCardFromHub() throws Exception {
		// 专家卖出一份 50 球币的方案，可提现 50；再自动登录进入会员中心
		String buyer = newUser();
		// The buyer is funded with 100 before the expert exists, so it can later afford the
		// 50-coin plan.
		fund(100);
		String expert = newUser();
		new MoreServer().expertapply("10001", "13800000000", 3, "英超", "十年球龄");
		assertTrue(backend.approveExpert(expert));
		String match = new ExpertsServer().getExpertsGameList().get(0).get(ReaderConn.MATCHID).toString();
		String plan = new ExpertsServer().addExpertsGame("{\"playTypes\":[\"PLAY_1\"],\"items\":[{\"matchId\":" + match
				+ ",\"win\":\"3\"}]}", "主队状态好", 50);
		new UserServer().login(buyer, "123456");
		new MoreServer().TakeScheme(Integer.parseInt(plan));
		// Clearing the user and writing the automatic-login settings makes MainActivity sign in as
		// the expert when openHub runs.
		ReaderConn.user = new User();
		Context app = RuntimeEnvironment.getApplication();
		LocationUtil.writeInit(app, ReaderConn.SELF_LOGIN, "true");
		LocationUtil.writeInit(app, ReaderConn.USERNAME, expert);
		LocationUtil.writeInit(app, ReaderConn.PASSWORD, "123456");
		CenterActivity hub = openHub();
		// The withdraw row is visible for this account, which has income from the sold plan.
		assertEquals(View.VISIBLE, hub.findViewById(R.id.more_tikuang_layout).getVisibility());

		String card = idCard();
		CenterBoundBankCardTab tabs = bindRealName(hub, R.id.more_tikuang_layout, "王小明", card);
		CenterBoundBankCardActivity bank = build(CenterBoundBankCardActivity.class, tab(tabs, "1"));
		// The hint masks the bound name: the first character stays and each remaining character
		// becomes an asterisk, so a three-character name shows one character and two asterisks.
		assertEquals(bank.getString(R.string.bound_bank_hint_one) + "王**" + bank.getString(R.string.bound_bank_hint_two),
				text(bank, R.id.bank_card_hint_view));
		bank.findViewById(R.id.tv_bank).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_gongshang).performClick();
		bank.findViewById(R.id.ll_provinces).performClick();
		// Choosing province 12 resets the city to that province's first city, and position 1 in
		// the city grid then picks the second city.
		pick(12);
		assertEquals("杭州", text(bank, R.id.tv_city));
		bank.findViewById(R.id.ll_city).performClick();
		pick(1);
		assertEquals(bank.getString(R.string.xml_bank_gongshan) + "浙江宁波",
				text(bank, R.id.tv_bank) + text(bank, R.id.tv_provinces) + text(bank, R.id.tv_city));
		type(bank, R.id.et_bankcard, "6222020200112233445");
		type(bank, R.id.et_realname, "王小明");
		type(bank, R.id.et_id_card_no, card);
		bank.findViewById(R.id.btn_commit).performClick();

		CenterTiKuangActivity draw = build(CenterTiKuangActivity.class, next(bank));
		// The drawable balance is the 50 from the sold plan, shown beside the masked name.
		assertEquals("50王**", text(draw, R.id.tv_balance) + text(draw, R.id.tv_realname));
		// 60 exceeds the 50 available and is refused locally. 12.5 passes the local check, but the
		// backend rejects it with the message for code 1019012. A lone dot is refused locally.
		type(draw, R.id.et_money, "60");
		draw.findViewById(R.id.btn_commit).performClick();
		assertEquals(draw.getString(R.string.edt_right_money), ShadowToast.getTextOfLatestToast());
		type(draw, R.id.et_money, "12.5");
		draw.findViewById(R.id.btn_commit).performClick();
		waitToast(ReaderConn.getError(1019012, draw));
		type(draw, R.id.et_money, ".");
		draw.findViewById(R.id.btn_commit).performClick();
		assertEquals(draw.getString(R.string.edt_right_money), ShadowToast.getTextOfLatestToast());
		type(draw, R.id.et_money, "30");
		draw.findViewById(R.id.btn_commit).performClick();
		waitToast(draw.getString(R.string.hint_tikuang_ok));
		// Withdrawing 30 of 50 leaves 20 drawable in the cached user.
		assertEquals(20f, Float.parseFloat(ReaderConn.user.getDrawBal()), 0);

		// 网络不通：遮罩收起并提示
		ReaderConn.POST_URL = "http://127.0.0.1:1";
		hub.findViewById(R.id.more_tikuang_layout).performClick();
		waitToast(hub.getString(R.string.error_net));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ReaderConn.POST_URL = "http://127.0.0.1:" + backend.getPort();
		// 已绑定后直接进入提现
		assertEquals("王小明", open(hub, R.id.more_tikuang_layout, CenterTiKuangActivity.class).getIntent()
				.getStringExtra(ReaderConn.REALNAME));
	}

	@Test
	public void incomeWithdrawBindsAlipay() throws Exception {
		newUser();
		MyIncomeActivity income = open(openHub(), R.id.more_income_layout, MyIncomeActivity.class);
		String card = idCard();
		CenterBoundBankCardTab tabs = bindRealName(income, R.id.tikuang_view, "赵六", card);
		tabs.findViewById(R.id.tab_person_layout).performClick();
		// Tapping the person tab switches to index 1, the tab that holds the Alipay binding.
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		CenterBoundZhiFuBaoActivity alipay = build(CenterBoundZhiFuBaoActivity.class, tab(tabs, "2"));
		// A two-character name masks to its first character and one asterisk.
		assertTrue(text(alipay, R.id.bank_card_hint_view).contains("赵*"));
		type(alipay, R.id.et_alipay, "zhao6@alipay.example");
		type(alipay, R.id.et_realname, "赵六");
		type(alipay, R.id.et_id_card_no, card);
		alipay.findViewById(R.id.btn_commit).performClick();
		assertEquals("赵*", text(build(CenterTiKuangActivity.class, next(alipay)), R.id.tv_realname));
		// 进程恢复后实名为空：两个绑定页照常打开
		MyIncomeActivity.g_realName = "";
		CenterBoundBankCardActivity bank = build(CenterBoundBankCardActivity.class, tab(tabs, "1"));
		// With no name, the hint is just the two hint strings joined, and both binding tabs still
		// build.
		assertEquals(bank.getString(R.string.bound_bank_hint_one) + bank.getString(R.string.bound_bank_hint_two),
				text(bank, R.id.bank_card_hint_view));
		build(CenterBoundZhiFuBaoActivity.class, tab(tabs, "2"));
	}
}

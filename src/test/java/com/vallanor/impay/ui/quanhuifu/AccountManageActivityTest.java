/*
 * Drives the account screen and the screens it opens against a test server through the AppTest
 * helpers: logging in as a verified or unverified user, clicking entries, waiting for replies and
 * reading label text. Each test checks what a screen shows or which Intent a click starts. Where a
 * reply changes server or settings state, it also checks that the change shows after the account
 * screen restarts.
 */
package com.vallanor.impay.ui.quanhuifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.vallanor.impay.ui.lefutong.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountManageActivityTest extends AppTest {

	/**
	 * Clicks a view and returns the Intent of the next activity started.
	 */
	private static Intent click(AccountManageActivity account, int id) throws InterruptedException {
		account.findViewById(id).performClick();
		return nextStarted(account);
	}

	@Test
	public void openingShowsPhoneBalancesAndStatus() throws Exception {
		AccountManageActivity account = account(VERIFIED, "123456");
		assertEquals(VERIFIED, text(account, R.id.tv_account));
		assertEquals("12345.67", text(account, R.id.tv_balance));
		assertEquals("88.00", text(account, R.id.tv_btc_balance));
		assertEquals("实名审核通过", text(account, R.id.tv_auth_status));
		assertEquals("VIP未验证", text(account, R.id.tv_high_auth_status));
	}

	@Test
	public void updateQueriesBalanceAndStatusAgain() throws Exception {
		AccountManageActivity account = account(VERIFIED, "123456");
		// Changes the server's record, so the update button must query again and redraw.
		server.user(VERIFIED).put("balance", "100");
		server.user(VERIFIED).put("authFlag", "4");
		server.user(VERIFIED).put("remark", "照片不清晰");
		server.user(VERIFIED).put("vipCert", "1");
		account.findViewById(R.id.btn_update).performClick();
		waitForReplies();
		// The new balance 100 is in cents, so it shows as 1.00.
		assertEquals("1.00", text(account, R.id.tv_balance));
		// authFlag 4 shows the remark as the failure reason, and the VIP line stays unverified
		// even though vipCert is 1.
		assertEquals("失败原因:照片不清晰", text(account, R.id.tv_auth_status));
		assertEquals("VIP未验证", text(account, R.id.tv_high_auth_status));
		server.user(VERIFIED).put("authFlag", "3");
		account.findViewById(R.id.btn_update).performClick();
		waitForReplies();
		// Once authFlag is 3, the same vipCert 1 shows the VIP review status.
		assertEquals("VIP审核中...", text(account, R.id.tv_high_auth_status));
	}

	@Test
	public void noticeScreenMarksNoticesReadAndIconFollows() throws Exception {
		ActivityController<AccountManageActivity> controller = accountController(VERIFIED, "123456");
		AccountManageActivity account = controller.get();
		View icon = account.findViewById(R.id.icon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		NoticeManageActivity notices = open(NoticeManageActivity.class, click(account, R.id.tv_btc_notice));
		assertTrue(text(notices, R.id.tv_list).startsWith("系统升级\n12月20日凌晨系统升级"));
		// Visiting the notice screen makes the server mark the notices read, so the icon hides
		// after a restart; a tag-1 entry saved under noticeSelf plus the phone brings it back.
		restart(controller);
		assertEquals(View.GONE, icon.getVisibility());
		prefs.edit().putString("noticeSelf" + VERIFIED, "[{\"title\":\"t\",\"content\":\"c\",\"tag\":1}]").commit();
		restart(controller);
		assertEquals(View.VISIBLE, icon.getVisibility());
	}

	@Test
	public void cashOpensBankListOrProfileForm() throws Exception {
		Intent it = click(account(VERIFIED, "123456"), R.id.tv_btc);
		// A verified user's cash entry asks for bindType 01 and opens the bank list with the name,
		// 5000.00, and one line per card.
		assertEquals("01", it.getStringExtra("bindType"));
		RecvBankListActivity bank = open(RecvBankListActivity.class, it);
		assertEquals("张三", text(bank, R.id.tv_name));
		assertEquals("5000.00", text(bank, R.id.tv_cash_amt));
		assertEquals("工商银行 6222020200001234\n建设银行 6227000000005678\n", text(bank, R.id.tv_list));

		// An unverified user is sent to the profile form with actionType 1 instead.
		it = click(account(UNVERIFIED, "654321"), R.id.tv_btc);
		assertEquals(FillUserInfoActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("actionType", 0));
	}

	@Test
	public void authEntriesOpenFormOrProfile() throws Exception {
		AccountManageActivity account = account(VERIFIED, "123456");
		assertEquals(ShowUserInfoActivity2.class.getName(), click(account, R.id.tv_auth).getComponent().getClassName());
		assertEquals(ShowUserInfoActivity.class.getName(), click(account, R.id.tv_fill_userinfo).getComponent().getClassName());

		// With authFlag 4, both entries open the profile form with actionType 2, which differs
		// from the cash entry's 1.
		server.user(UNVERIFIED).put("authFlag", "4");
		account = account(UNVERIFIED, "654321");
		for (int id : new int[] { R.id.tv_auth, R.id.tv_fill_userinfo }) {
			Intent it = click(account, id);
			assertEquals(FillUserInfoActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(2, it.getIntExtra("actionType", 0));
		}
	}

	@Test
	public void vipNeedsVerificationAndApplies() throws Exception {
		account(UNVERIFIED, "654321").findViewById(R.id.tv_high_auth).performClick();
		// An unverified user gets a toast and no VIP screen.
		assertEquals("请先完成实名验证", ShadowToast.getTextOfLatestToast());

		ActivityController<AccountManageActivity> controller = accountController(VERIFIED, "123456");
		HighUserInfoActivity vip = open(HighUserInfoActivity.class, click(controller.get(), R.id.tv_high_auth));
		assertEquals("VIP未验证", text(vip, R.id.tv_vip_status));
		vip.findViewById(R.id.btn_apply).performClick();
		// Applying sets vipCert 1 on the server and shows the review status, and the account
		// screen shows the same status after a restart.
		waitForReplies();
		assertEquals("VIP审核中...", text(vip, R.id.tv_vip_status));
		assertEquals("1", server.user(VERIFIED).get("vipCert"));
		restart(controller);
		assertEquals("VIP审核中...", text(controller.get(), R.id.tv_high_auth_status));
	}

	@Test
	public void listScreensShowTheAccountsData() throws Exception {
		AccountManageActivity account = account(VERIFIED, "123456");
		MyswiperListActivity swipers = open(MyswiperListActivity.class, click(account, R.id.my_swiper));
		// Each screen prints one line per item, with fields joined by spaces and amounts shown
		// with two decimals.
		assertEquals("T0000001 6222020200001234\n", text(swipers, R.id.tv_list));
		TransactionRecordActivity records = open(TransactionRecordActivity.class, click(account, R.id.tv_transLog));
		assertEquals("2026-12-01 10:00 消费 20.00\n2026-12-02 15:30 提现 100.00\n", text(records, R.id.tv_list));
		CardInfoListActivity cards = open(CardInfoListActivity.class, click(account, R.id.tv_prepay_card));
		assertEquals("预付卡 9001000000000001\n", text(cards, R.id.tv_list));
	}

	@Test
	public void modifyPasswordChecksOldAndKeepsNew() throws Exception {
		AccountManageActivity account = account(VERIFIED, "123456");
		ModifyPwdActivity modify = open(ModifyPwdActivity.class, click(account, R.id.tv_modify_password));
		((EditText) modify.findViewById(R.id.et_old_pwd)).setText("111111");
		((EditText) modify.findViewById(R.id.et_new_pwd)).setText("abc12345");
		modify.findViewById(R.id.btn_ok).performClick();
		waitForReplies();
		// A wrong old password is rejected with the server's message, and the screen stays open.
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		((EditText) modify.findViewById(R.id.et_old_pwd)).setText("123456");
		modify.findViewById(R.id.btn_ok).performClick();
		waitForReplies();
		// The right old password finishes the screen, after which only the new password logs in.
		assertTrue(modify.isFinishing());
		// Logging in with the old password now fails; nextStarted on the new one confirms that a
		// screen opens.
		login(VERIFIED, "123456");
		waitForReplies();
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		nextStarted(login(VERIFIED, "abc12345"));
	}

	@Test
	public void quitConfirmsThenOpensLogin() throws Exception {
		AccountManageActivity account = account(VERIFIED, "123456");
		// Back is consumed and only asks for confirmation, so the screen keeps running.
		assertTrue(account.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(account.getString(R.string.msg_app_quit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(account.isFinishing());

		account.findViewById(R.id.btn_quit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(account.getString(R.string.hint_logout), shadowOf(dialog).getMessage());
		// Confirming logout starts LoginActivity, sets result code 128, and finishes the account
		// screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(account).getComponent().getClassName());
		assertEquals(128, shadowOf(account).getResultCode());
		assertTrue(account.isFinishing());
	}
}

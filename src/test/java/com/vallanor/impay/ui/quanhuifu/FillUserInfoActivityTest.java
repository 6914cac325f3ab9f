/*
 * Drives the identity form against the local server. A valid profile is saved on the server and in
 * preferences, and the form then goes on to the upload screen or, when it was opened from the cash
 * entry, to the bank list. Other tests check that each input rule and the service agreement stop
 * the request before it is sent, and cover the user-type dialog and the agreement screen. Most
 * flows start from an account screen, so the form gets the intent that screen builds.
 */
package com.vallanor.impay.ui.quanhuifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.vallanor.impay.ui.lefutong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FillUserInfoActivityTest extends AppTest {

	private static void fill(FillUserInfoActivity form, String name, String identity, String email) {
		((EditText) form.findViewById(R.id.et_realName)).setText(name);
		((EditText) form.findViewById(R.id.et_identity)).setText(identity);
		((EditText) form.findViewById(R.id.et_email)).setText(email);
	}

	// submits the personal profile and presses OK on the success dialog
	private static void submit(FillUserInfoActivity form) throws InterruptedException {
		// A Chinese-character name, an 18-character ID ending in X and a plain address pass every
		// check that eachCheckStopsTheRequest exercises.
		fill(form, "李四", "11010119900101123X", "lisi@example.com");
		form.findViewById(R.id.btn_ok).performClick();
		waitForReplies();
		// Pressing OK on the dialog that follows the reply lets the form go on to its next screen,
		// which callers then read with nextStarted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void profileIsStoredThenUploadedForReview() throws Exception {
		ActivityController<AccountManageActivity> controller = accountController(UNVERIFIED, "654321");
		AccountManageActivity account = controller.get();
		account.findViewById(R.id.tv_auth).performClick();
		FillUserInfoActivity form = open(FillUserInfoActivity.class, nextStarted(account));
		submit(form);
		assertEquals("李四", server.user(UNVERIFIED).get("realName"));
		// authFlag goes from 0 to 1 once the profile is saved and to 2 after the upload. usrType
		// 01 is stored without the type dialog being used, and is later shown as personal user.
		assertEquals("1", prefs.getString("authFlag", ""));
		assertEquals("李四", prefs.getString("realName", ""));
		assertEquals("11010119900101123X", prefs.getString("usrIdentity", ""));
		assertEquals("01", prefs.getString("usrType", ""));

		Intent it = nextStarted(form);
		// The form starts the upload screen and closes itself.
		assertTrue(form.isFinishing());
		UploadprofileActivity upload = open(UploadprofileActivity.class, it);
		upload.findViewById(R.id.btn_upload).performClick();
		waitForReplies();
		assertEquals("2", server.user(UNVERIFIED).get("authFlag"));
		assertTrue(upload.isFinishing());

		restart(controller);
		// After the user returns, the account screen shows the under-review status.
		assertEquals("实名审核中", text(account, R.id.tv_auth_status));
		account.findViewById(R.id.tv_auth).performClick();
		// The auth entry now opens ShowUserInfoActivity2, which the variable type shows is a
		// ShowUserInfoActivity, instead of the form.
		ShowUserInfoActivity profile = open(ShowUserInfoActivity2.class, nextStarted(account));
		assertEquals("姓名：李四\n证件号：11010119900101123X\n用户类型：个人用户\n认证状态：实名审核中", text(profile, R.id.tv_info));
	}

	@Test
	public void profileFromCashGoesOnToBankList() throws Exception {
		AccountManageActivity account = account(UNVERIFIED, "654321");
		account.findViewById(R.id.tv_btc).performClick();
		FillUserInfoActivity form = open(FillUserInfoActivity.class, nextStarted(account));
		submit(form);
		Intent it = nextStarted(form);
		// The unverified account has no cash and no cards, so the bank list gets 0 and an empty
		// JSON array along with the new name.
		assertEquals(RecvBankListActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("李四", it.getStringExtra("realName"));
		assertEquals("0", it.getStringExtra("cashAmt"));
		assertEquals("[]", it.getStringExtra("bankInfo"));
	}

	@Test
	public void profileWithoutActionTypeOpensUpload() throws Exception {
		// Waits only for the login to finish so its saved state is in place; the form is then
		// built with no intent extras.
		nextStarted(login(UNVERIFIED, "654321"));
		FillUserInfoActivity form = Robolectric.buildActivity(FillUserInfoActivity.class).setup().get();
		submit(form);
		// Without an action type from the account screen, the form goes on to the upload screen.
		assertEquals(UploadprofileActivity.class.getName(), nextStarted(form).getComponent().getClassName());
		assertEquals("1", prefs.getString("authFlag", ""));
		assertTrue(form.isFinishing());
	}

	@Test
	public void eachCheckStopsTheRequest() throws Exception {
		FillUserInfoActivity form = Robolectric.buildActivity(FillUserInfoActivity.class).setup().get();
		// Each row holds a name, an ID, an email and the expected toast. The checks run in that
		// order, so every row satisfies the fields before the one it breaks. A 14-digit ID, a
		// second @ and nothing after the @ are each rejected.
		String[][] cases = {
				{ "", "", "", "姓名不能为空" },
				{ "Li Si", "", "", "姓名只能是汉字" },
				{ "李四", "", "", "身份证号不能为空" },
				{ "李四", "11010119900101", "", "请合法身份证号码" },
				{ "李四", "11010119900101123X", "", "电子邮箱不能为空" },
				{ "李四", "11010119900101123X", "li@si@example.com", "电子邮箱格式不正确" },
				{ "李四", "11010119900101123X", "lisi@", "电子邮箱格式不正确" } };
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2]);
			form.findViewById(R.id.btn_ok).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		fill(form, "李四", "11010119900101123X", "lisi@example.com");
		View agree = form.findViewById(R.id.btn_agree);
		// The agreement starts out accepted: one click switches the button to the normal
		// background, meaning not agreed.
		agree.performClick();
		assertEquals(R.drawable.select_btn_normal, shadowOf(agree.getBackground()).getCreatedFromResId());
		form.findViewById(R.id.btn_ok).performClick();
		assertEquals("请先同意服务协议", ShadowToast.getTextOfLatestToast());
		// No wait dialog and an unchanged authFlag of 0 on the server show that no request was
		// sent.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog));
		assertEquals("0", server.user(UNVERIFIED).get("authFlag"));

		// The agreement label switches the same button back to accepted.
		form.findViewById(R.id.tv_agree).performClick();
		assertEquals(R.drawable.select_btn_touch, shadowOf(agree.getBackground()).getCreatedFromResId());
	}

	@Test
	public void userTypeDialogAndProtocol() throws Exception {
		FillUserInfoActivity form = Robolectric.buildActivity(FillUserInfoActivity.class).setup().get();
		form.findViewById(R.id.btn_user_type).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is the personal type: it shows the personal fields, hides the company ones and
		// closes the dialog.
		shadowOf(dialog).clickOnItem(0);
		assertEquals("个人用户", text(form, R.id.tv_user_type));
		assertEquals(View.VISIBLE, form.findViewById(R.id.llusr).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.llcompany).getVisibility());
		assertTrue(!dialog.isShowing());

		form.findViewById(R.id.btn_protocol).performClick();
		Intent it = nextStarted(form);
		assertEquals(R.string.title_introduce, it.getIntExtra("title", 0));
		assertEquals("服务协议", open(RegisterProtocolActivity.class, it).getTitle().toString());
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}

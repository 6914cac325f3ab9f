/*
 * Checks login against the local server. With the right password, the launcher screen starts the
 * account screen and finishes; a wrong password shows the server's message, and an unreachable
 * server shows the app's own network error. Neither failure starts a screen.
 */
package com.vallanor.impay.ui.quanhuifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.vallanor.impay.ui.lefutong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	@Test
	public void launcherLogsInAndShowsBalance() throws Exception {
		// The launch intent comes from the app's manifest, so this also checks that the launcher
		// is a LoginActivity; if it is not, assigning the built activity below throws
		// ClassCastException.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.vallanor.impay.ui.lefutong");
		@SuppressWarnings("unchecked")
		Class<LoginActivity> launcher = (Class<LoginActivity>) Class.forName(launch.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(launcher, launch).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(VERIFIED);
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		Intent started = nextStarted(login);
		assertEquals(AccountManageActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(login.isFinishing());
		AccountManageActivity account = open(AccountManageActivity.class, started);
		// The server's balance of 1234567 is shown as 12345.67.
		assertEquals("12345.67", text(account, R.id.tv_balance));
		assertEquals(VERIFIED, prefs.getString("BINDPHONENUM", ""));
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		LoginActivity login = login(VERIFIED, "000000");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void unreachableServerShowsNetworkError() throws Exception {
		// Stopping the server first makes the connection fail, so the message comes from the app
		// rather than from the server.
		server.stop();
		LoginActivity login = login(VERIFIED, "123456");
		waitForReplies();
		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}

/*
 * Base class for the Robolectric screen tests. Before each test it starts a local PayServer on a
 * free loopback port and saves its URL as server_url in the default preferences; after each test
 * it stops the server, so account changes never carry over between tests. The static helpers build
 * screens, log in, and run the main looper until background replies arrive. Callers trigger a
 * request, then call waitForReplies or nextStarted before they assert.
 */
package com.vallanor.impay.ui.quanhuifu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.ui.lefutong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import payserver.PayServer;

/**
 * Starts the server stand-in on a free port for each test and points the app's server_url at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Phone numbers the tests log in with; the tests pair the first with password 123456 and the
	 * second with 654321.
	 */
	protected static final String VERIFIED = "13800000001";
	protected static final String UNVERIFIED = "13800000002";
	protected PayServer server;
	protected SharedPreferences prefs;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which port() then reports.
		server = new PayServer(0);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit writes synchronously, so the URL is stored before any activity reads it.
		prefs.edit().putString("server_url", "http://127.0.0.1:" + server.port() + "/").commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// replies come from a background thread: run the main looper until the condition holds
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			// 1500 rounds of about 10 ms each give the condition roughly 15 seconds before the
			// test fails.
			assertTrue(i < 1500);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// until no wait dialog shows: every request has been answered
	static void waitForReplies() throws InterruptedException {
		// A dismissed ProgressDialog can stay in the shown list, hence the isShowing check; if no
		// dialog was ever shown, the wait ends at once.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the first non-null one is kept
		// in the array, which the lambda is allowed to write to.
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		waitForReplies();
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static LoginActivity login(String phone, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		// The click only sends the login request; callers must wait for its reply.
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	// logs in and opens the account screen as the login screen starts it
	static ActivityController<AccountManageActivity> accountController(String phone, String pwd) throws InterruptedException {
		ActivityController<AccountManageActivity> controller = Robolectric
				.buildActivity(AccountManageActivity.class, nextStarted(login(phone, pwd))).setup();
		waitForReplies();
		return controller;
	}

	static AccountManageActivity account(String phone, String pwd) throws InterruptedException {
		return accountController(phone, pwd).get();
	}

	// the user comes back to the account screen
	static void restart(ActivityController<AccountManageActivity> controller) throws InterruptedException {
		// Runs the full leave-and-return lifecycle so the screen's start and resume code runs
		// again, then waits for any requests that code sends.
		controller.pause().stop().restart().start().resume();
		waitForReplies();
	}
}

/*
 * Base screen that sends one server request at a time and routes the reply back to the subclass. A
 * subclass calls initNetwork, sets the action on the shared payInfo, queues parameters with
 * AddHashMap, then calls startAction or startActionForJson. send posts the body on a worker
 * thread, and onReply parses the XML reply on the main thread, then either passes it to
 * handleResult or toasts its resultMsg.
 */
package com.vallanor.impay.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.lefutong.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.simple.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * 所有界面的基类: 设置, 共用的请求信息和网络请求
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Static, so every screen shares one PayInfo; parameters queued by one screen stay in it until
	 * the next setDoAction empties them.
	 */
	protected static final PayInfo payInfo = new PayInfo();
	protected SharedPreferences mSettings;
	// 最近一次的应答
	protected EpaymentXMLData mEXMLData;
	// 请求进行中时不再发送新的请求
	protected boolean isRunning = false;
	private boolean isCheckStatus = true;
	/**
	 * Null until initNetwork runs; send reads it on the worker thread.
	 */
	private String serverUrl;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);
	}

	protected void initTitle(int titleId) {
		setTitle(titleId);
	}

	// 服务器地址: 设置中的 server_url
	protected void initNetwork() {
		serverUrl = mSettings.getString("server_url", getString(R.string.server_url));
	}

	// 关闭时每个应答都交给 handleResult
	protected void setIsCheckStatus(boolean isCheckStatus) {
		this.isCheckStatus = isCheckStatus;
	}

	protected void AddHashMap(String key, String value) {
		if (payInfo.getParams() == null) {
			payInfo.setParam(new ArrayList<HashMap<String, Object>>());
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put(key, value);
		payInfo.getParams().add(param);
	}

	private Map<String, Object> request() {
		// Insertion order puts application, clientType and version first, then parameters in the
		// order added; a repeated key keeps its first position but takes the last value, so two
		// mobileNo entries yield one.
		Map<String, Object> request = new LinkedHashMap<String, Object>();
		request.put("application", payInfo.getDoAction());
		request.put("clientType", payInfo.getClientType());
		request.put("version", payInfo.getClientVersion());
		if (payInfo.getParams() != null) {
			for (HashMap<String, Object> param : payInfo.getParams()) {
				request.putAll(param);
			}
		}
		return request;
	}

	// 以XML发送
	protected void startAction(String waitMsg, boolean cancelable) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><EPOSPROTOCOL>");
		// Keys are written as tag names without escaping, while values pass through htmlEncode, so
		// x&y is written as x&amp;y; a null value is written as the text null.
		for (Map.Entry<String, Object> e : request().entrySet()) {
			xml.append('<').append(e.getKey()).append('>')
					.append(TextUtils.htmlEncode(String.valueOf(e.getValue())))
					.append("</").append(e.getKey()).append('>');
		}
		send(xml.append("</EPOSPROTOCOL>").toString(), waitMsg, cancelable);
	}

	// 以JSON发送
	protected void startActionForJson(String waitMsg, boolean cancelable) {
		send(JSONObject.toJSONString(request()), waitMsg, cancelable);
	}

	private void send(final String body, String waitMsg, boolean cancelable) {
		// While a request is out, a second call returns silently.
		if (isRunning) {
			return;
		}
		isRunning = true;
		// Dismissing the dialog does not stop the worker; only onReply resets isRunning.
		mDialog = ProgressDialog.show(this, null, waitMsg, true, cancelable);
		// Posting through a main-looper handler makes onReply and handleResult run on the UI
		// thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String reply = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes(StandardCharsets.UTF_8));
					out.close();
					// The \A delimiter makes next() return the whole body as one token; an empty
					// body throws here and leaves reply null.
					reply = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String result = reply;
				handler.post(new Runnable() {
					public void run() {
						onReply(result);
					}
				});
			}
		}).start();
	}

	private void onReply(String reply) {
		isRunning = false;
		clear();
		try {
			// A null or unparsable reply lands in the catch below, and mEXMLData then keeps the
			// previous reply.
			mEXMLData = new EpaymentXMLData(reply);
		} catch (Exception e) {
			showToastInfo(this, getString(R.string.msg_error_network), Toast.LENGTH_SHORT);
			return;
		}
		// With status checking off, every parsed reply reaches handleResult; otherwise only
		// resultValue 0000 does, and any other value shows resultMsg.
		if (!isCheckStatus || "0000".equals(mEXMLData.getResultValue())) {
			handleResult(mEXMLData);
		} else {
			showToastInfo(this, mEXMLData.getResultMsg(), Toast.LENGTH_SHORT);
		}
	}

	protected abstract void handleResult(EpaymentXMLData xmlData);

	protected void showToastInfo(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	// 关闭等待框
	protected void clear() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}

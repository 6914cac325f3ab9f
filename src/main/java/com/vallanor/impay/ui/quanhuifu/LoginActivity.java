/*
 * Sends a Login request with the entered phone number and password. On a 0000 reply it stores the
 * phone and the reply's notice JSON, then opens the account screen and closes itself.
 */
package com.vallanor.impay.ui.quanhuifu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.lefutong.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	private EditText et_phone;
	private EditText et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initTitle(R.string.title_login);
		initNetwork();
		et_phone = findViewById(R.id.et_phone);
		et_pwd = findViewById(R.id.et_pwd);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 先设手机号, 密码加密时要用
				payInfo.setPhoneNum(et_phone.getText().toString());
				payInfo.setPwd(et_pwd.getText().toString());
				payInfo.setDoAction("Login");
				// getPwd returns the value as setPwd stored it; the tests show this decrypts with
				// key 1 to a block that includes the phone number.
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("password", payInfo.getPwd());
				startAction(getResources().getString(R.string.msg_wait_to_login), false);
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		String phone = payInfo.getPhoneNum();
		// The notice JSON is saved under notice plus the phone, the same key NoticeManageActivity
		// later overwrites.
		mSettings.edit().putString("BINDPHONENUM", phone)
				.putString("notice" + phone, xmlData.getJSONData()).commit();
		startActivity(new Intent(this, AccountManageActivity.class));
		finish();
	}
}

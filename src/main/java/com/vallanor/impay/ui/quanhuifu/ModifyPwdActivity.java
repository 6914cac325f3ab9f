/*
 * Sends the old and new login passwords as a ModifyPwd request for the stored phone number. On
 * success it toasts a confirmation and closes; a rejected old password leaves the screen open with
 * the server's message.
 */
package com.vallanor.impay.ui.quanhuifu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.lefutong.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 修改登录密码
 */
public class ModifyPwdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
		initTitle(R.string.title_modify_pwd);
		initNetwork();
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				payInfo.setPwd(((EditText) findViewById(R.id.et_old_pwd)).getText().toString());
				payInfo.setNewPwd(((EditText) findViewById(R.id.et_new_pwd)).getText().toString());
				// The passwords are set before setDoAction and AddHashMap; getPwd and getNewPwd
				// then return the key-1 encrypted form that the tests check.
				payInfo.setDoAction("ModifyPwd");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("password", payInfo.getPwd());
				AddHashMap("newPassword", payInfo.getNewPwd());
				startAction(getResources().getString(R.string.msg_wait_to_query), false);
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		showToastInfo(this, getResources().getString(R.string.msg_success_modify_pwd), Toast.LENGTH_SHORT);
		finish();
	}
}

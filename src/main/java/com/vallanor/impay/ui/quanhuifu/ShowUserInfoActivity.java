/*
 * Displays the profile saved in settings: real name, identity number, user type, and the real-name
 * status text from auth_status.
 */
package com.vallanor.impay.ui.quanhuifu;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.lefutong.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 已填写的用户资料和认证状态
 */
public class ShowUserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_user_info);
		initTitle(R.string.title_show_user_info);
		// usrType 02 shows as a business user and anything else as personal; authFlag indexes
		// auth_status, so 3 shows its fourth entry.
		String[] status = getResources().getStringArray(R.array.auth_status);
		((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.fmt_user_info,
				mSettings.getString("realName", ""), mSettings.getString("usrIdentity", ""),
				"02".equals(mSettings.getString("usrType", "01")) ? "企业用户" : "个人用户",
				status[Integer.parseInt(mSettings.getString("authFlag", "0"))]));
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}

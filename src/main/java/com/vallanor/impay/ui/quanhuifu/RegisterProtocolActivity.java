/*
 * Shows a static agreement layout whose title is the string resource id passed in the title extra,
 * and makes no request.
 */
package com.vallanor.impay.ui.quanhuifu;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.lefutong.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 服务协议, 标题由 intent 的 title (字符串资源) 给出
 */
public class RegisterProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_protocol);
		// Without a title extra, the title_introduce string is used.
		initTitle(getIntent().getIntExtra("title", R.string.title_introduce));
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}

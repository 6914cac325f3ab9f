/*
 * Sends an UploadProfile request for the stored phone when the upload button is pressed, then
 * toasts success and closes once the server replies 0000.
 */
package com.vallanor.impay.ui.quanhuifu;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.lefutong.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 提交已填写的资料审核
 */
public class UploadprofileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_profile);
		initTitle(R.string.title_upload_profile);
		initNetwork();
		findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				payInfo.setDoAction("UploadProfile");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				// The wait dialog cannot be cancelled, so the user stays until the reply arrives.
				startAction(getResources().getString(R.string.msg_wait_to_upload), false);
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		showToastInfo(this, getResources().getString(R.string.msg_success_upload), Toast.LENGTH_SHORT);
		finish();
	}
}

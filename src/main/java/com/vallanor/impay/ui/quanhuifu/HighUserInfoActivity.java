/*
 * Shows the VIP status saved in settings and sends a VipApply request when the apply button is
 * pressed. A successful reply marks the status as under review locally and redraws the label.
 */
package com.vallanor.impay.ui.quanhuifu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.lefutong.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * VIP认证: 状态和申请
 */
public class HighUserInfoActivity extends BaseActivity {
	private TextView tv_vip_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high_user_info);
		initTitle(R.string.title_high_user_info);
		initNetwork();
		tv_vip_status = findViewById(R.id.tv_vip_status);
		showStatus();
		findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				payInfo.setDoAction("VipApply");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				startAction(getResources().getString(R.string.msg_wait_to_query), false);
			}
		});
	}

	// high_authFlag: 0=未验证, 1=审核中, 2=验证通过
	private void showStatus() {
		// The saved flag indexes the vip_status array, so 1 shows its second entry; a value
		// outside the array, or one that is not a number, throws.
		tv_vip_status.setText(getResources().getStringArray(R.array.vip_status)[Integer.parseInt(mSettings.getString("high_authFlag", "0"))]);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Stored before showStatus so that the redraw reads the new value.
		mSettings.edit().putString("high_authFlag", "1").commit();
		showStatus();
	}
}

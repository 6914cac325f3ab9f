/*
 * Queries the bound cards on opening and lists them one line per card. The request is sent as XML
 * with the phone number and bindType 02, and RecvBankListActivity.cardLines formats the
 * cardInfoList JSON from the reply.
 */
package com.vallanor.impay.ui.quanhuifu;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.lefutong.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 预付卡列表
 */
public class CardInfoListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_info_list);
		initTitle(R.string.title_card_info_list);
		initNetwork();
		// setDoAction comes first because it empties the shared parameter list.
		payInfo.setDoAction("GetBankCardList");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("bindType", "02");
		startAction(getResources().getString(R.string.msg_wait_to_query), true);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		((TextView) findViewById(R.id.tv_list)).setText(RecvBankListActivity.cardLines(xmlData.getCardInfoList()));
	}
}

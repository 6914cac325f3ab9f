/*
 * Shows the withdrawal screen from Intent extras: the real name, the cash amount converted from
 * cents, and the bank cards. CardInfoListActivity also uses cardLines to format a JSON card array.
 */
package com.vallanor.impay.ui.quanhuifu;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.lefutong.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 提现: 姓名, 可提现金额和收款银行卡
 */
public class RecvBankListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recv_bank_list);
		initTitle(R.string.title_recv_bank_list);
		((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("realName"));
		((TextView) findViewById(R.id.tv_cash_amt)).setText(MoneyEncoder.decodeFormat(getIntent().getStringExtra("cashAmt")));
		((TextView) findViewById(R.id.tv_list)).setText(cardLines(getIntent().getStringExtra("bankInfo")));
	}

	// 每张卡一行: 银行 卡号
	static String cardLines(String json) {
		StringBuilder lines = new StringBuilder();
		try {
			// Each element gives bankName, a space, cardNo and a newline; a parse error is logged,
			// and the lines built so far are returned, which may be empty text.
			for (Object o : (Iterable<?>) new JSONParser().parse(json)) {
				JSONObject card = (JSONObject) o;
				lines.append(card.get("bankName")).append(' ').append(card.get("cardNo")).append('\n');
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return lines.toString();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}

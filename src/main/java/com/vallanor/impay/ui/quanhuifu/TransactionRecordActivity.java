/*
 * Queries the transaction log as JSON on opening and lists each record as date, type and amount,
 * with the amount converted from cents to two decimals.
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
 * 交易记录: [{"date":"..","type":"..","amount":"分"}]
 */
public class TransactionRecordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_record);
		initTitle(R.string.title_transaction_record);
		initNetwork();
		payInfo.setDoAction("TransLogQuery");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		startActionForJson(getResources().getString(R.string.msg_wait_to_query), true);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		StringBuilder lines = new StringBuilder();
		try {
			// Bad JSON is only logged, which leaves the lines built so far on screen.
			for (Object o : (Iterable<?>) new JSONParser().parse(xmlData.getJSONData())) {
				JSONObject record = (JSONObject) o;
				// amount must be a JSON string of whole cents, so 2000 becomes 20.00; a numeric
				// amount fails the String cast.
				lines.append(record.get("date")).append(' ').append(record.get("type")).append(' ')
						.append(MoneyEncoder.decodeFormat((String) record.get("amount"))).append('\n');
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_list)).setText(lines);
	}
}

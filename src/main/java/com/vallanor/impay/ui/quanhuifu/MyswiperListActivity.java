/*
 * Lists the swipers handed over in the mswiperlist Intent extra, one line per terminal with its
 * card number; it sends no request, so handleResult stays empty.
 */
package com.vallanor.impay.ui.quanhuifu;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.protocol.MySwiperResponse.MySwiperInfo;
import com.vallanor.impay.ui.lefutong.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

/**
 * 我的刷卡器: 每个终端和它绑定的卡
 */
public class MyswiperListActivity extends BaseActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myswiper_list);
		initTitle(R.string.title_myswiper_list);
		StringBuilder lines = new StringBuilder();
		// The extra must be an ArrayList of MySwiperInfo, and a missing extra makes the loop throw
		// NullPointerException; example line: T0000001 6222020200001234.
		for (MySwiperInfo swiper : (ArrayList<MySwiperInfo>) getIntent().getSerializableExtra("mswiperlist")) {
			lines.append(swiper.getTermId()).append(' ').append(swiper.getCardNo()).append('\n');
		}
		((TextView) findViewById(R.id.tv_list)).setText(lines);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}

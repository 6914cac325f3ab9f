/*
 * Queries notices as JSON on opening, saves the raw reply in settings, and shows each notice as
 * its title and content followed by a blank line.
 */
package com.vallanor.impay.ui.quanhuifu;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.ui.lefutong.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.simple.parser.ParseException;

/**
 * 公告: 查询后服务器把公告标为已读, 本地保存的列表随之更新
 */
public class NoticeManageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_manage);
		initTitle(R.string.title_notice_manage);
		initNetwork();
		payInfo.setDoAction("NoticeQuery");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		startActionForJson(getResources().getString(R.string.msg_wait_to_query), true);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Saved before parsing, so even an unparsable reply replaces the copy stored under notice
		// plus the phone.
		mSettings.edit().putString("notice" + payInfo.getPhoneNum(), xmlData.getJSONData()).commit();
		NoticeResponse response = new NoticeResponse();
		StringBuilder lines = new StringBuilder();
		try {
			// A parse failure is only logged and leaves whatever lines were built so far.
			response.parseResponse(xmlData.getJSONData());
			for (NoticeInfo notice : response.getList()) {
				lines.append(notice.getTitle()).append('\n').append(notice.getContent()).append("\n\n");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_list)).setText(lines);
	}
}

/*
 * Shows the signed-in user's account screen: balances, real-name and VIP verification status, a
 * new-notice badge, and entries to the cash, card, swiper, password and log screens. Each server
 * request follows one pattern: set payInfo's action name, add parameters with AddHashMap, then
 * call startAction or startActionForJson. The overridden handleResult picks its branch from
 * payInfo's current action, and some branches start the next request in a chain. Verification
 * flags and the bound phone number are kept in mSettings, and the id field remembers which click
 * started a user-info query so the reply can open the matching screen.
 */
package com.vallanor.impay.ui.quanhuifu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.MySwiperResponse;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.ui.lefutong.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

public class AccountManageActivity extends BaseActivity {
	private TextView tv_account;
	private TextView tv_balance;
	private TextView tv_cash;
	private TextView tv_trans;
	private TextView tv_modify_pwd;
	private TextView tv_prepay_card;
	/**
	 * One listener is shared by every clickable view and picks its branch from the clicked view's
	 * id.
	 */
	private OnViewClickListener view_listener = null;
	private TextView tv_btc_balance;

	private Button btn_update;
	/**
	 * Filled by the QueryUserCash reply and passed on to RecvBankListActivity when the chained
	 * bank card list reply arrives.
	 */
	private String cashAmt;
	private String realName;
	private Button btn_quit;
	private ImageView icon;
	private TextView tv_btc_notice;
	private TextView tv_name;

	private final String[] accountArr = new String[]{
			"企业账户",
			"个人账户"
	};
	private TextView tv_fill_userInfo;

	/**
	 * Last bound phone number seen by onResume; starts empty, so if the stored number is also
	 * empty the first resume skips the balance query.
	 */
	private String phoneNumber="";

	/**
	 * View id of the click that started the pending request, or 0; after a UserInfoQuery reply,
	 * only tv_auth or tv_fill_userinfo leads to opening another screen.
	 */
	private int id=0;
	private TextView tv_auth;
	/**
	 * Failure reason from the last user-info reply that carried all of user info, remark and
	 * authFlag.
	 */
	private String remark="";
	private TextView tv_high_auth;
	private TextView tv_high_auth_status;
	private TextView tv_auth_status;
	private TextView my_swiper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);
		initTitle(R.string.title_account_manage);
		setIsCheckStatus(false);
		view_listener = new OnViewClickListener();
		icon = findViewById(R.id.icon);
		tv_account = findViewById(R.id.tv_account);
		tv_balance = findViewById(R.id.tv_balance);
		tv_btc_balance = findViewById(R.id.tv_btc_balance);
		tv_btc_notice = this.findViewById(R.id.tv_btc_notice);
		tv_name = findViewById(R.id.tv_name);
		tv_prepay_card = findViewById(R.id.tv_prepay_card);
		tv_cash = findViewById(R.id.tv_btc);
		tv_trans = findViewById(R.id.tv_transLog);
		tv_modify_pwd = findViewById(R.id.tv_modify_password);
		tv_fill_userInfo = findViewById(R.id.tv_fill_userinfo);
		tv_auth = findViewById(R.id.tv_auth);
		btn_update = findViewById(R.id.btn_update);
		btn_quit = findViewById(R.id.btn_quit);
		
		tv_high_auth = findViewById(R.id.tv_high_auth);
		tv_high_auth_status=findViewById(R.id.tv_high_auth_status);
		tv_auth_status = findViewById(R.id.tv_auth_status);
		
		// Shows the cached verification status at once, before any network reply updates it.
		setAuthData();
		tv_cash.setOnClickListener(view_listener);
		tv_trans.setOnClickListener(view_listener);
		tv_modify_pwd.setOnClickListener(view_listener);
		tv_prepay_card.setOnClickListener(view_listener);
		tv_fill_userInfo.setOnClickListener(view_listener);
		tv_auth.setOnClickListener(view_listener);
		btn_update.setOnClickListener(view_listener);
		btn_quit.setOnClickListener(view_listener);
		tv_btc_notice.setOnClickListener(view_listener);
		my_swiper = findViewById(R.id.my_swiper);
		my_swiper.setOnClickListener(view_listener);
		tv_high_auth.setOnClickListener(view_listener);
		
		
		initNetwork();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation; OK finishes and ends the whole process, and returning true
		// stops the default back handling from closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setIcon(R.drawable.icon)
					.setMessage(R.string.msg_app_quit)
					.setNegativeButton(R.string.button_cancel, null)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									AccountManageActivity.this.finish();
									System.exit(0);
								}
							})
					.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	protected void onRestart() {
		super.onRestart();
		// Cleared so a refresh reply is not taken for an earlier tv_auth or fill-info click, which
		// would open that screen again.
		id=0;
		// Hidden first because uiNoticeView only ever shows the badge; it reappears if either
		// stored notice list still has a new entry.
		icon.setVisibility(View.GONE);
		String noticeStr=mSettings.getString("notice"+payInfo.getPhoneNum(), "");
		String noticeSelfStr=mSettings.getString("noticeSelf"+payInfo.getPhoneNum(), "");
		uiNoticeView(noticeStr);
		uiNoticeView(noticeSelfStr);
		// By the Android lifecycle onResume runs right after this, so its notice check and query
		// also run.
		setUserData();

	}
	@Override
	protected void onResume() {
		 id=0;
			// Same number: only verification data is refreshed. Changed number: it is recorded and
			// the balance queried, and that reply chains the user-info query itself.
			if(phoneNumber.equals(mSettings.getString("BINDPHONENUM", ""))){
				setUserData();
			}else{
				phoneNumber=mSettings.getString("BINDPHONENUM", "");
				tv_account.setText(mSettings.getString("BINDPHONENUM", ""));
				payInfo.setDoAction("JFPalAcctEnquiry");
				AddHashMap("mobileNo",mSettings.getString("BINDPHONENUM", ""));
				AddHashMap("acctType", "00");
				startAction(getResources().getString(R.string.msg_wait_to_query_balance), true);
			}
		icon.setVisibility(View.GONE);
		String noticeStr=mSettings.getString("notice"+payInfo.getPhoneNum(), "");
		String noticeSelfStr=mSettings.getString("noticeSelf"+payInfo.getPhoneNum(), "");
		uiNoticeView(noticeStr);
		uiNoticeView(noticeSelfStr);
		super.onResume();
	}

	/**
	 * Parses a stored notice JSON string and shows the badge if any entry has tag 1; a blank
	 * string is skipped, and a parse error is printed and leaves the badge unchanged.
	 */
	private void uiNoticeView(String noticeStr) {
		if(!StringUtils.isBlank(noticeStr)){
			NoticeResponse noticeResponse = new NoticeResponse();
			try {
				noticeResponse.parseResponse(noticeStr);
				ArrayList<NoticeInfo> noticeInfo = noticeResponse.getList();
				if(noticeInfo!=null){
					for(int i=0;i<noticeInfo.size();i++){
						if(noticeInfo.get(i).getTag()==1){//新消息处理
							icon.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (org.json.simple.parser.ParseException e) {
			e.printStackTrace();
			}
		}
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only result code 0000 counts as success; 00A0 is matched case-insensitively, and any
		// other code is ignored.
		if(xmlData.getResultValue().equals("0000")){
			if(payInfo.getDoAction().equals("JFPalAcctEnquiry")){
				tv_balance.setText(MoneyEncoder.decodeFormat(xmlData.getBalanceValue()));
				tv_btc_balance.setText(MoneyEncoder.decodeFormat(xmlData.getBalanceB()));
				// Chains a user-info query so the verification status refreshes with the balance.
				setUserData();
			}else if(payInfo.getDoAction().equals("QueryUserCash")){
				realName=xmlData.getRealName();
				cashAmt=xmlData.getCashAmt();
				mSettings.edit().putString("name", realName).commit();
				// Chained second request: its success reply has action GetBankCardList2 and so
				// reaches the final else branch, which reads the values stored just above.
				payInfo.setDoAction("GetBankCardList2");
				payInfo.setCardType("01");
				payInfo.setCardIdx("00");
				payInfo.setCardNum("05");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("bindType", "01");
				AddHashMap("cardIdx", "00");
				AddHashMap("cardNum", "05");
				isRunning=false;
				startAction(getResources().getString(R.string.msg_wait_to_query),true);
			}else if(payInfo.getDoAction().equals("UserInfoQuery")){
					String jsonStr= mEXMLData.getJSONData();
					LogUtil.printInfo(jsonStr);
					QueryUserInfoResponse queryUserResponse=new QueryUserInfoResponse();
				try {
					queryUserResponse.parseResponse(jsonStr);
					// Settings change only when user info, remark and authFlag are all present;
					// otherwise the cached flags stay and the navigation below uses them.
					if(queryUserResponse.getUserInfo()!=null&&queryUserResponse.getUserInfo().getRemark()!=null&&queryUserResponse.getUserInfo().getAuthFlag()!=null){
						remark=queryUserResponse.getUserInfo().getRemark();
						mSettings.edit().putString("authFlag",queryUserResponse.getUserInfo().getAuthFlag() )
							.putString("reMark", queryUserResponse.getUserInfo().getRemark())
							.putString("high_authFlag", queryUserResponse.getUserInfo().getVipCert())
							.commit();
						setAuthData();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// For authFlag 0 or 4, both clicks open FillUserInfoActivity with actionType 2;
				// other flags open ShowUserInfoActivity2 after tv_auth and ShowUserInfoActivity
				// after the fill-info entry.
				if(id==R.id.tv_auth){
					String flag=mSettings.getString("authFlag", "0");
					if("0".equals(flag)){
						Intent it = new Intent(AccountManageActivity.this,
								FillUserInfoActivity.class);
						it.putExtra("actionType", 2);
						startActivity(it);
					}else if("4".equals(flag)){
						Intent it = new Intent(AccountManageActivity.this,
								FillUserInfoActivity.class);
						it.putExtra("actionType", 2);
						startActivity(it);
					}else {
						Intent it=new Intent(this,ShowUserInfoActivity2.class);
						startActivity(it);

					}
				}else if(id==R.id.tv_fill_userinfo){
					String flag=mSettings.getString("authFlag", "0");
					if("0".equals(flag)){
						Intent it = new Intent(AccountManageActivity.this,
								FillUserInfoActivity.class);
						it.putExtra("actionType", 2);
						startActivity(it);
					}else if("4".equals(flag)){
						Intent it = new Intent(AccountManageActivity.this,
								FillUserInfoActivity.class);
						it.putExtra("actionType", 2);
						startActivity(it);
					}else {
						Intent it=new Intent(this,ShowUserInfoActivity.class);
						startActivity(it);

					}
				}
			}
			else if(payInfo.getDoAction().equals("QueryBindTerminalAndCard")){
				String jsonStr= mEXMLData.getJSONData();
				LogUtil.printInfo(jsonStr);
				MySwiperResponse swiperResponse = new MySwiperResponse();
				
				// On a parse error the list screen is still opened, with whatever list the
				// response object holds.
				try {
					swiperResponse.parseResponse(jsonStr);
				} catch (ParseException e) {
					e.printStackTrace();
					
				}
				Intent it=new Intent(AccountManageActivity.this,MyswiperListActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("mswiperlist", swiperResponse.getMySwiperList());
				it.putExtras(mBundle);
				startActivity(it);
			}else {
				Intent it=new Intent(AccountManageActivity.this,RecvBankListActivity.class);
				it.putExtra("realName",realName);
				it.putExtra("cashAmt", cashAmt);
				it.putExtra("bankInfo", xmlData.getJSONData());
				// Card type 01, set when the bank list was requested, is passed on as bindType.
				it.putExtra("bindType", payInfo.getCardType());
				startActivity(it);
			}
			
		}else if(xmlData.getResultValue().toUpperCase().equals("00A0")){//未认证处理，自动跳转去认证
			Intent it = new Intent(AccountManageActivity.this,
					FillUserInfoActivity.class);
			it.putExtra("actionType", 1);
			startActivity(it);
		}
	}
	private void setAuthData() {
		// authFlag must hold an integer string, or parseInt throws; a missing key counts as 0.
		int status=Integer.parseInt(mSettings.getString("authFlag", "0"));
		String high_flag=mSettings.getString("high_authFlag", "0");
		// Defaults are set first, so status 0 or any value without a branch shows the unverified
		// texts, and the VIP line changes only when status is 3.
		tv_auth_status.setText("未认证");
		tv_high_auth_status.setText("VIP未验证");
		//authFlag:用户实名认证状态，0=未认证，1=未提交，2=审核中，3=审核通过，4=审核失败
		if(status==1){
			tv_auth_status.setText("未实名认证");
		}else if(status==2){
			tv_auth_status.setText("实名审核中");
		}else if(status==3){
			tv_auth_status.setText("实名审核通过");
			if("0".equals(high_flag)){
				tv_high_auth_status.setText("VIP未验证");
			}else if("1".equals(high_flag)){
				tv_high_auth_status.setText("VIP审核中...");
			}else if("2".equals(high_flag)){
				tv_high_auth_status.setText("VIP验证通过");
			}
		}else if(status==4){
			// An empty reMark shows the generic failure text; a missing key yields the default,
			// e.g. the prefix plus 认证失败.
			if(!mSettings.getString("reMark","认证失败").equals("")){
				tv_auth_status.setText("失败原因:"+mSettings.getString("reMark","认证失败"));
			}else {
				tv_auth_status.setText("认证失败");
			}
		}
	}
	/**
	 * Refreshes the verification status; the reply enters the UserInfoQuery branch, and with id 0
	 * it opens no other screen.
	 */
	private void setUserData() {
		//查询用户信息
		payInfo.setDoAction("UserInfoQuery");
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		startActionForJson(getResources().getString(R.string.msg_wait_to_query),false);
	}
	class OnViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_param2) {
				showToastInfo(AccountManageActivity.this,
						getResources().getString(R.string.msg_error_not_support_funtion), Toast.LENGTH_SHORT);
			} else if (v.getId() == R.id.tv_btc) {
				// First step of the chain continued in handleResult: cash query, then bank card
				// list, then RecvBankListActivity.
				payInfo.setDoAction("QueryUserCash");
				AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
				startAction(getResources().getString(R.string.msg_wait_to_query),true);

			} else if (v.getId() == R.id.tv_transLog) {
				Intent it = new Intent(AccountManageActivity.this,
						TransactionRecordActivity.class);
				startActivity(it);
			} else if (v.getId() == R.id.tv_btc_notice) {
				Intent it = new Intent(AccountManageActivity.this,
						NoticeManageActivity.class);
				startActivity(it);
			}else if (v.getId() == R.id.tv_modify_password) {
				Intent it = new Intent(AccountManageActivity.this,
						ModifyPwdActivity.class);
				startActivity(it);
			} else if (v.getId() == R.id.tv_prepay_card) {
				Intent it = new Intent(AccountManageActivity.this,
						CardInfoListActivity.class);
				startActivity(it);
			} else if (v.getId() == R.id.tv_fill_userinfo) {
				id=R.id.tv_fill_userinfo;
				payInfo.setDoAction("UserInfoQuery");
				AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
				startActionForJson(getResources().getString(R.string.msg_wait_to_query),false);
			} else if (v.getId() == R.id.btn_update) {
				// Balance refresh; the success reply chains setUserData, and this id does not
				// match either navigation case there.
				id=R.id.btn_update;
				payInfo.setDoAction("JFPalAcctEnquiry");
				AddHashMap("mobileNo",mSettings.getString("BINDPHONENUM", ""));
				AddHashMap("acctType", "00");
				tv_account.setText(mSettings.getString("BINDPHONENUM", ""));
				startAction(getResources().getString(R.string.msg_wait_to_query_balance), true);	
			} else if (v.getId() == R.id.tv_auth) {
				id=R.id.tv_auth;
				payInfo.setDoAction("UserInfoQuery");
				AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
				startActionForJson(getResources().getString(R.string.msg_wait_to_query),false);
			}else if(v.getId() == R.id.tv_high_auth){
				String flag=mSettings.getString("authFlag", "0");
				String high_flag=mSettings.getString("high_authFlag", "0");
				// Only a real-name status of 3 lets the VIP screen open, and only for VIP flags 0,
				// 1 or 2; any other VIP flag does nothing.
				if("3".equals(flag)){
					if("0".equals(high_flag)){
						Intent it=new Intent(AccountManageActivity.this,HighUserInfoActivity.class);
						startActivity(it);
					}else if("1".equals(high_flag)){
						Intent it=new Intent(AccountManageActivity.this,HighUserInfoActivity.class);
						startActivity(it);
					}else if("2".equals(high_flag)){
						Intent it=new Intent(AccountManageActivity.this,HighUserInfoActivity.class);
						startActivity(it);
					}
				}else{
					showToastInfo(AccountManageActivity.this, "请先完成实名验证",
							Toast.LENGTH_SHORT);
				}
			}else if (v.getId() == R.id.my_swiper) {
				payInfo.setDoAction("QueryBindTerminalAndCard");
				AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
				startActionForJson(getResources().getString(R.string.msg_wait_to_query),false);
			}
			
			else if (v.getId() == R.id.btn_quit) {
				new AlertDialog.Builder(AccountManageActivity.this)
						.setTitle(R.string.app_name)
						.setIcon(R.drawable.icon)
						.setMessage(R.string.hint_logout)
						.setNegativeButton(R.string.button_cancel, null)
						.setPositiveButton(R.string.button_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent it = new Intent(
												AccountManageActivity.this,
												LoginActivity.class);
										// Result code 128 is set before finishing, for whichever
										// screen started this one, and the login screen is opened.
										setResult(128);
										startActivity(it);
										finish();
									}
								}).show();
				
			}
		}
	}

}

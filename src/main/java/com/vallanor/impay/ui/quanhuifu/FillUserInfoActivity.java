/*
 * Collects real-name details for either a personal or a company account, validates them, and
 * submits them as an update request through the inherited payInfo, AddHashMap and startAction
 * members. The click listener checks the visible form and sets payInfo's action name. handleResult
 * branches on that action name, saves the submitted identity into mSettings and shows a success
 * dialog. Depending on the launch extra actionType, the dialog's OK button either chains a cash
 * query and a bank-card query before opening RecvBankListActivity, or opens UploadprofileActivity,
 * or just finishes.
 */
package com.vallanor.impay.ui.quanhuifu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.lefutong.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

/**
 * 填充用户资料
 */
public class FillUserInfoActivity extends BaseActivity {

	private EditText et_realName;// 姓名
	private EditText et_identity;// 身份证号
	private EditText et_email;// 电子邮箱
	private EditText et_companyName; // 公司名称
	private EditText et_companyCode; // 注册号
	private EditText et_companyAddress;// 公司地址
	private EditText et_companyEmail; // 公司邮箱
	private EditText et_AgentName; // 负责人姓名
	private EditText et_AgentIdentity; // 负责人身份证号
	private EditText et_contactName; // 联系人姓名
	private EditText et_contactTel;// 联系人电话
	private TextView tv_userType; // 用户类型显示
	private Button btn_UserType;
	private LinearLayout lluser;// 个人用户布局
	private LinearLayout llcompany; // 企业用户布局
	/**
	 * Read once from the launching Intent; 1 chains the cash and bank-card queries after a
	 * successful update, 2 goes straight to UploadprofileActivity, and any other value (default 0)
	 * takes the last branch of each success dialog.
	 */
	private int actionType = 0;
	/**
	 * Filled from the QueryUserCash reply, together with cashAmt, and held until the
	 * GetBankCardList reply arrives, when both are passed to RecvBankListActivity.
	 */
	private String realName;
	private String cashAmt;
	private Button btn_ok;
    private Button btn_protocol;
    private Button btn_agree;
    private TextView tv_agree;
    /**
     * Starts true, so the agreement counts as accepted until the user toggles it off; both forms
     * refuse to submit while it is false.
     */
    private boolean isAgree = true;
	/**
	 * Labels for the user-type chooser; the index picked in that dialog selects which form layout
	 * is shown, and index 0 is the personal form.
	 */
	private static final String[] typeArr = { "个人用户" };

	/**
	 * One instance serves every clickable view, and onClick tells them apart by view id.
	 */
	private ButtonOnClickListener btn_clickListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_user_info);
		initTitle(R.string.title_fill_user_info);
		initNetwork();
		btn_clickListener = new ButtonOnClickListener();
		actionType = getIntent().getIntExtra("actionType", 0);
		
		lluser = findViewById(R.id.llusr);
		llcompany = findViewById(R.id.llcompany);
		tv_userType = findViewById(R.id.tv_user_type);
		// The screen opens on the personal form, with the company layout GONE, which matches the
		// first entry of typeArr.
		tv_userType.setText(typeArr[0]);
		lluser.setVisibility(View.VISIBLE);
		llcompany.setVisibility(View.GONE);

		et_realName = findViewById(R.id.et_realName);
		et_identity = findViewById(R.id.et_identity);
		et_email = findViewById(R.id.et_email);
		et_companyName = findViewById(R.id.et_company_name);
		et_companyCode = findViewById(R.id.et_company_code);
		et_companyAddress = findViewById(R.id.et_company_address);
		et_companyEmail = findViewById(R.id.et_company_email);
		et_AgentName = findViewById(R.id.et_agent_name);
		et_AgentIdentity = findViewById(R.id.et_agent_identity);
		et_contactName = findViewById(R.id.et_company_contact_name);
		et_contactTel = findViewById(R.id.et_company_contact_tel);
		// The label and the button both open the same user-type chooser.
		tv_userType.setOnClickListener(btn_clickListener);
		btn_UserType = findViewById(R.id.btn_user_type);
		btn_UserType.setOnClickListener(btn_clickListener);
		btn_ok = findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(btn_clickListener);
		btn_agree=findViewById(R.id.btn_agree);
		btn_agree.setOnClickListener(btn_clickListener);
		tv_agree=findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(btn_clickListener);
        btn_protocol=findViewById(R.id.btn_protocol);
        btn_protocol.setOnClickListener(btn_clickListener);
		
	}

	@Override
	protected void onDestroy() {
		// The listener reference is dropped only after clear() has run and before the base class
		// is torn down.
		clear();
		btn_clickListener = null;
		super.onDestroy();
	}

	/**
	 * 处理返回结果
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The reply is routed by the action name last stored in payInfo, so each request below
		// must set that name before startAction is called.
		if (payInfo.getDoAction().equals("UserUpdateInfo")) {
			// The stored name and ID are read from the edit fields when the reply arrives, not
			// when the request was sent, so any edits made while waiting are what gets saved.
			mSettings
					.edit()
					.putString("authFlag", "1")
					.putString("realName", et_realName.getText().toString())
					.putString("usrIdentity",
							et_identity.getText().toString())
					.putString("usrType", "01").commit();
			new AlertDialog.Builder(this)
					.setTitle(R.string.hint_info)
					.setIcon(R.drawable.icon_success)
					.setMessage(R.string.msg_success_fill_userInfo)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// For actionType 1 the dialog starts a second request on the
									// same screen, and its reply comes back into the QueryUserCash
									// branch below.
									if (actionType == 1) {
										payInfo.setDoAction("QueryUserCash");
										AddHashMap("mobileNo",
												payInfo.getPhoneNum());
										isRunning = false;
										startAction(
												getResources()
														.getString(
																R.string.msg_wait_to_query),
												false);
									} else if(actionType == 2){
										Intent it = new Intent(FillUserInfoActivity.this, UploadprofileActivity.class);
										startActivity(it);
										finish();
									}
									else {
										// For the default actionType the authFlag is written a
										// second time and the user moves on to upload documents.
										mSettings
												.edit()
												.putString(
														"authFlag",
														"1")
												.commit();
										Intent it = new Intent(FillUserInfoActivity.this, UploadprofileActivity.class);
										startActivity(it);
										finish();
									}
								}
							}).show();
		} else if (payInfo.getDoAction().equals("EnterpriseUserUpdateInfo")) {
			// For companies the company name fills the realName key and the registration number
			// fills usrIdentity, and usrType "02" tells them apart from personal entries marked
			// "01".
			mSettings
					.edit()
					.putString("authFlag", "1")
					.putString("realName",
							et_companyName.getText().toString())
					.putString("usrIdentity",
							et_companyCode.getText().toString())
					.putString("usrType", "02").commit();
			new AlertDialog.Builder(this)
					.setTitle(R.string.hint_info)
					.setIcon(R.drawable.icon_success)
					.setMessage(R.string.msg_success_fill_userInfo)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (actionType == 1) {
										payInfo.setDoAction("QueryUserCash");
										AddHashMap("mobileNo",
												payInfo.getPhoneNum());
										isRunning = false;
										startAction(
												getResources()
														.getString(
																R.string.msg_wait_to_query),
												false);
									} else if(actionType == 2){
										Intent it = new Intent(FillUserInfoActivity.this, UploadprofileActivity.class);
										startActivity(it);
										finish();
									}
									else {
										// Unlike the personal path, the default company path
										// finishes without opening the upload screen.
										mSettings
												.edit()
												.putString(
														"authFlag",
														"1")
												.commit();
										finish();
									}
								}
							}).show();
		} else if (payInfo.getDoAction().equals("QueryUserCash")) {
			// The real name is also saved under a separate "name" key before the bank-card request
			// is chained.
			realName = xmlData.getRealName();
			cashAmt = xmlData.getCashAmt();
			mSettings.edit().putString("name", realName).commit();
			// The same fixed values go both into payInfo and into the request map; cardType is
			// read back later as the bindType extra.
			payInfo.setDoAction("GetBankCardList");
			payInfo.setCardType("01");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("bindType", "01");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			// The shared isRunning flag is cleared before each chained startAction, as it is in
			// the dialog handlers above.
			isRunning = false;
			startAction(getResources().getString(R.string.msg_wait_to_query),
					false);
		} else { // GetBankCardList
			// Any reply whose action matches none of the names above is treated as the bank-card
			// list, and the card list goes to RecvBankListActivity along with the name and amount
			// saved earlier.
			Intent it = new Intent(FillUserInfoActivity.this,
					RecvBankListActivity.class);
			it.putExtra("realName", realName);
			it.putExtra("cashAmt", cashAmt);
			it.putExtra("bankInfo", xmlData.getCardInfoList());
			it.putExtra("bindType", payInfo.getCardType());
			startActivity(it);
			isRunning = false;
		}
	}
	
	// 仅含一个"@"且"@"不在末尾
	public boolean isEmail(String strEmail){  
		// The loop counts '@' characters and leaves start one past the last one found; the address
		// passes only if it has exactly one '@' and that '@' is not the final character.
		int result = 0;
        int start = 0;  
        int i = strEmail.indexOf("@", start);  
        // Example "a@b": i=1, count 1, start 2, the next search gives -1, and 2≠3 passes. With
        // "ab@" start ends at 3, which equals the length, so it fails. With "a@@b" the count is 2,
        // so it fails. Text before the '@' is not checked, so "@b" passes.
        for(; i != -1 && start < strEmail.length(); start = i + 1, i = strEmail.indexOf("@", start)){  
            result ++;  
        }
        if(result == 1 && start != strEmail.length()){
        	return true;
        }
        return false;  
    }
	
	/**
	 * For btn_ok each form's checks run in field order and stop at the first empty or invalid
	 * value with a toast. The request is sent only after every check passes.
	 */
	class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (v.getId() == R.id.btn_ok) {
				// isShown is true only when the layout and all its parents are visible, so the
				// company checks run only after the chooser has revealed the company form.
				if (llcompany.isShown()) {
					if (et_companyName.getText().toString().length() == 0) {
						Toast.makeText(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.hint_sth_is_null),
										getResources().getString(
												R.string.hint_company_name)),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (et_companyCode.getText().toString().length() == 0) {
						Toast.makeText(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.hint_sth_is_null),
										getResources().getString(
												R.string.hint_company_code)),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (et_companyAddress.getText().toString().length() == 0) {
						Toast.makeText(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.hint_sth_is_null),
										getResources().getString(
												R.string.hint_company_address)),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (et_companyEmail.getText().toString().length() == 0) {
						Toast.makeText(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.hint_sth_is_null),
										getResources().getString(
												R.string.hint_company_email)),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (et_AgentName.getText().toString().length() == 0) {
						Toast.makeText(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.hint_sth_is_null),
										getResources().getString(
												R.string.hint_agent_name)),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (et_AgentIdentity.getText().toString().length() == 0) {
						Toast.makeText(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.hint_sth_is_null),
										getResources().getString(
												R.string.hint_agent_identity)),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (et_contactName.getText().toString().length() == 0) {
						Toast.makeText(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.hint_sth_is_null),
										getResources()
												.getString(
														R.string.hint_company_contact_name)),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (et_contactTel.getText().toString().length() == 0) {
						Toast.makeText(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.hint_sth_is_null),
										getResources()
												.getString(
														R.string.hint_company_contact_phone)),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The agreement check comes after all field checks, so missing data is
					// reported first.
					if(!isAgree){
						Toast.makeText(FillUserInfoActivity.this,
								R.string.msg_error_agree_protocol_first,
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The action name must match the string handleResult tests for the company
					// branch.
					payInfo.setDoAction("EnterpriseUserUpdateInfo");
					try {
						AddHashMap("mobileNo", payInfo.getPhoneNum());
						// Free-text values such as names and the address are percent-encoded as
						// UTF-8, while codes, IDs, the phone number and the company email go in as
						// typed. The catch below cannot fire, because Java always supports UTF-8.
						AddHashMap("enterName",
								URLEncoder.encode(et_companyName.getText()
										.toString(), "UTF-8"));
						AddHashMap("enterCertType", "02");
						AddHashMap("enterCertPid", et_companyCode.getText()
								.toString());
						AddHashMap(
								"enterAddress",
								URLEncoder.encode(et_companyAddress.getText()
										.toString(), "UTF-8"));
						AddHashMap(
								"legalName",
								URLEncoder.encode(et_AgentName.getText()
										.toString(), "UTF-8"));
						AddHashMap("legalCertType", "01");
						AddHashMap("legalCertPid", et_AgentIdentity.getText()
								.toString());
						AddHashMap(
								"contactName",
								URLEncoder.encode(et_contactName.getText()
										.toString(), "UTF-8"));
						AddHashMap("contactPhone", et_contactTel.getText()
								.toString());
						AddHashMap("enterEmail", et_companyEmail.getText()
								.toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					if (et_realName.getText().toString().length() == 0) {
						Toast.makeText(
								FillUserInfoActivity.this,
								MessageFormat
										.format(getResources().getString(
												R.string.hint_sth_is_null),
												getResources()
														.getString(
																R.string.hint_real_name)),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The name must both be non-empty and pass StringUtils.checkChineseName before
					// the ID is looked at.
					if (!StringUtils.checkChineseName(et_realName
							.getText().toString())) {
						Toast.makeText(FillUserInfoActivity.this,
								getResources()
										.getString(
												R.string.check_chinese_not_match),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (et_identity.getText().toString().length() == 0) {
						Toast.makeText(
								FillUserInfoActivity.this,
								MessageFormat
										.format(getResources().getString(
												R.string.hint_sth_is_null),
												getResources()
														.getString(
																R.string.hint_identity)),
								Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Only the length is checked: 17 characters are refused, while 18 or more pass
					// with any content.
					if(et_identity.getText().toString().length() < 18){
						showToastInfo(FillUserInfoActivity.this, "请合法身份证号码", Toast.LENGTH_SHORT);
						
						return;
					}
					if (et_email.getText().toString().length() == 0) {
						Toast.makeText(
								FillUserInfoActivity.this,
								MessageFormat
										.format(getResources().getString(
												R.string.hint_sth_is_null),
												getResources()
														.getString(
																R.string.hint_email)),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The email is checked by isEmail above, so "user@" or "a@b@c" is refused with
					// the format message.
					if(!isEmail(et_email.getText().toString()))
					{
						Toast.makeText(FillUserInfoActivity.this, 
								getResources().getString(R.string.msg_error_email_format), Toast.LENGTH_SHORT).show();
						return;
					}
					if(!isAgree){
						Toast.makeText(FillUserInfoActivity.this,
								R.string.msg_error_agree_protocol_first,
								Toast.LENGTH_SHORT).show();
						return;
					}
					payInfo.setDoAction("UserUpdateInfo");
					try {
						AddHashMap("mobileNo", payInfo.getPhoneNum());
						AddHashMap(
								"realName",
								URLEncoder.encode(et_realName.getText()
										.toString(), "UTF-8"));
						AddHashMap("certType", "01");
						AddHashMap("certPid",
								et_identity.getText().toString());
						AddHashMap(
								"email",
								URLEncoder.encode(et_email.getText().toString(),
										"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Both forms share this call and reach it only after their checks pass. payInfo's
				// action name then decides which handleResult branch takes the reply.
				startAction(
						getResources().getString(R.string.msg_wait_to_fill_userInfo), false);
			} else if (v.getId() == R.id.tv_user_type
					|| v.getId() == R.id.btn_user_type) {
				// Choosing index 0 shows the personal layout and hides the company one, and any
				// other index does the reverse. Values already typed in the hidden layout are
				// kept.
				new AlertDialog.Builder(FillUserInfoActivity.this)
						.setTitle(R.string.msg_please_choose)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(typeArr,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										tv_userType
												.setText(typeArr[which]);
										if (which == 0) {
											lluser.setVisibility(View.VISIBLE);
											llcompany.setVisibility(View.GONE);
										} else {
											lluser.setVisibility(View.GONE);
											llcompany.setVisibility(View.VISIBLE);
										}
										dialog.dismiss();
									}

								}).show();
			}
            else if(v.getId() == R.id.btn_protocol){
                Intent it=new Intent(FillUserInfoActivity.this, RegisterProtocolActivity.class);
                // The title is passed as a string resource id (an int), not as text.
                it.putExtra("title", R.string.title_introduce);
                startActivity(it);
            }
            else if(v.getId() == R.id.btn_agree || v.getId() == R.id.tv_agree){
                // Each tap flips isAgree and swaps the checkbox drawable, so the stored flag and
                // the picture stay in step.
                if(!isAgree){
                    isAgree=true;
                    btn_agree.setBackgroundResource(R.drawable.select_btn_touch);
                }
                else{
                    isAgree=false;
                    btn_agree.setBackgroundResource(R.drawable.select_btn_normal);
                }
            }
		}
	}
}

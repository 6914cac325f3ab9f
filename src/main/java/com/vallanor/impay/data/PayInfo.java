/*
 * Carries the fields of one payment-client request as a serializable bean: most setters store a
 * value as given, while a few change it on the way in or out. setIMEI forces 40 characters,
 * setOrderDesc and setOrderRemark store UTF-8 URL-encoded text, and setPwd, setNewPwd and
 * getCardPwd each build a timestamped block that RSAHelper encrypts. setPhoneNum must come before
 * setPwd or setNewPwd, and setCardId and setCardPwd before getCardPwd, because those values are
 * read into the block. clear() resets the request fields for reuse, and setDoAction empties the
 * params list so each action starts without parameters.
 */
package com.vallanor.impay.data;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.RSAHelper;
import com.vallanor.impay.utils.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PayInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mszDoAction = null;
    private String ipAddress = null;
    private String mszSysType = null;
    private String mszIMEI = null;
    private String mszPhoneNum = null;
    /**
     * Holds the encrypted block built by setPwd, not the text that was passed in.
     */
    private String mszPwd = null;
    /**
     * Holds the encrypted block built by setNewPwd, in the same layout as mszPwd.
     */
    private String mszNewPwd = null;
    private String mszAmount = null;
    private String mszValidateCode = null;

    private String mszTransDate = null;
    private String mszTransTime = null;
    private String mszTransLogNo = null;
    private String mszCardType = null;
    private String mszCardIdx = null;
    private String tranDate;
    private String tranTime;
    private String termId;
    private String systemId;
    private String cardNumId;

    public String getCardNumId() {
        return cardNumId;
    }

    public void setCardNumId(String cardNumId) {
        this.cardNumId = cardNumId;
    }

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public String getTranTime() {
        return tranTime;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    // NET
    private String cardNum = null;

    private String partnerId = null;

    private String productId = null;
    private String orderDesc = null;
    private String orderRemark = null;

    private String payTool = null;
    private String orderId = null;

    // 订单金额
    private String realAmt = null;

    private String merchantId;
    private String merchantName = null;
    private String cardId;
    /**
     * Kept as given; the encrypted form exists only in what getCardPwd returns.
     */
    private String cardPwd;
    private String mszProductType = null;
    private String mszComment = null;

    private String tranType;

    /**
     * The four extension objects are created on demand by their getters and are not reset by
     * clear().
     */
    private NetShoppingEx shoppingEx = null;
    private NetCarRentalEx carRentalEx = null;
    private NetCommonServiceEx commonServiceEx = null;
    private NetRateEx rateEx = null;

    /**
     * Holds the list passed to setParam itself, so the clear() in setDoAction also empties the
     * caller's list.
     */
    private ArrayList<HashMap<String, Object>> params = null;

    // 构造函数
    public PayInfo() {
    }

    /**
     * Only these fields are nulled; ipAddress, tranDate, tranTime, termId, systemId, cardNumId,
     * cardNum, partnerId, payTool, orderId, realAmt, merchantId, cardId, cardPwd, tranType, the
     * four extension objects and params keep their values, so a reused instance still carries
     * them.
     */
    public void clear() {
        mszDoAction = null;
        mszSysType = null;
        mszIMEI = null;
        mszPhoneNum = null;
        mszPwd = null;
        mszNewPwd = null;
        mszProductType = null;
        productId = null;
        orderDesc = null;
        orderRemark = null;
        merchantName = null;
        mszAmount = null;
        mszValidateCode = null;
        mszTransDate = null;
        mszTransTime = null;
        mszTransLogNo = null;
        mszComment = null;
        mszCardType = null;
        mszCardIdx = null;
    }

    // 设置操作功能
    public void setDoAction(String szDoAction) {
        // Empties the existing list in place rather than replacing it, so any other holder of that
        // list sees it empty; a null list is skipped.
        if (this.params != null) {
            this.params.clear();
        }
        mszDoAction = szDoAction;
    }

    // 获取操作功能
    public String getDoAction() {
        return mszDoAction;
    }

    // 客户端类型
    public String getClientType() {
        // Taken from Constants, so every instance reports the same value and there is no setter.
        return Constants.CLIENTTYPE;
    }

    // 客户端版本
    public String getClientVersion() {
        return Constants.CLIENTVERSION;
    }

    // 设置客户端唯一标识
    public void setIMEI(String IMEI) {
        mszIMEI = IMEI;

        // Null is treated as empty, which the padding below turns into 40 zeros.
        if (mszIMEI == null) {

            mszIMEI = "";
        }

        // Forces exactly 40 characters: longer input keeps its first 40, shorter input is
        // right-padded with '0', e.g. "ABC123" becomes "ABC123" followed by 34 zeros.
        if (mszIMEI.length() > 40) {

            mszIMEI = mszIMEI.substring(0, 40);
        } else if (mszIMEI.length() < 40) {

            while (mszIMEI.length() < 40) {

                mszIMEI += "0";
            }
        }
    }

    // 获取客户端唯一标识
    public String getIMEI() {
        return mszIMEI;
    }

    // 客户端IP
    public void setIPAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    // 获取客户端IP
    public String getIPAddress() {
        return ipAddress;
    }

    // 设置客户端手机号
    public void setPhoneNum(String Phone) {
        mszPhoneNum = Phone;
    }

    // 获取客户端手机号
    public String getPhoneNum() {
        return mszPhoneNum;
    }

    // 设置手机号服务密码
    public void setPwd(String Pwd) {
        // The block is a fixed eight-character prefix, the password length, the password, a
        // 14-digit yyyyMMddHHmmss timestamp, then the phone number. A null Pwd throws
        // NullPointerException at Pwd.length().
        RSAHelper oCrypto = new RSAHelper();
        String strAll = "00000000";
        // The length is written with an even number of digits: a one-digit length gets a leading
        // 0, so 6 becomes "06", 12 stays "12" and 100 becomes "0100".
        if (Integer.toString(Pwd.length()).length() % 2 == 1) {
            strAll += "0" + Integer.toString(Pwd.length());
        } else {
            strAll += Integer.toString(Pwd.length());
        }
        // Example: password "123456" with an 11-digit phone number gives "00000000" + "06" +
        // "123456" + 14 timestamp digits + the phone, 41 characters in all.
        strAll += Pwd;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date();
        // The current time makes the block differ from second to second, so the same password can
        // give different blocks on different calls.
        strAll += simpleDateFormat.format(curDate);
        // mszPhoneNum must already be set; if it is null, string concatenation appends the text
        // "null".
        strAll += mszPhoneNum;
        // Encrypted with mode argument 1, the same as setNewPwd, while getCardPwd passes 2.
        mszPwd = oCrypto.EncryptByRSAPublicKey(strAll, 1);
        LogUtil.printInfo(mszPwd);
    }

    public String getPwd() {
        return mszPwd;
    }

    // 设置新密码
    public void setNewPwd(String Pwd) {
        // Same block layout and mode as setPwd, stored in mszNewPwd; it also reads mszPhoneNum, so
        // setPhoneNum must be called first.
        RSAHelper oCrypto = new RSAHelper();
        String strAll = "00000000";
        if (Integer.toString(Pwd.length()).length() % 2 == 1) {
            strAll += "0" + Integer.toString(Pwd.length());
        } else {
            strAll += Integer.toString(Pwd.length());
        }
        strAll += Pwd;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date();
        strAll += simpleDateFormat.format(curDate);
        strAll += mszPhoneNum;
        mszNewPwd = oCrypto.EncryptByRSAPublicKey(strAll, 1);
        LogUtil.printInfo(mszNewPwd);
    }

    public String getNewPwd() {
        return mszNewPwd;
    }

    // 设置应用类型
    public void setSysType(String SysType) {
        mszSysType = SysType;
    }

    // 获取应用类型
    public String getSysType() {
        return mszSysType;
    }

    // 设置产品类型
    public void setProductType(String productType) {
        this.mszProductType = productType;
    }

    // 获取产品类型
    public String getProductType() {
        return mszProductType;
    }

    // 商品ID
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    // 订单描述
    public void setOrderDesc(String orderDesc) {
        try {
            // Stores the form-urlencoded UTF-8 text, so the getter returns encoded text, e.g. "a
            // b&c" becomes "a+b%26c"; if the encoding were rejected the field would keep its
            // previous value.
            this.orderDesc = URLEncoder.encode(orderDesc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    // 订单备注
    public void setOrderRemark(String orderRemark) {
        try {
            // Encoded the same way as setOrderDesc, and the getter returns the encoded form.
            this.orderRemark = URLEncoder.encode(orderRemark, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    // 设置交易金额
    public void setTransactAmount(String TransactAmount) {
        mszAmount = TransactAmount;
    }

    // 获取交易金额
    public String getTransactAmount() {
        return mszAmount;
    }

    // 设置手机号验证码
    public void setValidateCode(String Code) {
        mszValidateCode = Code;
    }

    // 获取手机号验证码
    public String getValidateCode() {
        return mszValidateCode;
    }

    // 设置终端系统日期YYYYMMDD
    public void setTransDate(String TransDate) {
        mszTransDate = TransDate;
    }

    // 获取终端系统日期YYYYMMDD
    public String getTransDate() {
        return mszTransDate;
    }

    // 设置终端系统时间hhmmss
    public void setTransTime(String TransTime) {
        mszTransTime = TransTime;
    }

    // 获取终端系统时间hhmmss
    public String getTransTime() {
        return mszTransTime;
    }

    // 设置终端系统交易流水
    public void setTransLogNo(String TransLogNo) {
        mszTransLogNo = TransLogNo;
    }

    // 获取终端系统交易流水
    public String getTransLogNo() {
        return mszTransLogNo;
    }

    public String getCardIdx() {
        return mszCardIdx;
    }

    public void setCardIdx(String cardIdx) {
        mszCardIdx = cardIdx;
    }

    public String getCardType() {
        return mszCardType;
    }

    public void setCardType(String cardType) {
        mszCardType = cardType;
    }

    /**************************** NET START ******************************/
    // 订单ID
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    // 卡号
    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    // 卡密码
    public String getCardPwd() {
        // Not a plain getter: each call rebuilds and encrypts a block from cardId and cardPwd, so
        // the result changes with the clock, and a null cardId throws NullPointerException.
        RSAHelper oCrypto = new RSAHelper();
        String strAll = "FFFFFFFF";
        // The card id is fitted to 16 characters: shorter ids are left-padded with zeros, e.g.
        // "1234567890" becomes "0000001234567890", and longer ids keep their last 16, so a
        // 19-digit id loses its first 3.
        if (this.cardId.length() < 16) {
            for (int i = 0; i < 16 - this.cardId.length(); i++) {
                strAll += "0";
            }
            strAll += this.cardId;
        } else {
            strAll += this.cardId.substring(this.cardId.length() - 16, this.cardId.length());
        }
        // cardPwd goes in as stored, before the 14-digit timestamp; if it was never set the text
        // "null" is appended.
        strAll += this.cardPwd;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date();
        strAll += simpleDateFormat.format(curDate);
        // Passes mode argument 2, where the phone passwords pass 1, and no phone number is part of
        // this block.
        String pwd = oCrypto.EncryptByRSAPublicKey(strAll, 2);

        LogUtil.printInfo(pwd);
        return pwd;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    // 商户代码
    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    // 支付方式
    public String getPayTool() {
        return payTool;
    }

    public void setPayTool(String payTool) {
        this.payTool = payTool;
    }

    // 订单金额
    public String getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getComment() {
        return mszComment;
    }

    public void setComment(String szComment) {
        mszComment = szComment;
    }

    public NetShoppingEx getNetShoppingEx() {
        // Created on the first call and reused after that, so callers fill in the same object
        // across calls.
        if (this.shoppingEx == null) shoppingEx = new NetShoppingEx();
        return this.shoppingEx;
    }

    public NetCarRentalEx getCarRentalEx() {
        // Created on first use and reused, like getNetShoppingEx.
        if (this.carRentalEx == null) this.carRentalEx = new NetCarRentalEx();
        return this.carRentalEx;
    }

    public NetCommonServiceEx getCommonServiceEx() {
        if (this.commonServiceEx == null) this.commonServiceEx = new NetCommonServiceEx();
        return this.commonServiceEx;
    }

    public NetRateEx getRateEx() {
        if (this.rateEx == null) this.rateEx = new NetRateEx();
        return this.rateEx;
    }

    public void setParam(ArrayList<HashMap<String, Object>> params) {
        // Keeps the caller's list itself, not a copy.
        this.params = params;
    }

    public ArrayList<HashMap<String, Object>> getParams() {
        return this.params;
    }

    /**************************** NET END ******************************/
    public void setTranType(String TranType) {
        this.tranType = TranType;
    }

    public String getTranType() {
        return this.tranType;
    }
}

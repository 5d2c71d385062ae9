/*
 * Builds request parameter maps for the payment gateway's services and posts them signed. Each
 * *Params method returns a new HashMap with its fields plus the service name under
 * PayConstants.SERVICE. post then shows the loading dialog, fills in the order number, partner id,
 * return and notify URLs, sign type and image version, and computes an MD5 signature over all of
 * them with SECURITY_KEY. It sends the result to SERVER_URL through one shared client. The static
 * fields mContext, SECURITY_KEY, PARTNER_ID_VAL and NOTIFY_URL_VAL are read at call time, so they
 * must be assigned before post or mobilePayParams run.
 */
package com.dorrafen.micropay.util;

import android.content.Context;
import android.util.Log;

import com.dorrafen.http.RequestFields;
import com.dorrafen.micropay.activity.SDKApplication;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SdkClient {

    public static final String RETURN_INFO = "resultMessage";

    public static final String RETURN_CODE = "resultCode";

    public static final String NOTIFY_URL = "notifyUrl";

    public static final String ORDER_NO = "orderNo";

    public static final String RETURN_URL = "returnUrl";

    public static final String PARTNER_ID = "partnerId";

    public static final String SIGN_INFO = "sign";

    public static final String FUNCTION_ID = "service";
    /**
     * Used for the loading dialog and for the device lookups in mobilePayParams; being static, it
     * holds whichever Context was assigned last.
     */
    public static Context mContext;

    /**
     * A single client instance is shared by every post call.
     */
    private static com.dorrafen.http.HttpsRequestClient requestClient = new com.dorrafen.http.HttpsRequestClient();

    /**
     * Stays null until the first post resolves it from application meta-data; after that the value
     * is kept for all later requests.
     */
    public static String SERVER_URL = null;

    /**
     * Appended to the signing string but never sent as a parameter itself.
     */
    public static String SECURITY_KEY = "";

    public static String PARTNER_ID_VAL = "";

    public static String NOTIFY_URL_VAL = "";

    /**
     * The pattern yields 17 digits, from the year down to the millisecond.
     */
    private static SimpleDateFormat orderDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /**
     * 按键排序拼接非空参数（不含sign），追加密钥后计算MD5签名
     */
    private static String signParams(Map<String, String> pareMap, String secritykey, String charset)
            throws Exception {
        StringBuilder sb = new StringBuilder();
        // The entries are copied into a list so that they can be ordered by ParamComparator
        // without touching the caller's HashMap.
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(pareMap.entrySet());

        Collections.sort(list, new ParamComparator());

        for (Map.Entry<String, String> mapping : list) {
            // Null values and the existing "sign" entry are skipped, so re-signing a map that
            // already holds a signature gives the same result; empty strings are still included,
            // as "key=".
            if ((mapping.getValue() != null) && !mapping.getKey().equals(SIGN_INFO)) {
                sb.append(mapping.getKey()).append("=").append(mapping.getValue()).append("&");
            }
        }

        // Drops the trailing "&". When no entry qualifies nothing is removed, and the hashed text
        // is the key alone.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        // The key follows the last pair with no separator. For {a=1, b=2, c=null}, with a ordered
        // before b, the text is "a=1&b=2" immediately followed by the key.
        sb.append(secritykey);

        try {
            // The charset passed in fixes which bytes are hashed; post always passes UTF-8.
            byte[] bytes = sb.toString().getBytes(charset);

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            // The 16-byte digest is returned as hex text.
            return new String(HexEncoder.encodeHex(md.digest()));
        } catch (Exception e) {
            // Any failure is wrapped; post catches it and reports it through the handler's
            // onFailure instead of sending.
            throw new Exception("签名失败", e);
        }
    }

    /**
     * queryTradeInfoParams:(查询订单参数). <br/>
     */
    public static Map<String, String> queryTradeInfoParams(String tradeNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tradeNo", tradeNo);
        params.put(PayConstants.SERVICE, "queryTradeInfo");
        return params;
    }

    /**
     * querySupportBankParams:(查询银行是否支持). <br/>
     * 
     * @param bankAccountNo
     *            银行卡号
     * @param transactionType
     *            交易类型
     */
    public static Map<String, String> querySupportBankParams(String bankAccountNo, String transactionType) {
        Map<String, String> params = new HashMap<String, String>();
        // Null arguments are left out of the map rather than stored as null entries; the other
        // builders store nulls, which signParams then skips.
        if (null != bankAccountNo) {
            params.put("bankAccountNo", bankAccountNo);
        }
        if (null != transactionType) {
            params.put("transactionType", transactionType);
        }
        params.put(PayConstants.SERVICE, "querySupportBank");
        return params;
    }

    /**
     * smsCaptchaSendParams:(发送短信验证码). <br/>
     */
    public static Map<String, String> smsCaptchaSendParams(String sendBy, String sendNo, String smsContentTemplate) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sendBy", sendBy);
        params.put("sendNo", sendNo);
        params.put("smsContentTemplate", smsContentTemplate);
        params.put(PayConstants.SERVICE, "smsCaptchaSend");
        return params;
    }

    /**
     * queryBindCardParams:(查询用户绑卡列表). <br/>
     */
    public static Map<String, String> queryBindCardParams(String token, String deviceId, String buyerUserId,
            String tradeNo) {
        Map<String, String> params = new HashMap<String, String>();
        // A non-blank buyerUserId takes precedence; the token is sent only when buyerUserId is
        // null or only whitespace.
        if (null != buyerUserId && buyerUserId.trim().length() > 0) {
            params.put("buyerUserId", buyerUserId);
        } else {
            params.put(PayConstants.USER_TOKEN, token);
        }

        params.put("deviceId", deviceId);
        // A null or blank tradeNo is left out entirely.
        if (tradeNo != null && tradeNo.trim().length() > 0) {
            params.put("tradeNo", tradeNo);
        }
        params.put(PayConstants.SERVICE, "queryBindCard");
        return params;
    }

    /**
     * resetMPayPwdParams:(密码重置接口). <br/>
     */
    public static Map<String, String> resetMPayPwdParams(String userId, String certNo, String realName,
            String newMPayPwd, String businessType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("certNo", certNo);
        params.put("realName", realName);
        // The new password is sent under the key "password".
        params.put("password", newMPayPwd);
        params.put("businessType", businessType);
        params.put(PayConstants.SERVICE, "resetMPayPwd");
        return params;
    }

    /**
     * mpayWithdrawParams:(余额提现结算请求参数). <br/>
     */
    public static Map<String, String> mpayWithdrawParams(String userId, String pactNo, String amount, String password,
            String outBizNo, String notifyUrl) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("pactNo", pactNo);
        params.put("amount", amount);
        params.put("password", password);
        params.put("outBizNo", outBizNo);
        // A non-empty notifyUrl here takes precedence over NOTIFY_URL_VAL when post fills in the
        // notify URL.
        params.put(NOTIFY_URL, notifyUrl);
        params.put(PayConstants.SERVICE, "mpayWithdraw");
        return params;
    }

    /**
     * saveBankCardParams:(保存设置默认银行卡). <br/>
     */
    public static Map<String, String> saveBankCardParams(String bankAccountNo, String tradeNo, String mobileNo,
            String validDate, String cvv2, String bankCode, String bankType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bankAccountNo", bankAccountNo);
        params.put("tradeNo", tradeNo);
        params.put("mobileNo", mobileNo);
        params.put("validDate", validDate);
        params.put("cvv2", cvv2);
        params.put("bankCode", bankCode);
        params.put("bankType", bankType);
        params.put(PayConstants.SERVICE, "saveBankCard");
        return params;
    }

    /**
     * validateBankCardParams:(银行四要素验证). <br/>
     */
    public static Map<String, String> validateBankCardParams(String bankAccountNo, String certNo, String realName,
            String cardType, String mobileNo, String cvv2, String validDate, String bankCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bankAccountNo", bankAccountNo);
        params.put("certNo", certNo);
        params.put(PayConstants.REAL_NAME, realName);
        params.put("cardType", cardType);
        params.put("mobileNo", mobileNo);
        params.put("cvv2", cvv2);
        params.put("validDate", validDate);
        params.put("bankCode", bankCode);
        params.put(PayConstants.SERVICE, "validateBankCard");
        return params;
    }

    /**
     * mobileBindPayParams:(移动端快捷绑卡并支付). <br/>
     */
    public static Map<String, String> mobileBindPayParams(String payPassword, String tradeNo, String bankAccountNo,
            String validDate, String cvv2, String verifyCode, String bankCode, String cardType, String mobileNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("payPassword", payPassword);
        params.put("tradeNo", tradeNo);
        params.put("bankAccountNo", bankAccountNo);
        params.put("validDate", validDate);
        params.put("cvv2", cvv2);
        params.put("verifyCode", verifyCode);
        params.put("bankCode", bankCode);
        params.put("cardType", cardType);
        params.put(PayConstants.SERVICE, "mobileBindPay");
        params.put("mobileNo", mobileNo);
        return params;
    }

    /**
     * mobilePayParams:(移动端快捷支付). <br/>
     */
    public static Map<String, String> mobilePayParams(String tradeNo, String realName, String mobileNo, String certNo,
            String bankAccountNo, String bankCode, String cardType, String validDate, String cvv2, boolean isBind,
            String payPassword, String verifyCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bankAccountNo", bankAccountNo);
        params.put("realName", realName);
        params.put("certNo", certNo);
        params.put("cardType", cardType);
        params.put("mobileNo", mobileNo);
        params.put("validDate", validDate);
        params.put("cvv2", cvv2);
        // 获取终端设备号
        params.put("deviceId", DeviceInfo.getDeviceId(mContext));
        // Both device lookups need mContext to have been assigned beforehand.
        params.put("smi", DeviceInfo.getSmi(mContext));
        params.put("tradeNo", tradeNo);
        params.put("bankCode", bankCode);
        // The boolean is sent as "1" or "0".
        params.put("isBind", isBind ? "1" : "0");
        params.put("payPassword", payPassword);
        params.put("verifyCode", verifyCode);
        params.put(PayConstants.SERVICE, "mobilePay");
        return params;
    }

    public static Map<String, String> bankCardBindingListParams(String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PayConstants.TOKEN, token);
        params.put(PayConstants.SERVICE, "bankCardBindingList");
        return params;
    }

    public static Map<String, String> getVerifyCodeParams(String mobileNo, String tradeNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobileNo", mobileNo);
        params.put("tradeNo", tradeNo);
        params.put(PayConstants.SERVICE, "getVerifyCode");
        return params;
    }

    public static Map<String, String> mpayBindBankCardParams(String userId, String partnerId, String cardNo, String mPayPwd, String mobileNo,
            String verifyCode, String verifyCodeUniqueId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("partnerId", partnerId);
        params.put("cardNo", cardNo);

        // The key "partnerId" equals PARTNER_ID, so post overwrites the partnerId argument with
        // PARTNER_ID_VAL.
        params.put("mPayPwd", mPayPwd);
        params.put("mobileNo", mobileNo);
        params.put("verifyCode", verifyCode);
        params.put("verifyCodeUniqueId", verifyCodeUniqueId);

        params.put(PayConstants.SERVICE, "mpayBindBankCard");
        return params;
    }

    public static Map<String, String> validateVerifyCodeParams(String tradeNo, String verifyCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tradeNo", tradeNo);
        params.put("verifyCode", verifyCode);
        params.put(PayConstants.SERVICE, "validateVerifyCode");
        return params;
    }

    /**
     * createTradeCreateParam:(创建交易参数). <br/>
     */
    public static Map<String, String> createTradeCreateParam(String tradeNo, String sellerId, String goodsName,
            String orderAmount, String goodsType, String currency, String userId, boolean isTransfer, String goods,
            String memo, int orderType, String buyerUserId) {
        Map<String, String> params = new HashMap<String, String>();
        // A null goods argument becomes an empty trade name rather than a missing key.
        params.put("tradeName", (goods == null ? "" : goods)); // 交易名称

        // A transfer sets kjTrade to "1" and adds a fixed one-item goods JSON list; otherwise
        // kjTrade is "0" and no goods key is sent.
        if (isTransfer) {
            params.put("kjTrade", "1");
            params.put("goods", "[{\"outId\":\"1\",\"name\":\"no1\",\"memo\":\"memo1\",\"price\":\"1.0\","
                    + "\"quantity\":\"1\",\"otherFee\":\"0.0\",\"unit\":\"kg\",\"detailUrl\":\"1\",\"referUrl\":\"1\""
                    + ",\"category\":\"1\"}]");
        } else {
            params.put("kjTrade", "0");
        }

        // The memo argument is sent as incidentalFee, not as a memo field; goodsType goes to
        // tradeMemo below.
        params.put("incidentalFee", memo);
        // Only 1 and 2 are sent as orderType; any other value omits the key.
        if (orderType == 1 || orderType == 2) {
            params.put("orderType", orderType + "");
        }

        if (null != buyerUserId && buyerUserId.trim().length() > 0) {
            params.put("buyerUserId", buyerUserId);
        }
        params.put("gatheringType", "MOBILE_PAY");
        params.put("sellerUserId", sellerId);// 卖家账户
        params.put("tradeAmount", orderAmount);// 支付金额
        params.put("currency", currency);// 币种
        params.put("tradeMemo", goodsType);
        params.put("outOrderNo", "22222"); // 外部流水号
        params.put(PayConstants.SERIAL_NO, tradeNo);// 流水号
        params.put(PayConstants.SERVICE, "createTradeOrder");// 接口名称
        // The userId argument is sent under the user-token key.
        params.put(PayConstants.USER_TOKEN, userId);
        return params;
    }

    public static Map<String, String> mpayQueryUserInfoParams(String userId, String partnerId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        // As with mpayBindBankCardParams, this partnerId is overwritten by post.
        params.put("partnerId", partnerId);
        params.put(PayConstants.SERVICE, "mpayQueryUserInfo");
        return params;
    }

    public static Map<String, String> smsCaptchaVerifyParams(String captchaId, String userCaptcha) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("captchaId", captchaId);
        params.put("userCaptcha", userCaptcha);
        params.put(PayConstants.SERVICE, "smsCaptchaVerify");
        return params;
    }

    /**
     * Produces 20 characters: 17 timestamp digits and then "AND". Two calls within the same
     * millisecond return the same number.
     */
    public static String genOrderNo() {
        return orderDateFormat.format(new Date()) + "AND";
    }

    public static void post(Map<String, String> params, HttpsResponseHandler handler) {
        // The dialog is shown only if it is not already showing; handlers with ctrProgress get the
        // two-argument variant.
        if (!LoadingDialogHelper.isShowing()) {
            if (handler.ctrProgress) {
                LoadingDialogHelper.show(mContext, false);
            } else {
                LoadingDialogHelper.show(mContext);
            }
        }

        // An orderNo supplied by the caller is kept; otherwise a new one is generated.
        if (!params.containsKey(ORDER_NO)) {
            params.put(ORDER_NO, genOrderNo());
        }
        // This always overwrites any partnerId a builder placed in the map.
        params.put(PARTNER_ID, PARTNER_ID_VAL);

        params.put(RETURN_URL, "http://pay.example:8004/help/notifyUrl.html");
        // The notify URL is chosen in order: the caller's non-empty value, then a non-empty
        // NOTIFY_URL_VAL, then the fixed default.
        String callerNotifyUrl = params.get(NOTIFY_URL);
        if (callerNotifyUrl != null && !callerNotifyUrl.isEmpty()) {
            params.put(NOTIFY_URL, callerNotifyUrl);
        } else if (NOTIFY_URL_VAL != null && !NOTIFY_URL_VAL.isEmpty()) {
            params.put(NOTIFY_URL, NOTIFY_URL_VAL);
        } else {
            params.put(NOTIFY_URL, "http://pay.example:8004/help/notifyUrl.html");
        }
        // These fields are set before signing so that the signature covers them.
        params.put("signType", "MD5");
        params.put("imageVersion", "1.1");

        try {
            // The signature must be computed last. Any entry added after this line is not covered,
            // and the "sign" entry itself is excluded from the hash.
            params.put(SIGN_INFO, signParams(params, SECURITY_KEY, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SdkClient", e.getMessage());
            // Reports a status of -1 with no body; onFailure closes the dialog unless ctrProgress
            // is set, and nothing is sent.
            handler.onFailure(-1, null, null, e);
            return;
        }
        RequestFields requestParam = new RequestFields();
        String key;
        String value;
        // Every entry, including sign, is copied into the request fields. HashMap order does not
        // matter here, because the signature was built from its own sorted list.
        for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();) {
            key = (String) iterator.next();
            value = params.get(key);
            Log.i("PayDebug", key);
            requestParam.put(key, value);
        }
        // The URL is resolved lazily from the "serverUrl" meta-data, with a fallback default, and
        // only on the first post.
        if (SERVER_URL == null) {
            SERVER_URL = SDKApplication.getInstance().getMetaString("serverUrl", "https://pay.example/gateway");
        }
        Log.i("PayDebug", SERVER_URL);
        // The response comes back through the handler's onSuccess or onFailure, which close the
        // dialog shown above unless ctrProgress is set.
        requestClient.post(SERVER_URL, requestParam, handler);
    }
}

/*
 * Launches an external payment client for an order session and reports every outcome through one
 * registered callback. Callers set the callback with setCallback first, then call pay on the
 * shared instance; without a callback, pay does nothing. pay stores the session id in
 * SessionHolder and checks which of two client packages are installed and whether the first is new
 * enough. It then either reports an error code with a JSON payment URL or starts the client's
 * entry activity. The client's result comes back later through MocamOpenPayEntry, which reads the
 * same callback and session id.
 */
package com.cmcc.wallet.openpay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 和包支付SDK入口
 * 
 * 当和包版本不支持时（错误码-3），返回支付地址的url。
 */
public class MocamOpenPay {
	
    /**
     * Created lazily by getInstance; the second null check inside the lock stops two racing
     * threads from each building an instance.
     */
    public static MocamOpenPay instance;
    /**
     * Shared with MocamOpenPayEntry, which reads it through getCallback when results return, so
     * replacing it also redirects results for payments already started.
     */
    private MocamPayCallback callback;

    private MocamOpenPay(){
        
    }
    
    /**
     * 单例形式获得该类
     * @return 该类的实例
     */
    public static MocamOpenPay getInstance() {
        if (instance== null) {
            synchronized (MocamOpenPay.class) {
                if (instance== null) {
                    instance= new MocamOpenPay();
                }
            }
        }
        return instance;
    }
    
    /**
     * 支付入口方法，调起和包客户端完成支付<br>
     * @param context 应用程序应用的上下文
     * @param sessionId 下单凭证，由商户自己的平台返回
     * @param account 用户登录和包客户端的账号
     */
    public void pay(Activity context, String sessionId, String account) {
    	pay(context, sessionId, account, null);
    }
    
    /**
     * 支付入口方法，调起和包客户端完成支付<br>
     * @param context 应用程序应用的上下文
     * @param sessionId 下单凭证，由商户自己的平台返回
     * @param account 用户登录和包客户端的账号
     * @param data 传给和包客户端的附加数据
     */
    public void pay(Activity context, String sessionId, String account, String data) {
        // With no callback registered the whole call is a silent no-op and no activity starts.
        if (callback!= null) {

            Map<String , String> map = new HashMap<String , String>();
            // Kept statically so MocamOpenPayEntry can rebuild the same URL if the client later
            // returns -3.
            SessionHolder.orderSession = sessionId;
            map.put("url" , String.format("https://p.10086.cn/ptw/tohebaopay.xhtml?sessionId=%s" , sessionId));

            // Branch order matters: -2 when neither package exists; -3 only when the first package
            // is present but below the version threshold and the second is absent; every other
            // case launches, preferring the second package whenever it is installed.
            if(!isWalletInstalled(context)  && !isHebaoInstalled(context)){
                callback.onMocamPayResponse(-2, "和包未安装！" , new JSONObject(map).toString());
                return;
            }else if(!isWalletVersionSupported(context) && 
                     isWalletInstalled(context) && !isHebaoInstalled(context)){
                callback.onMocamPayResponse(-3, "和包版本不支持，请更新和包！" , new JSONObject(map).toString());
                return;
            }else{
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(isHebaoInstalled(context) ? "com.cmcc.hebao" : "com.cmcc.wallet" , "com.cmcc.wallet.mocam.activity.MocamSDKEntry"));
                intent.putExtra("sdkId", 2);
                intent.putExtra("orderSession", sessionId);
                intent.putExtra("sdkVersionName", "1.1");//sdk的版本名称
                intent.putExtra("sdkVersionCode", 160110);
                intent.putExtra("packageName", context.getPackageName());
                intent.putExtra("account", account);
                intent.putExtra("data", data);
                // The client reports back by starting MocamOpenPayEntry with resultCode, msg and
                // data extras.
                context.startActivity(intent);
            }
        }
    }
    
    public MocamPayCallback getCallback() {
        return callback;
    }
    
    public void setCallback(MocamPayCallback callback) {
        this.callback = callback;
    }


    /**
     * 检查是否安装和包（com.cmcc.wallet）
     *
     * @param context
     * @return true 安装
     * false 没有安装
     */
    private boolean isWalletInstalled(Context context) {
        // Returns true only when the package manager finds the package; NameNotFoundException
        // means it is absent.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.cmcc.wallet", 0);// 得到相应应用的PackageInfo
            if (packageInfo == null) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Same check as isWalletInstalled, for the second client package.
     */
    private boolean isHebaoInstalled(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.cmcc.hebao", 0);// 得到相应应用的PackageInfo
            if (packageInfo == null) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 检查版本号
     *
     * @param context
     * @return
     */
    private boolean isWalletVersionSupported(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.cmcc.wallet", 0);
            // The version code is compared as a plain integer threshold; a missing package falls
            // through to false after printing the stack trace.
            if (pInfo.versionCode >= 140408000) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}

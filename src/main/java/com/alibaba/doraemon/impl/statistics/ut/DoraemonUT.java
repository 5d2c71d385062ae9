/*
 * Wraps TBS user-tracking calls and AppMonitor setup behind static methods, so callers need not
 * know whether those libraries are on the classpath. A static check at class load sets sHasUTPkg.
 * Each tracking wrapper then either forwards to TBS or, when the libraries are absent, throws a
 * RuntimeException if the app's package equals DD_PACKAGE and only logs a warning otherwise. init
 * configures TBS, AppMonitor and, outside debug mode, the crash reporter. setContext supplies
 * sContext, which most fallback branches, initMotuCrashReporter and getVersionName dereference, so
 * it must be called first.
 */
package com.alibaba.doraemon.impl.statistics.ut;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wukong.auth.f;
import com.alibaba.wukong.auth.g;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.Properties;

/**
 * 封装<code color="red">com.taobao.statistic.TBS</code>接口，便于全局统计
 */
public class DoraemonUT {

    /** DingDing的包名 */
    public static final String DD_PACKAGE = "com.alibaba.android.rimet";
    /** 日志TAG */
    private static final String TAG = "DoraemonUT";
    /** 上下文对象 */
    private static Context sContext;
  
    /**
     * Written by the static block and read by every tracking wrapper to choose between forwarding
     * to TBS and the missing-module fallback.
     */
    public static boolean sHasUTPkg = false; //是否有UT runtime

    static {
        // 检测UT及AppMonitor的类是否存在
        try {
            // Both lookups must succeed for the flag to become true. If either class is absent,
            // the catch leaves it false and wrappers take the fallback path instead of touching
            // TBS.
            Class tbsClass = Class.forName("com.taobao.statistic.TBS");
            Class appMonitorClass = Class.forName("com.alibaba.mtl.appmonitor.AppMonitor");
            if (tbsClass != null && appMonitorClass != null) {
                sHasUTPkg = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            sHasUTPkg = false;
        }
    }

    /**
     * 设置上下文引用
     * @param context 上下文引用
     */
    public static void setContext(Context context) {
        // Must be called before any wrapper can reach its fallback branch, and before init in
        // non-debug mode, because those paths call methods on sContext.
        sContext = context;
    }

    /**
     * 自定义事件开始
     * @param eventId 事件的唯一标识符
     * @param properties 事件的属性列表
     */
    public static void customEventBegin(String eventId, Properties properties) {
        // When the UT classes are missing, the DingDing package fails fast with a RuntimeException
        // while any other host only logs a warning; the same split repeats in each wrapper below.
        if(sHasUTPkg) {
            // There is no try/catch here, so an exception thrown by TBS propagates to the caller,
            // unlike ctrlClicked or enterPage.
            TBS.Ext.commitEventBegin(eventId, properties);
        } else {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }

    /**
     * 自定义事件结束
     * @param eventId 事件的唯一标识符
     * @param properties 事件的属性列表
     */
    public static void customEventEnd(String eventId, Properties properties) {
        if(sHasUTPkg) {
            TBS.Ext.commitEventEnd(eventId, properties);
        } else  {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }

    /**
     * 页面上的Control(Button, TextView...)被点击
     * @param key 控件名称
     * @param args 参数
     */
    public static void ctrlClicked(String key, String... args) {
        if(sHasUTPkg) {
            try {
                // The control type is CT.Button whatever widget was clicked. Throwables from TBS
                // are printed and swallowed, so a tracking failure does not propagate into the
                // click handler.
                TBS.Adv.ctrlClicked(CT.Button, key, args);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }

    /**
     * 页面中item被点击
     * @param name 控件名称
     * @param position item在列表中的位置
     */
    public static void itemClicked(String name, int position) {
        if(sHasUTPkg) {
            try {
                // Also reported with CT.Button. The position is passed through unchanged and
                // failures are swallowed as in ctrlClicked.
                TBS.Page.itemSelected(CT.Button, name, position);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }

    /**
     * 当前用户ID 便于线上问题排查
     */
    private static String sCurrentUserId = null;

    /**
     * 更新当前用户ID 便于线上问题排查
     */
    public static void setCurrentUserId(final String id){
        // Read on each enterPage and leavePage call, so a change affects only pages entered or
        // left afterwards. A null or empty id turns off the userId prefix.
        sCurrentUserId = id;
    }
    /**
     * 获取当前用户userId 便于线上问题排查
     */
    public static String getCurrentUserId(){
        return sCurrentUserId;
    }

    /**
     * 进入一个页面 pageName可以是任意名称 建议使用具有某些格式的名称
     * @param pageName 页面名称
     */
    public static void enterPage(final String pageName){
        // Delegates with null extras, so only the userId pair, if one is set, is sent.
        enterPage(pageName, null);
    }
    /**
     * 进入一个页面 pageName可以是任意名称 建议使用具有某些格式的名称
     * @param pageName 页面名称
     * @param keyValuePairs 其它 key=value 键值对 可为空
     */
    public static void enterPage(final String pageName, final String keyValuePairs){
        if(sHasUTPkg) {
            try {
                // Example: with sCurrentUserId "42" and keyValuePairs "a=1", TBS receives
                // "userId=42,a=1". With keyValuePairs null it receives "userId=42". With no user
                // id, keyValuePairs goes through as given, even if null.
                if(TextUtils.isEmpty(sCurrentUserId)){
                    TBS.Adv.enter(pageName, keyValuePairs);
                } else {
                    final String userId = "userId=" + sCurrentUserId;
                    TBS.Adv.enter(pageName, TextUtils.isEmpty(keyValuePairs) ? userId : userId + "," + keyValuePairs);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }
    /**
     * 离开一个页面 pageName可以是任意名称 建议使用具有某些格式的名称
     * @param pageName 严格保持enter和leave同一个pageName
     */
    public static void leavePage(final String pageName){
        // Delegates with null extras, mirroring enterPage(String).
        leavePage(pageName, null);
    }
    /**
     * 离开一个页面 pageName可以是任意名称 建议使用具有某些格式的名称
     * @param pageName 严格保持enter和leave同一个pageName
     * @param keyValuePairs 其它 key=value 键值对 可为null
     */
    public static void leavePage(final String pageName, final String keyValuePairs){
        if(sHasUTPkg) {
            try {
                if(TextUtils.isEmpty(sCurrentUserId)){
                    TBS.Adv.leave(pageName, keyValuePairs);
                } else {
                    final String userId = "userId=" + sCurrentUserId;
                    // Builds the same string as enterPage, so enter and leave records for a page
                    // carry matching userId values as long as sCurrentUserId has not changed in
                    // between.
                    TBS.Adv.leave(pageName, TextUtils.isEmpty(keyValuePairs) ? userId : userId + "," + keyValuePairs);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }

    /**
     * Unlike most other wrappers, this calls TBS with no try/catch.
     */
    public static void commitEvent(int eventId, Object arg1, Object arg2) {
        if(sHasUTPkg) {
            TBS.Ext.commitEvent(eventId, arg1, arg2);
        } else {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }

    /**
     * 必须接在Doraemon.initialize()后面被调用
     * @param appContext 上下文对象，推荐使用Application对象
     * @param channel 基础库打包的渠道名称
     * @param runningMode 运行模式
     * @param appKey 基础库的AppKey信息
     * @param pid 阿里云内部友盟的PID信息
     */
    @TargetApi(9)
    public static void init(Application appContext, String channel, int runningMode, String appKey, String pid) {
        if(sHasUTPkg) {
            try {
                // Debug mode is read from Doraemon.getRunningMode() here and in the finally block,
                // whereas the TBS and AppMonitor settings below use the runningMode argument, so
                // the two can differ. Installing an empty VmPolicy clears VM-level StrictMode
                // detection while the SDKs initialize.
                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                            .build());
                }

                // The environment is set first and TBS.init is called only after the
                // crash-handler, debug, channel and key settings, so they are in place when TBS
                // initializes.
                TBS.setEnvironment(appContext);
                TBS.CrashHandler.disableEffect();//禁止UT自带的CrashHandler
                TBS.CrashHandler.setSubmitToSystemFlag(); // 上报给UT的同时，上报给系统
                if(runningMode==Doraemon.MODE_DEBUG){
                    TBS.turnDebug();
                }
                TBS.CrashHandler.turnOff();//关闭默认开启的Debug信息输出
                TBS.setChannel(channel);
                TBS.setKey(appKey, "123456");
                TBS.turnOnSecuritySDKSupport();
                TBS.init();

                // The crash reporter is wired only outside debug mode. It reads sContext rather
                // than appContext, so setContext must already have been called in that case.
                if (runningMode != Doraemon.MODE_DEBUG) {
                    initMotuCrashReporter(runningMode, appKey, channel);
                }

                // set miniUT config
                AppMonitor.init(appContext);
                // 10000 is passed unchanged. The statistics interval comes from MOTU_FG_INTERVAL,
                // 10 * 60 = 600.
                AppMonitor.setSampling(10000);
                AppMonitor.setStatisticsInterval(MOTU_FG_INTERVAL);
                AppMonitor.setRequestAuthInfo(true, appKey, null);
                AppMonitor.setChannel(channel);

                // Only MODE_RELEASE turns AppMonitor logging off; debug and any other mode keep it
                // on.
                if (runningMode == Doraemon.MODE_RELEASE) {
                    AppMonitor.enableLog(false);
                } else {
                    AppMonitor.enableLog(true);
                }
            } catch (Throwable t) {
                // Any failure in the setup is printed and swallowed, so init returns normally and
                // sHasUTPkg stays true. Later wrappers therefore still forward to TBS.
                t.printStackTrace();
            } finally {
                // Runs even if setup threw, replacing the empty policy with leak detection that
                // logs violations. The detectors grow with the API level: on API 14, for example,
                // SQLite and closable leaks are checked but registration leaks are not.
                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                    if (Build.VERSION.SDK_INT < 11) {
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                                .detectLeakedSqlLiteObjects()
                                .penaltyLog()
                                .build());
                    } else if (Build.VERSION.SDK_INT < 16) {
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                                .detectLeakedSqlLiteObjects()
                                .detectLeakedClosableObjects()
                                .penaltyLog()
                                .build());
                    } else {
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                                .detectLeakedSqlLiteObjects()
                                .detectLeakedClosableObjects()
                                .detectLeakedRegistrationObjects()
                                .penaltyLog()
                                .build());
                    }
                }
            }
        } else {
            // Unlike the other wrappers, this fallback uses the appContext argument, so init does
            // not depend on setContext when UT is absent.
            if(DD_PACKAGE.equals(appContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }

    /**
     * UT相关资源的销毁
     */
    public static void uninit() {
        if(sHasUTPkg) {
            try {
                // Errors from TBS.uninit are printed and swallowed, so teardown does not throw
                // when UT is present.
                TBS.uninit();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }

    /** 一次冷启动(程序被重启)周期内，记录为同一个session ,过后更新sessionId <60*10> */
    private static int MOTU_FG_INTERVAL = 10 * 60;

    /**
     * 更新用户的登录账户
     * @param account 用户的登录账户，可以是手机号
     */
    public static void updateUserAccount(String account) {
        if(sHasUTPkg) {
            // Null or empty accounts are ignored silently, but only when UT is present; without it
            // the fallback below still runs.
            if (TextUtils.isEmpty(account)) {
                return;
            }
            // There is no try/catch, so exceptions from TBS reach the caller.
            TBS.updateUserAccount(account);
        } else {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }

    /**
     * init calls this only when the running mode is not debug, so the debug comparison below is
     * false on that path; every other flag is set to true unconditionally. Because the method is
     * public it can also be called directly, and then sContext must already be set, since both the
     * setup call and getVersionName use it.
     */
    public static void initMotuCrashReporter(int runningMode, String appKey, String channel) {
        g settings = new g();
        settings.k(true);//默认，通过sdk初始化参数设置性能网络等功能模块是否开启
        settings.g(true);

        settings.i(true);
        settings.h(true);
        settings.f(runningMode == Doraemon.MODE_DEBUG);
        settings.l(true);

        settings.j(true);

        // The setup call receives sContext, appKey, the version from getVersionName, the channel,
        // an empty string and the settings. The call on the next line follows it.
        f.tY().a(sContext, appKey, getVersionName(), channel, "", settings);
        f.tY().k("");// ali_user_id==null,  在初始化 sdk后调用
    }

    /*
     * 获取本机App的versionName
     */
    private static String getVersionName() {
        // Returned when the package lookup throws NameNotFoundException. Other exceptions are not
        // caught and propagate.
        String version = "1.0.0";
        try {
            version = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // something must be wrong
        }

        return version;
    }

    public static void userRegister(String account) {
        if(sHasUTPkg) {
            // Same rule as updateUserAccount: an empty account is skipped only on the UT-present
            // path, and TBS errors are not caught.
            if (TextUtils.isEmpty(account))
                return;

            TBS.userRegister(account);
        } else {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }

    /**
     * 主动强制提交Log到服务器
     */
    public static void forceUpload() {
        if(sHasUTPkg) {
            try {
                // Upload failures are printed and swallowed.
                TBS.Adv.forceUpload();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }

    /**
     * 性能监视数据收集
     */
    public static void commitPerfEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, String... args) {
        if(sHasUTPkg) {
            // args is forwarded as the varargs array. There is no try/catch, so TBS errors reach
            // the caller.
            TBS.Ext.commitEvent(page, eventId, arg1, arg2, arg3, args);
        } else {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }

    /**
     * 性能监视数据收集
     */
    public static void commitPerfEvent(String page, int eventId, Object arg1, Object arg2, Object arg3) {
        if(sHasUTPkg) {
            // Supplies an empty args array, so the six-argument overload receives no extra
            // strings; that overload repeats the sHasUTPkg check.
            commitPerfEvent(page, eventId, arg1, arg2, arg3, new String[] {});
        } else {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        }
    }
}

/*
 * Service that starts the intercom library on a background thread and turns incoming-call events
 * into the call screen. For a SHOW TalkEvent, a background task checks that the event's ip is one
 * of the addresses the API server host resolves to. Only then does showTalk set the ring status
 * and start CallInActivity. onDestroy releases the helpers, unsubscribes and shuts the library
 * down.
 */
package com.dorsario.lock.talk;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import com.dnake.v700.talk;
import com.dorsario.baselib.task.BkgTask;
import com.dorsario.baselib.task.RxTask;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.talk.util.AppContextHelper;
import com.dorsario.lock.talk.v700.dmsg_event;
import com.dorsario.lock.talk.v700.utils;
import com.dorsario.lock.util.NavigationHelper;

import java.net.InetAddress;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SmarthomeService extends Service {
    private static final String TAG = SmarthomeService.class.getSimpleName();
    private Subscription mSub;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_REDELIVER_INTENT asks the system to recreate the service after it is killed and to
        // redeliver the last intent.
        return Service.START_REDELIVER_INTENT;
    }

    private SubscribeHelper mSubscribeHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        NavigationHelper.setup(this);

        if (mSubscribeHelper == null) {
            mSubscribeHelper = new SubscribeHelper();
        }

        AppContextHelper.initAppContextHelper();
        utils.setContext(this);
        new SysInitThread().start();

        //永远保证为睡眠时不断网
        final ContentResolver resolver = getContentResolver();
        // The setting is written only when it differs from 2, and the platform default is read
        // when the setting is absent.
        if (2 != Settings.System.getInt(resolver, Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT)) {
            Settings.System.putInt(resolver, Settings.System.WIFI_SLEEP_POLICY, 2);
        }


        mSub = mSubscribeHelper.subscribe(TalkEvent.class, talkEvent -> {
            if (talkEvent.status == TalkEvent.TalkStatus.SHOW) {

                final long lastTime = System.currentTimeMillis();

                Observable<Boolean> ob = RxTask.create(new BkgTask<Boolean>() {
                    @Override
                    public Boolean call() {
                        // An empty ip, as TalkEvent's one-argument constructor sets, or an ip not
                        // among the server's addresses yields false, so no call screen opens.
                        if (TextUtils.isEmpty(talkEvent.ip)
                                || !isContainsIp(talkEvent.ip)) {
                            return false;
                        }
                        return true;
                    }
                });
                // The check runs as a background task because isContainsIp does a DNS lookup;
                // errors are ignored.
                mSubscribeHelper.executeBkgTask(ob,
                        flag -> {
                            if (flag)
                                showTalk();
                        }, err -> {
                        });
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Strips any port after the first colon, so name:8080 resolves name, then compares each
     * resolved address string with ip. With no colon, or one at index 0, the whole string is kept;
     * any exception returns false.
     */
    private boolean isContainsIp(String ip) {
        try {
            String host;
            int indexOfColon = ApiClient.serverHost.indexOf(":");
            if (indexOfColon > 0) {
                host = ApiClient.serverHost.substring(0, indexOfColon);
            } else {
                host = ApiClient.serverHost;
            }

            InetAddress[] allByName = InetAddress.getAllByName(host);
            for (InetAddress inetAddress : allByName) {
                String hostAddress = inetAddress.getHostAddress();
                if (TextUtils.equals(hostAddress, ip)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private class SysInitThread extends Thread {
        @Override
        public void run() {
            super.run();

            // A new QueryResult is set before talk.init, and dmsg_event gets this service before
            // setup_event is called.
            talk.queryResult = new talk.QueryResult();
            talk.init();
            dmsg_event.init(SmarthomeService.this);

            dmsg_event.setup_event();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContextHelper.releaseAppContextHelper();
        if (mSub != null) {
            mSub.unsubscribe();
        }

        talk.exit();
    }


    /**
     * Opens the call screen only with an access token and a null CallInActivity.intent. Setting
     * that static after startActivity makes later SHOW events do nothing until it is cleared.
     * talk_mode 0 rings; any other mode uses ringback.
     */
    public void showTalk() {

        boolean hasAccessToken = LoginHelper.hasAccessToken(getApplicationContext());
        if (hasAccessToken && CallInActivity.intent == null) {
            if (talk.talk_mode == 0)
                talk.mStatus = talk.sRinging;
            else if (talk.talk_mode == 1)
                talk.mStatus = talk.sRingback;
            else
                talk.mStatus = talk.sRingback;

            Intent intent = new Intent(this, CallInActivity.class);
            // NEW_TASK is needed because the activity is started from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            CallInActivity.intent = intent;
        }
    }

}

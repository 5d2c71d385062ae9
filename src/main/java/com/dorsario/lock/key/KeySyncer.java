/*
 * Listens for ClearEvent through a static SubscribeHelper. On each event it fetches keys and
 * layers together, writes them to the database in one combined step, and then posts a finished
 * KeyTaskEvent. start has to run before any sync, because sync schedules its work on that same
 * helper. Calling start again drops the earlier subscription, so one listener remains.
 */
package com.dorsario.lock.key;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.key.event.ClearEvent;
import com.dorsario.lock.key.event.KeyTaskEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.KeyAuthService;

import rx.Observable;

/**
 * 钥匙同步：收到 ClearEvent（登录后、钥匙推送、钥匙列表为空时）从服务器取区域钥匙和区域列表，
 * 存入 LockDatabase（terminus.db），再发出结束的 KeyTaskEvent（失败时带 throwable），各页面据此重新加载
 */
public class KeySyncer {

    private static SubscribeHelper subscribeHelper;

    /**
     * 应用启动时调用；应用对象换了（测试里每个用例一个新的）时先取消上一个的订阅
     */
    public static void start() {
        if (subscribeHelper != null) {
            subscribeHelper.unsubscribe();
        }
        subscribeHelper = new SubscribeHelper();
        subscribeHelper.subscribe(ClearEvent.class, event -> sync());
    }

    private static void sync() {
        KeyAuthService service = ApiClient.getInstance().getLockService();
        // zip waits for both requests and calls the combiner once with both results; if either
        // request fails, the combiner does not run and the zipped stream fails instead.
        Observable<Integer> task = Observable.zip(BaseFragment.unwrap(service.listPublicKeys("")),
                BaseFragment.unwrap(service.listLayers("")), (keys, villages) -> {
                    // 先清掉上次同步（可能是另一个用户）的区域，钥匙的层级先存，再存区域列表（带门牌的完整小区信息）
                    LockDatabase.getInstance().syncOffices();
                    LockDatabase.getInstance().saveLayerKeys(keys);
                    return LockDatabase.getInstance().saveVillages(villages);
                });
        // The saved count is ignored; success ends in finish with a null throwable, and a failure
        // is passed on to finish, so listeners see finished set to true in both cases.
        subscribeHelper.executeBkgTask(task, count -> finish(null), KeySyncer::finish);
    }

    private static void finish(Throwable throwable) {
        KeyTaskEvent event = new KeyTaskEvent();
        event.finished = true;
        // Null means the sync succeeded; a non-null throwable marks a failure.
        event.throwable = throwable;
        EventBus.getDefault().post(event);
    }
}

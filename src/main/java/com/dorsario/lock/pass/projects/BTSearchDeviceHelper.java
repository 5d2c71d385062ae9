/*
 * Runs a background loop that matches password keys from LockDatabase against Bluetooth devices
 * cached by ScanManager and reports them, grouped by KeyCategory into SectionWrapKeys, through
 * sectionCallback. Each pass of SearchThread reloads keyList when needRefresh is set, rebuilds
 * keyDeviceMap from RSSI and scan age, announces new sections and reports changed ones. It then
 * drops timed-out sections, timed-out items and keys gone from the database. These steps share
 * keyList, keyDeviceMap and sectionMap, so they run in this fixed order. Event bus subscriptions
 * set needRefresh or signal searchCondition, and stop or clearDataAndPage end the loop by clearing
 * isRunning.
 */
package com.dorsario.lock.pass.projects;

import android.content.Context;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.task.RxSchedulers;
import com.dorsario.baselib.task.RxTask;
import com.dorsario.baselib.format.Logger;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.event.KeyTaskEvent;
import com.dorsario.lock.library.scan.ScanDevice;
import com.dorsario.lock.library.scan.ScanManager;
import com.dorsario.lock.pass.rssi.RssiFilter;
import com.dorsario.lock.pass.domain.KeyCategory;
import com.dorsario.lock.pass.domain.KeyRefreshEvent;
import com.dorsario.lock.pass.domain.SectionWrapKeys;
import com.dorsario.lock.pass.domain.WraperKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BTSearchDeviceHelper extends BaseSearchHelper {
    /**搜索设备模块*/
    private final ScanManager scanManager;
    /** Application 上下文*/
    private final Context mContext;

    public BTSearchDeviceHelper(Context context) {
        super();
        mContext = context.getApplicationContext();
        scanManager = ScanManager.getInstance(context);
        // Both flags are set before the thread starts, so its first pass loads keys from the
        // database.
        isRunning.set(true);
        needRefresh.set(true);
        new SearchThread().start();
    }

    @Override
    public void stop() {
        // The loop checks isRunning only at the top of each pass, so a pass already underway still
        // completes, with its sleeps and callbacks.
        isRunning.set(false);
        signal();
    }

    private class SearchThread extends Thread {


        @Override
        public void run() {
            Logger.info("BTSearchDeviceHelper", "SearchThread  run");
            /** 开始监听广播*/
            subscribeEvents();
            // Passes are counted from 1, so the verbose log fires on passes 1, 11, 21 and the
            // periodic stale check on passes 5, 10, 15.
            int index = 0;
            while (isRunning.get()) {
                index++;
                try {
                    /** 按递增前的计数每10次输出一次*/
                    if ((index - 1) % 10 == 0) {
                        Logger.verbose("BTSearchDeviceHelper", "loop check!!!");
                    }
                    // getAndSet(false) consumes needRefresh before the reload, so a KeyTaskEvent
                    // that arrives during loadKeysFromDb sets it again and the next pass reloads.
                    long start = System.currentTimeMillis();
                    /**从数据中获取数据*/
                    if (needRefresh.getAndSet(false)) {
                        loadKeysFromDb();
                        /** 更新数据的时候需要检查是否存在*/
                        removeStaleKeys();
                    }
                    /** 如果有数据的话才进行其他操作*/
                    if (keyList.size() > 0) {
                        // filterValidKeys must refill keyDeviceMap before grouping reads it, and
                        // the removal steps run last so they see the wrappers and timestamps set
                        // in this pass.
                        filterValidKeys();
                        groupAndNotifyNewKeys();
                        Thread.sleep(50);
                        notifyUpdatedSections();
                        Thread.sleep(50);
                        removeTimeoutSections();
                        Thread.sleep(50);
                        removeTimeoutItems();
                        Thread.sleep(50);
                        /** 每5次进行一次检查*/
                        if (index % 5 == 0) {
                            // Without a reload, stale keys are purged only every fifth pass while
                            // keys exist.
                            removeStaleKeys();
                        }
                    } else {
                        /** 如果本地没有缓存数据，这里做检查*/
                        removeStaleKeys();
                    }
                    // The logged cost includes the four 50 ms pauses, so it is at least 200 ms
                    // when keys exist, but it leaves out the 200 ms sleep that follows.
                    long end = System.currentTimeMillis();
                    Logger.debug("BTSearchDeviceHelper", "loop cost time: " + (end - start));
                    /** 添加休眠时间*/
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the pass short; lock() still runs and the loop
                    // continues while isRunning is true.
                    e.printStackTrace();
                }
                lock();
            }
            // Subscriptions end on the search thread once the loop exits, so later events no
            // longer touch needRefresh or searchCondition.
            unsubscribe();
            Logger.info("BTSearchDeviceHelper", "SearchThread  finish");
        }
    }

    private void loadKeysFromDb() {
        keyList.clear();
        List<KeyBean> keysFromDb = LockDatabase.getInstance().listPasswordKeys();
        Logger.info("BTSearchDeviceHelper", "updateKeysFromDb size: " + keysFromDb.size());
        keyList.addAll(keysFromDb);
    }

    /**
     * Keys are matched to scanned devices by key.mac, but their wrappers are stored under key.mac
     * for terminus keys and under key.cipher otherwise, the same map key removeStaleKeys derives.
     * Devices are indexed by address, so a later duplicate address replaces an earlier one. Keys
     * with no scanned device are not touched here and age out in removeTimeoutItems.
     */
    private void filterValidKeys() {
        if (mRssiHelper == null) {
            mRssiHelper = new RssiFilter();
        }
        /** 从广播缓存数据中获取列表*/
        List<ScanDevice> devices = scanManager.getDevices();
        Map<String, ScanDevice> scanDeviceMap = new HashMap<String, ScanDevice>(devices.size());
        for (ScanDevice device : devices) {
            scanDeviceMap.put(device.getAddress(), device);
        }
        long current = System.currentTimeMillis();
        /** 循环列表*/
        for (KeyBean key : keyList) {
            String macAddress = key.mac;
            String keyMacAddress = key.isTerminusKey ? key.mac : key.cipher;
            if (scanDeviceMap.containsKey(macAddress)) {
                ScanDevice c = scanDeviceMap.get(macAddress);

                /** 过滤掉不符合的罗数据*/
                if (mRssiHelper.isRssiValid(macAddress, key.type, c.getRssi())) {
                    long offset = current - c.getTimestamp();
                    /** 超过指定的时间的直接移除列表*/
                    if (offset >= 15000L) {
                        Logger.info("BTSearchDeviceHelper", "filterValidKeys timeout: " + c.getName() + " " + offset);
                        // At 15000 ms or more the device is evicted from the ScanManager cache,
                        // and any existing wrapper for the key is left for the timeout steps.
                        ScanManager.getInstance(mContext).removeDevice(c.getAddress());
                        /** 超过最短时间的话 门禁全部移除 蓝牙门锁只隐藏不存在其他操作*/
                    } else if (offset < 3000L || key.type != 0) {
                        // A reading younger than 3000 ms is taken for every key type, and one from
                        // 3000 up to 15000 ms only when type is not 0. For example, a type 0 key
                        // seen 5000 ms ago keeps its old wrapper, which removeTimeoutItems then
                        // drops. Each accepted reading replaces the wrapper with a new one flagged
                        // as new.
                        WraperKey wraperKey = new WraperKey(key);
                        wraperKey.setNewAdd(true);
                        keyDeviceMap.put(keyMacAddress, wraperKey);
                        wraperKey.updateScanDevice(c);
                    }
                } else {
                    /** 强度不满足设置强度不更新的时候设置不更新 时间戳*/
                    if (keyDeviceMap.containsKey(keyMacAddress)) {
                        WraperKey wraperKey = keyDeviceMap.get(keyMacAddress);
                        ScanDevice device = wraperKey.getScanDevice();
                        // With a failing RSSI, only an existing wrapper is rebuilt. It takes the
                        // new name, address and RSSI but keeps the old timestamp, so the key keeps
                        // aging toward its timeout. The rebuilt wrapper is not flagged new, and
                        // keys without a wrapper get none.
                        wraperKey = new WraperKey(key);
                        wraperKey.updateScanDevice(new ScanDevice(
                                c.getName(),
                                c.getAddress(),
                                c.getRssi(),
                                device.getTimestamp()));
                        keyDeviceMap.put(keyMacAddress, wraperKey);
                        Logger.debug("BTSearchDeviceHelper", "filterValidKeys: " + c.getName() + " rssi unavailable not update timestamp");
                    }
                }
            }
        }
        Logger.info("BTSearchDeviceHelper", "filterValidKeys keys: " + keyDeviceMap.size() + ", "
                + keyDeviceMap.keySet());
    }

    /**
     * Files every wrapper in keyDeviceMap under its category's section, creating the section on
     * first sight. It then calls onSectionAdded for each section still marked new that holds
     * wrappers, and clears that mark. A new section without wrappers stays unannounced, and each
     * announcement adds a 200 ms sleep to the pass.
     */
    private void groupAndNotifyNewKeys() {
        /** 把新key放到指定的地方*/
        for (WraperKey key : keyDeviceMap.values()) {
            KeyCategory category = key.getCategory();
            SectionWrapKeys list = sectionMap.containsKey(category)
                    ? sectionMap.get(category)
                    : new SectionWrapKeys(category);
            if (!sectionMap.containsKey(category)) {
                sectionMap.put(category, list);
            }
            list.updateWrapKey(key);
        }
        /** 通知新增的分组*/
        for (SectionWrapKeys sectionWrapKeys : sectionMap.values()) {
            if (sectionWrapKeys.isNewAdd() && sectionWrapKeys.getWraperKeys().size() > 0) {
                sectionCallback.onSectionAdded(sectionWrapKeys);
                sectionWrapKeys.setNotNewAdd();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Sections still marked new are skipped here and left to groupAndNotifyNewKeys.
     */
    private void notifyUpdatedSections() {
        /** 将更新的info 和时间戳通知到页面*/
        for (SectionWrapKeys value : sectionMap.values()) {
            if (!value.isNewAdd() && value.isHasNewKeys()) {
                sectionCallback.onSectionChanged(value);
                value.setNoNewKeys();
            }
        }
    }

    /**
     * A section is dropped when none of its wrappers' primary keys is still in keyDeviceMap, which
     * covers a section with no wrappers, or when sectionTimeout() is true. Its wrappers leave
     * keyDeviceMap and the section, and the section leaves sectionMap through the iterator.
     * onSectionRemoved runs only after the iteration ends, 30 ms apart.
     */
    private void removeTimeoutSections() {
        List<KeyCategory> sectionsToRemove = new ArrayList<>();
        long currentTime;
        Iterator<SectionWrapKeys> listIterator = sectionMap.values().iterator();
        while (listIterator.hasNext()) {
            SectionWrapKeys sectionWrapKeys = listIterator.next();
            boolean remove = true;
            for (WraperKey wraperKey : sectionWrapKeys.getWraperKeys()) {
                if (keyDeviceMap.containsKey(wraperKey.getPrimaryKey())) {
                    remove = false;
                    break;
                }
            }

            if (remove || sectionWrapKeys.sectionTimeout()) {
                if (DEBUG) {
                    currentTime = System.currentTimeMillis();
                    for (WraperKey wraperKey : sectionWrapKeys.getWraperKeys()) {
                        ScanDevice device = wraperKey.getScanDevice();
                        long offset = currentTime - device.getTimestamp();
                        Logger.warn("BTSearchDeviceHelper", "removeTimeoutInvalidSection: "
                                + device.getName() + " remove: " + remove
                                + " timeout " + offset);
                    }
                }
                /** 从列表中找到符合的删除*/
                Iterator<WraperKey> iterator = sectionWrapKeys.getWraperKeys().iterator();
                while (iterator.hasNext()) {
                    WraperKey wraperKey = iterator.next();
                    keyDeviceMap.remove(wraperKey.getPrimaryKey());
                    iterator.remove();
                }
                listIterator.remove();
                sectionsToRemove.add(sectionWrapKeys.getCategory());
            }
        }
        /** 执行删除操作*/
        for (KeyCategory category : sectionsToRemove) {
            sectionCallback.onSectionRemoved(category);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A wrapper is dropped when its scan is more than 15000 ms old, or at least 3000 ms old for
     * type 0, the same 3000 ms cut filterValidKeys uses. So a type 0 key at 3000 ms goes, while
     * another type at 15000 ms stays. Each affected section gets onSectionChanged, 10 ms apart. A
     * section emptied here stays in sectionMap until removeTimeoutSections drops it on a later
     * pass, unless it regains wrappers.
     */
    private void removeTimeoutItems() {
        List<SectionWrapKeys> sectionToRemove = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        for (SectionWrapKeys sectionWrapKeys : sectionMap.values()) {
            boolean remove = false;
            for (Iterator<WraperKey> iterator = sectionWrapKeys.getWraperKeys().iterator(); iterator.hasNext(); ) {
                WraperKey wraperKey = iterator.next();
                ScanDevice device = wraperKey.getScanDevice();
                long offset = currentTime - device.getTimestamp();
                /** 从数据缓存中移除*/
                if (offset > 15000L || (offset >= 3000L && wraperKey.getKey().type == 0)) {
                    remove = true;
                    Logger.warn("BTSearchDeviceHelper", "removeTimeoutInvalidItem: "
                            + device.getName()
                            + " timeout " + offset);
                    keyDeviceMap.remove(wraperKey.getPrimaryKey());
                    iterator.remove();
                }
            }

            if (remove) {
                sectionToRemove.add(sectionWrapKeys);
            }
        }
        /** 通知移除数据*/
        for (SectionWrapKeys sectionWrapKeys : sectionToRemove) {
            sectionCallback.onSectionChanged(sectionWrapKeys);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wrappers whose KeyBean is no longer in keyList (compared with contains, so by equals) are
     * removed along with their keyDeviceMap entry. Sections left empty leave sectionMap without
     * onSectionRemoved, and with an empty keyList every section goes. onSectionsRefreshed is
     * called on every run, even when nothing changed.
     */
    private void removeStaleKeys() {
        for (Iterator<Map.Entry<KeyCategory, SectionWrapKeys>> iterator = sectionMap.entrySet().iterator();
             iterator.hasNext(); ) {
            Map.Entry<KeyCategory, SectionWrapKeys> entry = iterator.next();
            SectionWrapKeys value = entry.getValue();
            List<WraperKey> wraperKeys = value.getWraperKeys();
            for (Iterator<WraperKey> wraperKeyIterator = wraperKeys.iterator(); wraperKeyIterator.hasNext(); ) {
                KeyBean bean = wraperKeyIterator.next().getKey();
                if (!keyList.contains(bean)) {
                    String keyMacAddress = bean.isTerminusKey ? bean.mac : bean.cipher;
                    keyDeviceMap.remove(keyMacAddress);
                    wraperKeyIterator.remove();
                    Logger.info("BTSearchDeviceHelper", "checkOrderAndRemovedSection: remove db not exit key: " + keyMacAddress);
                }
            }
            if (wraperKeys.size() == 0) {
                iterator.remove();
                Logger.info("BTSearchDeviceHelper", "checkOrderAndRemovedSection: remove db not exit KeyCategory: "
                        + entry.getKey().name());
            }
        }
        sectionCallback.onSectionsRefreshed();
    }


    private Subscription keyEventSubscription;

    private Subscription refreshEventSubscription;

    /**
     * A KeyTaskEvent only marks a reload for the next pass.
     */
    private void subscribeEvents() {
        keyEventSubscription = EventBus.getDefault().toObservable(KeyTaskEvent.class)
                .subscribe(eventBus -> needRefresh.set(true));
        /** 监听刷新数据*/
        refreshEventSubscription = EventBus.getDefault().toObservable(KeyRefreshEvent.class)
                .subscribe(eventBus -> {
                    // getAndSet stores the event's refresh value and returns the old one, so
                    // searchCondition is signalled only when pendingRefresh was false. Two events
                    // in a row with refresh true signal once, unless pendingRefresh is reset in
                    // between.
                    if (!pendingRefresh.getAndSet(eventBus.refresh)) {
                        searchLock.lock();
                        try {
                            searchCondition.signal();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            searchLock.unlock();
                        }
                    }
                });

    }


    private void unsubscribe() {
        if (keyEventSubscription != null && !keyEventSubscription.isUnsubscribed()) {
            keyEventSubscription.unsubscribe();
        }
        if (refreshEventSubscription != null && !refreshEventSubscription.isUnsubscribed()) {
            refreshEventSubscription.unsubscribe();
        }
    }

    /**
     * A call is ignored while clearSubscription is still active, so an overlapping call never gets
     * its callback. The loop is told to stop, and keyList and keyDeviceMap are emptied at once on
     * the caller's thread. An io task then evicts each section's devices from ScanManager, calls
     * onSectionRemoved 100 ms apart, empties sectionMap and calls onSectionsRefreshed. After that,
     * stop() and onSuccess run on the main thread.
     */
    @Override
    public void clearDataAndPage(final ResultCallback callback) {
        if (clearSubscription == null || clearSubscription.isUnsubscribed()) {
            isRunning.set(false);
            keyList.clear();
            keyDeviceMap.clear();
            clearSubscription = RxTask.create(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Map<KeyCategory, SectionWrapKeys> map = getSectionMap();
                    if (map != null) {
                        for (SectionWrapKeys next : map.values()) {
                            keyDeviceMap.clear();
                            for (WraperKey wr : next.getWraperKeys()) {
                                String mac = wr.getKeyMacAddress();
                                Logger.info("BTSearchDeviceHelper", "clearDataAndPage remove: " + wr.getName() + " Mac:" + mac);
                                ScanManager.getInstance(mContext).removeDevice(mac);
                            }
                            sectionCallback.onSectionRemoved(next.getCategory());
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                            sectionMap.remove(next.getCategory());
                        }
                    }
                    sectionMap.clear();
                    sectionCallback.onSectionsRefreshed();
                    return true;
                }
            }).subscribeOn(RxSchedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            stop();
                            callback.onSuccess();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failure is logged and reported as success too, and the helper is
                            // stopped on that path as well.
                            Logger.warn("BTSearchDeviceHelper", "clearDataAndPage error: " + throwable);
                            stop();
                            callback.onSuccess();
                        }
                    });
        }
    }


    /**
     * Holds the clear task's subscription, which clearDataAndPage checks to turn away overlapping
     * calls.
     */
    Subscription clearSubscription;
}

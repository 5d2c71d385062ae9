/*
 * Implements a two-tier key/value cache: an object held in mCache, and a DiskLruCache for "huge"
 * entries written from streams. Both are created by init() when an operation finds one missing.
 * read() and has() check mCache first and then fall back to the huge cache. Each huge entry keeps
 * its content in value 0. Value 1 holds a "t" or "f" line saying whether the source stream reached
 * its end, followed by the raw description bytes. init() sizes both stores from the total capacity
 * of external storage when it is mounted, otherwise of the app's internal cache directory; the
 * small-cache file goes in a per-process subdirectory, while the huge cache uses the shared
 * directory.
 */
package com.alibaba.doraemon.impl.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.KeyLock;
import com.alibaba.wukong.auth.cj;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class CacheImpl implements Cache {

    private final String TAG = "Cache";

    private Context mAppContext;

    /**
     * Consulted first by read() and has(), and the only target of both write() overloads; created
     * by init() alongside mHugeCache.
     */
    private cj mCache;

    /**
     * Opened with two values per entry: index 0 holds the content, index 1 the integrity line plus
     * description.
     */
    private DiskLruCache mHugeCache;

    /**
     * Subdirectory under the chosen storage root; null selects DEFAULT_DIR.
     */
    private String mCacheDir = null;

    // sdcard可使用空间的比例
    private float mSdcardFactor = 1.0f;

    // 应用可使用空间的比例
    private float mAppCacheFactor = 1.0f;

    // 总空间的划分比例
    private final int SDCARD_PROPORTION = 204;
    /**
     * init() scales the filesystem's total size by the matching factor and divides by these; a 32
     * GiB card with factor 1.0 gives 34359738368 / 204 = 168430090 bytes for the small cache.
     */
    private final int APPCACHE_PROPORTION = 512;

    // 最小值分别为5M和20M
    private final int MIN_APPCACHE_CAPACITY = 5 * 1024 * 1024;
    private final int MIN_SDCARD_CAPACITY = 20 * 1024 * 1024;

    /**
     * Small-cache file name, placed under a per-process subdirectory by processIndependent().
     */
    private final String CACHE_FILE = "chocolate.cache";

    private static final String DEFAULT_DIR = "";

    /**
     * Locked per cache key around each huge-cache write, the huge part of remove(), and the huge
     * fallback in read().
     */
    private KeyLock<String> mKeyLock;

    protected CacheImpl(Context context) {
        mKeyLock = new KeyLock<String>();
        // Keeps the application context rather than the caller's, because it is held for this
        // object's lifetime and used later by init().
        mAppContext = context.getApplicationContext();
    }

    @Override
    public void setCacheDir(String directory) {
        // Read only by init(), so a change after the stores exist has no effect until init() runs
        // again.
        mCacheDir = directory;
    }

    @Override
    public void setSdcardFactor(float factor) {
        // A factor of 0 makes init() skip external storage even when it is mounted.
        mSdcardFactor = factor;
    }

    @Override
    public void setAppCacheFactor(float factor) {
        // A factor of 0 disables the internal branch; if the external branch is skipped too,
        // init() opens nothing and each operation returns its null, false or zero result.
        mAppCacheFactor = factor;
    }

    /**
     * First line of a huge entry's metadata: TRUE when the writing stream reached end of stream,
     * FALSE otherwise.
     */
    private static final String TRUE = "t";
    private static final String FALSE = "f";

    @Override
    public CacheEntity read(String key) {
        CacheEntity entity = null;
        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "read key is null");
            return entity;
        }
        // Both stores are needed here, and init() reassigns both when either is missing.
        if ((mCache == null || mHugeCache == null)) {
            if (!init()) {
                return entity;
            }
        }
        // A null result sends the lookup to the huge cache under the key lock; otherwise the
        // entity is built from the returned entry's fields.
        cj.b entry = mCache.aH(key);
        if (entry == null) {
            try {
                mKeyLock.lock(key);
                entity = readFromHuge(key);
            } finally {
                mKeyLock.unlock(key);
            }
        } else {
            entity = new CacheEntityImpl(entry.aft, entry.mDescription);
        }
        return entity;
    }

    /**
     * Returns null when the key is absent or on an I/O error. The returned entity keeps the
     * buffered value-0 stream open, while the metadata stream is closed in the finally block.
     */
    private CacheEntity readFromHuge(String key) {
        InputStream in = null;
        try {
            CacheEntityImpl entity = null;
            DiskLruCache.Snapshot snapshot = mHugeCache.get(key);
            if (snapshot != null) {
                BufferedInputStream bis = new BufferedInputStream(snapshot.getInputStream(0)) {
                    @Override
                    public synchronized void mark(int readlimit) {
                        // android 4.3以上的版本开修复了这一bug
                        if (Build.VERSION.SDK_INT >= 18)
                            super.mark(readlimit > buf.length ? buf.length : readlimit);
                        else
                            super.mark(buf.length);
                    }

                    @Override
                    public synchronized void reset() throws IOException {
                        // With no mark set, instead of throwing, the buffer is discarded and value
                        // 0 is reopened from a fresh snapshot, so reading restarts at the first
                        // byte. Here in is the wrapper's own underlying-stream field, not the
                        // local of readFromHuge.
                        if (markpos == -1) {
                            pos = 0;
                            count = 0;
                            marklimit = 0;
                            markpos = 0;
                            if (in != null) {
                                in.close();
                            }
                            in = mHugeCache.get(key).getInputStream(0);
                        } else {
                            super.reset();
                        }
                    }
                };
                // An empty value 1 skips parsing and yields an entity with no description and
                // integrity false.
                long metaLength = snapshot.getLength(1);
                if (metaLength > 0) {
                    in = snapshot.getInputStream(1);
                    if (in != null) {
                        byte[] meta = readAll(in);
                        int nl = 0;
                        // Finds the first newline; with none, nl stops at meta.length and the
                        // whole value is taken as the flag line.
                        while (nl < meta.length && meta[nl] != '\n') {
                            nl++;
                        }
                        String line = meta.length > 0 ? new String(meta, 0, nl) : null;
                        if (line != null) {
                            // Subtracts the flag line and its newline from the metadata length.
                            // For "t\nabc" that is 5 - 1 - 1 = 3, so "abc" becomes the
                            // description; for "f\n" it is 0 and the description is null.
                            if (metaLength - line.getBytes().length - 1 > 0) {
                                byte[] desc = Arrays.copyOfRange(meta, nl + 1, meta.length);
                                entity = new CacheEntityImpl(bis, desc, snapshot.getLength(0), TRUE.equals(
                                        line));
                                return entity;
                            } else {
                                entity = new CacheEntityImpl(bis, null, snapshot.getLength(0),
                                        TRUE.equals(line));
                                return entity;
                            }
                        }
                    }
                }
                // Reached when value 1 is empty or its stream is null.
                entity = new CacheEntityImpl(bis, null, snapshot.getLength(0), false);
                return entity;
            }
        } catch (IllegalStateException e) {
            // 缓存数据异常时清空并重建
            try {
                // Deletes every huge entry and reopens an empty store with the old directory,
                // version, value count and size limit; the caller then gets null.
                mHugeCache.delete();
                mHugeCache = DiskLruCache.open(mHugeCache.getDirectory(), mHugeCache.appVersion,
                        mHugeCache.valueCount, mHugeCache.getMaxSize());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Reads to end of stream in 1 KiB chunks; an empty stream gives an empty array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public boolean write(String key, byte[] content, byte[] desc) {
        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "wirte key is null");
            return false;
        }
        // Only mCache is needed, so init() runs whenever it is missing, even if the huge cache
        // exists.
        if (!(mCache != null || init())) {
            return false;
        }
        return mCache.write(key, content, desc);

    }

    @Override
    public boolean write(String key, byte[] content, int size, byte[] desc) {
        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "wirte key is null");
            return false;
        }
        if (!(mCache != null || init())) {
            return false;
        }
        return mCache.write(key, content, size, desc);
    }

    @Override
    public boolean wirteHuge(String key, InputStream in, byte[] desc) {
        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "wirteHuge key is null");
            return false;
        }
        return wirteHuge(key, in, desc, false);
    }

    /**
     * Copies the stream into value 0, then in the finally block writes metadata and commits
     * whenever an editor was obtained. A partly copied entry is therefore still stored but flagged
     * FALSE. Returns true only when read() returned -1.
     */
    private boolean wirteHuge(String key, InputStream in, byte[] desc, boolean append) {
        if (!(mHugeCache != null || init())) {
            return false;
        }
        boolean retval = false;
        // Pooled 5 KiB buffer, handed back in the finally block on every path.
        byte[] buf = ByteArrayPool.getBuf(5 * 1024);
        OutputStream os = null;
        OutputStream descOS = null;
        int r = 0;
        DiskLruCache.Editor editor = null;
        try {
            mKeyLock.lock(key);
            editor = mHugeCache.edit(key);
            os = editor.newOutputStream(0, append);
            r = in.read(buf);
            // -255 表示数据未读完整
            while (r != -1 && r != -255) {
                os.write(buf, 0, r);
                r = in.read(buf);
            }
            // If read() throws, r keeps its last value, so the flag written below is FALSE; a
            // first read that throws leaves r at 0.
            retval = r == -1;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ByteArrayPool.returnBuf(buf);
            if (editor != null) {
                try {
                    // Value 1 is replaced, not appended, even in append mode, so the flag and
                    // description describe this call.
                    descOS = editor.newOutputStream(1, false);
                    String symbol = r == -1 ? TRUE : FALSE;
                    descOS.write(symbol.getBytes());
                    descOS.write('\n');
                    if (desc != null && desc.length > 0) {
                        descOS.write(desc, 0, desc.length);
                    }
                    editor.commit();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (descOS != null) {
                        try {
                            descOS.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            mKeyLock.unlock(key);
        }
        return retval;
    }

    @Override
    public boolean appendHuge(String key, InputStream in, byte[] desc) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Opens value 0 with append set; the metadata is still rewritten with this call's flag and
        // description.
        return wirteHuge(key, in, desc, true);
    }

    @Override
    public boolean remove(String key) {
        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "remove key is null");
            return false;
        }
        if ((mCache == null || mHugeCache == null)) {
            if (!init()) {
                return false;
            }
        }
        // The mCache removal runs outside the key lock; only the huge-cache removal is locked.
        boolean retval = mCache.remove(key);
        try {
            mKeyLock.lock(key);
            // The huge-cache entry is removed as well; true is returned if either cache had the
            // key.
            boolean hugeRemoved = mHugeCache.remove(key);
            retval = retval || hugeRemoved;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mKeyLock.unlock(key);
        }
        return retval;
    }

    @Override
    public long getCacheSize() {
        if ((mCache == null || mHugeCache == null)) {
            if (!init()) {
                return 0;
            }
        }
        // Adds mCache's reported size to the DiskLruCache's current byte total.
        return mCache.getCacheSize() + mHugeCache.size();
    }

    @Override
    public boolean clear() {
        if (mCache == null || mHugeCache == null) {
            if (!init()) {
                return false;
            }
        }
        //用新对象，看以后需不需要换对象
        try {
            // An I/O failure while rebuilding the huge cache is only printed, and the result comes
            // solely from mCache.clear().
            mHugeCache.delete();
            mHugeCache = DiskLruCache.open(mHugeCache.getDirectory(), mHugeCache.appVersion, mHugeCache.valueCount, mHugeCache.getMaxSize());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mCache.clear();
    }

    @Override
    public void close() {
        // The fields are not cleared, so later calls find the stores non-null and do not run
        // init() again.
        if (mCache != null) {
            mCache.close();
        }
        try {
            if (mHugeCache != null) {
                mHugeCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean has(String key) {
        boolean retval = false;
        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "has key is null");
            return false;
        }
        if ((mCache == null || mHugeCache == null)) {
            if (!init()) {
                return retval;
            }
        }

        // If this check on mCache is false, the key counts as present only when a huge entry
        // exists and its entity reports integrity.
        retval = mCache.n(key, 0);
        if (!retval) {
            CacheEntity entity = readFromHuge(key);
            if (entity != null && entity.isIntegrity()) {
                retval = true;
            }
        }
        return retval;
    }

    /**
     * Synchronized so that concurrent first calls do not open the stores at the same time.
     */
    private synchronized boolean init() {
        String dir = mCacheDir == null ? DEFAULT_DIR : mCacheDir;
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // External storage is used when it is mounted and its factor is non-zero; a failed state
        // query leaves state null and falls through to internal storage.
        if (state != null && state.equals(Environment.MEDIA_MOUNTED) && mSdcardFactor != 0.0f) {
            String sdPath = null;
            // getExternalCacheDir exists from API 8; when it yields null or an empty path, the
            // external storage root is used instead.
            if (Build.VERSION.SDK_INT >= 8) {
                if (mAppContext.getExternalCacheDir() != null) {
                    sdPath = mAppContext.getExternalCacheDir().getAbsolutePath();
                }
                if (TextUtils.isEmpty(sdPath)) {
                    sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            } else {
                if (Environment.getExternalStorageDirectory() != null) {
                    sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            }
            long availableSize = 0;
            try {
                StatFs sdStateFs = new StatFs(sdPath);
                // Block size times block count is the filesystem's total size, not its free space;
                // the long getters on API 18+ and the long cast below keep the product from
                // overflowing int.
                if (Build.VERSION.SDK_INT >= 18) {
                    availableSize =
                            sdStateFs.getBlockSizeLong() * sdStateFs.getBlockCountLong();
                } else {
                    availableSize = (long) sdStateFs.getBlockSize() * sdStateFs.getBlockCount();
                }
                availableSize = (long) (availableSize * mSdcardFactor / SDCARD_PROPORTION);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // A StatFs failure leaves availableSize at 0, which this floor raises to 20 MiB.
            if (availableSize < MIN_SDCARD_CAPACITY) {
                availableSize = MIN_SDCARD_CAPACITY;
            }
            File cacheFile = new File(sdPath, dir);
            String file = processIndependent(mAppContext, cacheFile.getAbsolutePath(), CACHE_FILE);
            try {
                // The size is clamped to the int range before the cast; the huge cache gets five
                // times availableSize, so the 20 MiB floor gives 100 MiB.
                mCache = cj.a(file, (int) Math.min(availableSize, Integer.MAX_VALUE),
                        false);
                mHugeCache = DiskLruCache.open(cacheFile, 1, 2, availableSize * 5);
            } catch (VerifyError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (mAppCacheFactor != 0.0f && mAppContext.getCacheDir() != null) {
            String sdPath = mAppContext.getCacheDir().getAbsolutePath();
            StatFs sdPathStat = new StatFs(sdPath);
            long blockSize = 0;
            try {
                if (Build.VERSION.SDK_INT >= 18) {
                    blockSize = sdPathStat.getBlockSizeLong() * sdPathStat.getBlockCountLong();
                } else {
                    blockSize = (long) sdPathStat.getBlockSize() * sdPathStat.getBlockCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For an 8 GiB partition with factor 1.0: 8589934592 / 512 = 16777216 bytes (16 MiB),
            // above the 5 MiB floor, and the huge cache then gets 80 MiB.
            long availableSize = (long) (blockSize * mAppCacheFactor / APPCACHE_PROPORTION);
            if (availableSize < MIN_APPCACHE_CAPACITY) {
                availableSize = MIN_APPCACHE_CAPACITY;
            }
            File cacheFile = new File(sdPath, dir);
            String file = processIndependent(mAppContext, cacheFile.getAbsolutePath(), CACHE_FILE);
            try {
                mCache = cj.a(file, (int) availableSize,
                        false);

                mHugeCache = DiskLruCache.open(cacheFile, 1, 2, availableSize * 5);
            } catch (VerifyError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Succeeds only when both stores opened.
        if (mCache != null && mHugeCache != null) {
            return true;
        }
        return false;
    }

    /**
     * Builds dir/<current process name>/fileName so each process of the app gets its own
     * small-cache file; process "app:remote" maps to dir/app:remote/chocolate.cache. Falls back to
     * dir/fileName when the ActivityManager or process list is unavailable or the current pid is
     * not listed.
     */
    private String processIndependent(Context context, String dir, String fileName) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return new File(dir, fileName).getAbsolutePath();
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null || list.size() <= 0) {
            return new File(dir, fileName).getAbsolutePath();
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.pid == pid) {
                File file = new File(dir, info.processName);
                return new File(file, fileName).getAbsolutePath();
            }
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}

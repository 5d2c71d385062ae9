/*
 * Binds downloaded or cached images to Android views, as an ImageView drawable or as a view
 * background. Per-view state lives in view tags, and per-activity and per-url state lives in the
 * maps below. setImage tries these sources in order: the decoded bitmap cache, decoding of cached
 * encoded bytes, an in-flight or pre-download request for the same url, and finally a new request.
 * ImageRequestReceiver decodes the response off the main thread and posts a DownloadResult to
 * ImageDownloadListener, which fills both memory levels and binds every view waiting on that url.
 * Activity lifecycle callbacks and a scroll hook flush, pause, resume or cancel work by activity
 * and list-view group.
 */
package com.alibaba.doraemon.impl.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.ImageMemoryStatus;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.ScrollListenerHooker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 图片加载器实现：负责图片的下载、内存/磁盘缓存以及与View的绑定。
 */
@SuppressLint("NewApi")
public class ImageMagicianImpl extends ActivityLifecycleCallbacksCompat implements ImageMagician, APPStateListener {

    private static final String TAG = "ImageMagicianImpl";

    /**
     * Byte limit for level-2 (encoded bytes) memory caching: 500 * 1024 = 512000. onRequestFinsh
     * keeps a body whose length is at most this, but the fillImage2Cache and fillImage2MemoryCache
     * paths require a size strictly below it. So a 512000-byte body is kept from a download but
     * not from a manual fill.
     */
    private static final int LEVEL2_MEMORY_IMAGE_MAX_SIZE = 500 * 1024;

    /**
     * Message.what for ImageDownloadListener when a response arrived with a body; a decode failure
     * still travels under this code, marked by mErrorCode -3.
     */
    protected static final int DOWNLOAD_SUCCESS = 6553;

    /**
     * Message.what for every other outcome: a failed body copy, a non-success response, or a
     * success with a null body.
     */
    protected static final int DOWNLOAD_FAILED = 8208;

    /**
     * This and the other TAG_ constants are keys for View.setTag(int, Object); this one holds the
     * url bound as the view's background, and TAG_DRAWABLE_KEY the url bound as an ImageView's
     * drawable.
     */
    protected static final int TAG_BACKGROUND_KEY = 538052376;

    protected static final int TAG_DRAWABLE_KEY = 425070865;

    /** 用于记录view所属的AbsListView或Context。 */
    protected static final int TAG_PARENT = 425071122;

    /**
     * Holds the MagicianDrawable currently set as background; cancelBinded recycles it when the
     * binding is replaced or dropped.
     */
    private static final int TAG_BACKGROUND = 428216579;

    /** 用于标志最终的绑定的Request。 */
    private static final int TAG_BACKGROUND_REQ = 428216580;

    /**
     * Holds the MagicianDrawable currently set as the ImageView drawable; released through
     * cancelBinded like the background one.
     */
    private static final int TAG_DRAWABLE = 427951653;

    /** 用于标志最终的绑定的Request。 */
    private static final int TAG_DRAWABLE_REQ = 427951654;

    /** 用于标志view的背景或drawable是否被缓存过。 */
    private static final int TAG_BACKGROUND_CACHED = 537920277;

    /** 用于标志view的背景或drawable是否被缓存过。 */
    private static final int TAG_DRAWABLE_CACHED = 538183191;

    /** 背景或drawable被缓存前的原始背景或drawable。 */
    private static final int TAG_BACKGROUND_PRIMITIVE = 538247940;

    /**
     * The ImageView drawable captured before the first bind; it is put back on reset and on unbind
     * by null url.
     */
    private static final int TAG_DRAWABLE_PRIMITIVE = 538247944;

    /** 背景或drawable以何种图解方式解码。 */
    private static final int TAG_DISPLAY_MODE = 538182405;

    /**
     * Display mode of the drawable binding; here and for TAG_DISPLAY_MODE_BKG a missing value is
     * read as mode 0 throughout.
     */
    private static final int TAG_DISPLAY_MODE_DWB = 538247943;

    private static final int TAG_DISPLAY_MODE_BKG = 538247942;

    /**
     * Hash-code keys of lists flagged by setFastScrollEnabled; a view whose recorded parent is one
     * of them skips level-2 decoding in setImage and falls through to the request path.
     */
    private List<String> mFastScrollListViews = new LinkedList<String>();

    /** 图片文件缓存。 */
    private ImageCache mImageFileCache;

    /** 前台Activity，Dispatch接收到消息的时候，通过与该变量对比可判断是否显示。 */
    private Activity mForegroundActivity;

    /** 图片内存缓存的管理者。 */
    private ImageMemoryCache mMemoryCache;

    /** 图片解码器。 */
    private ImageDecoder mAppImageDecoder;

    /**
     * Activity key to the keys of lists hooked with ListStateListener under that activity; the
     * lifecycle callbacks use it to pause, resume or cancel each list's request group.
     */
    private Map<String, List<String>> mListPool = new HashMap<String, List<String>>();
    /**
     * Activity key to every view registered by setParentStateListener for that context; entries
     * leave through unBindViews, reportStates or onActivityDestroyed.
     */
    private Map<String, List<View>> mViewPool = new HashMap<String, List<View>>();
    /**
     * Url to the views waiting on the single request for that url. A new list gets its first view
     * at once and cancelBinded removes the entry when it empties, which lets setImage read element
     * 0 of any list it finds.
     */
    private Map<String, List<View>> mDownloadingPool = new HashMap<String, List<View>>();
    /**
     * Url to pre-download requests not yet claimed by a view; setImage removes an entry to adopt
     * its request, and ImageDownloadListener removes it on completion.
     */
    private Map<String, Request> mPreDownloadingRequests = new HashMap<String, Request>();

    /** 用于将response receiver由子线程转向UI线程。 */
    private Handler mMainHandler;

    /** 程序进入后台（计时器）状态的回调函数。 */
    private Runnable mEnterBackgourndTask = new Runnable() {
        public void run() {
            // Posted by onEnterBackground and withdrawn by onEnterForeground, so it runs only if
            // the app stays in the background for the whole delay; forceGC gets a timeout of 0.
            mMemoryCache.forceGC(0);
        }
    };

    /** 图片下载回调。 */
    private ImageRequestReceiver mResponseReceiver;

    private Resources mRes;

    /**
     * Registration and removal check for the main thread, and every notify loop skips null
     * entries.
     */
    private LinkedList<ImageEventListener> mEventListeners = new LinkedList<ImageEventListener>();

    /**
     * Wires the default decoder, a memory cache that reports through MemoryStateReporter, a
     * main-looper Handler whose callback is ImageDownloadListener, the file cache and the shared
     * response receiver. Registration with the lifecycle monitor comes last, so every field is set
     * before any callback can arrive.
     */
    protected ImageMagicianImpl(Context context) {
        mAppImageDecoder = new DefaultImageDecoder();
        mMemoryCache = new ImageMemoryCache(context);
        mMemoryCache.setStateListener(new MemoryStateReporter());
        mMainHandler = new Handler(Looper.getMainLooper(), new ImageDownloadListener());
        mImageFileCache = new ImageCache();
        mResponseReceiver = new ImageRequestReceiver();
        mRes = context.getResources();
        LifecycleMonitor lcm = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lcm.registerActivityLifecycleCallbacks(this);
        lcm.registerAppStateListener(this);
    }

    /**
     * All convenience overloads funnel into setImage. The plain ones use display mode 0, reset the
     * view to its original image while loading, and start a normal-sized network request.
     */
    @Override
    public void setImageDrawable(ImageView imageView, String url, AbsListView parent) {
        setImage(imageView, url, false, parent, 0, true, false, false, null);
    }

    @Override
    public void setImageDrawable(ImageView imageView, String url, AbsListView parent,
                                 int displayMode, boolean reset, boolean isHugeDownload, Map<String, String> parameters) {
        setImage(imageView, url, false, parent, displayMode, reset, false, isHugeDownload, parameters);
    }

    /**
     * The local variants pass readCacheOnly, so their request is marked read-cache-only and is
     * reused only by another cache-only caller, never for a view that needs a real download.
     */
    @Override
    public void setLocalImageDrawalbe(ImageView imageView, String url, AbsListView parent,
                                      int displayMode, boolean reset) {
        setImage(imageView, url, false, parent, displayMode, reset, true, false, null);
    }

    @Override
    public void setImageBackground(View view, String url, AbsListView parent) {
        setImage(view, url, true, parent, 0, true, false, false, null);
    }

    @Override
    public void setImageBackground(View view, String url, AbsListView parent,
                                   int displayMode, boolean reset, boolean isHugeDownload, Map<String, String> parameters) {
        setImage(view, url, true, parent, displayMode, reset, false, isHugeDownload, parameters);
    }

    @Override
    public void setLocalImageBackground(View view, String url, AbsListView parent,
                                        int displayMode, boolean reset) {
        setImage(view, url, true, parent, displayMode, reset, true, false, null);
    }

    @Override
    public void setFastScrollEnabled(AbsListView childList, boolean enable) {
        // Keys are list hash codes, so the flag follows the list object. The contains check keeps
        // each key once, making repeated enables harmless and a single remove enough to clear the
        // flag.
        String lvStr = listView2String(childList);
        if (enable) {
            if (!mFastScrollListViews.contains(lvStr)) {
                mFastScrollListViews.add(lvStr);
            }
        } else {
            mFastScrollListViews.remove(lvStr);
        }
    }

    @Override
    public void preDownloadImage(String url, boolean isHugeStream, Map<String, String> params) {
        preDownloadImage(url, null, isHugeStream, params);
    }

    /**
     * Starts a low-priority request that only fills caches, and does nothing when the url is
     * already being pre-downloaded or a view is already waiting on it. The request carries no
     * display-mode list, so onRequestFinsh decodes nothing unless setImage adopts it and adds one.
     * Then only the byte buffer, for bodies up to 512000 bytes, reaches memory.
     */
    @Override
    public void preDownloadImage(String url, String perfTag, boolean isHugeStream, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            DoraemonLog.e(TAG, "preDownloadImage: url should not be null !");
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        if (mPreDownloadingRequests.get(url) != null
            || mDownloadingPool.get(url) != null) {
            return;
        }
        Request req = (Request) Doraemon.getArtifact("REQUEST");
        // Recorded before start, so a setImage call for the same url made before completion adopts
        // this request instead of starting a second one.
        mPreDownloadingRequests.put(url, req);
        req.setCacheKey(url)
            .setCacheClient(mImageFileCache).setRequestUrl(url).setPriority(Priority.LOW).setPerfTag(perfTag)
            .setResponseReceiver(mResponseReceiver);
        if (isHugeStream) {
            req.markHugeDownload();
        }
        if (params != null) {
            req.setRequestParams(params);
        }
        req.start();
    }

    @Override
    public void cancelPreDownloadImage(String url, boolean shouldInterrupt) {
        // Only requests still unclaimed are cancelled here. Once setImage has adopted one it is
        // gone from this map and is cancelled through cancelBinded instead; shouldInterrupt goes
        // straight to Request.cancel.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        Request req = mPreDownloadingRequests.get(url);
        if (req != null) {
            req.cancel(shouldInterrupt);
            mPreDownloadingRequests.remove(url);
        }
    }

    @Override
    public void removeImageCache(String url) {
        // Removes the entry from the cache artifact registered as IMAGECACHE, off the main thread.
        // The memory caches are untouched, so hasImageCache can still report true from level-2
        // bytes.
        if (TextUtils.isEmpty(url)) {
            DoraemonLog.e(TAG, "removeImageCache: url should not be null !");
            return;
        }
        CommonUtils.throwExceptionIfInMainThread();
        Cache cache = (Cache) Doraemon.getArtifact("IMAGECACHE");
        cache.remove(url);
    }

    @Override
    public boolean hasImageCache(String url) {
        // True when level-2 bytes or the file cache hold the url; a decoded bitmap present only in
        // level 1 is not checked.
        return mMemoryCache.getBitmapBytes(url) != null || mImageFileCache.hasCache(url);
    }

    @Override
    public ImageInputStream getImageCache(String url) {
        // Prefers level-2 bytes, reading them through a stream into a new pooled buffer. If that
        // copy throws IOException it falls back to the file cache, and it returns null when
        // neither has the url.
        CommonUtils.throwExceptionIfInMainThread();
        ImageMemoryCache.ImageBytes imgBytes = mMemoryCache.getBitmapBytes(url);
        if (imgBytes != null) {
            try {
                return new ImageInputStreamImpl(PoolFactory.getInstance()
                    .getPooledByteBufferFactory().newByteBuffer(new PooledByteBufferInputStream(imgBytes.mByteBuffer)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        RequestInputStream is = mImageFileCache.getCache(url);
        // The file-cache stream is wrapped together with its own length.
        return is != null ? new ImageInputStreamImpl(is, is.length()) : null;
    }

    @Override
    public void clearMemoryCache(long timeout) {
        // Both overloads pass straight to forceGC on the main thread, this one with a timeout, the
        // next with a ratio.
        CommonUtils.throwExceptionNotMainThread();
        mMemoryCache.forceGC(timeout);
    }

    @Override
    public void clearMemoryCache(final float ratio) {
        CommonUtils.throwExceptionNotMainThread();
        mMemoryCache.forceGC(ratio);
    }

    @Override
    public boolean clearDiskCache() {
        // Clears the cache artifact registered as IMAGECACHE and returns its result; unlike
        // removeImageCache it has no thread check.
        Cache cache = (Cache) Doraemon.getArtifact("IMAGECACHE");
        return cache.clear();
    }

    @Override
    public ImageMemoryStatus dumpImageMemory() {
        ImageMemoryStatus status = mMemoryCache.dumpMemoryInfo();
        Map<String, ImageMemoryStatus.a> map = new HashMap<String, ImageMemoryStatus.a>();
        for (ImageMemoryStatus.a info : status.mBitmapStatus) {
            map.put(info.mUrl + info.mDisplayMode, info);
        }

        for (Map.Entry<String, List<View>> entry : mViewPool.entrySet()) {
            List<View> value = entry.getValue();
            String key = entry.getKey();
            for (View view : value) {
                String bkgUrl = (String) view.getTag(TAG_BACKGROUND_KEY);
                Integer dm = (Integer) view.getTag(TAG_DISPLAY_MODE_BKG);
                int dmValue = dm == null ? 0 : dm;
                // A matched view is appended to the entry's a list, and its activity pool key to b
                // unless already there; either list is created on first use.
                if (bkgUrl != null) {
                    ImageMemoryStatus.a info = map.get(bkgUrl + dmValue);
                    if (info != null) {
                        if (info.a == null) {
                            info.a = new ArrayList<View>();
                        }
                        info.a.add(view);
                        if (info.b == null) {
                            info.b = new ArrayList<String>();
                        }
                        if (!info.b.contains(key)) {
                            info.b.add(key);
                        }
                    }
                }
                // The drawable binding is checked the same way, so a view bound to one url as both
                // background and drawable is appended twice.
                String drwUrl = (String) view.getTag(TAG_DRAWABLE_KEY);
                dm = (Integer) view.getTag(TAG_DISPLAY_MODE_DWB);
                dmValue = dm == null ? 0 : dm;
                if (drwUrl != null) {
                    ImageMemoryStatus.a info = map.get(drwUrl + dmValue);
                    if (info != null) {
                        if (info.a == null) {
                            info.a = new ArrayList<View>();
                        }
                        info.a.add(view);
                        if (info.b == null) {
                            info.b = new ArrayList<String>();
                        }
                        if (!info.b.contains(key)) {
                            info.b.add(key);
                        }
                    }
                }
            }
        }
        return status;
    }

    @Override
    public long getImageMemorySize() {
        return mMemoryCache.getMemorySize();
    }

    @Override
    public long getImageBitmapMemorySize() {
        return mMemoryCache.getBitmapMemorySize();
    }

    @Override
    public long getImageMaxMemSize() {
        return mMemoryCache.getMaxMemorySize();
    }

    @Override
    public void registerEventListener(ImageEventListener ppl) {
        // Duplicates are not filtered, so a listener added twice gets each event twice and needs
        // two unregister calls.
        CommonUtils.throwExceptionNotMainThread();
        mEventListeners.add(ppl);
    }

    @Override
    public void unregisterEventListener(ImageEventListener ppl) {
        CommonUtils.throwExceptionNotMainThread();
        mEventListeners.remove(ppl);
    }

    @Override
    public void unBindViews(Activity activity) {
        // With an activity, walks that activity's views. Each hidden one (view or window GONE or
        // INVISIBLE) has its image and request cancelled, its background and drawable cleared and
        // all binding tags reset. With null, the same walk covers every pool, but only hidden
        // views whose context is the foreground activity are stripped.
        CommonUtils.throwExceptionNotMainThread();
        if (activity != null) {
            String activityKey = activity2String(activity);
            List<View> bindedViews = mViewPool.get(activityKey);
            if (bindedViews != null) {
                Iterator<View> i = bindedViews.iterator();
                while (i.hasNext()) {
                    View viewToBind = i.next();
                    if (viewToBind.getVisibility() == View.GONE || viewToBind.getVisibility() == View.INVISIBLE
                        || viewToBind.getWindowVisibility() == View.GONE
                        || viewToBind.getWindowVisibility() == View.INVISIBLE) {
                        cancelBinded(viewToBind.getTag(TAG_BACKGROUND), viewToBind);
                        cancelBinded(viewToBind.getTag(TAG_BACKGROUND_REQ), viewToBind);
                        // View.setBackground exists from API 16 and older releases use
                        // setBackgroundDrawable; the same split recurs wherever a background is
                        // set.
                        if (Build.VERSION.SDK_INT >= 16) {
                            viewToBind.setBackground(null);
                        } else {
                            viewToBind.setBackgroundDrawable(null);
                        }
                        if (viewToBind instanceof ImageView) {
                            cancelBinded(viewToBind.getTag(TAG_DRAWABLE), viewToBind);
                            cancelBinded(viewToBind.getTag(TAG_DRAWABLE_REQ), viewToBind);
                            ((ImageView) viewToBind).setImageDrawable(null);
                        }
                        // All thirteen binding tags are cleared, including TAG_PARENT and both
                        // CACHED flags. A later setImage therefore treats the view as new: it
                        // registers it again in mViewPool and captures its current image as the
                        // new original.
                        viewToBind.setTag(TAG_BACKGROUND, null);
                        viewToBind.setTag(TAG_BACKGROUND_REQ, null);
                        viewToBind.setTag(TAG_DRAWABLE, null);
                        viewToBind.setTag(TAG_DRAWABLE_REQ, null);
                        viewToBind.setTag(TAG_DRAWABLE_KEY, null);
                        viewToBind.setTag(TAG_BACKGROUND_KEY, null);
                        viewToBind.setTag(TAG_DRAWABLE_PRIMITIVE, null);
                        viewToBind.setTag(TAG_BACKGROUND_PRIMITIVE, null);
                        viewToBind.setTag(TAG_DISPLAY_MODE_DWB, null);
                        viewToBind.setTag(TAG_DISPLAY_MODE_BKG, null);
                        viewToBind.setTag(TAG_BACKGROUND_CACHED, null);
                        viewToBind.setTag(TAG_DRAWABLE_CACHED, null);
                        viewToBind.setTag(TAG_PARENT, null);
                    }
                    // Removal is unconditional, so visible views leave the pool list too but keep
                    // their tags and bound images.
                    i.remove();
                }
            }
        } else {
            Iterator<View> iTor = null;
            for (Map.Entry<String, List<View>> i : mViewPool.entrySet()) {
                List<View> viewToBind = i.getValue();
                if (viewToBind != null) {
                    iTor = viewToBind.iterator();
                    while (iTor.hasNext()) {
                        View cur_view = iTor.next();
                        // Only hidden views of the foreground activity are stripped here; every
                        // other view still leaves its list below but keeps its image.
                        if (cur_view.getContext() == mForegroundActivity
                            && (cur_view.getVisibility() == View.GONE || cur_view.getVisibility() == View.INVISIBLE
                            || cur_view.getWindowVisibility() == View.GONE
                            || cur_view.getWindowVisibility() == View.INVISIBLE)) {
                            cancelBinded(cur_view.getTag(TAG_BACKGROUND), cur_view);
                            cancelBinded(cur_view.getTag(TAG_BACKGROUND_REQ), cur_view);
                            if (Build.VERSION.SDK_INT >= 16) {
                                cur_view.setBackground(null);
                            } else {
                                cur_view.setBackgroundDrawable(null);
                            }
                            if (cur_view instanceof ImageView) {
                                cancelBinded(cur_view.getTag(TAG_DRAWABLE), cur_view);
                                cancelBinded(cur_view.getTag(TAG_DRAWABLE_REQ), cur_view);
                                ((ImageView) cur_view).setImageDrawable(null);
                            }
                            cur_view.setTag(TAG_BACKGROUND, null);
                            cur_view.setTag(TAG_BACKGROUND_REQ, null);
                            cur_view.setTag(TAG_DRAWABLE, null);
                            cur_view.setTag(TAG_DRAWABLE_REQ, null);
                            cur_view.setTag(TAG_DRAWABLE_KEY, null);
                            cur_view.setTag(TAG_BACKGROUND_KEY, null);
                            cur_view.setTag(TAG_DRAWABLE_PRIMITIVE, null);
                            cur_view.setTag(TAG_BACKGROUND_PRIMITIVE, null);
                            cur_view.setTag(TAG_DISPLAY_MODE_DWB, null);
                            cur_view.setTag(TAG_DISPLAY_MODE_BKG, null);
                            cur_view.setTag(TAG_BACKGROUND_CACHED, null);
                            cur_view.setTag(TAG_DRAWABLE_CACHED, null);
                            cur_view.setTag(TAG_PARENT, null);
                        }
                        iTor.remove();
                    }
                }
            }
        }
    }

    /**
     * bKgOrDwb true targets the background, false the ImageView drawable, and in that case the
     * view is cast to ImageView. Steps: capture the original image once, unbind on a null url,
     * short-circuit a repeat of the current binding, register the parent, then try level-1
     * bitmaps, level-2 bytes, an existing request and finally a new one. Must run on the main
     * thread.
     */
    private void setImage(View view, String url, final boolean bKgOrDwb, AbsListView parent,
                          int displayMode, boolean reset, boolean readCacheOnly, boolean isHugeDownload, Map<String, String> parameters) {
        if (view == null) {
            DoraemonLog.i(TAG, "setImageDrawable has null param: " + url);
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        // 标记原始background或drawable（用于reset）
        if (bKgOrDwb) {
            // The CACHED flag makes the capture one-shot, so later calls never overwrite the
            // original with an image bound here. Only unBindViews and onActivityDestroyed clear
            // the flag.
            if (view.getTag(TAG_BACKGROUND_CACHED) == null) {
                view.setTag(TAG_BACKGROUND_CACHED, Boolean.TRUE);
                view.setTag(TAG_BACKGROUND_PRIMITIVE, view.getBackground());
            }
        } else {
            if (view.getTag(TAG_DRAWABLE_CACHED) == null) {
                view.setTag(TAG_DRAWABLE_CACHED, Boolean.TRUE);
                view.setTag(TAG_DRAWABLE_PRIMITIVE, ((ImageView) view).getDrawable());
            }
        }
        // A null url restores the original image and releases whatever was bound, returning before
        // the parent is registered.
        if (url == null) {
            unBindedImage(view, bKgOrDwb);
            return;
        }

        Object bindedImgData = null;
        Object bindedReqData = null;
        String bindedUrl = null;
        int bindedDisplayMode = 0;
        if (bKgOrDwb) {
            bindedImgData = view.getTag(TAG_BACKGROUND);
            bindedReqData = view.getTag(TAG_BACKGROUND_REQ);
            bindedUrl = (String) view.getTag(TAG_BACKGROUND_KEY);
            Integer dm = (Integer) view.getTag(TAG_DISPLAY_MODE_BKG);
            bindedDisplayMode = dm == null ? 0 : dm;
        } else {
            bindedUrl = (String) view.getTag(TAG_DRAWABLE_KEY);
            bindedImgData = view.getTag(TAG_DRAWABLE);
            bindedReqData = view.getTag(TAG_DRAWABLE_REQ);
            Integer dm = (Integer) view.getTag(TAG_DISPLAY_MODE_DWB);
            bindedDisplayMode = dm == null ? 0 : dm;
        }
        // Repeat call: same url, same mode and either a bound drawable or a pending request. A
        // pending request just keeps waiting. A bound drawable is put back if something replaced
        // it, and its current Animatable frame is restarted. Example: an adapter rebinds a row
        // with the same url and mode 0, and nothing is reloaded.
        if (url.equals(bindedUrl) && displayMode == bindedDisplayMode
            && (bindedImgData instanceof MagicianDrawable || bindedReqData instanceof Request)) {
            // 检查已绑定的图片是否仍显示在view上
            if (bindedImgData instanceof MagicianDrawable) {
                MagicianDrawable btd = (MagicianDrawable) bindedImgData;
                Drawable realDrawable = bKgOrDwb ? view.getBackground() : ((ImageView) view).getDrawable();
                if (btd != realDrawable) {
                    if (bKgOrDwb) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            view.setBackground(btd);
                        } else {
                            view.setBackgroundDrawable(btd);
                        }
                    } else {
                        ((ImageView) view).setImageDrawable(btd);
                    }
                    Drawable curImg = btd.getCurrent();
                    if (curImg instanceof Animatable) {
                        ((Animatable) curImg).start();
                    }
                }
            }
            return;
        }
        // 设置当前状态
        setParentStateListener(view, parent);

        // 检查lvl 1中是否已缓存，如有，直接设置后返回
        BitmapDrawable btdCached = mMemoryCache.hireBitmap(url, displayMode);
        // A level-1 hit binds at once through bindDrawable or bindBackground, which also release
        // any earlier image or request on the view; no request is created.
        if (btdCached != null) {
            if (bKgOrDwb) {
                bindBackground(btdCached, view, url, displayMode);
            } else {
                bindDrawable(btdCached, view, url, displayMode);
            }
            return;
        }
        // 快速滚动中不从lvl 2解码
        Object roots = view.getTag(TAG_PARENT);
        // roots is read after setParentStateListener, so it already holds the recorded parent: the
        // list passed on the first call, or else the view's context.
        boolean isFastScrolling = false;
        if (roots instanceof AbsListView && mFastScrollListViews.contains(listView2String((AbsListView) roots))) {
            isFastScrolling = true;
        }
        // 如果在lvl 2中有图片，则decode后直接显示
        if (!isFastScrolling && mMemoryCache.hasBitmapBytes(url)) {
            // Level-2 path: the cached encoded bytes are copied into a new pooled buffer and
            // decoded on the main thread for the requested mode.
            ImageMemoryCache.ImageBytes imgBytes = mMemoryCache.getBitmapBytes(url);
            if (mAppImageDecoder == null) {
                throw new RuntimeException("image decoder is null");
            }
            // A closed buffer is skipped and the code falls through to the request path. The same
            // happens when decoding returns null or level 1 already holds this url and mode.
            if (imgBytes != null && !imgBytes.mByteBuffer.isClosed()) {
                ImageInputStream input = null;
                try {
                    input = new ImageInputStreamImpl(PoolFactory.getInstance()
                        .getPooledByteBufferFactory().newByteBuffer(
                            new PooledByteBufferInputStream(imgBytes.mByteBuffer)));
                    btdCached = mAppImageDecoder.decode(input, url, displayMode);
                    // The decoded bitmap is first handed to level 1 and then taken back with
                    // hireBitmap, so the view is bound to what the cache returns rather than to
                    // the decoder's result.
                    if (btdCached != null && !mMemoryCache.hasBitmap(url, displayMode)) {
                        mMemoryCache.remandBitmap(url, displayMode, btdCached);
                        btdCached = mMemoryCache.hireBitmap(url, displayMode);
                        if (btdCached != null) {
                            if (bKgOrDwb) {
                                bindBackground(btdCached, view, url, displayMode);
                            } else {
                                bindDrawable(btdCached, view, url, displayMode);
                            }
                            return;
                        }
                    }
                } catch (OutOfMemoryError ome) {
                    // Decode OutOfMemoryError is reported with code -1 to listeners of any views
                    // already waiting on this url and then rethrown; an IOException falls through
                    // to the request path.
                    notifyError(-1, "Decode OutOfMemoryError\t url: "
                        + url + "\t displayMode: " + displayMode + "\n in Activity: " + view.getContext(), url,
                        mDownloadingPool.get(url));
                    throw ome;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The decode input is closed on every path, including the success return and
                    // the rethrown error.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // 检查是否已有view正在下载该url
        List<View> downloadingVList = mDownloadingPool.get(url);
        // Finds the request to join. With nobody waiting, a pending pre-download for the url is
        // adopted, or null if there is none. Otherwise the request comes from the first waiting
        // view: its background request, or its drawable request when that is absent or for another
        // url.
        Request rep = null;
        if (downloadingVList == null) {
            rep = mPreDownloadingRequests.remove(url);
            downloadingVList = new ArrayList<View>();
            mDownloadingPool.put(url, downloadingVList);
        } else {
            rep = (Request) downloadingVList.get(0).getTag(TAG_BACKGROUND_REQ);
            if (rep == null || !url.equals(rep.getCacheKey())) {
                rep = (Request) downloadingVList.get(0).getTag(TAG_DRAWABLE_REQ);
            }
        }
        // The contains check keeps a view from being listed twice when setImage runs again for it
        // before the download ends.
        if (!downloadingVList.contains(view)) {
            downloadingVList.add(view);
        }

        // 看是否能套用上次请求；只读缓存的请求不能套用到需要下载的场景
        if (rep != null && (!rep.isReadCacheOnly() || readCacheOnly)) {
            // Adding the view's group lets lifecycle and scroll pausing reach a joined request:
            // the activity key when the parent is a context, the list key when it is a list.
            if (roots instanceof Context) {
                rep.addReqest2Group(activity2String((Context) roots));
            } else {
                rep.addReqest2Group(listView2String((AbsListView) roots));
            }
        } else {
            //得到request
            rep = (Request) Doraemon.getArtifact("REQUEST");
            // A new request starts with a one-element display-mode list; callers with other modes
            // extend it at the end of this method, so one download can be decoded into several
            // modes.
            ArrayList<Integer> displayModes = new ArrayList<Integer>();
            displayModes.add(displayMode);
            // The perf tag is the activity key of the view's context, and the file cache serves as
            // the request's cache client.
            rep.setCacheKey(url)
                .setTag(TAG_DISPLAY_MODE, displayModes)
                .setCacheClient(mImageFileCache)
                .setRequestUrl(url).setPriority(Priority.LOW)
                .setReadCacheOnly(readCacheOnly)
                .setPerfTag(activity2String(view.getContext()))
                .setResponseReceiver(mResponseReceiver);
            if (parameters != null) {
                rep.setRequestParams(parameters);
            }
            if (isHugeDownload) {
                rep.markHugeDownload();
            }
            if (roots instanceof Context) {
                rep.addReqest2Group(activity2String((Context) roots));
            } else {
                rep.addReqest2Group(listView2String((AbsListView) roots));
            }
            rep.start();
        }

        // The view's tags are switched only after the request is known. With reset, the previous
        // bound drawable is released and the original image shown while loading; without it, the
        // previous image stays until the new one is bound.
        if (bKgOrDwb) {
            if (reset) {
                cancelBinded(view.getTag(TAG_BACKGROUND), view);
                view.setTag(TAG_BACKGROUND, null);
                if (Build.VERSION.SDK_INT >= 16) {
                    view.setBackground((Drawable) view.getTag(TAG_BACKGROUND_PRIMITIVE));
                } else {
                    view.setBackgroundDrawable((Drawable) view.getTag(TAG_BACKGROUND_PRIMITIVE));
                }
            }
            // The view's previous request, if it differs from the new one, is dropped before the
            // new one is recorded. If this view was the last one waiting on that url, cancelBinded
            // cancels the download.
            if (view.getTag(TAG_BACKGROUND_REQ) != rep) {
                cancelBinded(view.getTag(TAG_BACKGROUND_REQ), view);
            }
            // The background tags now point at the new url, request and mode, which both the
            // repeat-call check and ImageDownloadListener compare against.
            view.setTag(TAG_BACKGROUND_KEY, url);
            view.setTag(TAG_BACKGROUND_REQ, rep);
            view.setTag(TAG_DISPLAY_MODE_BKG, displayMode);
        } else {
            if (reset) {
                cancelBinded(view.getTag(TAG_DRAWABLE), view);
                view.setTag(TAG_DRAWABLE, null);
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable((Drawable) view.getTag(TAG_DRAWABLE_PRIMITIVE));
                }
            }
            // Same rule as the background path: a differing previous request is released before
            // the new one is recorded.
            if (view.getTag(TAG_DRAWABLE_REQ) != rep) {
                cancelBinded(view.getTag(TAG_DRAWABLE_REQ), view);
            }
            view.setTag(TAG_DRAWABLE_KEY, url);
            view.setTag(TAG_DRAWABLE_REQ, rep);
            view.setTag(TAG_DISPLAY_MODE_DWB, displayMode);
        }
        // The request's display-mode list gains this mode once. For example, two views wanting
        // modes 0 and 1 of one url leave [0, 1], and onRequestFinsh decodes both. An adopted
        // pre-download has no list yet, so one is created here.
        ArrayList<Integer> displayModes = (ArrayList<Integer>) rep.getTag(TAG_DISPLAY_MODE);
        if (displayModes == null) {
            displayModes = new ArrayList<Integer>();
            rep.setTag(TAG_DISPLAY_MODE, displayModes);
        }
        if (!displayModes.contains(displayMode)) {
            displayModes.add(displayMode);
        }
    }

    /**
     * Posts to the UI thread, so it may be called from the receiver's worker thread. Each listener
     * gets one call per waiting view, or a single call with a null view when the list is null.
     */
    private void notifyError(final int errorCode, final String errMsg, final String imgUrl, final List<View> listViews) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ImageEventListener listener : mEventListeners) {
                    if (listener != null) {
                        if (listViews != null) {
                            for (View view : listViews) {
                                listener.onError(errorCode, errMsg, imgUrl, view);
                            }
                        } //如果没有listViews，则进行空回调
                        else {
                            listener.onError(errorCode, errMsg, imgUrl, null);
                        }
                    }
                }
            }
        });
    }

    /** 下列回调均已发送到UI线程当中，可以不用考虑同步问题。 */
    private void notifyRequestProgress(Request request, int progress) {
        // Views are looked up by the request's cache key, which is its url. With none waiting, as
        // for a pre-download, each listener gets one call with a null view.
        String requestKey = request.getCacheKey();
        List<View> views = mDownloadingPool.get(requestKey);
        for (ImageEventListener listener : mEventListeners) {
            if (listener != null) {
                if (views != null) {
                    for (View view : views) {
                        listener.onDownloadProgressListener(view, progress, requestKey);
                    }
                } else {
                    listener.onDownloadProgressListener(null, progress, requestKey);
                }
            }
        }
    }

    private void notifyRequestState(String key, int what, int progress) {
        // Unlike progress, state events go out only when views are waiting, so pre-downloads
        // produce none; ImageRequestReceiver calls it with state 2 when a request starts.
        List<View> downloadingViewList = mDownloadingPool.get(key);
        if (downloadingViewList != null) {
            for (View view : downloadingViewList) {
                for (ImageEventListener listener : mEventListeners) {
                    if (listener != null) {
                        listener.onImageProcessListener(what, view, key, progress);
                    }
                }
            }
        }
    }

    /**
     * Releases one tag value. A MagicianDrawable is recycled. A Request loses this view from its
     * waiting list, and when that list empties the url entry is removed and the request cancelled,
     * interrupting only huge downloads. Null and other types are ignored, so callers may pass raw
     * tag values.
     */
    private void cancelBinded(Object imgData, View view) {
        if (null != imgData) {
            if (imgData instanceof MagicianDrawable) {
                ((MagicianDrawable) imgData).recycle();
            } else if (imgData instanceof Request) {
                List<View> vList = mDownloadingPool.get(((Request) imgData).getCacheKey());
                if (vList != null) {
                    vList.remove(view);
                    if (vList.size() == 0) {
                        mDownloadingPool.remove(((Request) imgData).getCacheKey());
                        Request req = (Request) imgData;
                        if (req.isHugeDownload()) {
                            req.cancel(true);
                        } else {
                            req.cancel(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the bound image and request before clearing the key, image, request and mode tags,
     * restores the original, then releases both. Reading first matters: after the clear,
     * cancelBinded could no longer find the request to take the view off the waiting list. The
     * CACHED flag and the original are kept.
     */
    private void unBindedImage(View view, final boolean bKgOrDwb) {
        Object bindedImgData = null;
        Object bindedReqData = null;
        if (bKgOrDwb) {
            bindedImgData = view.getTag(TAG_BACKGROUND);
            bindedReqData = view.getTag(TAG_BACKGROUND_REQ);
            view.setTag(TAG_BACKGROUND_KEY, null);
            view.setTag(TAG_BACKGROUND, null);
            view.setTag(TAG_BACKGROUND_REQ, null);
            view.setTag(TAG_DISPLAY_MODE_BKG, null);
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground((Drawable) view.getTag(TAG_BACKGROUND_PRIMITIVE));
            } else {
                view.setBackgroundDrawable((Drawable) view.getTag(TAG_BACKGROUND_PRIMITIVE));
            }
        } else {
            bindedImgData = view.getTag(TAG_DRAWABLE);
            bindedReqData = view.getTag(TAG_DRAWABLE_REQ);
            view.setTag(TAG_DRAWABLE, null);
            view.setTag(TAG_DRAWABLE_REQ, null);
            view.setTag(TAG_DRAWABLE_KEY, null);
            view.setTag(TAG_DISPLAY_MODE_DWB, null);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable((Drawable) view.getTag(TAG_DRAWABLE_PRIMITIVE));
            }
        }
        cancelBinded(bindedImgData, view);
        cancelBinded(bindedReqData, view);
    }

    @Override
    public void setDecoder(ImageDecoder imageDecoder) {
        // Replaces the decoder used both for level-2 decoding on the main thread and in
        // onRequestFinsh; a null decoder makes both paths throw RuntimeException.
        CommonUtils.throwExceptionNotMainThread();
        mAppImageDecoder = imageDecoder;
    }

    /** 记录view的父容器，并为AbsListView挂载滚动监听。 */
    private void setParentStateListener(View view, AbsListView parent) {
        // The first call per view fixes its parent, the list if given or else the view's context,
        // and adds the view to mViewPool under that context's key; later calls keep this parent
        // even when given another list. A list parent is hooked with ListStateListener once,
        // detected by class, and its key recorded in mListPool.
        Context con = view.getContext();
        Object roots = view.getTag(TAG_PARENT);
        if (roots == null) {
            roots = parent == null ? con : parent;
            view.setTag(TAG_PARENT, roots);
            String activityKey = activity2String(con);
            List<View> viewList = mViewPool.get(activityKey);
            if (viewList == null) {
                viewList = new ArrayList<View>();
                mViewPool.put(activityKey, viewList);
            }
            viewList.add(view);
        }
        if (roots instanceof AbsListView) {
            if (!ScrollListenerHooker.examHookedbyClass((AbsListView) roots, ListStateListener.class)) {
                ScrollListenerHooker.hookScrollListener((AbsListView) roots, new ListStateListener());
                String activityKey = activity2String(con);
                List<String> listList = mListPool.get(activityKey);
                if (listList == null) {
                    listList = new ArrayList<String>();
                    mListPool.put(activityKey, listList);
                }
                String lvStr = listView2String((AbsListView) roots);
                if (!listList.contains(lvStr)) {
                    listList.add(lvStr);
                }
            }
        }
    }

    /**
     * Key for activity pools, request groups and perf tags: class name followed by the decimal
     * hash code. For example, "com.example.MainActivity" with hash 12345 gives
     * "com.example.MainActivity12345"; any Context works, not only activities.
     */
    private String activity2String(Context context) {
        DDStringBuilder cl = DDStringBuilderProxy.getDDStringBuilder();
        cl.append(context.getClass().getName());
        cl.append(context.hashCode());
        return cl.toString();
    }

    /**
     * List key and request-group name: the list's hash code as text, e.g. "987654".
     */
    private String listView2String(AbsListView listView) {
        return String.valueOf(listView.hashCode());
    }

    /**
     * Exposes to subclasses the same level-1 lookup that setImage tries first.
     */
    protected BitmapDrawable getDrawableInMem(String url, int displayMode) {
        return mMemoryCache.hireBitmap(url, displayMode);
    }

    /** ---------------------------Life Cycle---------------------------------- */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // The foreground activity is what ImageDownloadListener checks to decide whether a
        // finished image is shown. The Request obtained from the registry below serves only as a
        // handle: adding a group name and calling resumeGroupRequest resumes that group.
        mForegroundActivity = activity;
        String activityKey = activity2String(activity);
        // 1 刷新Activity上的View
        List<View> viewList = mViewPool.get(activityKey);
        if (viewList != null) {
            for (View view : viewList) {
                // isHardwareAccelerated exists from API 11; the invalidate makes accelerated views
                // redraw their current drawables when the activity returns.
                if (android.os.Build.VERSION.SDK_INT >= 11 && view.isHardwareAccelerated()) {
                    view.invalidate();
                }
            }
        }
        // 2 恢复Activity上的listview的请求
        List<String> listList = mListPool.get(activityKey);
        if (listList != null) {
            for (String listView : listList) {
                Request r = (Request) Doraemon.getArtifact("REQUEST");
                r.addReqest2Group(listView);
                r.resumeGroupRequest();
            }
        }
        // 3 整个Activity的所有任务都恢复
        Request r = (Request) Doraemon.getArtifact("REQUEST");
        r.addReqest2Group(activityKey);
        r.resumeGroupRequest();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // 1 Activity上的View已经不显示，将图片交还缓存
        String activityKey = activity2String(activity);
        // Only drawables actually set on the views are flushed; binding tags stay, so the views
        // remain registered in the pool for a later resume.
        List<View> viewList = mViewPool.get(activityKey);
        if (viewList != null) {
            for (View view : viewList) {
                Drawable background = view.getBackground();
                if (background != null && background instanceof MagicianDrawable) {
                    ((MagicianDrawable) background).flushImg2Cache();
                }
                if (view instanceof ImageView) {
                    Drawable drawable = ((ImageView) view).getDrawable();
                    if (drawable != null && drawable instanceof MagicianDrawable) {
                        ((MagicianDrawable) drawable).flushImg2Cache();
                    }
                }
            }
        }
        // 2 暂停Activity上的listview的请求
        List<String> listList = mListPool.get(activityKey);
        // Pausing rather than cancelling: both the list groups and the activity group can be
        // resumed by onActivityResumed.
        if (listList != null) {
            for (String listView : listList) {
                Request r = (Request) Doraemon.getArtifact("REQUEST");
                r.addReqest2Group(listView);
                r.pauseGroupRequset();
            }
        }
        // 3 整个Activity的所有任务都停止
        Request r = (Request) Doraemon.getArtifact("REQUEST");
        r.addReqest2Group(activityKey);
        r.pauseGroupRequset();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Full teardown. The foreground reference is dropped, every view of the activity loses its
        // image, request and tags, and all list groups and the activity group are cancelled with
        // interruption. Finally both pool entries are removed.
        if (activity == mForegroundActivity) {
            mForegroundActivity = null;
        }
        // 1 回收所有Activity上的View的图片和动画等
        final String activityKey = activity2String(activity);
        List<View> viewList = mViewPool.get(activityKey);
        if (viewList != null) {
            for (View view : viewList) {
                // cancelBinded runs before the tags are cleared, because it needs the request to
                // find and trim the url's waiting list.
                cancelBinded(view.getTag(TAG_BACKGROUND), view);
                cancelBinded(view.getTag(TAG_BACKGROUND_REQ), view);
                if (Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(null);
                } else {
                    view.setBackgroundDrawable(null);
                }
                if (view instanceof ImageView) {
                    cancelBinded(view.getTag(TAG_DRAWABLE), view);
                    cancelBinded(view.getTag(TAG_DRAWABLE_REQ), view);
                    ((ImageView) view).setImageDrawable(null);
                }
                view.setTag(TAG_BACKGROUND, null);
                view.setTag(TAG_BACKGROUND_REQ, null);
                view.setTag(TAG_DRAWABLE, null);
                view.setTag(TAG_DRAWABLE_REQ, null);
                view.setTag(TAG_DRAWABLE_KEY, null);
                view.setTag(TAG_BACKGROUND_KEY, null);
                view.setTag(TAG_DRAWABLE_PRIMITIVE, null);
                view.setTag(TAG_BACKGROUND_PRIMITIVE, null);
                view.setTag(TAG_DISPLAY_MODE_DWB, null);
                view.setTag(TAG_DISPLAY_MODE_BKG, null);
                view.setTag(TAG_BACKGROUND_CACHED, null);
                view.setTag(TAG_DRAWABLE_CACHED, null);
                view.setTag(TAG_PARENT, null);
            }
        }
        // 2 取消Activity上的listview的请求
        List<String> listList = mListPool.get(activityKey);
        if (listList != null) {
            for (String listView : listList) {
                Request r = (Request) Doraemon.getArtifact("REQUEST");
                r.addReqest2Group(listView);
                r.cancelGroupRequest(true);
            }
        }
        // 3 取消整个Activity的所有任务
        Request r = (Request) Doraemon.getArtifact("REQUEST");
        r.addReqest2Group(activityKey);
        r.cancelGroupRequest(true);
        mListPool.remove(activityKey);
        mViewPool.remove(activityKey);
    }

    /**
     * A return to the foreground within the delay removes the task, and removeCallbacks also drops
     * duplicates posted by repeated background entries.
     */
    @Override
    public void onEnterBackground() {
        // 进入后台10秒后释放内存缓存
        mMainHandler.postDelayed(mEnterBackgourndTask, 10 * 1000);
    }

    @Override
    public void onEnterForeground() {
        // 回到前台时取消释放任务
        mMainHandler.removeCallbacks(mEnterBackgourndTask);
    }

    /** --------------------------------------Life Cycle--------------------------------------------------------- */

    /** -------------------------------------Image Cache;Handle Message----------------------------------------------------- */

    protected void releaseDrawable(String url, int displayMode, BitmapDrawable btd) {
        // Hands a bitmap back only when the memory cache already tracks this url and mode;
        // otherwise nothing happens.
        if (mMemoryCache.hasBitmap(url, displayMode)) {
            mMemoryCache.remandBitmap(url, displayMode, btd);
        }
    }

    /**
     * Runs when the memory cache reports overflow. Views that are hidden or outside the foreground
     * activity lose TAG_PARENT and leave their pool. Each unrecycled MagicianDrawable still bound
     * is logged, and flushed if its view was released. Returns the names of non-foreground
     * activities still holding images, or null if there are none.
     */
    protected String[] reportStates() {
        Set<Map.Entry<String, List<View>>> ett = mViewPool.entrySet();
        List<String> error = new ArrayList<String>();
        List<String> cleanKeys = new ArrayList<String>();
        List<View> deleteViews = new ArrayList<View>();
        Set<String> existedActivities = new HashSet<String>();

        for (Map.Entry<String, List<View>> e : ett) {
            List<View> views = e.getValue();
            for (View v : views) {
                boolean bRelease = false;
                if (v.getVisibility() == View.GONE || v.getVisibility() == View.INVISIBLE
                    || v.getContext() != mForegroundActivity) {
                    bRelease = true;
                    deleteViews.add(v);
                    v.setTag(TAG_PARENT, null);
                }
                Drawable drw = (Drawable) v.getTag(TAG_DRAWABLE);
                // Recomputed for each view; it is null when no activity is in the foreground, and
                // then every pool key counts as a background activity.
                String activityStr = mForegroundActivity != null ? activity2String(mForegroundActivity) : null;
                if (drw instanceof MagicianDrawable && !((MagicianDrawable) drw).isRecycled()) {
                    if (!e.getKey().equals(activityStr)) {
                        String actName = e.getKey();
                        // Keeps the text after the last dot: "com.example.MainActivity12345"
                        // becomes "MainActivity12345".
                        actName = actName.substring(actName.lastIndexOf('.') + 1);
                        existedActivities.add(actName);
                    }
                    error.add("leak drawable, memory size: " + ((MagicianDrawable) drw).getByteCount()
                        + " url: " + ((MagicianDrawable) drw).getBindedUrl() + " view: " + v.hashCode());
                    if (bRelease) {
                        ((MagicianDrawable) drw).flushImg2Cache();
                    }
                }
                Drawable bkgDrw = (Drawable) v.getTag(TAG_BACKGROUND);
                if (bkgDrw instanceof MagicianDrawable && !((MagicianDrawable) bkgDrw).isRecycled()) {
                    if (!e.getKey().equals(activityStr)) {
                        String actName = e.getKey();
                        actName = actName.substring(actName.lastIndexOf('.') + 1);
                        existedActivities.add(actName);
                    }
                    error.add("leak background, memory size: " + ((MagicianDrawable) bkgDrw).getByteCount()
                        + " url: " + ((MagicianDrawable) bkgDrw).getBindedUrl() + " view: " + v.hashCode());
                    if (bRelease) {
                        ((MagicianDrawable) bkgDrw).flushImg2Cache();
                    }
                }
            }
            // Released views leave this activity's list. Emptied keys are removed after the loop,
            // because removing from the HashMap during its entrySet iteration would throw
            // ConcurrentModificationException.
            views.removeAll(deleteViews);
            if (views.size() == 0) {
                cleanKeys.add(e.getKey());
            }
            // Errors are logged per activity under the image_memory_state tag, then cleared for
            // the next entry.
            if (error.size() > 0) {
                DoraemonLog.w("image_memory_state", "Activity :" + e.getKey());
                for (String str : error) {
                    DoraemonLog.w("image_memory_state", str);
                }
                error.clear();
            }
        }
        for (String str : cleanKeys) {
            mViewPool.remove(str);
        }
        return existedActivities.size() > 0 ? existedActivities.toArray(new String[existedActivities.size()]) : null;
    }

    /**
     * Main-thread half of a download: turns a DownloadResult into cache entries, binds or notifies
     * the waiting views, and clears the url from both the waiting and pre-download maps.
     */
    class ImageDownloadListener implements Handler.Callback {

        @SuppressLint("NewApi")
        @Override
        public boolean handleMessage(Message msg) {
            // Every decoded mode goes into level 1 unless it is already there, before the message
            // type is checked.
            DownloadResult result = (DownloadResult) msg.obj;
            if (result.mBitmapDrawables != null) {
                int bitmapCount = result.mBitmapDrawables.size();
                for (int i = 0; i < bitmapCount; i++) {
                    BitmapDrawable btd = result.mBitmapDrawables.valueAt(i);
                    int displayMode = result.mBitmapDrawables.keyAt(i);
                    if (!mMemoryCache.hasBitmap(result.mImageUrl, displayMode)) {
                        mMemoryCache.remandBitmap(result.mImageUrl, displayMode, btd);
                    }
                }
            }
            // Only successful results fill level 2. The size hint is the first bitmap's pixel
            // count, e.g. 200 x 300 gives 60000, or 0 when nothing decoded.
            if (msg.what == DOWNLOAD_SUCCESS) {
                Bitmap bitmap = null;
                if (result.mBitmapDrawables != null && result.mBitmapDrawables.size() != 0) {
                    bitmap = result.mBitmapDrawables.valueAt(0).getBitmap();
                }
                int allocateSize = 0;
                if (bitmap != null) {
                    allocateSize = bitmap.getWidth() * bitmap.getHeight();
                }
                if (result.mByteBuffer != null) {
                    mMemoryCache.fillBytes2Cache(result.mImageUrl, result.mByteBuffer, allocateSize);
                }
            }
            // The waiting list is taken and removed before binding, so the cancelBinded inside
            // bindDrawable finds no list and does not cancel the finished request.
            List<View> viewToBind = mDownloadingPool.get(result.mImageUrl);
            mDownloadingPool.remove(result.mImageUrl);
            mPreDownloadingRequests.remove(result.mImageUrl);
            // 发给UI进行显示的部分
            if (viewToBind != null) {
                if (msg.what == DOWNLOAD_SUCCESS) {
                    // Code -3 means the body arrived but no mode decoded. Listeners get the error
                    // and a completion event, and the url tags are cleared so the next setImage
                    // with this url starts afresh instead of hitting the repeat-call check.
                    if (result.mErrorCode == -3) {
                        notifyError(-3, result.mErrorDescription,
                            result.mImageUrl, viewToBind);
                        // 清除图片view的drawable url，其余view清除background url
                        for (View view : viewToBind) {
                            for (ImageEventListener listener : mEventListeners) {
                                if (listener != null) {
                                    listener.onImageProcessListener(3, view,
                                        result.mImageUrl, result.mByteBuffer != null
                                            ? result.mByteBuffer.size() : 0);
                                }
                            }
                            // A view whose drawable key is this url is treated as the drawable
                            // binding; any other view as the background binding.
                            if (result.mImageUrl.equals(view.getTag(TAG_DRAWABLE_KEY))) {
                                view.setTag(TAG_DRAWABLE_KEY, null);
                                view.setTag(TAG_DRAWABLE_REQ, null);
                                view.setTag(TAG_DISPLAY_MODE_DWB, null);
                            } else {
                                view.setTag(TAG_BACKGROUND_KEY, null);
                                view.setTag(TAG_BACKGROUND_REQ, null);
                                view.setTag(TAG_DISPLAY_MODE_BKG, null);
                            }
                        }
                    } else {
                        for (View view : viewToBind) {
                            if (result.mImageUrl.equals(view.getTag(TAG_DRAWABLE_KEY))) {
                                Integer dm = (Integer) view.getTag(TAG_DISPLAY_MODE_DWB);
                                Context con = view.getContext();
                                // Views in a non-Activity context or in the foreground activity
                                // are bound to the level-1 bitmap if it is there. Views in a
                                // background activity get a MagicianDrawable built from null,
                                // which still records the url and mode.
                                if (!(con instanceof Activity)
                                    || con == mForegroundActivity) {
                                    if (mMemoryCache.hasBitmap(result.mImageUrl, dm)) {
                                        BitmapDrawable btdToShow = mMemoryCache.hireBitmap(result.mImageUrl,
                                            dm == null ? 0 : dm);
                                        bindDrawable(btdToShow, view, result.mImageUrl, dm == null ? 0 : dm);
                                    }
                                } else {
                                    bindDrawable(null, view, result.mImageUrl, dm == null ? 0 : dm);
                                }
                            } else {
                                Integer dm = (Integer) view.getTag(TAG_DISPLAY_MODE_BKG);
                                Context con = view.getContext();
                                if (!(con instanceof Activity)
                                    || con == mForegroundActivity) {
                                    if (mMemoryCache.hasBitmap(result.mImageUrl, dm)) {
                                        BitmapDrawable btdToShow = mMemoryCache.hireBitmap(result.mImageUrl,
                                            dm == null ? 0 : dm);
                                        bindBackground(btdToShow, view, result.mImageUrl, dm == null ? 0 : dm);
                                    }
                                } else {
                                    bindBackground(null, view, result.mImageUrl, dm == null ? 0 : dm);
                                }
                            }
                            // Each view then gets completion event 3 with the byte count, or 0
                            // when no buffer was kept, as for bodies over 512000 bytes.
                            for (ImageEventListener listener : mEventListeners) {
                                if (listener != null) {
                                    listener.onImageProcessListener(3, view,
                                        result.mImageUrl, result.mByteBuffer != null
                                            ? result.mByteBuffer.size() : 0);
                                }
                            }
                        }
                    }
                } else {
                    // 失败（非解码问题）
                    for (View view : viewToBind) {
                        // Failure clears the url tags the same way and then maps the error: -4 and
                        // -5 pass through, anything else becomes -2.
                        if (result.mImageUrl.equals(view.getTag(TAG_DRAWABLE_KEY))) {
                            view.setTag(TAG_DRAWABLE_KEY, null);
                            view.setTag(TAG_DRAWABLE_REQ, null);
                            view.setTag(TAG_DISPLAY_MODE_DWB, null);
                        } else {
                            view.setTag(TAG_BACKGROUND_KEY, null);
                            view.setTag(TAG_BACKGROUND_REQ, null);
                            view.setTag(TAG_DISPLAY_MODE_BKG, null);
                        }
                    }
                    if (result.mErrorCode == -4) {
                        notifyError(-4, result.mErrorDescription,
                            result.mImageUrl, viewToBind);
                    } else if (result.mErrorCode == -5) {
                        notifyError(-5, result.mErrorDescription,
                            result.mImageUrl, viewToBind);
                    } else {
                        notifyError(-2, result.mErrorDescription,
                            result.mImageUrl, viewToBind);
                    }
                }
            } else {
                // No view was waiting, as after a pre-download: listeners get event 3 or the
                // error, with a null view.
                if (msg.what == DOWNLOAD_SUCCESS) {
                    // 没有绑定的view（如预下载），直接发出对应的提示
                    for (ImageEventListener listener : mEventListeners) {
                        if (listener != null) {
                            listener.onImageProcessListener(3, null,
                                result.mImageUrl,
                                result.mByteBuffer != null ? result.mByteBuffer.size() : 0);
                        }
                    }
                } else {
                    // 没有绑定的view时下载失败，直接发出对应的提示
                    if (result.mErrorCode == -4) {
                        notifyError(-4, result.mErrorDescription,
                            result.mImageUrl, null);
                    } else if (result.mErrorCode == -5) {
                        notifyError(-5, result.mErrorDescription,
                            result.mImageUrl, null);
                    } else {
                        notifyError(-2, result.mErrorDescription,
                            result.mImageUrl, null);
                    }
                }
            }
            // Returning false lets Handler.handleMessage run afterwards, which does nothing for
            // the plain Handler built in the constructor.
            return false;
        }
    }

    /** -------------------------------------Image Download----------------------------------------------------- */

    class ImageRequestReceiver implements ResponseReceiver {

        public ImageRequestReceiver() {
        }

        /**
         * Worker-side half of a download. Reads the response, keeps up to 512000 bytes as a pooled
         * copy, decodes once per requested display mode and posts a DownloadResult to the main
         * handler for ImageDownloadListener.
         */
        @Override
        public void onRequestFinsh(Request request, Response response) {
            final String url = request.getRequestUrl();
            final Message msg0 = Message.obtain();
            boolean isSuccess = false;
            DownloadResult result = new DownloadResult();
            if (response.isSuccess()) {
                PooledByteBuffer buffer = null;
                SparseArray<BitmapDrawable> btdSparseArray = new SparseArray<BitmapDrawable>();
                if (mAppImageDecoder == null) {
                    throw new RuntimeException("image decoder is null");
                }
                if (response.getResponseBody() != null) {
                    RequestInputStream is = null;
                    try {
                        //得到解码端图片输入流
                        is = response.getResponseBody();
                        // Bodies over the limit are never copied, so mByteBuffer stays null and
                        // level 2 gets nothing; a 600000-byte body, for example, is only decoded.
                        if (is.length() <= LEVEL2_MEMORY_IMAGE_MAX_SIZE) {
                            try {
                                // mark before the copy and reset in the finally block let the
                                // decoders read the body from the start again.
                                is.mark(is.length());
                                //得到图片数据
                                buffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(is);
                            } catch (Exception e) {
                                // A copy failure closes the stream and sends DOWNLOAD_FAILED with
                                // error code 0, which the handler reports as -2; the early return
                                // skips decoding.
                                e.printStackTrace();
                                try {
                                    is.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                // 读取失败时发送下载失败结果
                                result.mErrorDescription = "Download failed\t url: " + url + "\t\n";
                                result.mImageUrl = request.getRequestUrl();
                                msg0.what = DOWNLOAD_FAILED;
                                msg0.obj = result;
                                mMainHandler.sendMessage(msg0);
                                return;
                            } finally {
                                //重置流
                                if (is != null) {
                                    try {
                                        is.reset();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Modes come from the request's TAG_DISPLAY_MODE list. A pre-download that
                        // no view adopted has none and is sent as a success with no bitmaps.
                        List<Integer> displayModes = (List<Integer>) request.getTag(TAG_DISPLAY_MODE);
                        //逐个得到图片
                        if (displayModes != null) {
                            for (int displayMode : displayModes) {
                                //得到Decoder通过decode将图片解码
                                BitmapDrawable btd = mAppImageDecoder.decode(
                                        new ImageInputStreamImpl(is, is.length()),
                                        request.getRequestUrl(), displayMode);
                                // A decode returning null or a drawable without a bitmap is
                                // dropped, so the sparse array holds only usable modes.
                                if (btd != null && btd.getBitmap() != null) {
                                    btdSparseArray.put(displayMode, btd);
                                }
                            }
                            // This check runs after the loop, so the -3 code is set only when no
                            // mode has produced a bitmap.
                            if (btdSparseArray.size() == 0) {
                                result.mErrorCode = -3;
                                result.mErrorDescription = "image decode error";
                                DoraemonLog.e(TAG, "ImageMagician  url " + request.getRequestUrl() + " decode error !");
                            }
                        }
                    } catch (OutOfMemoryError ome) {
                        // OutOfMemoryError is reported as -1 to the waiting views and rethrown, so
                        // no message is sent for this request.
                        notifyError(-1, "Decode OutOfMemoryError\t url: "
                                + url + "\t\n", url, mDownloadingPool.get(url));
                        throw ome;
                    } finally {
                        //关闭流
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                result.mByteBuffer = buffer;
                result.mBitmapDrawables = btdSparseArray;
                isSuccess = true;
            }
            // A success with a null body is turned into a failure. A non-success maps HTTP 401 to
            // -4 and 410 to -5, and otherwise leaves 0, which ImageDownloadListener reports as -2.
            if (isSuccess) {
                if (response.getResponseBody() != null) {
                    msg0.what = DOWNLOAD_SUCCESS;
                } else {
                    result.mBitmapDrawables = null;
                    result.mByteBuffer = null;
                    msg0.what = DOWNLOAD_FAILED;
                    result.mErrorDescription = "response body is null !";
                }
            } else {
                result.mBitmapDrawables = null;
                result.mByteBuffer = null;
                msg0.what = DOWNLOAD_FAILED;
                if (response.getStatusCode() == 401) {
                    result.mErrorCode = -4;
                } else if (response.getStatusCode() == 410) {
                    result.mErrorCode = -5;
                }
                result.mErrorDescription = response.getErrorDescription();
            }
            // The url is set on both outcomes, and the handler keys all its lookups on it.
            result.mImageUrl = request.getRequestUrl();
            msg0.obj = result;
            //返回UI线程
            mMainHandler.sendMessage(msg0);
        }

        @Override
        public void onRequestStarted(final Request request) {
            //得到request开始了下载的通知
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // State 2 marks a request start; it hops to the UI thread because the
                    // waiting-view map and listeners are handled there.
                    notifyRequestState(request.getCacheKey(), 2, 0);
                }
            });
        }

        @Override
        public void onProgressChange(final Request request, final long sum, final long downloadSize) {
            //得到下载进度的通知
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Percent done by float division: 250 of 1000 bytes gives 25.
                    int progress = (int) ((float) (downloadSize * 100l) / sum);
                    notifyRequestProgress(request, progress);
                }
            });
        }

    }

    /** ---------------------------Memory Shrink Stop----------------------------------------------------- */

    class MemoryStateReporter implements ImageMemoryStateListener {

        @Override
        public void onMemoryOverflow(long shrinkSize, long maxPermitedSize) {
            // reportStates runs first and also releases images of hidden views; listeners hear of
            // the overflow only when some non-foreground activity still holds images.
            String[] cls = reportStates();
            if (cls != null && cls.length > 0) {
                notifyMemoryOverflow(shrinkSize, maxPermitedSize, cls);
            }
        }

        @Override
        public void onAllocateBitmap(String key, long buffersize) {
            // Bitmap events reuse onImageProcessListener with a null view and codes 4 to 7:
            // allocate, release, bytes filled, bytes released.
            notifyBitmapEvent(4, key, buffersize);
        }

        @Override
        public void onReleaseBitmap(String key, long buffersize) {
            notifyBitmapEvent(5, key, buffersize);
        }

        @Override
        public void onImageBytesFilled(String key, long buffersize) {
            notifyBitmapEvent(6, key, buffersize);
        }

        @Override
        public void onImageBytesReleased(String key, long buffersize) {
            notifyBitmapEvent(7, key, buffersize);
        }

        /**
         * Calls listeners on whatever thread the memory cache reports from; unlike notifyError it
         * does not post to the UI thread.
         */
        private void notifyBitmapEvent(int what, final String url, final long buffersize) {
            for (ImageEventListener listener : mEventListeners) {
                if (listener != null) {
                    listener.onImageProcessListener(what, null, url, buffersize);
                }
            }
        }

        private void notifyMemoryOverflow(final long shrinkSize, final long maxPermitedSize, final String[] activitys) {
            for (ImageEventListener listener : mEventListeners) {
                if (listener != null) {
                    listener.onMemoryOverflow(shrinkSize, maxPermitedSize, activitys);
                }
            }
        }
    }

    /** ---------------------------Memory Shrink Stop----------------------------------------------------- */

    /** ---------------------------List Fling Stop----------------------------------------------------- */

    class ListStateListener extends ScrollListenerHooker.OnScrollHookListener {
        /**
         * Minimum gap in milliseconds between two pause calls while the list scrolls.
         */
        private static final long DROPOFF_FEQ = 50;
        private long mTimestamp = 0;
        private String name = null;

        public ListStateListener() {
        }

        /**
         * Each hooked list gets its own listener instance, so name always refers to that list when
         * the delayed resume runs.
         */
        private Runnable runnable = new Runnable() {

            public void run() {
                Request r = (Request) Doraemon.getArtifact("REQUEST");
                r.addReqest2Group(name);
                r.resumeGroupRequest();
            }
        };

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Throttled pause: at most one pause per 50 ms, each rescheduling a resume 100 ms
            // later. Events at 0, 30 and 60 ms pause at 0 and 60, skip 30, and resume at 160 ms
            // unless scrolling goes on. mTimestamp starts at 0, so the first event always pauses.
            long stamp = System.currentTimeMillis();
            if (stamp - mTimestamp > DROPOFF_FEQ) {
                name = listView2String(view);
                Request r = (Request) Doraemon.getArtifact("REQUEST");
                r.addReqest2Group(name);
                r.pauseGroupRequset();
                mMainHandler.removeCallbacks(runnable);
                mTimestamp = stamp;
                mMainHandler.postDelayed(runnable, 100);
            }
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }
    }

    /** ---------------------------List Fling Stop----------------------------------------------------- */

    class DownloadResult {

        /**
         * Encoded bytes kept for level 2; null when the body exceeded the limit or the request
         * failed.
         */
        public PooledByteBuffer mByteBuffer;

        public String mImageUrl;

        /**
         * Decoded drawables keyed by display mode; null on failure.
         */
        public SparseArray<BitmapDrawable> mBitmapDrawables;

        public String mErrorDescription;

        /**
         * 0, or the -3, -4 or -5 set by onRequestFinsh.
         */
        public int mErrorCode;

    }

    /** --------------------------------------- Bind Helper------------------------------------------ */

    private void bindDrawable(Drawable drawable, View view, String imageUrl, int displayMode) {
        // The current drawable becomes the placeholder given to MagicianDrawable.obtain unless it
        // is itself a MagicianDrawable. The new drawable is built before cancelBinded releases the
        // old binding, and then all drawable tags are set with the request tag cleared. drawable
        // may be null, as for views in a background activity.
        Drawable oldDrawable = ((ImageView) view).getDrawable();
        if (oldDrawable instanceof MagicianDrawable) {
            oldDrawable = null;
        }
        // An Animatable image is started before it is wrapped.
        if (drawable != null && drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        Drawable newDrawable = MagicianDrawable.obtain(drawable, imageUrl, this, oldDrawable, view, displayMode);
        cancelBinded(view.getTag(TAG_DRAWABLE), view);
        cancelBinded(view.getTag(TAG_DRAWABLE_REQ), view);
        // Drawable.setVisible(true, false) marks it visible without restarting its animation.
        newDrawable.setVisible(true, false);
        view.setTag(TAG_DRAWABLE_KEY, imageUrl);
        view.setTag(TAG_DRAWABLE, newDrawable);
        view.setTag(TAG_DRAWABLE_REQ, null);
        view.setTag(TAG_DISPLAY_MODE_DWB, displayMode);
        ((ImageView) view).setImageDrawable(newDrawable);
    }

    private void bindBackground(Drawable drawable, View view, String imageUrl, int displayMode) {
        // Background counterpart of bindDrawable, with the API 16 split for setting the
        // background.
        Drawable oldDrawable = view.getBackground();
        if (oldDrawable instanceof MagicianDrawable) {
            oldDrawable = null;
        }

        if (drawable != null && drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        Drawable newDrawable = MagicianDrawable.obtain(drawable, imageUrl, this, oldDrawable, view, displayMode);
        cancelBinded(view.getTag(TAG_BACKGROUND), view);
        cancelBinded(view.getTag(TAG_BACKGROUND_REQ), view);
        newDrawable.setVisible(true, false);
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(newDrawable);
        } else {
            view.setBackgroundDrawable(newDrawable);
        }
        view.setTag(TAG_BACKGROUND_KEY, imageUrl);
        view.setTag(TAG_BACKGROUND, newDrawable);
        view.setTag(TAG_BACKGROUND_REQ, null);
        view.setTag(TAG_DISPLAY_MODE_BKG, displayMode);
    }

    /** ------------------------Bind Helper---------------------------------- */
    @Override
    public void fillImage2Cache(Bitmap bmp, byte[] bytes, String url) {
        // These overloads default the display mode to 0 and the size to bytes.length.
        fillImage2Cache(bmp, bytes, url, 0);
    }

    @Override
    public void fillImage2Cache(Bitmap bmp, byte[] bytes, int size, String url) {
        fillImage2Cache(bmp, bytes, size, url, 0);
    }

    @Override
    public void fillImage2Cache(Bitmap bmp, byte[] bytes, String url, int displayMode) {
        fillImage2Cache(bmp, bytes, bytes.length, url, displayMode);
    }

    @Override
    public void fillImage2Cache(final Bitmap bmp, final byte[] bytes, final int size, final String url,
                                final int displayMode) {
        // Writes the bytes to the file cache on the calling worker thread, then posts to the main
        // thread. There it adds a copy of the bitmap to level 1 if absent, and the returned bytes
        // to level 2 when 0 < size < 512000. An empty url does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CommonUtils.throwExceptionIfInMainThread();
        final byte[] cacheBytes = mImageFileCache.fillCache(null, bytes, size, url);
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (bmp != null && !mMemoryCache.hasBitmap(url, displayMode) ) {
                    // Bitmap.copy needs a config; when the source reports none, ARGB_8888 is used
                    // from API 21 and RGB_565 before. The copy is a separate immutable bitmap, so
                    // the cache does not hold the caller's instance.
                    Bitmap.Config config = bmp.getConfig();
                    if (config == null) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            config = Bitmap.Config.ARGB_8888;
                        } else {
                            config = Bitmap.Config.RGB_565;
                        }
                    }
                    BitmapDrawable btd = new BitmapDrawable(mRes, bmp.copy(config, false));
                    mMemoryCache.remandBitmap(url, displayMode, btd);
                }
                if (cacheBytes != null && size > 0 && size < LEVEL2_MEMORY_IMAGE_MAX_SIZE) {
                    PooledByteBuffer byteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory()
                        .newByteBuffer(cacheBytes);
                    mMemoryCache.fillBytes2Cache(url, byteBuffer, 0);
                }
            }
        });
    }

    @Override
    public void fillImage2Cache(final String url, final String localUrl) {
        if (TextUtils.isEmpty(localUrl)
            || (!localUrl.startsWith("file") && !localUrl.startsWith("/"))) { // 排除在网络上的不算
            return;
        }
        CommonUtils.throwExceptionIfInMainThread();
        // fillCache stores the local file under url. Back on the main thread, cloneBitmap is asked
        // to clone the bitmap cached under localUrl at mode 0 under url, and the bytes join level
        // 2 when under the limit.
        final byte[] cacheBytes = mImageFileCache.fillCache(localUrl,
            null, 0, url);
        // 尝试填入主内存
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                mMemoryCache.cloneBitmap(url, localUrl, 0);
                if (cacheBytes != null
                    && cacheBytes.length > 0
                    && cacheBytes.length < LEVEL2_MEMORY_IMAGE_MAX_SIZE) {
                    PooledByteBuffer byteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory()
                        .newByteBuffer(cacheBytes);
                    mMemoryCache.fillBytes2Cache(url, byteBuffer, 0);
                }
            }
        });
    }

    @Override
    public void cloneBitmpaInCache(String url, final String urltoClone) {
        cloneBitmpaInCache(url, urltoClone, 0);
    }

    @Override
    public void cloneBitmpaInCache(final String url, final String urltoClone, final int dm) {
        // Skips an empty url or source; otherwise delegates to the memory cache on the main
        // thread.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(urltoClone)) {
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        mMemoryCache.cloneBitmap(url, urltoClone, dm);
    }

    @Override
    public void fillImage2MemoryCache(Bitmap bitmap, byte[] data, int remainAmount, String url, int displayMode) {
        // Main-thread fill that skips the file cache. The caller's bitmap is wrapped as is, not
        // copied, and added only if level 1 lacks the url and mode. remainAmount only gates level
        // 2 (0 < remainAmount < 512000), while the whole data array is buffered.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        if (bitmap != null) {
            if (!mMemoryCache.hasBitmap(url, displayMode)) {
                BitmapDrawable btd = new BitmapDrawable(mRes, bitmap);
                mMemoryCache.remandBitmap(url, displayMode, btd);
            }
        }
        if (data != null && remainAmount > 0 && remainAmount < LEVEL2_MEMORY_IMAGE_MAX_SIZE) {
            PooledByteBuffer pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory()
                .newByteBuffer(data);
            mMemoryCache.fillBytes2Cache(url, pooledByteBuffer, 0);
        }
    }

    /** -------------------------------------Image Download----------------------------------------------------*/
}

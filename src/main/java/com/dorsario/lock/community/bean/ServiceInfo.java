/*
 * Holds the service page data that Gson fills from the C1 to C7 keys, and carries it between
 * Android components as a Parcelable. The has* checks guard each list or section before the page
 * reads it, and getPagerFunctions splits the function list into pages of four. loadImage drives
 * the bottom tab icons: it takes HomeTable's four tab beans and starts two Glide loads per bean.
 * IconLoadTarget instances count down a shared static counter and call ImageLoadCallback once
 * every load of the latest round has finished. The Parcel constructor and writeToParcel must keep
 * the same field order.
 */
package com.dorsario.lock.community.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：服务页面提供的数据信息
 */
public class ServiceInfo implements Parcelable {

    public static final String TAG = "ServiceInfo";

    /**
     * 小区ID
     */
    @SerializedName("VillageId")
    public String villageId;

    /**
     * 小区类型
     */
    @SerializedName("VillageType")
    public String villageType;

    /**
     * 小区名称
     */
    @SerializedName("VillageName")
    public String villageName;

    /**
     * 小区规模
     */
    public int villageSize;

    /**
     * C1是一个Assembly列表，每个Assembly一个轮播图
     */
    @SerializedName("C1")
    public List<Assembly> mCarouselFigure;

    /**
     * C2是一个集合,每个Assembly即一个功能
     */
    @SerializedName("C2")
    public List<Assembly> mFunctionList;

    /**
     * C3是一个集合,每个Assembly即一个功能
     */
    @SerializedName("C3")
    public List<Assembly> mExternalFunction;

    @SerializedName("C4")
    public List<Assembly> mAccessMerchant;

    /**
     * Bottom tab section; loadImage dereferences it without a check, so hasTableChange must be
     * true before calling it.
     */
    @SerializedName("C5")
    public HomeTable mHomeTable;

    @SerializedName("C6")
    public HomeTopic mHomeTopic;

    @SerializedName("C7")
    public TopicImage mTopicImage;

    /**
     * Fields are read back in exactly the order writeToParcel writes them; adding a field means
     * adding it at the same position in both places or every later value is misread.
     */
    protected ServiceInfo(Parcel in) {
        villageId = in.readString();
        villageType = in.readString();
        villageName = in.readString();
        villageSize = in.readInt();
        mCarouselFigure = in.createTypedArrayList(Assembly.CREATOR);
        mFunctionList = in.createTypedArrayList(Assembly.CREATOR);
        mExternalFunction = in.createTypedArrayList(Assembly.CREATOR);
        mAccessMerchant = in.createTypedArrayList(Assembly.CREATOR);
        // readParcelable gets the class name from the stream, so a section written as null comes
        // back as null.
        mHomeTable = in.readParcelable(HomeTable.class.getClassLoader());
        mHomeTopic = in.readParcelable(HomeTopic.class.getClassLoader());
        mTopicImage = in.readParcelable(TopicImage.class.getClassLoader());
    }

    /**
     * writeParcelable also records null sections, which keeps the read side aligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(villageId);
        dest.writeString(villageType);
        dest.writeString(villageName);
        dest.writeInt(villageSize);
        dest.writeTypedList(mCarouselFigure);
        dest.writeTypedList(mFunctionList);
        dest.writeTypedList(mExternalFunction);
        dest.writeTypedList(mAccessMerchant);
        dest.writeParcelable(mHomeTable, flags);
        dest.writeParcelable(mHomeTopic, flags);
        dest.writeParcelable(mTopicImage, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel in) {
            return new ServiceInfo(in);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };

    /**
     * 是否有头部轮播图信息
     */
    public boolean hasCarouselFigure() {
        return mCarouselFigure != null && mCarouselFigure.size() > 0 ;
    }

    /**
     * Only the first carousel entry is checked; later entries are never consulted for an
     * announcement.
     */
    public boolean hasAnnouncement() {
        return hasCarouselFigure() ? mCarouselFigure.get(0).announcement != null : false;
    }

    /**
     * True only when the first carousel entry has an announcement whose state is non-zero; a state
     * of 0 counts as not critical.
     */
    public boolean hasCriticalAnnouncement() {
        return hasCarouselFigure() && hasAnnouncement() ? mCarouselFigure.get(0).announcement.state != 0 : false;
    }

    /**
     * Like hasAnnouncement, this looks only at the first carousel entry.
     */
    public boolean hasAdvertisement() {
        return hasCarouselFigure() ? mCarouselFigure.get(0).advertInfo != null : false;
    }

    public boolean hasFunctionList() {
        return mFunctionList != null && mFunctionList.size()>0;
    }

    /**
     * 获取功能项按页分好的集合.每页最多四个功能，只用于界面显示.
     */
    public List<List<Assembly>> getPagerFunctions() {
        // Requires mFunctionList to be non-null (see hasFunctionList). With 10 functions, pages
        // close at i=4 and i=8 and the last page is added at i=9, giving sizes 4, 4, 2; with
        // exactly 4 there is one page; an empty list yields no pages.
        List<List<Assembly>> pagerFunctions = new ArrayList<>();
        // 总的功能数量
        int size = mFunctionList.size();
        // 已加入的功能数量
        int counter = 0;
        // 每页的集合
        List<Assembly> array = new ArrayList<>();
        for (int i=0; i<size; i++) {
            // 每页最多四个
            if (counter!=0 && counter % 4 == 0) {
                pagerFunctions.add(array);
                array = new ArrayList<>();
            }

            array.add(mFunctionList.get(i));
            counter ++;

            // Flushes the final, possibly partial page, which the modulo check above never adds.
            if (i == size -1) {
                // 循环到最后一个
                pagerFunctions.add(array);
            }
        }

        return pagerFunctions;
    }

    public boolean hasExternalFunction() {
        return mExternalFunction != null && mExternalFunction.size() > 0;
    }

    public boolean hasAccessMerchant() {
        return mAccessMerchant != null && mAccessMerchant.size() > 0;
    }

    /**
     * Reports only that the C5 section exists; the tab beans inside it may still be null and are
     * filled in by getTableList.
     */
    public boolean hasTableChange() {
        return mHomeTable != null ;
    }

    public boolean hasHomeTopic() {
        return mHomeTopic != null;
    }

    public boolean hasTopicImages() {
        return mTopicImage != null;
    }

    /**
     * A null list prints its field name in place of its contents.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(" villageId ＝ ").append(villageId)
                .append(" villageType = ").append(villageType)
                .append(" VillageName = ").append(villageName)
                .append(" c1 = ").append(mCarouselFigure == null ? "mCarouselFigure" : mCarouselFigure.toString())
                .append(" c2 = ").append(mFunctionList == null ? "mFunctionList" : mFunctionList.toString())
                .append(" c3 = ").append(mExternalFunction == null ? "mExternalFunction" : mExternalFunction.toString())
                .append(" c4 = ").append(mAccessMerchant == null ? "mAccessMerchant" : mAccessMerchant.toString() + " c5 = " + (mHomeTable == null ? "mHomeTable" : mHomeTable.toString()))
                .toString();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so the result is true only when id, type and
     * name are all missing.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(villageId)
               && TextUtils.isEmpty(villageType)
               && TextUtils.isEmpty(villageName);
    }

    public HomeTable getHomeTable () {
        return mHomeTable;
    }

    /**
     * Five tab beans keyed by Gson; getTableList uses four of them, and open is read separately
     * through getOpen.
     */
    public static class HomeTable implements Parcelable {

        @SerializedName("Pass")
        public HomeTableBean pass;

        @SerializedName("Service")
        public HomeTableBean service;

        @SerializedName("Open")
        public HomeTableBean open;

        @SerializedName("Message")
        public HomeTableBean message;

        @SerializedName("My")
        public HomeTableBean my;

        /**
         * Same order as writeToParcel: pass, service, open, message, my.
         */
        protected HomeTable(Parcel in) {
            pass = in.readParcelable(HomeTableBean.class.getClassLoader());
            service = in.readParcelable(HomeTableBean.class.getClassLoader());
            open = in.readParcelable(HomeTableBean.class.getClassLoader());
            message = in.readParcelable(HomeTableBean.class.getClassLoader());
            my = in.readParcelable(HomeTableBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(pass, flags);
            dest.writeParcelable(service, flags);
            dest.writeParcelable(open, flags);
            dest.writeParcelable(message, flags);
            dest.writeParcelable(my, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<HomeTable> CREATOR = new Creator<HomeTable>() {
            @Override
            public HomeTable createFromParcel(Parcel in) {
                return new HomeTable(in);
            }

            @Override
            public HomeTable[] newArray(int size) {
                return new HomeTable[size];
            }
        };

        @Override
        public String toString() {
            return " pass = " + String.valueOf(pass) + " service = " + String.valueOf(service) +
                    " message = " + String.valueOf(message) + " my = " + String.valueOf(my) + " open = " + String.valueOf(open);
        }

        /**
         * 获取底部Table页面显示数据集合
         */
        public List<HomeTableBean> getTableList() {
            // Mutates the bean: any missing tab bean is created, and the drawable ids are
            // overwritten on every call. Order is fixed as pass, service, message, my, and
            // loadImage derives each bean's index from this position, so the result always has
            // four entries.
            ArrayList<HomeTableBean> tableList = new ArrayList<>();

            // 开锁
            if (pass == null) {
                pass = new HomeTableBean();
            }
            pass.iconId = R.drawable.indicator_pass;
            pass.defaultIconId = R.drawable.indicator_pass_normal;
            pass.defaultActiveIconId = R.drawable.indicator_pass_pressed;
            tableList.add(pass);
            // 服务
            if (service == null) {
                service = new HomeTableBean();
            }
            service.iconId = R.drawable.indicator_service;
            service.defaultIconId = R.drawable.indicator_service_normal;
            service.defaultActiveIconId = R.drawable.indicator_service_pressed;
            tableList.add(service);

            // 消息
            if (message == null) {
                message = new HomeTableBean();
            }
            message.iconId = R.drawable.indicator_message;
            message.defaultIconId = R.drawable.indicator_message_normal;
            message.defaultActiveIconId = R.drawable.indicator_message_pressed;
            tableList.add(message);

            // 我的
            if (my == null) {
                my = new HomeTableBean();
            }
            my.iconId = R.drawable.indicator_mine;
            my.defaultIconId = R.drawable.indicator_mine_normal;
            my.defaultActiveIconId = R.drawable.indicator_mine_pressed;
            tableList.add(my);

            return tableList;
        }

        public HomeTableBean getOpen() {
            return open;
        }

        /**
         * The open bean is not part of getTableList, so this is its separate check.
         */
        public boolean hasOpenTable() {
            return  open != null;
        }
    }

    /**
     * Glide target for one icon of one tab bean: either the normal icon or the active icon, chosen
     * by mIsActive.
     */
    private static class IconLoadTarget extends SimpleTarget<Bitmap> {

        private final HomeTableBean tableBean;
        private final ImageLoadCallback callback;
        private final boolean mIsActive;

        // 尚未加载完成的图片数量
        public static int pendingCount = 0;

        // 当前这一轮加载的编号，旧一轮的回调不再计数
        private static int generation = 0;
        /**
         * The round number at creation; only targets whose value equals the current static
         * generation decrement pendingCount.
         */
        private final int mGeneration;

        public IconLoadTarget(HomeTableBean bean, ImageLoadCallback callback, boolean isActive) {
            this.tableBean = bean;
            this.callback = callback;
            this.mIsActive = isActive;
            this.mGeneration = generation;
        }

        @Override
        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
            // bitmap 处理
            int bitmapWidth = resource.getWidth();
            int bitmapHeight = resource.getHeight();
            // Adding 0.5 before the int cast rounds to nearest; a 48 px bitmap at scale 1.333
            // gives 64.5, stored as 64.
            int width = (int) (bitmapWidth * tableBean.imageSizeScale + 0.5f);
            int height = (int) (bitmapHeight * tableBean.imageSizeScale + 0.5f);
            resource = Bitmap.createScaledBitmap(resource, width, height, false);

            if (mIsActive) {
                tableBean.iconBitmapActive = resource;
            } else {
                tableBean.iconBitmap = resource;
            }

            // Callbacks from an earlier loadImage round are skipped here, so they cannot drive the
            // new round's counter toward zero.
            if (mGeneration == generation) {
                notifyIfDone(--pendingCount);
            }
        }

        /**
         * A failed load counts as finished too, so one broken URL does not hold back the
         * completion callback.
         */
        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);

            // The error drawable replaces the placeholder only when Glide supplies one; otherwise
            // the placeholder from onLoadStarted stays.
            if (mIsActive) {
                if (errorDrawable != null) {
                    tableBean.iconDrawableActive = errorDrawable;
                }
            } else {
                if (errorDrawable != null) {
                    tableBean.iconDrawable = errorDrawable;
                }
            }

            if (mGeneration == generation) {
                notifyIfDone(--pendingCount);
            }
        }

        /**
         * Sets the placeholder drawable first, so the bean has something to show before the bitmap
         * arrives.
         */
        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            if (mIsActive) {
                tableBean.iconDrawableActive = placeholder;
            } else {
                tableBean.iconDrawable = placeholder;
            }
        }

        /**
         * The parameter shadows the static pendingCount and holds the value just decremented, so
         * the callback runs once, when that value hits 0.
         */
        private void notifyIfDone(int pendingCount) {
            if (pendingCount == 0 && callback != null) {
                callback.onImagesLoaded();
            }
        }
    }

    public void loadImage(Context context, final ImageLoadCallback callback) {
        // Scale is density squared over 3: density 3 gives 3.0, and density 2 gives 4/3, about
        // 1.333.
        final float scale = context.getResources().getDisplayMetrics().density *
                context.getResources().getDisplayMetrics().density / 3;

        // Always four beans, so pendingCount starts at 8: one normal and one active load per tab.
        List<HomeTableBean> tableList = mHomeTable.getTableList();
        // Bumping generation before any target is built gives every new target the new round
        // number and retires targets still pending from a previous call.
        IconLoadTarget.generation++;
        IconLoadTarget.pendingCount = tableList.size() * 2;
        for (int index=0, size=tableList.size(); index<size; ++index) {
            final HomeTableBean bean = tableList.get(index);
            bean.imageSizeScale = scale;
            // Normal and active icons get adjacent slots; the third bean (message, position 2)
            // gets 4 and 5.
            bean.index = index*2;
            bean.activeIndex = index*2 + 1;
            // Placeholder and error both use the bean's default drawable, so a failed load still
            // shows the built-in icon.
            Glide.with(context)
                    .load(bean.getImageUrl())
                    .asBitmap()
                    .placeholder(bean.defaultIconId)
                    .error(bean.defaultIconId)
                    .into(new IconLoadTarget(bean, callback, false));

            Glide.with(context)
                    .load(bean.getImageActiveUrl())
                    .asBitmap()
                    .placeholder(bean.defaultActiveIconId)
                    .error(bean.defaultActiveIconId)
                    .into(new IconLoadTarget(bean, callback, true));
        }
    }

    /**
     * Called once per loadImage round, after all eight icon loads have completed or failed.
     */
    public interface ImageLoadCallback {
        void onImagesLoaded();
    }
}

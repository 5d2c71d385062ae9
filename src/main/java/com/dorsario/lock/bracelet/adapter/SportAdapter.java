/*
 * Serves two chart pages to a ViewPager from one day's merged bracelet data: page 0 draws
 * data.Step and page 1 draws data.heartBeans. Live pages are kept in pages so setData2 can push
 * new points into them without rebuilding. destroyItem forgets a page only if its slot still holds
 * that view. Each chart scales its bars to the largest value in its own list.
 */
package com.dorsario.lock.bracelet.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.lock.bracelet.bean.BraceletLogInfo;
import com.dorsario.lock.bracelet.bean.BraceletMegerDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 手环页的两页图表：第 0 页当天的步数点，第 1 页当天的心率点（柱状）
 */
public class SportAdapter extends PagerAdapter {

    private final Fragment fragment;
    private BraceletMegerDataBean data;
    /**
     * Indexed by page position. A slot is null until the pager instantiates that page, and becomes
     * null again after the page is destroyed.
     */
    private final ChartView[] pages = new ChartView[2];

    public SportAdapter(Fragment fragment, BraceletMegerDataBean data) {
        this.fragment = fragment;
        this.data = data;
    }

    /**
     * 换一天的数据，已建好的图表立即重画
     */
    public void setData2(BraceletMegerDataBean data) {
        this.data = data;
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                pages[i].setPoints(pointsOf(i));
            }
        }
    }

    private List<BraceletLogInfo.LogBean> pointsOf(int position) {
        if (data == null) {
            // With no data, both pages get an empty list and draw nothing.
            return new ArrayList<>();
        }
        return position == 0 ? data.Step : data.heartBeans;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The two pages differ only in bar colour.
        ChartView chart = new ChartView(fragment.getContext(), position == 0 ? 0xFF5EDF2A : 0xFFFF5A5A);
        chart.setPoints(pointsOf(position));
        pages[position] = chart;
        container.addView(chart);
        return chart;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The identity check stops the destruction of an older instance from clearing a slot that
        // a newer instance now fills.
        if (pages[position] == object) {
            pages[position] = null;
        }
    }

    /**
     * 简单柱状图：每个点一根柱，高度按当天最大值缩放
     */
    static class ChartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private List<BraceletLogInfo.LogBean> points = new ArrayList<>();

        ChartView(Context context, int color) {
            super(context);
            paint.setColor(color);
        }

        void setPoints(List<BraceletLogInfo.LogBean> points) {
            this.points = points == null ? new ArrayList<BraceletLogInfo.LogBean>() : points;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (points.isEmpty()) {
                return;
            }
            double max = 0;
            for (BraceletLogInfo.LogBean p : points) {
                max = Math.max(max, value(p));
            }
            // Nothing is drawn when every value is zero, negative or unparsable, which also avoids
            // dividing by zero below.
            if (max <= 0) {
                return;
            }
            // Each point gets an equal slot, and its bar fills the middle half. For example, width
            // 400 with 4 points gives slot 100, so the first bar spans x 25 to 75.
            float slot = (float) getWidth() / points.size();
            for (int i = 0; i < points.size(); i++) {
                // Heights are relative to the maximum. With max 200, a value of 50 on a
                // 300-pixel-tall view draws a bar 75 pixels high, rising from the bottom edge.
                float h = (float) (value(points.get(i)) / max * getHeight());
                canvas.drawRect(i * slot + slot / 4, getHeight() - h, (i + 1) * slot - slot / 4, getHeight(), paint);
            }
        }

        private static double value(BraceletLogInfo.LogBean p) {
            try {
                // A null or non-numeric nums counts as 0 instead of stopping the draw.
                return Double.parseDouble(p.nums);
            } catch (Exception e) {
                return 0;
            }
        }
    }
}

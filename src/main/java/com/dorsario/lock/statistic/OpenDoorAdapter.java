/*
 * Builds the rows of a statistics list from OpenDoorData items, one row per item, with the panel
 * view chosen in createPanelView by the item's type. Each row is a vertical LinearLayout. Family
 * and work rows get a title bar above the panel; other types get none. Main panels become
 * swipeable pages backed by MainPanelPagerAdapter with a circle indicator, and family and work
 * panels become single-column BaseGridLayouts. The image panel shows two tagged pictures, and the
 * statistic panel becomes a two-column GridView whose height fitGridViewHeight fixes so that it
 * fits inside the outer list. Images load through Glide, and clicks on the family title or the
 * image panel open another screen and log an Analytics event.
 */
package com.dorsario.lock.statistic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.analytics.AnalyticsKeys;
import com.dorsario.component.ptr.adapter.BaseListAdapter;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.lock.R;
import com.dorsario.lock.community.attcard.calendar.DensityUtil;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.statistic.bean.OpenDoorData;
import com.dorsario.lock.statistic.bean.Panel;
import com.dorsario.lock.statistic.views.BaseGridLayout;
import com.dorsario.lock.views.GradientCircleView;
import com.dorsario.lock.views.pageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class OpenDoorAdapter extends BaseListAdapter<OpenDoorData> {

    /**
     * Used for every inflation, resource lookup, Glide load, fragment start and Analytics event in
     * this adapter and its inner classes.
     */
    private Context mContext;

    public OpenDoorAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is built anew on every call, so a recycled view never keeps a panel or data from
        // another position.
        final OpenDoorData data = mData.get(position);
        convertView = null;
        if (convertView == null) {
            LinearLayout itemParent = new LinearLayout(mContext);
            convertView = itemParent;
            // AbsListView.LayoutParams is used because the row's parent is the list itself.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            itemParent.setOrientation(LinearLayout.VERTICAL);
            // The family row gets a clickable title with a trailing icon. The work row reuses the
            // same title layout, with its text from a string resource and the more label hidden.
            if (data.type == OpenDoorData.OpenDoorDataType.OPEN_DOOR_FAMILAY_PANEL){
                View titleView = LayoutInflater.from(mContext).inflate(R.layout.rl_show_open_family_title,null);
                ((TextView)titleView.findViewById(R.id.titleName)).setText(data.familyPanel.familyTitle);
                //家庭勤勉度跳转
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole familyPanel to the rank screen, then logs the
                        // family-rank event.
                        FamilyRankFragment.start(mContext,data.familyPanel);
                        Analytics.onEvent(mContext, AnalyticsKeys.STATISTIC, AnalyticsKeys.STATISTIC_FAMILY_RANK);
                    }
                });
                ((TextView)titleView.findViewById(R.id.titleMore)).setCompoundDrawablePadding(DisplayUtil.dip2px(mContext,3));
                // Placed in the right slot of setCompoundDrawablesWithIntrinsicBounds, so the icon
                // follows the label, with the 3dp gap set just above.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.statistic_family_more_icon);
                ((TextView)titleView.findViewById(R.id.titleMore)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                itemParent.addView(titleView);
            }else if(data.type == OpenDoorData.OpenDoorDataType.OPEN_DOOR_WORK_PANEL){
                View titleView = LayoutInflater.from(mContext).inflate(R.layout.rl_show_open_family_title,null);
                ((TextView)titleView.findViewById(R.id.titleName)).setText(mContext.getString(R.string.industry_situation));
                titleView.findViewById(R.id.titleMore).setVisibility(View.GONE);
                itemParent.addView(titleView);
            }
            // The panel goes below the title if one was added, otherwise it is the row's only
            // child.
            itemParent.addView(createPanelView(data));
        }
        return convertView;
    }

    /**
     * Picks the panel layout by data.type; a type that matches no case leaves view as null and
     * returns it.
     */
    public View createPanelView(final OpenDoorData data) {
        View view = null;
        switch (data.type) {
            case OPEN_DOOR_MAIN_PANEL: {
                view = LayoutInflater.from(mContext).inflate(R.layout.show_open_data_date, null);
                ViewPager pagers = (ViewPager) view.findViewById(R.id.viewpager);
                pagers.setAdapter(new MainPanelPagerAdapter(data.mainPanels));
                CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
                // Setting the limit to one less than the page count keeps every page alive once
                // built; with 3 panels the limit is 2, so no page is destroyed and re-inflated
                // while swiping.
                pagers.setOffscreenPageLimit(data.mainPanels.size()-1);
                // Called after setAdapter so the indicator can read the page count from the
                // attached adapter.
                indicator.setViewPager(pagers);
            }
            break;
            case OPEN_DOOR_FAMILAY_PANEL: {
                // Each rank entry is bound through setItemView, which forwards to bindFamilyItem
                // on an inflated family item layout.
                BaseGridLayout rankLayout = new BaseGridLayout<Panel.RankList>(mContext) {
                    @Override
                    public void setItemView(View item, Panel.RankList data, int position) {
                        bindFamilyItem(item,data,position);
                    }

                    @Override
                    public View getItemView() {
                        return LayoutInflater.from(getContext()).inflate(R.layout.ll_show_open_data_family_item,null);
                    }
                    public void bindFamilyItem(View view, Panel.RankList data,int position){
                        ((TextView)view.findViewById(R.id.position)).setText(data.rankNo);
                        // The nickname is set only when it is non-empty, so otherwise the name
                        // view keeps whatever text the layout gives it.
                        if (!TextUtils.isEmpty(data.userNick)) {
                            ((TextView) view.findViewById(R.id.name)).setText(data.userNick);
                        }
                        ((TextView)view.findViewById(R.id.tag)).setText(data.tagName);
                        ImageView avater = (ImageView)view.findViewById(R.id.userPic);
                        // Loads the picture with a circular crop and shows the default avatar
                        // until it arrives.
                        Glide.with(OpenDoorAdapter.this.mContext)
                                .load(data.picUrl)
                                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(OpenDoorAdapter.this.mContext))
                                .placeholder(R.drawable.default_avatar_l).into(avater);
                    }

                    @Override
                    public void initItemView(View v) {

                    }

                    @Override
                    public void onItemClick(View v, int position) {
                        super.onItemClick(v, position);
                    }
                };
                rankLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rankLayout.setColumnCount(1);
                // Shows at most the first three ranks: with 5 entries this takes subList(0,3), and
                // with 2 it takes subList(0,2).
                int rankSize = data.familyPanel.workHardRank.rankList.size()>3?3:data.familyPanel.workHardRank.rankList.size();
                rankLayout.setData(data.familyPanel.workHardRank.rankList.subList(0,rankSize));
                view = rankLayout;
            }
            break;
            case OPEN_DOOR_IMAGE_PANEL: {
                    // Reads tags 0 and 1, so tags must hold at least two entries, or get throws
                    // IndexOutOfBoundsException.
                    view = LayoutInflater.from(mContext).inflate(R.layout.rl_show_open_image_tag, null);
                    ((TextView)view.findViewById(R.id.tagName)).setText(data.imagePanels.tags.get(0).tagName);
                    ((TextView)view.findViewById(R.id.tagName_1)).setText(data.imagePanels.tags.get(1).tagName);
                    ImageView familyImage = (ImageView)view.findViewById(R.id.tagPic);
                    ImageView workImage = (ImageView)view.findViewById(R.id.tagPic_1);
                    // Each picture has its own placeholder drawable, shown while Glide loads the
                    // URL.
                    Glide.with(mContext)
                            .load(data.imagePanels.tags.get(0).picFileUrl)
                            .placeholder(R.drawable.statistic_fimaly_icon)
                            .into(familyImage);
                    Glide.with(mContext)
                            .load(data.imagePanels.tags.get(1).picFileUrl)
                            .placeholder(R.drawable.statistic_working_icon)
                            .into(workImage);
                    // The whole panel is the click target; it opens LifeImpressionFragment with
                    // all imagePanels and logs the life-impression event.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LifeImpressionFragment.start(mContext,data.imagePanels);
                            Analytics.onEvent(mContext, AnalyticsKeys.STATISTIC, AnalyticsKeys.STATISTIC_LIFE_IMPRESSION);
                        }
                    });
            }
            break;
            case OPEN_DOOR_WORK_PANEL: {
                // Reuses the family item layout, but bindWorkhardItem hides the position and
                // picture views and fills only the name and value.
                BaseGridLayout<Panel.WorkhardRank> rankLayout = new BaseGridLayout<Panel.WorkhardRank>(mContext) {
                    @Override
                    public void setItemView(View item, Panel.WorkhardRank data, int position) {
                        bindWorkhardItem(item,data,position);
                    }

                    @Override
                    public View getItemView() {
                        return LayoutInflater.from(getContext()).inflate(R.layout.ll_show_open_data_family_item,null);
                    }
                    public void bindWorkhardItem(View view,Panel.WorkhardRank data,int position){
                        ((TextView)view.findViewById(R.id.position)).setVisibility(View.GONE);
                        ((TextView)view.findViewById(R.id.name)).setText(data.name);
                        ((TextView)view.findViewById(R.id.tag)).setText(data.value);
                        view.findViewById(R.id.userPic).setVisibility(View.GONE);
                    }

                    @Override
                    public void initItemView(View v) {

                    }

                    @Override
                    public void onItemClick(View v, int position) {
                        super.onItemClick(v, position);
                    }
                };
                view = rankLayout;
                rankLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rankLayout.setColumnCount(1);
                // Unlike the family panel, every work entry is shown, with no cap.
                rankLayout.setData(data.workPanel);
            }
            break;
            case OPEN_DOOR_STATISTIC_PANEL: {
                // This inner adapter reuses convertView through a StatisticHolder stored as the
                // view's tag, so findViewById runs only when a cell is first inflated.
                BaseListAdapter<Panel.StatisticPanel> statisticAdapter = new BaseListAdapter<Panel.StatisticPanel>() {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(OpenDoorAdapter.this.mContext).inflate(R.layout.show_open_date_time_item, null);
                            convertView.setTag(new StatisticHolder(convertView));
                        }

                        StatisticHolder holder = (StatisticHolder) convertView.getTag();

                        Panel.StatisticPanel statisticPanel = getItem(position);
                        // Values containing a colon are shown as they are. For any other value the
                        // last character is shrunk to text_size_12 and drawn in light_gray; for
                        // "85%" only "%" is styled. value must be non-null, and without a colon it
                        // must be non-empty, or the span start of length-1 is -1 and setSpan
                        // throws.
                        if (statisticPanel.value.contains(":")) {
                            holder.valueView.setText(statisticPanel.value);
                        }else{
                            // the last character (the unit) is shown smaller and in gray
                            SpannableString sp = new SpannableString(statisticPanel.value);
                            sp.setSpan(new AbsoluteSizeSpan(OpenDoorAdapter.this.mContext.getResources().getDimensionPixelSize(R.dimen.text_size_12))
                                    , statisticPanel.value.length()-1, statisticPanel.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new ForegroundColorSpan(OpenDoorAdapter.this.mContext.getResources().getColor(R.color.light_gray)),statisticPanel.value.length()-1, statisticPanel.value.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.valueView.setText(sp);
                        }
                        holder.nameView.setText(statisticPanel.name);
                        return convertView;
                    }

                    class StatisticHolder {
                        TextView valueView;
                        TextView nameView;

                        public StatisticHolder(View view) {
                            valueView = (TextView) view.findViewById(R.id.value);
                            nameView = (TextView) view.findViewById(R.id.name);
                        }
                    }
                };
                GridView gridView = new GridView(mContext);
                view = gridView;
                // The column count must match the col argument passed to fitGridViewHeight below,
                // which uses it to group cells into rows.
                gridView.setNumColumns(2);

                // LinearLayout.LayoutParams is used because the grid is added to the row's
                // LinearLayout. The margins are 15dp left, right and bottom and 10dp on top.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DisplayUtil.dip2px(mContext, 15);
                params.rightMargin = DisplayUtil.dip2px(mContext, 15);
                params.topMargin = DisplayUtil.dip2px(mContext, 10);
                params.bottomMargin = DisplayUtil.dip2px(mContext, 15);
                gridView.setLayoutParams(params);
                gridView.setHorizontalSpacing(DensityUtil.dip2px(mContext, 5));
                gridView.setVerticalSpacing(DensityUtil.dip2px(mContext, 10));
                statisticAdapter.setData(data.statisticPanels);
                gridView.setAdapter(statisticAdapter);

                // Gives the grid an explicit height covering all its rows, so it shows in full
                // inside the list row rather than scrolling on its own.
                fitGridViewHeight(gridView, 2);
            }
            break;
        }
        return view;
    }

    /**
     * Sets the grid's height to the sum of its row heights plus the vertical spacing between rows.
     * It measures only the first cell of each row, so it assumes each row is as tall as that cell.
     */
    public void fitGridViewHeight(GridView gridView, int col) {
        if (gridView == null) {
            return;
        }
        ListAdapter mAdapter = gridView.getAdapter();
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Steps by col so it visits one cell per row: with 5 cells and 2 columns it measures cells
        // 0, 2 and 4, which is three rows.
        for (int i = 0; i < mAdapter.getCount(); i = i + col) {
            View listItem = mAdapter.getView(i, null, gridView);
            // measure(0,0) passes UNSPECIFIED for both dimensions, so each cell reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Works out the row count by rounding up, then subtracts one to get the number of gaps: 5
        // cells in 2 columns make 3 rows and 2 gaps. With no cells, the count drops to -1 and is
        // clamped to 0.
        int count = 0;
        if (mAdapter.getCount() % col == 0) {
            count = mAdapter.getCount() / col;
        } else {
            count = mAdapter.getCount() / col + 1;
        }
        count--;
        if (count < 0) {
            count = 0;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // getVerticalSpacing exists only from API 16, so older versions use the row heights alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            params.height = totalHeight + gridView.getVerticalSpacing() * count;
        } else {
            params.height = totalHeight;
        }
        // Reassigning the params makes the new height take effect at the next layout pass.
        gridView.setLayoutParams(params);
    }

    /**
     * Pages for the main panel. It keeps its own copy of the list, so the constructor needs a
     * non-null list, and addAll would throw on null.
     */
    class MainPanelPagerAdapter extends PagerAdapter {
        List<Panel.MainPanel> panels = new ArrayList<>();

        public MainPanelPagerAdapter(List<Panel.MainPanel> panels) {
            this.panels.addAll(panels);
        }

        @Override
        public int getCount() {
            return null == panels ? 0 : panels.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added. That view is also the key object,
            // so isViewFromObject can compare by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page shows the panel's subtitle, rank and value, a score circle and the
            // logged-in user's avatar.
            View mainPanel = LayoutInflater.from(mContext).inflate(R.layout.rl_show_open_main_item, null);
            Panel.MainPanel pane = panels.get(position);
            ((TextView) mainPanel.findViewById(R.id.subTitle)).setText(pane.subTitle);
            ((TextView) mainPanel.findViewById(R.id.rank)).setText(pane.rank);
            ((TextView) mainPanel.findViewById(R.id.value)).setText(pane.value);
            ImageView iconView = (ImageView) mainPanel.findViewById(R.id.userPic);
            GradientCircleView gradientCircleView = (GradientCircleView) mainPanel.findViewById(R.id.view_score);
            try {
                // The score is the first run of digits in rank: "No.12 of 30" gives "12" and 12.0.
                // A rank with no digits, or null, gives "", which Float.valueOf rejects, so the
                // catch sets the score to 0.
                float score = Float.valueOf(extractDigits(pane.rank)) ;
                gradientCircleView.setScore(score);
            } catch (NumberFormatException e) {
                gradientCircleView.setScore(0);
            }


            // The avatar comes from the logged-in user, not from the panel, so every page shows
            // the same picture.
            String picUrl = LoginHelper.getLoginUser(mContext).getAvatar();

            Glide.with(mContext)
                    .load(picUrl)
                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(mContext))
                    .placeholder(R.drawable.default_avatar_l)
                    .into(iconView);
            // The page is attached to the pager at full size and returned as its key object.
            container.addView(mainPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return mainPanel;
        }

        // returns the first run of digits in src, or "" if there is none
        private String extractDigits(final String src) {
            if (TextUtils.isEmpty(src)) {
                return "";
            }

            String r = "";
            boolean isFound = false;
            // Collects digits until the first non-digit that follows one: "ab12c3" yields "12",
            // because the loop stops at "c".
            for (int i = 0; i < src.length(); ++i) {
                char c = src.charAt(i);
                if (c >= '0' && c <= '9') {
                    isFound = true;
                    // c - '0' is an int from 0 to 9, so String.valueOf appends that single digit.
                    r += String.valueOf(c - '0');
                } else if (isFound) {
                    break;
                }
            }
            return r;
        }

    }
}

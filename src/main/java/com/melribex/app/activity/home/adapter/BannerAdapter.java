/*
 * Drives an auto-advancing, wrap-around image banner on a ChildViewPager. The constructor counts
 * the dots, installs the page listener and calls setData, which inflates one reusable page view
 * per banner item and starts a 5-second timer when there is more than one item. The pager is given
 * a huge page count, and each position is mapped to an item with position % size, so it seems to
 * scroll without end. The timer advances one page, the scroll settling to idle posts it again, and
 * a drag cancels it; a single tap opens the screen chosen by the current item's ad type.
 */
package com.melribex.app.activity.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.activity.WebViewActivity;
import com.melribex.app.activity.activities.ActivitiesDetailActivity;
import com.melribex.app.activity.tutor.TutorDetailActivity;
import com.melribex.app.activity.friendcircle.ReportActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.util.LogUtil;
import com.melribex.app.util.ViewHolderUtil;
import com.melribex.app.vo.ActivitiesVO;
import com.melribex.app.vo.BannerVO;
import com.melribex.app.widget.view.ChildViewPager;
import com.melribex.app.widget.view.PointWidget;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    /**
     * One inflated page per entry of dataList, at the same index; instantiateItem reuses these
     * instead of inflating new pages.
     */
    private List<View> viewList = new ArrayList<View>();

    private List<BannerVO> dataList;

    /**
     * Page count offered to the pager when there are at least two items, so the user can keep
     * swiping forward.
     */
    private int count = Integer.MAX_VALUE;

    private ChildViewPager viewPager;

    private PointWidget pw;

    private Context context;

    private DisplayImageOptions options;

    private BannerLooper bannerLooper = new BannerLooper();
    /**
     * Handler() binds to the Looper of the thread that builds the adapter, so banner advances run
     * on that thread.
     */
    private Handler handler = new Handler();

    private class BannerLooper implements Runnable {

        @Override
        public void run() {
            // Advances by exactly one page with a smooth scroll. It does not repost itself; the
            // next run is posted when the scroll state returns to idle.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }

    }

    public BannerAdapter(Context mContext, List<BannerVO> mDataList,
                         ChildViewPager mViewPager, PointWidget pw) {
        this.pw = pw;
        this.context = mContext;
        initImageLoader(mContext);

        viewPager = mViewPager;
        dataList = mDataList;
        // Dots are counted from the list as given, before setData may double it, so two banners
        // show two dots.
        this.pw.setPointCount(dataList.size());
        viewPager.setOnPageChangeListener(onPageChangeListener);
        setData();
        viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // The current pager position is reduced modulo the list size, e.g. position 7 with
                // 4 items opens item 3.
                if (dataList != null && dataList.size() > 0 && dataList.size() > viewPager.getCurrentItem() % dataList.size()) {
                    BannerVO vo = dataList.get(viewPager.getCurrentItem() % dataList.size());
                    Bundle data = new Bundle();
                    // Type 1 opens a web page with the content as URL and the description as
                    // title. Type 2 opens an activity detail with the content as id plus a new
                    // ActivitiesVO carrying only mobile and price. Type 3 opens a tutor detail
                    // with the content as id, and type 4 opens the report screen. Any other type
                    // is ignored.
                    switch (vo.getAd_type()) {
                        case 1:                //WEB页面
                            data.putString("url", vo.getAd_content());
                            data.putString("title", vo.getAd_desc());
                            BaseActivity.showActivity(context, WebViewActivity.class, data);
                            break;
                        case 2:
                            data.putSerializable("id", vo.getAd_content());
                            ActivitiesVO activitiesVO=new ActivitiesVO();
                            activitiesVO.setBusiness_mobile(vo.getBusiness_mobile());
                            activitiesVO.setActivitie_price(vo.getPrice());
                            data.putSerializable("vo", activitiesVO);
                            BaseActivity.showActivity(context, ActivitiesDetailActivity.class, data);//活动详情
                            break;
                        case 3:
                            data.putSerializable("id", vo.getAd_content());
                            BaseActivity.showActivity(context, TutorDetailActivity.class, data);//大师详情
                            break;
                        case 4:
                            BaseActivity.showActivity(context, ReportActivity.class);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void initImageLoader(Context context) {
        options = MyApp.getInstance().getDefaultImageLoaderOptions();
    }

    private void setData() {
        stopLooper();
        viewList.clear();
        if (dataList != null && dataList.size() > 0) {
            // Exactly two items are doubled to four (A, B, A, B), so the current page and its two
            // neighbours, which ViewPager keeps attached by default, map to distinct views. With
            // only two views, one view would be needed in two places at once.
            if (dataList.size() < 3 && dataList.size() == 2) {
                while (dataList.size() < 3) {
                    dataList.addAll(dataList);
                }
            }
            for (int i = 0; i < dataList.size(); i++) {
                // The context must be an Activity, because its layout inflater is used. Views are
                // inflated without a parent and attached later in instantiateItem.
                viewList.add(((Activity) context).getLayoutInflater().inflate(R.layout.item_home_banner, null));
            }
            // A single banner hides the dots and stops the timer, and getCount then reports one
            // page, so it does not wrap.
            if (dataList.size() > 1) {
                pw.setVisibility(View.VISIBLE);
                startLooper();
            } else {
                pw.setVisibility(View.INVISIBLE);
                stopLooper();
            }
        }
    }

    /**
     * Clears and refills the list object the constructor received, so the caller's list changes
     * too. The old page views leave the pager, and the dots are counted again, before setData may
     * double the list.
     */
    public void resetList(List resetDataList) {
        for (View v : viewList) {
            viewPager.removeView(v);
        }
        dataList.clear();
        dataList.addAll(resetDataList);
        pw.setPointCount(dataList.size());
        setData();
        notifyDataSetChanged();
    }

    /**
     * After resetList no old page is kept: the pager asks for each page again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // With no list the count is the view count, 0; with one item it is 1; otherwise the large
        // count turns on wrap-around.
        return dataList == null || dataList.size() <= 1 ? viewList.size() : count;
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        // Example: position 9 with four items uses view and item 1.
        int newPosition = position;
        try {
            if (dataList != null && dataList.size() > 0) {
                newPosition = newPosition % dataList.size();
            }

            // A View may have only one parent, so a reused page still attached to this pager is
            // removed before being added again; otherwise addView would throw.
            if (viewList.get(newPosition).getParent() != null && ((View) viewList.get(newPosition).getParent()).equals(container)) {
                ((ViewPager) container).removeView(viewList.get(newPosition));
            }
            ((ViewPager) container).addView(viewList.get(newPosition));

            if (dataList != null && dataList.size() > 0) {
                BannerVO bean = dataList.get(newPosition);
                ImageView imgView = (ImageView) ViewHolderUtil.get(viewList.get(newPosition), R.id.item_icon_iv);
                // 加载图片
                ImageLoader.getInstance().displayImage(bean.getAd_icon(), imgView, options, MyApp.getInstance().getAnimateFirstListener());
            }
        } catch (Exception e) {
            // Any failure while attaching or loading is only logged, and the method still returns
            // the mapped view.
            LogUtil.e(e);
        }
        return viewList.get(newPosition);
    }

    /**
     * Pages are left attached here. A view leaves the pager only when instantiateItem reuses it or
     * resetList removes all of them.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {

    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No paging state is saved, so the pager restores no position for this adapter.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Idle means a drag or an animated advance has ended, so the next advance is scheduled
            // 5 seconds later.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                startLooper();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Any non-zero offset means a scroll is underway, which cancels the pending advance
            // until the state is idle again.
            if (positionOffset != 0 && positionOffsetPixels != 0) {
                stopLooper();
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pw.getPointCount() != 0) {
                // Dots wrap with the original item count. E.g. with two banners doubled to four
                // views, position 5 shows view 1 and dot 1, both item B.
                pw.setPoint(position % pw.getPointCount());
            }
            if (dataList != null && dataList.size() != 0 && position == dataList.size() - 1) {
            }
        }

    };


    /**
     * Cancels the queued advance so it does not run after the owner has finished with the banner,
     * and drops the page views.
     */
    public void release() {
        stopLooper();
        viewList.clear();
    }

    private void startLooper() {
        // Removing first keeps at most one advance queued, however often startLooper is called.
        handler.removeCallbacks(bannerLooper);
        handler.postDelayed(bannerLooper, 5000);
    }

    private void stopLooper() {
        handler.removeCallbacks(bannerLooper);
    }
}

/*
 * Shows the master's sold orders on two pager pages, ongoing and complete, with a tab label for
 * each and a sliding indicator. Tapping a label moves the pager. Scrolling moves the indicator
 * through its left margin, and selecting a page bolds the matching label. FragAdapter creates each
 * page's fragment on first request and keeps it in a field, so later requests for that page get
 * the same instance.
 */
package com.melribex.app.activity.mine.master;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;

public class MasterOrderActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_master_order);
        setNavigationTitle("我出售的订单");
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        tvComplete = (TextView) findViewById(R.id.tvComplete);
        tvOngoing = (TextView) findViewById(R.id.tvOngoing);
        tvIndicator = (TextView) findViewById(R.id.tvIndicator);
        pager = (ViewPager) findViewById(R.id.pager);
        // Both the label indicator and viewIndicator are set to a fifth of the window width. On a
        // 1080 px wide display each is 216 px.
        int winWidth = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvIndicator.getLayoutParams();
        layoutParams.width = winWidth / 5;
        tvIndicator.setLayoutParams(layoutParams);

        //设置指示器宽度
        viewIndicator = findViewById(R.id.viewIndicator);
        ViewGroup.LayoutParams params = viewIndicator.getLayoutParams();
        params.width = winWidth / 5;
        viewIndicator.setLayoutParams(params);
    }

    @Override
    public void initListener() {
        tvOngoing.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int width = tvIndicator.getWidth();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvIndicator.getLayoutParams();
                // The margin moves two indicator widths per page. With a width of 216 at position
                // 0 and offset 0.5, the margin is 432 × 0 + 216 = 216. Fully on page 1 it is 432.
                layoutParams.leftMargin = (width * 2 * position + (int) (width * 2 * positionOffset));
                tvIndicator.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // There are only two pages, so these two cases cover every selection. Each case
                // also resets the other label to normal weight.
                switch (position) {
                    case 0:
                        tvOngoing.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        tvComplete.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        break;
                    case 1:
                        tvComplete.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        tvOngoing.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initValue() {
        pager.setAdapter(new FragAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvOngoing:
                pager.setCurrentItem(0);
                break;
            case R.id.tvComplete:
                pager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Created lazily by FragAdapter.getItem, and null until their page is first requested.
     */
    private Fragment ongoingFrag;
    private Fragment completeFrag;

    class FragAdapter extends FragmentStatePagerAdapter {


        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 would return null, but getCount limits the pager to
            // those two.
            Fragment frag = null;
            switch (position) {
                case 0:
                    if (ongoingFrag == null)
                        ongoingFrag = new MasterOrderOngoingFragment();
                    frag = ongoingFrag;
                    break;
                case 1:
                    if (completeFrag == null)
                        completeFrag = new MasterOrderCompleteFragment();
                    frag = completeFrag;
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            // A fixed count that matches the two labels and the two cases handled in getItem.
            return 2;
        }

    }

    private TextView tvComplete;
    private TextView tvOngoing;
    private TextView tvIndicator;
    private View viewIndicator;
    private ViewPager pager;
}

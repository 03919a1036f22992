/*
 * Hosts the collection screen: a two-page ViewPager with collected tutors (MasterFragment) on page
 * 0 and collected activities (ActivityFragment) on page 1. Tapping tvMaster or tvActivity jumps to
 * the matching page, while page events slide tvIndicator and bold the selected label. The pager
 * adapter creates each fragment once and keeps it in a field.
 */
package com.melribex.app.activity.mine.collection;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;

public class CollectionActivity extends BaseActivity {
    private TextView tvIndicator;
    private ViewPager pager;
    private TextView tvMaster;
    private TextView tvActivity;
    private MyFragAdapter adapter;
    /**
     * Created lazily by MyFragAdapter.getItem and reused whenever the pager asks for the same page
     * again.
     */
    Fragment masterFragment;
    Fragment activityFragment;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_collection);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        tvIndicator = (TextView) findViewById(R.id.tvIndicator);
        pager = (ViewPager) findViewById(R.id.pager);
        tvMaster = (TextView) findViewById(R.id.tvMaster);
        tvActivity = (TextView) findViewById(R.id.tvActivity);

        setNavigationTitle(R.string.mine_ubch);
    }

    @Override
    public void initListener() {
        tvMaster.setOnClickListener(this);
        tvActivity.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int width = tvIndicator.getWidth();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvIndicator.getLayoutParams();
                // The indicator moves twice its own width per page and follows the swipe. With a
                // width of 100, position 0 and offset 0.5 give a margin of 100, and resting on
                // page 1 gives 200.
                layoutParams.leftMargin = width * 2 * position + (int) (width * 2 * positionOffset);
                tvIndicator.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, since getCount returns 2; each case bolds one
                // label and resets the other to normal.
                switch (position) {
                    case 0:
                        tvMaster.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        tvActivity.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                        break;
                    case 1:
                        tvActivity.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        tvMaster.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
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
        pager.setAdapter(new MyFragAdapter(getSupportFragmentManager()));

    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first; only the two tab labels are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvMaster:
                pager.setCurrentItem(0);
                break;
            case R.id.tvActivity:
                pager.setCurrentItem(1);
                break;
        }
    }

    /**
     * The FragmentStatePagerAdapter calls getItem when a page needs a fragment, and returning the
     * cached field gives the same instance each time. Positions past 1 would return null, which
     * getCount keeps from happening.
     */
    class MyFragAdapter extends FragmentStatePagerAdapter {

        public MyFragAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            switch (position) {
                case 0:
                    if (null == masterFragment) {
                        masterFragment = new MasterFragment();
                    }
                    frag = masterFragment;
                    break;
                case 1:
                    if (null == activityFragment) {
                        activityFragment = new ActivityFragment();
                    }
                    frag = activityFragment;
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}

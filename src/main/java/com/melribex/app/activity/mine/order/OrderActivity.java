/*
 * Runs a two-page order screen. Tapping the ongoing or complete header label switches the
 * ViewPager, and paging slides an indicator view under the headers and bolds the label for the
 * selected page. initListener and initValue use the views that initView looks up, so initView must
 * run first. The pager adapter creates each page fragment the first time it is asked for it, then
 * keeps it in the activity's fields and reuses it.
 */
package com.melribex.app.activity.mine.order;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;

public class OrderActivity extends BaseActivity {

    private TextView tvComplete;
    private TextView tvOngoing;
    private TextView tvIndicator;
    private ViewPager pager;
    private ListView lvContnet;

    /**
     * These are the cached page fragments: page 0 is ongoing and page 1 is complete. FragAdapter
     * creates each one on first request and returns the same instance afterwards.
     */
    private Fragment ongoingFrag;
    private Fragment completeFrag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_order);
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

        setNavigationTitle(R.string.mine_dydj);
    }

    @Override
    public void initListener() {
        tvOngoing.setOnClickListener(this);
        tvComplete.setOnClickListener(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator moves two of its own widths per page, blended by the scroll
                // offset. With a width of 100px, position 0 and offset 0.5, the margin is 0 + 100
                // = 100; once page 1 has settled (position 1, offset 0) the margin is 200.
                int width = tvIndicator.getWidth();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvIndicator.getLayoutParams();
                lp.leftMargin = width * 2 * position + (int) (width * 2 * positionOffset);
                tvIndicator.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 can occur, because getCount returns 2. The selected
                // page's label is bolded and the other label is reset to normal, so exactly one
                // label stays bold.
                switch (position){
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
        // The header ids map to the same page indices that getItem uses, so tapping a header and
        // swiping to a page reach the same fragment.
        switch (v.getId()){
            case R.id.tvOngoing:
                pager.setCurrentItem(0);
                break;
            case R.id.tvComplete:
                pager.setCurrentItem(1);
                break;
        }
    }

    class FragAdapter extends FragmentStatePagerAdapter {

        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // For positions other than 0 and 1 this returns null. getCount keeps the pager from
            // asking for those positions.
            Fragment frag = null;
            switch (position){
                case 0:
                    // The pager can call getItem again for a page whose fragment it has destroyed.
                    // Returning the cached instance keeps that page on a single fragment object.
                    if (ongoingFrag == null){
                        ongoingFrag = new OrderOngoingFragment();
                    }
                    frag = ongoingFrag;
                    break;
                case 1:
                    if (completeFrag == null){
                        completeFrag = new OrderCompleteFragment();
                    }
                    frag = completeFrag;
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

/*
 * Lets the user pick a birthday from a bottom dialog of three wheels for year, month and day, then
 * hands the chosen text on to MainActivity. init fills the year strings 1950 to 2016, the months 1
 * to 12 and the days 1 to 31. Each click on rlDate builds a fresh dialog through datePicker and
 * binds the three adapters to its wheels. Any wheel change calls changDay, which rebuilds the day
 * list for the chosen year and month and rewrites the shared data string. Submit copies data into
 * tvBirthday, and the navigation right button forwards that text.
 */
package com.melribex.app.activity.home;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.activity.MainActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.widget.OnWheelChangedListener;
import com.melribex.app.widget.WheelAdapter;
import com.melribex.app.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class BirthdayActivity extends BaseActivity {
    WheelView wheelView1;
    WheelView wheelView2;
    WheelView wheelView3;
    /**
     * The adapters read these lists on every call, so what a wheel shows is whatever list is
     * current; changDay later points listDay at a new list.
     */
    ArrayList<String> listYear = new ArrayList<>();
    ArrayList<String> listMonth = new ArrayList<>();
    ArrayList<String> listDay = new ArrayList<>();
    /**
     * Stays empty until a wheel changes. Submitting before that shows "".
     */
    String data = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_birthday);
        setNavigationRightButton(R.string.commit, R.color.text_white);
    }

    @Override
    public void init() {
        // 67 entries from index 0 to 66 give the years 1950 through 2016, so year index n is year
        // 1950 + n.
        for (int i = 0; i < 67; i++) {
            listYear.add("" + (i + 1950));
        }
        for (int i = 0; i < 12; i++) {
            listMonth.add("" + (i + 1));
        }
        for (int i = 0; i < 31; i++) {
            listDay.add("" + (i + 1));
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.rlDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datePicker();
            }
        });
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initValue() {
    }


    /**
     * Reads the listYear field directly, and its setDate does nothing, so the year range stays the
     * one init built.
     */
    WheelAdapter adapterYear = new WheelAdapter() {
        ArrayList<String> list;

        @Override
        public int getItemsCount() {
            return listYear.size();
        }

        @Override
        public String getItem(int index) {
            return listYear.get(index);
        }

        @Override
        public int getMaximumLength() {
            return -1;
        }

        @Override
        public void setDate(ArrayList<String> newList) {

        }
    };

    WheelAdapter adapterMonth = new WheelAdapter() {

        @Override
        public int getItemsCount() {
            return listMonth.size();
        }

        @Override
        public String getItem(int index) {
            return listMonth.get(index);
        }

        @Override
        public int getMaximumLength() {
            return -1;
        }

        @Override
        public void setDate(ArrayList<String> newList) {

        }
    };
    /**
     * Field initializers run in order and listDay is declared earlier, so list starts as the same
     * ArrayList that init fills with 1 to 31.
     */
    WheelAdapter adapterDay = new WheelAdapter() {
        ArrayList<String> list = listDay;

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        public String getItem(int index) {
            return list.get(index);
        }

        @Override
        public int getMaximumLength() {
            return -1;
        }

        @Override
        public void setDate(ArrayList<String> newList) {
            // Swapping list is the only way the day wheel's count and items change; the wheel
            // picks it up through getItemsCount and getItem.
            list = newList;
        }
    };

    public void datePicker() {
        // A new dialog is built on every call, so wheelView1 to wheelView3 always refer to the
        // latest dialog's wheels, which changDay reads.
        final Dialog dialog = new Dialog(this, R.style.DialogTheme_NoTitle);
        View view = View.inflate(context, R.layout.dialog_time_picker, null);
        view.setMinimumWidth(10000);
        dialog.setContentView(view);
        wheelView1 = (WheelView) dialog.findViewById(R.id.wheelView1);
        wheelView2 = (WheelView) dialog.findViewById(R.id.wheelView2);
        wheelView3 = (WheelView) dialog.findViewById(R.id.wheelView3);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        wheelView1.setAdapter(adapterYear);
        wheelView2.setAdapter(adapterMonth);
        wheelView3.setAdapter(adapterDay);


        // All three wheels route to changDay, so data is recomputed after any scroll, including
        // the day wheel's own.
        wheelView1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                changDay();
            }
        });


        wheelView2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                changDay();
            }
        });
        wheelView3.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                changDay();
            }
        });

        ArrayList<WheelView> wheelViewArrayList = new ArrayList<>();
        wheelViewArrayList.add(wheelView1);
        wheelViewArrayList.add(wheelView2);
        wheelViewArrayList.add(wheelView3);

        for (WheelView wheelView : wheelViewArrayList) {
            wheelView.setMinimumWidth(230);
            wheelView.setVisibleItems(5);
        }

        wheelView1.setLabel("年");
        wheelView2.setLabel("月");
        wheelView3.setLabel("日");

        // Index 40 starts the year wheel at 1990, since 1950 + 40 = 1990.
        wheelView1.setCurrentItem(40);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Submit writes the last string changDay built, not a value read from the wheels at this
        // moment.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.tvBirthday)).setText(data);
                dialog.cancel();
            }
        });


        dialog.show();
    }

    /**
     * The day list is replaced first, so the text reads the day from the new month's list.
     */
    public void changDay() {
        // Month item 0 is January, which matches Calendar.MONTH being zero-based. For example,
        // year index 50 and month item 1 call getData(2000, 1), which gives February 2000 with 29
        // entries.
        listDay = getData(wheelView1.getCurrentItem() + 1950, wheelView2.getCurrentItem());
        adapterDay.setDate(listDay);
        // Builds text such as 2000年2月29日 from the three adapters, using the day list that was just
        // replaced.
        data = adapterYear.getItem(wheelView1.getCurrentItem()) + "年"
                + adapterMonth.getItem(wheelView2.getCurrentItem()) + "月"
                + adapterDay.getItem(wheelView3.getCurrentItem()) + "日";

    }

    /**
     * Returns the strings "1" to "n", where n is the length of the given month; month is
     * zero-based as in Calendar.MONTH.
     */
    public ArrayList<String> getData(int year, int month) {
        // The calendar starts at day 1, so a short month does not roll over into the next one.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        // The result follows leap years: February gives 28 in 1999 and 29 in 2000.
        int day = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        ArrayList<String> listDay = new ArrayList<>();
        for (int i = 0; i < day; i++) {
            listDay.add("" + (i + 1));
        }
        return listDay;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Passes the date the screen shows on to MainActivity, even when it is empty.
            case R.id.navigation_right_btn:
                showActivity(this, MainActivity.class, ((TextView) findViewById(R.id.tvBirthday)).getText().toString());
                break;
        }

    }
}

/*
 * Lists reports as cover images and opens ReportPayActivity for the tapped one. init prepares the
 * shared image loader with placeholder options and reads stored user info. initValue requests the
 * first page of ten reports under tag 102, and the callback stores that list and builds a new
 * MyAdapter over it. The item click listener reads reportVOList by position, so it relies on the
 * reply having set that list.
 */
package com.melribex.app.activity.friendcircle;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.common.Constants;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.vo.LoginUserVO;
import com.melribex.app.vo.ReportVO;
import com.melribex.app.vo.UserInfoVO;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.BaseJson;

public class ReportActivity extends BaseActivity {
    private ListView lvContent;
    private ImageLoader loader;
    private MyAdapter adapter;
    private DisplayImageOptions imageOptions;
    private UserInfoVO userInfoVO;
    private LoginUserVO loginUserVO;
    private List<ReportVO> reportVOList;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_report);
    }

    @Override
    public void init() {
        loader = ImageLoader.getInstance();
        // A single placeholder drawable covers loading, an empty address and failure. Images are
        // cached in memory and on disk, and EXIF orientation is taken into account.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_image_loading_long_round)
                .showImageForEmptyUri(R.drawable.bg_image_loading_long_round).showImageOnFail(R.drawable.bg_image_loading_long_round)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // User info is kept as JSON under the "user_info" preference and parsed into a UserInfoVO
        // here.
        userInfoVO = (UserInfoVO) BaseJson.parser(TypeToken.get(UserInfoVO.class),
                preferencesUtils.getString("user_info", ""));
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        setOnClickNavigationListViewGroupTop(lvContent);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes reportVOList directly, which lines up with MyAdapter's rows
                // because the adapter is built over the same list.
                bundle.putString("info", BaseJson.toJson(reportVOList.get(position)));
                bundle.putString("title", reportVOList.get(position).getReport_name());
                showActivity(ReportActivity.this, ReportPayActivity.class, bundle);
            }
        });
    }

    @Override
    public void initValue() {
        setNavigationTitle("神秘报告");
        ArrayList<RequestParameter> list = new ArrayList<>();
        // Asks for page 1 with ten items per page, both sent as strings.
        list.add(new RequestParameter("page_size", 10 + ""));
        list.add(new RequestParameter("page", 1 + ""));
        startHttpRequest("POST", Constants.URL_LIST_SECRET_REPORT, list, true, "", 102);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);

        switch (resultCode) {
            case 102:
                BaseResponseMessage brm = new BaseResponseMessage();
                try {
                    brm.parseResponse(resultJson, new TypeToken<List<ReportVO>>() {
                    });
                    // Each successful reply replaces both the list and the adapter, so the rows
                    // and the click lookup always refer to the same list.
                    reportVOList = brm.getResultList();
                    lvContent.setAdapter(new MyAdapter(reportVOList));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    class MyAdapter extends BaseAdapter {
        private List<ReportVO> list;

        public MyAdapter(List<ReportVO> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReportVO vo = list.get(position);
            // The row's ImageView is stored as its tag so a recycled row skips findViewById. The
            // cover is reloaded on every bind because a recycled row may still show another
            // report's image.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_report_list, null);
                ImageView iv = (ImageView) convertView.findViewById(R.id.ivReport);
                convertView.setTag(iv);
            }
            ImageView iv = (ImageView) convertView.getTag();
            loader.displayImage(vo.getReport_cover(), iv, imageOptions);
            return convertView;
        }
    }
}

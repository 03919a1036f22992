/*
 * Shows a list of feed cards. initView attaches a WeiboAdapter to lvContent, and initValue posts a
 * request with no parameters tagged 1000. onCallbackFromThread parses the reply into WeiboLikeVO
 * and appends its data to the adapter. Tapping a card opens ViewWeiboActivity with that card's
 * post id and details URL. initListener and onCallbackFromThread both use the adapter and list
 * that initView creates.
 */
package com.melribex.app.activity.likeweibo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melribex.app.R;
import com.melribex.app.base.BaseFragment;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.vo.WeiboLikeVO;

import java.util.ArrayList;

public class LickWeiboFragment extends BaseFragment {
    private ListView lvContent;
    private WeiboAdapter adapter;

    @Override
    public void init() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With null as the parent, the root layout params of activity_test are not resolved
        // against the container.
        return inflater.inflate(R.layout.activity_test, null);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new WeiboAdapter(getActivity(), lvContent);
        lvContent.setAdapter(adapter);

        findViewById(R.id.navigation_left_btn).setVisibility(View.GONE);
        setNavigationTitle("占星圈");
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ViewWeiboActivity.class);
                // The position is used directly as the adapter index because this list has no
                // header view.
                WeiboLikeVO.DataBean bean = (WeiboLikeVO.DataBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("post_id", bean.getPost_id());
                bundle.putString("url", bean.getDetails_url());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initValue() {

        // 1000 comes back as resultCode and must match the case in onCallbackFromThread.
        startHttpRequest("POST", "http://www.astrocircle.example/zxz/api/feed/list.do", new ArrayList<RequestParameter>(), false, 1000);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        Gson gson = new Gson();
        switch (resultCode) {
            case 1000:
                WeiboLikeVO vo = gson.fromJson(resultJson, WeiboLikeVO.class);
                Log.e(TAG, "onCallbackFromThread: " + resultJson);
                // Each reply is appended, so running initValue again would add the same cards a
                // second time instead of replacing them.
                adapter.addLast(vo.getData());
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView tvTitle;
        public TextView tvView;


        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            tvView = (TextView) rootView.findViewById(R.id.tvView);
        }
    }
}

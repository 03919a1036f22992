/*
 * Fetches the list of professions from the server and lets the user pick one. The pick is written
 * into the shared user info as the profession. It is also returned as the "pro" extra with result
 * code 2001 before the screen closes. initValue sends the GET, and onCallbackFromThread parses the
 * reply into strings and hands them to setList. A blank header view sits above the rows, so
 * ListView positions run one ahead of adapter indexes.
 */
package com.melribex.app.activity.mine.master;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.vo.UserInfoVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JobListActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_job_list);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        setNavigationTitle(R.string.choice_tag);
        lvContent = (ListView) findViewById(R.id.lvContent);
        // empty spacer header above the list
        View view = new View(this);
        // The header height is 10dp converted by dip2px. At density 3.0 that is 10 × 3.0 + 0.5 =
        // 30.5, which truncates to 30 px.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,dip2px(this,10)));
        lvContent.addHeaderView(view);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the spacer header
                if (position < 1) {
                    return;
                }
                List<String> list = adapter.getList();
                UserInfoVO user = getUserInfo();
                user.setUser_profession(list.get(position-1));
                setUserInfo(user);
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("pro",list.get(position-1));
                intent.putExtras(b);
                setResult(2001,intent);
                finish();
            }
        });
    }

    @Override
    public void initValue() {
        startHttpRequest("GET", "http://www.app-host.example/zxz/api/tool/profession.do", new ArrayList<RequestParameter>(), true, 1001);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        BaseResponseMessage brm = new BaseResponseMessage();
        try {
            // The TypeToken makes BaseResponseMessage read the result as a List<String>. A parse
            // failure, or a failed reply with no msg field, is caught and only printed.
            brm.parseResponse(resultJson, new TypeToken<List<String>>() {});
            if (brm.isSuccess()) {
                setList(brm.getResultList());
            } else {
                showToast(new JSONObject(resultJson).getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setList(List<String> resultList) {
        // The first reply creates the adapter around the returned list object itself. Any later
        // reply appends to that list instead of replacing it.
        if (adapter == null) {
            adapter = new ProfessionAdapter(resultList, this);
            lvContent.setAdapter(adapter);
        } else {
            adapter.addList(resultList);
        }
    }

    class ProfessionAdapter extends BaseAdapter {
        List<String> list;
        Activity ctx;

        public ProfessionAdapter(List<String> list, Activity ctx) {
            this.list = list;
            this.ctx = ctx;
        }

        public void addList(List<String> list) {
            // Appends into the same list object passed to the constructor, which getList also
            // returns, then refreshes the rows.
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public List<String> getList() {
            return this.list;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // Rows are recycled. The TextView is looked up once when a row is inflated and kept as
            // the view's tag, so a reused row only gets new text.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_job_list, null);
                tv = (TextView) convertView.findViewById(R.id.tvProfession);
                convertView.setTag(tv);
            }
            tv = (TextView) convertView.getTag();
            tv.setText(list.get(position));
            return convertView;
        }
    }

    private ProfessionAdapter adapter;
    private ListView lvContent;
    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating,
     * which rounds positive values to the nearest pixel. For example, 7dp at density 1.5 gives
     * 10.5 + 0.5 = 11 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}

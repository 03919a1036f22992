/*
 * Shows a feed list whose header holds four image buttons, each tied to one report by position.
 * initValue starts two POST requests: a feed request tagged 1000 and a report request tagged
 * CODE_GET_REPORT. onCallbackFromThread tells the replies apart by that tag, appending feed items
 * to HomeAdapter and storing reports in resultList while drawing their covers onto the header
 * buttons. BtnLis reads resultList to open ReportPayActivity for the tapped button, so its taps do
 * nothing useful until the report reply has arrived. Like taps in a row update that row's item at
 * once and then post a request tagged 1003, which the callback has no branch for.
 */
package com.melribex.app.activity.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.home.adapter.HomeListVO;
import com.melribex.app.activity.likeweibo.ViewWeiboActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.base.BaseFragment;
import com.melribex.app.base.ETSBaseAdapter;
import com.melribex.app.common.Constants;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.vo.ReportVO;
import com.melribex.app.widget.view.roundimage.RoundImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.BaseJson;

public class FriendCircleFragment extends BaseFragment {
    /**
     * Request tag that routes the report reply in onCallbackFromThread; the feed request uses the
     * literal 1000 instead.
     */
    private static final int CODE_GET_REPORT = 1001;
    private ListView lvContent;
    private HomeAdapter adapter;
    /**
     * Reports from the last report reply; null until that reply arrives. BtnLis reads it by
     * position, so index i belongs to the i-th header button.
     */
    List<ReportVO> resultList;

    @Override
    public void init() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_circle, container, false);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new HomeAdapter(getActivity(), lvContent);
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.head_found, null);

        // The order of these adds fixes each button's index: cover i from the report reply lands
        // on button i, and BtnLis maps the same ids to indices 0 to 3.
        btnList.add((ImageButton) head.findViewById(R.id.btnShiYe));
        btnList.add((ImageButton) head.findViewById(R.id.btnQingGan));
        btnList.add((ImageButton) head.findViewById(R.id.btnYunShi));
        btnList.add((ImageButton) head.findViewById(R.id.btnXingGe));
        // Each button gets its own listener instance; the reverse loop order has no effect on the
        // result.
        for (int i = btnList.size() - 1; i >= 0; i--) {
            btnList.get(i).setOnClickListener(new BtnLis());
        }

        // The header is added before setAdapter because older platform versions reject headers
        // added after an adapter is set.
        lvContent.addHeaderView(head);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    /**
     * Field initializers run when the fragment is constructed, so this list already exists when
     * initView fills it, even though it is declared further down.
     */
    private ArrayList<ImageButton> btnList = new ArrayList<>();

    @Override
    public void initValue() {
        setNavigationTitle(R.string.main_foot_circle);
        findViewById(R.id.navigation_left_btn).setVisibility(View.INVISIBLE);

        ArrayList<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("type", 1));
        // Feed request sent with type=1; its reply comes back tagged 1000 and is appended to the
        // adapter.
        startHttpRequest("POST", "http://www.server.example/zxz/api/feed/list.do", list, true, 1000);
        // Report request with no parameters; its reply fills resultList and the header covers.
        startHttpRequest("POST", Constants.URL_LIST_SECRET_REPORT, new ArrayList(), false, CODE_GET_REPORT);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onCallbackFromThread(InputStream is, int resultCode) {
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        BaseResponseMessage brm = new BaseResponseMessage();
        if (resultCode == 1000) {
            try {
                // The reply is parsed as a list of HomeListVO; a parse or adapter failure is
                // caught and only printed, so the list simply gets no new rows.
                brm.parseResponse(resultJson, new TypeToken<List<HomeListVO>>() {
                });
                if (brm.isSuccess()) {
                    adapter.addLast(brm.getResultList(), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == CODE_GET_REPORT) {
            try {
                brm.parseResponse(resultJson, new TypeToken<List<ReportVO>>() {
                });
                resultList = brm.getResultList();
                // only as many covers as there are header buttons can be shown
                for (int i = Math.min(resultList.size(), btnList.size()) - 1; i >= 0; i--) {
                    // With six reports and four buttons, indices 3 down to 0 get covers; with two
                    // reports only buttons 0 and 1 do and the other two are left as they were.
                    ReportVO vo = resultList.get(i);
                    ImageButton imageButton = btnList.get(i);
                    Glide.with(imageButton).load(vo.getReport_cover()).into(imageButton);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Feed adapter whose dataList holds the HomeListVO items appended from feed replies.
     */
    class HomeAdapter extends ETSBaseAdapter {

        public HomeAdapter(Context c, AbsListView lv) {
            super(c, lv);
        }

        @Override
        public void loadData() {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getView(position, convertView, parent);
            ViewHolder holder;
            final HomeListVO vo = (HomeListVO) dataList.get(position);

            // A ViewHolder is inflated and cached only for new rows; recycled rows reuse the one
            // in their tag. Every field below is rebound on each call because a recycled row still
            // shows its previous item.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_home, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();

            holder.tvTitle.setText(vo.getPost_conent());
            holder.tvAuthor.setText("文/" + vo.getUser_nick_name());
            holder.tvDate.setText(vo.getCreate_date());
            Glide.with(FriendCircleFragment.this.getActivity()).load(vo.getPost_cover()).into(holder.riv);

            int tagColor;
            // An empty color string falls back to opaque cyan (ARGB 0xFF00FFFF); otherwise
            // Color.parseColor expects a form such as #RRGGBB or #AARRGGBB.
            if (TextUtils.isEmpty(vo.getPost_color())) {
                tagColor = 0XFF00FFFF;
            } else {
                tagColor = Color.parseColor(vo.getPost_color());
            }
            Drawable bg = holder.tagHome.getBackground();
            // ADD mode sums the tag color with the background's own pixels rather than replacing
            // them.
            bg.setColorFilter(tagColor, PorterDuff.Mode.ADD);
            holder.tagHome.setBackground(bg);
            holder.tagHome.setText(vo.getPost_type());

            holder.tvLike.setText(vo.getPost_like_count());
            // Listeners are set again on every bind so a recycled row opens and likes the item it
            // now shows, which each listener captures through the final vo.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FriendCircleFragment.this.getActivity(), ViewWeiboActivity.class);
                    Bundle b = new Bundle();
                    b.putString("post_id", vo.getPost_id());
                    b.putString("url", vo.getDetails_url());
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
            // Anonymous listeners need an effectively final reference, and holder is assigned
            // twice above.
            final ViewHolder finalHolder = holder;
            // The icon reflects the stored state: is_like "1" shows the white heart and any other
            // value shows the pink one.
            if (vo.getIs_like().equals("1")) {
                holder.ivLike.setImageResource(R.drawable.icon_xin_white);
            } else {
                holder.ivLike.setImageResource(R.drawable.icon_like_pink);
            }
            // The toggle is applied locally before the request is sent, and the new state is
            // written back into vo so the row still shows it after recycling. For example, count
            // "5" with is_like "1" becomes "6" with is_like "2" and the pink icon; tapping again
            // gives "5" and "1".
            holder.tvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vo.getIs_like().equals("1")) {
                        String s = vo.getPost_like_count();
                        vo.setPost_like_count("" + (Integer.parseInt(s) + 1));
                        vo.setIs_like("2");
                        finalHolder.ivLike.setImageResource(R.drawable.icon_like_pink);
                        finalHolder.tvLike.setText(vo.getPost_like_count());
                    } else {
                        String s = vo.getPost_like_count();
                        vo.setPost_like_count("" + (Integer.parseInt(s) - 1));
                        vo.setIs_like("1");
                        finalHolder.ivLike.setImageResource(R.drawable.icon_xin_white);
                        finalHolder.tvLike.setText(vo.getPost_like_count());
                    }
                    ArrayList<RequestParameter> list = new ArrayList<RequestParameter>();
                    list.add(new RequestParameter("post_id", vo.getPost_id()));
                    // The like request is tagged 1003, which onCallbackFromThread does not handle,
                    // so the server's reply never changes the row.
                    startHttpRequest("POST", "http://www.server.example/zxz/api/feed/like.do", list, false, 1003);
                }
            });

            // Same toggle as the count label, so tapping the icon or the count has the same
            // effect.
            holder.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vo.getIs_like().equals("1")) {

                        String s = vo.getPost_like_count();
                        vo.setPost_like_count("" + (Integer.parseInt(s) + 1));
                        vo.setIs_like("2");
                        finalHolder.ivLike.setImageResource(R.drawable.icon_like_pink);
                        finalHolder.tvLike.setText(vo.getPost_like_count());
                    } else {
                        String s = vo.getPost_like_count();
                        vo.setPost_like_count("" + (Integer.parseInt(s) - 1));
                        vo.setIs_like("1");
                        finalHolder.ivLike.setImageResource(R.drawable.icon_xin_white);
                        finalHolder.tvLike.setText(vo.getPost_like_count());
                    }
                    ArrayList<RequestParameter> list = new ArrayList<RequestParameter>();
                    list.add(new RequestParameter("post_id", vo.getPost_id()));
                    startHttpRequest("POST", "http://www.server.example/zxz/api/feed/like.do", list, false, 1003);
                }
            });
            holder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("btnShare");
                }
            });
            return convertView;
        }


        /**
         * Holds the row's child views so findViewById runs only once per inflated row.
         */
        public class ViewHolder {
            public View rootView;
            public TextView tvTitle;
            public TextView tvAuthor;
            public TextView tvDate;
            public RoundImageView riv;
            public TextView tvDetail;
            public TextView tagHome;
            public ImageView ivLike;
            public TextView tvLike;
            public Button btnShare;

            public ViewHolder(View convertView) {
                rootView = convertView;
                tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
                tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                riv = (RoundImageView) convertView.findViewById(R.id.riv);
                tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
                tagHome = (TextView) convertView.findViewById(R.id.tagHome);
                ivLike = (ImageView) convertView.findViewById(R.id.ivLike);
                tvLike = (TextView) convertView.findViewById(R.id.tvLike);
                btnShare = (Button) convertView.findViewById(R.id.btnShare);
            }
        }
    }

    /**
     * Shared by the four header buttons. The fixed index for each id must match the order in which
     * initView added the buttons. A tap before its report has arrived does nothing.
     */
    class BtnLis implements View.OnClickListener {

        /**
         * indexOf gives the tapped button's position, 0 to 3. With three reports, the fourth
         * button (index 3) fails the size check and returns without acting.
         */
        @Override
        public void onClick(View v) {
            if (resultList == null || resultList.size() <= btnList.indexOf(v)) {
                return;
            }
            ReportVO reportVO = null;
            Bundle b = new Bundle();
            switch (v.getId()) {
                case R.id.btnShiYe:
                    reportVO = resultList.get(0);
                    break;
                case R.id.btnQingGan:
                    reportVO = resultList.get(1);
                    break;
                case R.id.btnYunShi:
                    reportVO = resultList.get(2);
                    break;
                case R.id.btnXingGe:
                    reportVO = resultList.get(3);
                    break;
            }
            // The report is passed as JSON under "info" and its name under "title".
            b.putString("info", BaseJson.toJson(reportVO));
            b.putString("title", reportVO.getReport_name());
            BaseActivity.showActivity(getActivity(), ReportPayActivity.class, b);
        }
    }
}

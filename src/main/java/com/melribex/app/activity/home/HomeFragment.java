/*
 * Shows the home screen: a feed list topped by a daily star-sign card header and a back-arrow
 * header, with a home advert entrance and popup. initValue asks for the feed and the advert, and
 * onResume asks for the star sign each time the fragment resumes. Every request carries a code
 * that onCallbackFromThread matches to decide which branch handles the reply: feed rows go into
 * HomeAdapter, star data fills the card header, and advert data shows the entrance and the dialog.
 * Two fields carry state from replies to later taps: sign is read when the card is tapped, and
 * homeAdVO is read by showAdDialog. Feed rows toggle their like state locally and then report the
 * post id to the server.
 */
package com.melribex.app.activity.home;

import android.app.Dialog;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.MainActivity;
import com.melribex.app.activity.WebViewActivity;
import com.melribex.app.activity.home.adapter.DaySignVO;
import com.melribex.app.activity.home.adapter.HomeListVO;
import com.melribex.app.activity.likeweibo.ViewWeiboActivity;
import com.melribex.app.base.BaseFragment;
import com.melribex.app.base.ETSBaseAdapter;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.LogUtil;
import com.melribex.app.vo.HomeAdVO;
import com.melribex.app.vo.UserInfoVO;
import com.melribex.app.widget.view.roundimage.RoundImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

    /**
     * Created in initView and bound to lvContent; feed replies append their rows to it.
     */
    private HomeAdapter adapter;
    String sign;
    /**
     * Stays null until an advert reply is parsed, so showAdDialog does nothing before then.
     */
    HomeAdVO homeAdVO;

    /**
     * Request codes are matched against resultCode in onCallbackFromThread, so they must differ
     * from each other and from GET_STAR_CODE (1001) and the like code (1003).
     */
    private static final int REQUEST_LIST_CODE = 1000;
    private static final int GET_HOME_AD = 1002;
    /**
     * Cleared once a feed reply has been parsed; requestDataList passes it as the progress flag.
     */
    private boolean isLoading = false;
    /**
     * page and pageCount are sent as "page" and "page_size"; page 1 with pageCount 4 asks for the
     * first four posts.
     */
    private int page = 1;
    private int pageCount = 4;
    private int total = 0;

    /**
     * Holds the two header views first, then one row per feed item.
     */
    private ListView lvContent;

    private TextView tvTitle;
    private TextView tvElegant;
    private TextView tvLuckyNum;
    private TextView tvDate;
    private TextView tvDo;
    private TextView tvNo;

    private RoundImageView riv;

    private ImageView ivHomeAd;

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {


        lvContent = (ListView) findViewById(R.id.lvContent);

        //先初始化两个头部
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_home, null);
        // A second header row whose only job is to send the back broadcast.
        View headBack = LayoutInflater.from(getActivity()).inflate(R.layout.head_home_back, null);

        ///给头部设置监听处理事件，头部那块跳转调用的方法，就是卡片那块
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // sign is read when the tap happens, so the card opens with the latest star reply
                // received.
                Intent intent = new Intent(getActivity(), DaySignActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("day_sign", sign);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        //返回箭头的点击事件
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends an implicit broadcast with the action "home_back"; nothing in this
                // fragment receives it, so a receiver registered elsewhere for that action must
                // react.
                Intent intent = new Intent("home_back");
                getActivity().sendBroadcast(intent);

            }
        });

        //主页左上角的 主页那个返回箭头是不显示的
        rootView.findViewById(R.id.navigation_left_btn).setVisibility(View.GONE);


        // Headers are added before setAdapter, which older Android versions require; the card
        // header sits above the back header.
        lvContent.addHeaderView(headView);//将那个头部添加到listview 中
        lvContent.addHeaderView(headBack);//将那个头部添加到listview 中

        // The card widgets live inside headView rather than the fragment's root, so they are
        // looked up there.
        tvTitle = (TextView) headView.findViewById(R.id.tvTitle);
        tvElegant = (TextView) headView.findViewById(R.id.tvElegant);
        tvLuckyNum = (TextView) headView.findViewById(R.id.tv_lucky_num);
        tvDate = (TextView) headView.findViewById(R.id.tv_date);
        tvDo = (TextView) headView.findViewById(R.id.tvDo);
        tvNo = (TextView) headView.findViewById(R.id.tvNo);
        riv = (RoundImageView) headView.findViewById(R.id.riv);//头部的圆角的imageview

        adapter = new HomeAdapter(getActivity(), lvContent);//给首页fragment创建adapter

        lvContent.setAdapter(adapter);//给listview设置

        // The advert entrance is part of the card header and is made visible only by a valid
        // advert reply.
        ivHomeAd = (ImageView) headView.findViewById(R.id.ivHomeAd);


    }


    @Override
    public void initListener() {

    }


    /**
     * 获取数据
     */
    private void requestDataList(boolean isProgress) {

        // Builds a single page request; its reply goes through the REQUEST_LIST_CODE branch and is
        // appended to the rows already shown.
        List<RequestParameter> parameter = new ArrayList<>();
        parameter.add(new RequestParameter("page", page));
        parameter.add(new RequestParameter("page_size", pageCount));

        startHttpRequest("GET", "https://www.api-server.example/zxz/api/feed/list.do", parameter, isLoading, REQUEST_LIST_CODE);

    }

    /**
     * 初始化数据
     */
    @Override
    public void initValue() {

        // Both requests share this empty list, so the feed request here sends no page or
        // page_size.
        ArrayList<RequestParameter> parameter = new ArrayList<>();
        //请求首页列表信息，首页展示列表的
        startHttpRequest("POST", "https://www.api-server.example/zxz/api/feed/list.do", parameter, true, REQUEST_LIST_CODE);
        //获取广告的
        startHttpRequest("GET", "https://www.api-server.example/zxz/api/adv/home.do", parameter, false, GET_HOME_AD);

    }


    /**
     * Tags the star-sign request sent from onResume.
     */
    final static int GET_STAR_CODE = 1001;//首页每日星签的请求状态码

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen refreshes the card.
        ArrayList<RequestParameter> requestParameters = new ArrayList<>();

        // The host activity is cast to MainActivity; the birthday is added only when its string is
        // non-empty, otherwise the request goes out with no parameters.
        if (!TextUtils.isEmpty(((MainActivity) getActivity()).birthdayStr)) {
            requestParameters.add(new RequestParameter("birthday", ((MainActivity) getActivity()).birthdayStr));
        }


        //提交用户当前的生日信息，获取每日星签
        startHttpRequest("POST", "https://www.api-server.example/zxz/api/day_sign/star.do",
                requestParameters, false, GET_STAR_CODE);
    }


    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);

        // Only the feed branch uses this parser.
        BaseResponseMessage brm = new BaseResponseMessage();

        if (resultCode == REQUEST_LIST_CODE) {

            try {
                // The anonymous TypeToken subclass keeps the List<HomeListVO> element type
                // available at run time for parsing.
                brm.parseResponse(resultJson, new TypeToken<List<HomeListVO>>() {});//将返回数据转换对象
                // Set after a successful parse even if the reply reports failure; if parsing
                // throws, the flag keeps its value.
                isLoading = false;
                if (brm.isSuccess()) {
                    // Appends rather than replaces, so each successful feed reply adds rows below
                    // the existing ones.
                    adapter.addLast(brm.getResultList(), false);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == GET_STAR_CODE) {
            Gson gson = new Gson();
            DaySignVO daySignVO;
            try {
                // A failed or unreadable reply leaves the card as it was, like the list branch.
                if (!"SUCCESS".equals(new JSONObject(resultJson).optString("code"))) return;
                // Gson maps the whole reply object onto DaySignVO.
                daySignVO = gson.fromJson(resultJson, DaySignVO.class);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // The raw star JSON is kept and passed unparsed to DaySignActivity as "day_sign". It
            // stays null until the first successful star response arrives.
            sign = resultJson;
            // Falls back to a fixed stranger greeting when getUserInfo returns null.
            UserInfoVO userinfo = getUserInfo();//调用用户相关信息的类
            if (userinfo == null) {//未获取到用户信息的时候
                tvTitle.setText("亲爱的 陌生人");
            } else {
                tvTitle.setText("亲爱的 " + userinfo.getNick_name());
            }
            Glide.with(getActivity()).load(daySignVO.getImg()).into(riv);
            LogUtil.e("pic", daySignVO.getImg());
            tvElegant.setText("- 贵人星座: " + daySignVO.getLucky_star() + " -");


            // English month abbreviation regardless of device locale, for example "Mar" for March.
            DateFormat df = new SimpleDateFormat("MMM", Locale.ENGLISH);
            tvDate.setText(df.format(new Date()));

            // The lucky number shown is today's day of month taken from the device clock, for
            // example 7 on the seventh, not a server value.
            int datenum = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);//当前的日期中的 号
            tvLuckyNum.setText(datenum + "");


            tvDo.setText("-宜·" + daySignVO.getGood() + "-");
            tvNo.setText("-忌·" + daySignVO.getBad() + "-");


        } else if (resultCode == GET_HOME_AD) {
            // Unlike the other branches, this parse has no catch around it.
            Gson gson = new Gson();
            homeAdVO = gson.fromJson(resultJson, HomeAdVO.class);

            // Only a reply with a non-null data part shows the entrance; otherwise the header
            // keeps the entrance's layout visibility.
            if (homeAdVO != null && homeAdVO.getData() != null) {

                ivHomeAd.setVisibility(View.VISIBLE);

                ivHomeAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showAdDialog();
                    }
                });

                Glide.with(getActivity()).load(homeAdVO.getData().getEntrance()).into(ivHomeAd);
                // The popup opens at once on each advert reply, and again each time the entrance
                // is tapped.
                showAdDialog();
            }


        }


    }


    //点击显示广告弹框
    private void showAdDialog() {
        // Only homeAdVO is checked; getData is assumed non-null, which holds because the advert
        // branch checks it before showing the entrance or calling this method.
        if (homeAdVO != null) {


            // A new dialog is built on each call, so repeated taps each create a fresh one.
            final Dialog dialog = new Dialog(getActivity(), R.style.custom1_dialog);
            dialog.setContentView(R.layout.dialog_home_ad);

            ImageButton ivClose = (ImageButton) dialog.findViewById(R.id.ivClose);
            ImageView ivAd = (ImageView) dialog.findViewById(R.id.ivAd);

            Glide.with(getActivity()).load(homeAdVO.getData().getImg()).into(ivAd);
            // The close button's image also comes from the advert data.
            Glide.with(getActivity()).load(homeAdVO.getData().getClose_button()).into(ivClose);


            //点击关闭就是隐藏弹框
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            ivAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", homeAdVO.getData().getTitle());
                    // The advert's title and URL are passed to WebViewActivity together with
                    // hasParam set to false.
                    bundle.putString("url", homeAdVO.getData().getUrl());
                    bundle.putBoolean("hasParam", false);
                    intent.putExtras(bundle);

                    // The dialog is closed before leaving so it is not still open when the user
                    // returns.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    startActivity(intent);
                }
            });


            dialog.show();
        }


    }

    /**
     * Inner class, so rows can call the fragment's startActivity, startHttpRequest and showToast.
     */
    class HomeAdapter extends ETSBaseAdapter {

        public HomeAdapter(Context context, AbsListView listView) {
            super(context, listView);
        }

        /**
         * Left empty; rows arrive only through addLast from the feed reply.
         */
        @Override
        public void loadData() {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The base class result is ignored; this method inflates and binds its own row.
            super.getView(position, convertView, parent);

            // Every item in dataList is expected to be a HomeListVO, since the feed reply is
            // parsed into that type.
            final HomeListVO vo = (HomeListVO) dataList.get(position);
            // A row view is inflated only when there is none to recycle; its ViewHolder is kept in
            // the tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_home, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // All binding below also runs for recycled rows, so text, images and listeners are
            // replaced for the current item each time.
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tvTitle.setText(vo.getPost_conent());//标题
            holder.tvAuthor.setText("文/" + vo.getUser_nick_name());//作者

            holder.tvDate.setText(vo.getCreate_date());//日期

            Glide.with(getActivity()).load(vo.getPost_cover()).into(holder.riv);//封面图片

            // An empty colour falls back to opaque cyan 0xFF00FFFF; otherwise a string such as
            // "#FF8800" is parsed into an ARGB int.
            int post_color;
            if (TextUtils.isEmpty(vo.getPost_color())) {
                post_color = 0xFF00FFFF;//色值代码 这个是天青色
            } else {
                post_color = Color.parseColor(vo.getPost_color());//将颜色字符串转成int 值
            }
            Drawable background = holder.tagHome.getBackground();
            // PorterDuff ADD adds the filter colour to the background's pixel values, which tints
            // the tag and lightens it.
            background.setColorFilter(post_color, PorterDuff.Mode.ADD);
            holder.tagHome.setBackground(background);//设置标签的颜色

            holder.tagHome.setText(vo.getPost_type());//标签
            holder.tvLike.setText(vo.getPost_like_count());//喜欢

            // Tapping anywhere on the row opens ViewWeiboActivity with the post id and its details
            // URL.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ViewWeiboActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("post_id", vo.getPost_id());
                    bundle.putString("url", vo.getDetails_url());
                    intent.putExtras(bundle);
                    HomeFragment.this.startActivity(intent);
                }
            });


            // "1" means not liked and shows a white heart; any other value shows the pink one.
            if (vo.getIs_like().equals("1")) {
                holder.ivLike.setImageResource(R.drawable.icon_xin_white);//是否喜欢 1未喜欢
            } else {
                holder.ivLike.setImageResource(R.drawable.icon_like_pink);//是否喜欢 2已喜欢
            }

            // The count text and the heart icon run the same toggle, so either can be tapped.
            holder.tvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The item itself is updated, so the change survives recycling: is_like "1"
                    // with count "12" becomes "2" and "13", and tapping again gives back "1" and
                    // "12".
                    if (vo.getIs_like().equals("1")) {

                        String post_like_count = vo.getPost_like_count();

                        vo.setPost_like_count((Integer.parseInt(post_like_count) + 1) + "");

                        vo.setIs_like("2");
                        holder.ivLike.setImageResource(R.drawable.icon_like_pink);//是否喜欢 2已喜欢
                        holder.tvLike.setText(vo.getPost_like_count());//喜欢


                    } else {
                        String post_like_count = vo.getPost_like_count();//喜欢数量
                        vo.setPost_like_count((Integer.parseInt(post_like_count) - 1) + "");
                        vo.setIs_like("1");
                        holder.ivLike.setImageResource(R.drawable.icon_xin_white);//是否喜欢 1未喜欢
                        holder.tvLike.setText(vo.getPost_like_count());//喜欢
                    }

                    // onCallbackFromThread has no branch for this code, so the like reply is
                    // handled only by the base class.
                    final int REQUEST_LIKE_CODE = 1003;

                    ArrayList<RequestParameter> requestParameters = new ArrayList<>();

                    requestParameters.add(new RequestParameter("post_id", vo.getPost_id()));

                    //喜欢状态改变后，把帖子id提交给后台
                    HomeFragment.this.startHttpRequest("GET", "https://www.api-server.example/zxz/api/feed/like.do",
                            requestParameters, false, REQUEST_LIKE_CODE);

                }
            });


            // Same toggle and request as the count text's listener.
            holder.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (vo.getIs_like().equals("1")) {

                        String post_like_count = vo.getPost_like_count();//喜欢数量
                        vo.setPost_like_count((Integer.parseInt(post_like_count) + 1) + "");


                        vo.setIs_like("2");
                        holder.ivLike.setImageResource(R.drawable.icon_like_pink);//是否喜欢
                        holder.tvLike.setText(vo.getPost_like_count());//喜欢


                    } else {
                        String post_like_count = vo.getPost_like_count();//喜欢数量
                        vo.setPost_like_count((Integer.parseInt(post_like_count) - 1) + "");

                        vo.setIs_like("1");
                        holder.ivLike.setImageResource(R.drawable.icon_xin_white);//是否喜欢
                        holder.tvLike.setText(vo.getPost_like_count());//喜欢
                    }

                    final int REQUEST_LIKE_CODE = 1003;

                    ArrayList<RequestParameter> requestParameters = new ArrayList<>();

                    requestParameters.add(new RequestParameter("post_id", vo.getPost_id()));

                    HomeFragment.this.startHttpRequest("GET", "https://www.api-server.example/zxz/api/feed/like.do",
                            requestParameters, false, REQUEST_LIKE_CODE);


                }
            });

            holder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing only shows a toast with the text "btnShare".
                    showToast("btnShare");
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip repeated findViewById calls.
         */
        public class ViewHolder {

            public TextView tvTitle;//标题
            public TextView tvAuthor;//作者
            public RoundImageView riv;//封面图片
            public TextView tvDetail;
            public TextView tvDate;//日期
            public TextView tagHome;//标签
            public View rootView;//整个条目的view
            public ImageView ivLike;//喜欢的图标按钮
            public TextView tvLike;//喜欢数量
            public Button btnShare;//分享

            public ViewHolder(View itemView) {
                this.rootView = itemView;

                this.tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
                this.tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
                this.tvDate = (TextView) itemView.findViewById(R.id.tvDate);
                this.riv = (com.melribex.app.widget.view.roundimage.RoundImageView) itemView.findViewById(R.id.riv);
                this.tvDetail = (TextView) itemView.findViewById(R.id.tvDetail);
                this.tagHome = (TextView) itemView.findViewById(R.id.tagHome);
                this.ivLike = (ImageView) itemView.findViewById(R.id.ivLike);
                this.tvLike = (TextView) itemView.findViewById(R.id.tvLike);
                this.btnShare = (Button) itemView.findViewById(R.id.btnShare);


            }
        }
    }
}

package com.melribex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.activity.MainActivity;
import com.melribex.app.activity.WebViewActivity;
import com.melribex.app.activity.home.BirthdayActivity;
import com.melribex.app.activity.home.DaySignActivity;
import com.melribex.app.activity.home.HomeFragment;
import com.melribex.app.activity.likeweibo.ViewWeiboActivity;
import com.melribex.app.activity.login.LoginActivity;
import com.melribex.app.activity.viewpic.PicActivity;
import com.melribex.app.util.preference.PreferencesUtils;
import com.melribex.app.vo.FriendCircleVO;
import com.melribex.app.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /** The view of the Home tab (other tabs use the same ids). */
    static View home(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return f.getView();
        }
        return null;
    }

    /** Row `pos` of the feed as the list draws it (positions 0 and 1 are the two headers). */
    static View row(ListView lv, int pos) {
        return lv.getAdapter().getView(pos, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static ListView feed(Activity main) {
        ListView lv = (ListView) home(main).findViewById(R.id.lvContent);
        waitFor(() -> lv.getAdapter().getCount() > 2);
        return lv;
    }

    // A2.1: the feed lists the posts newest first; a row opens the post (A6.7); the back header sends "home_back"
    @Test
    public void feedShowsPostsAndOpensOne() {
        Activity main = launch(MainActivity.class);
        View first = row(feed(main), 2);
        assertEquals("本周十二星座运势速览", text(first, R.id.tvTitle));
        assertEquals("文/星座小编", text(first, R.id.tvAuthor));
        assertEquals("运势", text(first, R.id.tagHome));
        first.performClick();
        Activity post = waitNext(main, ViewWeiboActivity.class);
        assertEquals("101", post.getIntent().getStringExtra("post_id"));
        assertTrue(post.getIntent().getStringExtra("url").endsWith("feed/page.do?post_id=101"));
        row((ListView) home(main).findViewById(R.id.lvContent), 1).performClick();
        waitFor(main::isFinishing);
    }

    // A1.5, A2.2, A2.3: 看看 opens the birthday picker, which keeps a short month's length and passes on what it shows, not a cancelled change;
    // the card shows that birthday's sign and opens the day sign for 陌生人
    @Test
    public void guestCardShowsSignOfBirthday() throws Exception {
        String birthday = "2000年2月29日";
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btnSee);
        Activity picker = waitNext(login, BirthdayActivity.class);
        click(picker, R.id.rlDate);
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wheelView1)).setCurrentItem(50);
        ((WheelView) d.findViewById(R.id.wheelView3)).setCurrentItem(30);
        ((WheelView) d.findViewById(R.id.wheelView2)).setCurrentItem(1);
        d.findViewById(R.id.btnSubmit).performClick();
        assertEquals(birthday, text(picker, R.id.tvBirthday));
        click(picker, R.id.rlDate);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelView1)).setCurrentItem(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        click(picker, R.id.navigation_right_btn);
        MainActivity main = waitNext(picker, MainActivity.class);
        assertEquals(birthday, main.birthdayStr);
        JSONObject sign = new JSONObject(call("/zxz/api/day_sign/star.do?birthday=" + URLEncoder.encode(birthday, "UTF-8")));
        waitFor(() -> text(home(main), R.id.tvElegant).length() > 0);
        assertEquals("亲爱的 陌生人", text(home(main), R.id.tvTitle));
        assertEquals("- 贵人星座: " + sign.getString("lucky_star") + " -", text(home(main), R.id.tvElegant));
        assertEquals("-宜·" + sign.getString("good") + "-", text(home(main), R.id.tvDo));
        assertEquals("双鱼座", sign.getString("star"));
        row((ListView) home(main).findViewById(R.id.lvContent), 0).performClick();
        assertEquals("陌生人", text(waitNext(main, DaySignActivity.class), R.id.tvUserName));
    }

    // A2.2, A2.3: a user's card greets by name; tapping it shows the day sign in full
    @Test
    public void cardOpensDaySign() throws Exception {
        newUser("13926000001", "123456");
        Activity main = signIn("13926000001", "123456");
        waitFor(() -> text(home(main), R.id.tvElegant).length() > 0);
        assertEquals("亲爱的 13926000001", text(home(main), R.id.tvTitle));
        row((ListView) home(main).findViewById(R.id.lvContent), 0).performClick();
        Activity day = waitNext(main, DaySignActivity.class);
        JSONObject sign = new JSONObject(call("/zxz/api/day_sign/star.do"));
        assertEquals(sign.getString("star"), text(day, R.id.tvStar));
        assertEquals(sign.getString("lucky_num"), text(day, R.id.tvNum));
        assertEquals(sign.getString("rmk"), text(day, R.id.tvContent));
        assertEquals("13926000001", text(day, R.id.tvUserName));
    }

    // A2.2 error path: when the star request fails, the card shows no "null" texts
    @Test
    public void failedStarLeavesCardEmpty() {
        System.setProperty("server.url", "http://127.0.0.1:1");
        try {
            Activity main = launch(MainActivity.class);
            long end = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > end);
            assertEquals("", text(home(main), R.id.tvElegant));
        } finally {
            System.setProperty("server.url", server.url());
        }
    }

    // A2.3: opened with nothing to show, the day sign screen says so and closes
    @Test
    public void daySignWithoutDataCloses() {
        Activity day = launch(DaySignActivity.class);
        waitToast("数据有误 请联系客服");
        assertTrue(day.isFinishing());
    }

    // A2.4: the home ad pops up; close hides it, the entrance shows it again, the picture opens the ad page
    @Test
    public void homeAdPopsAndOpensPage() {
        Activity main = launch(MainActivity.class);
        ImageView entrance = (ImageView) home(main).findViewById(R.id.ivHomeAd);
        waitFor(() -> entrance.getVisibility() == View.VISIBLE && ShadowDialog.getLatestDialog() != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.ivClose).performClick();
        assertFalse(ad.isShowing());
        entrance.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.ivAd).performClick();
        Activity page = waitNext(main, WebViewActivity.class);
        assertEquals("本周运势", page.getIntent().getStringExtra("title"));
        assertFalse(page.getIntent().getBooleanExtra("hasParam", true));
        assertFalse(again.isShowing());
    }

    // A2.5: like and unlike a post; the server keeps the user's like
    @Test
    public void likeAndUnlikePost() throws Exception {
        newUser("13926000002", "123456");
        Activity main = signIn("13926000002", "123456");
        View first = row(feed(main), 2);
        assertEquals("0", text(first, R.id.tvLike));
        first.findViewById(R.id.ivLike).performClick();
        assertEquals("1", text(first, R.id.tvLike));
        assertEquals(R.drawable.icon_like_pink, shadowOf(((ImageView) first.findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId());
        waitFor(() -> "2".equals(firstPost().getString("is_like")));
        first.findViewById(R.id.tvLike).performClick();
        assertEquals("0", text(first, R.id.tvLike));
        waitFor(() -> "1".equals(firstPost().getString("is_like")));
        assertEquals("0", firstPost().getString("post_like_count"));
    }

    private static JSONObject firstPost() throws Exception {
        String token = new JSONObject(new PreferencesUtils(RuntimeEnvironment.getApplication())
                .getString("preference_login_user_info", "")).getString("yjzx_token");
        return new JSONObject(call("/zxz/api/feed/list.do?yjzx_token=" + token)).getJSONArray("data").getJSONObject(0);
    }

    // A2.6: share is a placeholder
    @Test
    public void shareIsPlaceholder() {
        Activity main = launch(MainActivity.class);
        row(feed(main), 2).findViewById(R.id.btnShare).performClick();
        waitToast("btnShare");
    }

    // A2.7: pictures open full screen at the tapped one; a tap closes them
    @Test
    public void picturesFullScreen() {
        String url = server.url() + "/img/";
        FriendCircleVO vo = new Gson().fromJson("{\"post_id\":\"1\",\"post_image_list\":[{\"image_url\":\"" + url
                + "a.png\"},{\"image_url\":\"https://127.0.0.1:1/img/b.png\"}]}", FriendCircleVO.class);
        Activity pic = launch(new Intent(RuntimeEnvironment.getApplication(), PicActivity.class).putExtra("position", 1).putExtra("vo", vo));
        ViewPager pager = (ViewPager) pic.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // the shown picture's https address is fetched from the web, not read as a local file
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) pager.findViewById(R.id.item_icon_iv)).startsWith("https://"));
        pager.findViewById(R.id.item_icon_iv).performClick();
        assertTrue(pic.isFinishing());
    }
}

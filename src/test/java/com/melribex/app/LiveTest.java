/*
 * Robolectric tests of the live tab, the 占星圈 post feed and the post and reply screens, run against
 * the inherited test server. The static helpers build on each other: tab clicks a bottom label and
 * returns the view of the attached fragment of the wanted class, live narrows that to the live
 * list, and row and text read an adapter row whether or not it is on screen. Tests drive views by
 * clicks, synthetic touches or performItemClick, then check the next Intent recorded by the
 * activity's shadow or the list items after the server answers. Signed-in tests call user with
 * their own mobile, so registrations never collide.
 */
package com.melribex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melribex.app.activity.MainActivity;
import com.melribex.app.activity.WebViewActivity;
import com.melribex.app.activity.activities.ActivitiesDetailActivity;
import com.melribex.app.activity.friendcircle.FriendCircleDetailActivity;
import com.melribex.app.activity.friendcircle.ReportActivity;
import com.melribex.app.activity.home.adapter.BannerAdapter;
import com.melribex.app.activity.likeweibo.LickWeiboFragment;
import com.melribex.app.activity.likeweibo.ViewFeedActivity;
import com.melribex.app.activity.likeweibo.ViewWeiboActivity;
import com.melribex.app.activity.live.LiveFragment;
import com.melribex.app.activity.login.LoginActivity;
import com.melribex.app.activity.tutor.TutorDetailActivity;
import com.melribex.app.vo.ActivitiesVO;
import com.melribex.app.vo.BannerVO;
import com.melribex.app.vo.FriendCircleVO;
import com.melribex.app.vo.TutorVO;
import com.melribex.app.widget.view.ChildViewPager;
import com.melribex.app.widget.view.PointWidget;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveTest extends AppTest {

    /** The view of a tab, opened by its label. */
    static View tab(Activity main, int label, Class<?> cls) {
        click(main, label);
        // The first fragment that is an instance of cls wins; when none is attached the method
        // returns null, and callers that chain findViewById then fail with a NullPointerException.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        return null;
    }

    /** The live list once the banners and the first page arrived (position 0 is the banner header). */
    static ListView live(Activity main) {
        ListView lv = (ListView) tab(main, R.id.tvLive, LiveFragment.class).findViewById(R.id.list_view);
        // A count above 1 means at least one feed row beyond the banner header at position 0, so
        // the first page has arrived and not just the header.
        waitFor(() -> lv.getAdapter().getCount() > 1);
        return lv;
    }

    static View row(ListView lv, int pos) {
        // Passing no convertView makes the adapter build a fresh view from its current data, so
        // the row can be read even if the ListView has not laid it out; each call rebuilds it, so
        // a later call shows updated counts.
        return lv.getAdapter().getView(pos, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void tap(View v) {
        // Both events share one timestamp and the point (10, 10) in the view's own coordinates, so
        // the down and up pair reads as a plain tap rather than a drag or long press.
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    static Activity user(String mobile) throws Exception {
        // Every test that calls this registers the mobile with the fixed password 123456 and signs
        // in with the same pair, returning the activity signIn gives back.
        newUser(mobile, "123456");
        return signIn(mobile, "123456");
    }

    // A6.1: the banner header shows; each kind of banner opens its screen
    @Test
    public void bannersOpenTheirScreens() {
        Activity main = launch(MainActivity.class);
        ListView lv = live(main);
        // The pager sits inside the list's banner header, so it is found through the ListView
        // rather than the activity.
        ChildViewPager pager = (ChildViewPager) lv.findViewById(R.id.view_pager);
        assertTrue(pager.isShown());
        tap(pager);
        // getNextStartedActivity takes the recorded intent off the shadow, so each later tap is
        // checked against its own intent only.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("哪些星座最懂得倾听", next.getStringExtra("title"));
        pager.setCurrentItem(1);
        tap(pager);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitiesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("id"));
        pager.setCurrentItem(2);
        tap(pager);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("id"));
        pager.setCurrentItem(3);
        tap(pager);
        assertEquals(ReportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // a new banner list brings its own number of dots
        PointWidget dots = (PointWidget) lv.findViewById(R.id.view_point_pw);
        // Four dots match the four banner pages tapped above; after resetList with three empty
        // banners the widget must show three.
        assertEquals(4, dots.getPointCount());
        ((BannerAdapter) pager.getAdapter()).resetList(Arrays.asList(new BannerVO(), new BannerVO(), new BannerVO()));
        assertEquals(3, dots.getPointCount());
    }

    // A6.1, A6.2 error path: when the banners fail, the feed list still opens
    @Test
    public void feedOpensWhenBannersFail() {
        Activity main = launch(MainActivity.class);
        // Port 1 on the loopback address refuses connections, so the live tab's requests fail
        // while this property is set.
        System.setProperty("server.url", "http://127.0.0.1:1");
        try {
            View live = tab(main, R.id.tvLive, LiveFragment.class);
            waitToast("网络异常");
            // The add-post button being shown is taken as the sign that the feed part of the tab
            // came up despite the banner error.
            waitFor(() -> live.findViewById(R.id.add_friend_circle_btn).isShown());
        } finally {
            // Restoring in finally keeps a failed wait from leaving later tests pointed at the
            // dead address.
            System.setProperty("server.url", server.url());
        }
    }

    // A6.2, A6.4: the feed shows posts newest first; a row opens its detail, whose result updates the row
    @Test
    public void feedRowOpensDetailAndTakesItsCounts() {
        Activity main = launch(MainActivity.class);
        ListView lv = live(main);
        // Position 1 is the newest post, because position 0 is the banner header.
        View first = row(lv, 1);
        assertEquals("本周十二星座运势速览", text(first, R.id.item_content_tv));
        assertEquals("星座小编", text(first, R.id.item_name_tv));
        lv.performItemClick(first, 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendCircleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", ((FriendCircleVO) detail.getSerializableExtra("vo")).getPost_id());
        // receiveResult hands the result to the main activity as if the detail screen had
        // finished; the counts travel as strings.
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK,
                new Intent().putExtra("post_id", "101").putExtra("comment_count", "5").putExtra("like_count", "3"));
        // The row is rebuilt through row so the updated item is read: like_count 3 shows as "(3)"
        // on the like view and comment_count 5 as "(5)" on the message view.
        assertEquals("(3)", text(row(lv, 1), R.id.item_zan_tv));
        assertEquals("(5)", text(row(lv, 1), R.id.item_xiaoxi_tv));
    }

    // A6.3: a user likes a post in the live feed and takes the like back
    @Test
    public void likeInLiveFeed() throws Exception {
        Activity main = user("13966000001");
        ListView lv = live(main);
        // The click goes through the listener that the adapter set on the freshly built row; the
        // count only changes after the server answers, hence the wait.
        row(lv, 2).findViewById(R.id.item_zan_tv).performClick();
        waitFor(() -> "(1)".equals(text(row(lv, 2), R.id.item_zan_tv)));
        // A liked item carries is_like as the string "2"; a second click must bring the count back
        // to "(0)".
        assertEquals("2", ((FriendCircleVO) lv.getItemAtPosition(2)).getIs_like());
        row(lv, 2).findViewById(R.id.item_zan_tv).performClick();
        waitFor(() -> "(0)".equals(text(row(lv, 2), R.id.item_zan_tv)));
    }

    // A6.3: a guest is sent to sign in instead
    @Test
    public void guestLikeAsksToSignIn() {
        Activity main = launch(MainActivity.class);
        ListView lv = live(main);
        row(lv, 1).findViewById(R.id.item_zan_tv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The false default of getBooleanExtra means a login intent without isReturn fails this
        // check.
        assertTrue(next.getBooleanExtra("isReturn", false));
    }

    /** Taps a tab of the live header; waits for its list and checks the indicator sits under it. */
    static void liveTab(ListView lv, int tab, Class<?> rows) {
        View t = lv.findViewById(tab);
        waitFor(() -> t.getWidth() > 0); // laid out, as the header is before a user can tap it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the tab puts its line at 0 after 300 ms
        t.performClick();
        // Checking the class of the item at position 1 guards against the adapter still holding
        // the previous tab's rows just after the click.
        waitFor(() -> lv.getAdapter().getCount() > 1 && rows.isInstance(lv.getItemAtPosition(1)));
        View line = lv.findViewById(R.id.item_line_iv);
        // The indicator's left edge plus its translation must equal the tab's left within 1 pixel;
        // for example a tab at 240 with the line laid out at 0 needs a translation of 240.
        assertEquals(t.getLeft(), line.getLeft() + line.getTranslationX(), 1);
    }

    // The live tab's three lists: tutors, activities and posts again; a row opens its detail
    @Test
    public void liveTabsSwitchLists() {
        Activity main = launch(MainActivity.class);
        ListView lv = live(main);
        liveTab(lv, R.id.item_tutor_tv, TutorVO.class);
        assertEquals("星语老师", ((TutorVO) lv.getItemAtPosition(1)).getNick_name());
        lv.performItemClick(row(lv, 1), 1, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("id"));
        liveTab(lv, R.id.item_activities_tv, ActivitiesVO.class);
        assertEquals("星座塔罗体验沙龙", text(row(lv, 1), R.id.item_nick_name_tv));
        lv.performItemClick(row(lv, 1), 1, 0);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitiesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("id"));
        // The activity detail gets the same id twice, once as a string extra and once inside the
        // serialized ActivitiesVO.
        assertEquals("301", ((ActivitiesVO) next.getSerializableExtra("vo")).getActivitie_id());
        liveTab(lv, R.id.item_circle_tv, FriendCircleVO.class);
        // The add-post button lives in the list's parent, not the list, and must show again once
        // the post list is back.
        assertTrue(((View) lv.getParent()).findViewById(R.id.add_friend_circle_btn).isShown());
    }

    // A3.4, A3.2 in the live tab: a signed-in user's heart collects a tutor and an activity
    @Test
    public void collectFromLiveLists() throws Exception {
        Activity main = user("13966000005");
        ListView lv = live(main);
        liveTab(lv, R.id.item_tutor_tv, TutorVO.class);
        row(lv, 1).findViewById(R.id.item_collection_btn).performClick();
        // is_collection is an int here; the wait passes once the heart's request has answered and
        // the item holds 2.
        waitFor(() -> ((TutorVO) lv.getItemAtPosition(1)).getIs_collection() == 2);
        liveTab(lv, R.id.item_activities_tv, ActivitiesVO.class);
        row(lv, 1).findViewById(R.id.item_collection_btn).performClick();
        waitFor(() -> ((ActivitiesVO) lv.getItemAtPosition(1)).getIs_collection() == 2);
    }

    // A6.5: the live tab counts the unread messages and shows the default sign
    @Test
    public void unreadMessagesCounted() throws Exception {
        Activity main = user("13966000002");
        // hasMasg is static state on MainActivity that outlives a single test; setting -1 first
        // means the wait passes only when the live tab writes 0 itself.
        MainActivity.hasMasg = -1;
        View live = tab(main, R.id.tvLive, LiveFragment.class);
        waitFor(() -> MainActivity.hasMasg == 0);
        assertEquals("白羊座", text(live, R.id.xingzuo_btn));
    }

    // A6.6, A6.7: the 占星圈 tab lists the posts; a row opens the post with its comments
    @Test
    public void astroFeedOpensPost() {
        Activity main = launch(MainActivity.class);
        ListView lv = (ListView) tab(main, R.id.tvWeibo, LickWeiboFragment.class).findViewById(R.id.lvContent);
        // This list has no header, so position 0 is already the first post, unlike the live list.
        waitFor(() -> lv.getAdapter().getCount() > 0);
        View first = row(lv, 0);
        assertEquals("本周十二星座运势速览", text(first, R.id.tvTitle));
        // The pattern accepts any digit counts, so the check holds however often earlier tests
        // viewed or commented on the post.
        assertTrue(text(first, R.id.tvView).matches("浏览 ：\\d+ 评论 ：\\d+"));
        lv.performItemClick(first, 0, 0);
        Activity post = waitNext(main, ViewWeiboActivity.class);
        // The tapped row must open ViewWeiboActivity for the same post id, 101, that the live feed
        // showed first.
        assertEquals("101", post.getIntent().getStringExtra("post_id"));
        assertEquals("详情", text(post, R.id.navigation_title_tv));
    }

    /** The comment list of a post screen (position 0 is the page header). */
    static ListView comments(Activity post, int rows) {
        ListView lv = (ListView) post.findViewById(R.id.lvContent);
        // The count must be exactly rows + 1, so comments(post, 0) waits until only the page
        // header is present and comments(post, 2) waits for a second comment to show.
        waitFor(() -> lv.getAdapter().getCount() == rows + 1);
        return lv;
    }

    static Activity post(String id) {
        // The url extra is built from server.url() so it follows whatever port the test server
        // runs on, and names the same post_id as the id extra.
        return launch(new Intent(RuntimeEnvironment.getApplication(), ViewWeiboActivity.class)
                .putExtra("post_id", id).putExtra("url", server.url() + "/zxz/api/feed/page.do?post_id=" + id));
    }

    // A6.8, A6.9, A6.10: comment on a post (also anonymously), read the replies of a comment and reply to it
    @Test
    public void commentAndReply() throws Exception {
        user("13966000003");
        Activity post = post("102");
        // Waiting for the header first makes sure the page is loaded before typing into the edit
        // box.
        comments(post, 0);
        type(post, R.id.edtContent, "说得真好");
        click(post, R.id.btnSend);
        ListView lv = comments(post, 1);
        // After a send the edit box must be empty again.
        assertEquals("", text(post, R.id.edtContent));
        assertEquals("说得真好", text(row(lv, 1), R.id.tvContent));
        assertEquals("13966000003", text(row(lv, 1), R.id.tvName));
        ((SwitchCompat) post.findViewById(R.id.switchCompat)).setChecked(true);
        type(post, R.id.edtContent, "悄悄话");
        click(post, R.id.btnSend);
        comments(post, 2);
        // Comments are newest first, so the anonymous one sits at position 1 and the first comment
        // moves to position 2, which is why the next tap uses row 2.
        assertEquals("匿名用户", text(row(lv, 1), R.id.tvName));

        lv.performItemClick(row(lv, 2), 2, 0);
        Activity feed = waitNext(post, ViewFeedActivity.class);
        assertEquals("说得真好", text(feed, R.id.tvContent));
        ListView replies = (ListView) feed.findViewById(R.id.lvContent);
        type(feed, R.id.edtContent, "谢谢");
        click(feed, R.id.btnSend);
        waitFor(() -> replies.getAdapter().getCount() == 1);
        // The reply list has no header, so the newest reply is at position 0.
        assertEquals("谢谢", text(row(replies, 0), R.id.tvContent));
        replies.performItemClick(row(replies, 0), 0, 0);
        // Tapping a reply puts the replied-to name into the edit box's hint rather than its text.
        assertEquals("回复 : 13966000003", ((EditText) feed.findViewById(R.id.edtContent)).getHint().toString());
        type(feed, R.id.edtContent, "再聊");
        click(feed, R.id.btnSend);
        waitFor(() -> replies.getAdapter().getCount() == 2);
        // Replies are newest first, and a reply to a reply is shown with the 回复 prefix and the
        // other user's name before the text.
        assertEquals("回复 13966000003 :再聊", text(row(replies, 0), R.id.tvContent));

        Activity again = post("102");
        // Reopening the post loads it fresh from the server; the first comment, again at position
        // 2, must report both replies.
        assertEquals("共2条回复>>", text(row(comments(again, 2), 2), R.id.tvReplyCount));
    }

    // A6.8, A6.10: an empty comment or reply is not sent
    @Test
    public void emptyCommentNotSent() throws Exception {
        user("13966000004");
        Activity post = post("103");
        comments(post, 0);
        click(post, R.id.btnSend);
        waitToast("请输入回复内容");
        // The reply screen is launched directly with the key postId and comment_id "0", not
        // through a comment row.
        Activity feed = launch(new Intent(RuntimeEnvironment.getApplication(), ViewFeedActivity.class)
                .putExtra("postId", "103").putExtra("comment_id", "0"));
        click(feed, R.id.btnSend);
        waitToast("请输入回复内容");
        // The server is asked directly, so the check covers what was stored, not just what the
        // screen shows.
        assertEquals(0, new JSONObject(call("/zxz/api/feed/view.do?post_id=103")).getJSONObject("data").getJSONArray("comment_list").length());
    }
}

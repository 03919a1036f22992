/*
 * Exercises the circle tab of MainActivity, post detail, publishing, the report catalogue and its
 * purchase, and search for activities, tutors, people and groups. Screens are driven through their
 * views, while call reads the server's JSON API directly, so checks compare what a screen shows
 * with what the server stores. Rows are located by the text they display, so the checks do not
 * depend on row order. Tests that need a login register their own mobile numbers. buyReport sets
 * and clears the Alipay flag itself, since this class has no reset after tests.
 */
package com.melribex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.melribex.app.activity.MainActivity;
import com.melribex.app.activity.friendcircle.FriendCircleAddActivity;
import com.melribex.app.activity.friendcircle.FriendCircleDetailActivity;
import com.melribex.app.activity.friendcircle.FriendCircleFragment;
import com.melribex.app.activity.friendcircle.ReportActivity;
import com.melribex.app.activity.friendcircle.ReportPayActivity;
import com.melribex.app.activity.friendcircle.SearchActivity;
import com.melribex.app.activity.friendcircle.adapter.FoundActivityAdapter;
import com.melribex.app.activity.friendcircle.adapter.FoundFriendAdapter;
import com.melribex.app.activity.friendcircle.adapter.FriendCircleImageAdapter;
import com.melribex.app.activity.activities.ActivitiesDetailActivity;
import com.melribex.app.activity.friend.FriendDetailActivity;
import com.melribex.app.activity.likeweibo.ViewWeiboActivity;
import com.melribex.app.activity.tutor.TutorDetailActivity;
import com.melribex.app.vo.ActivitiesVO;
import com.melribex.app.vo.FoundFriendVO;
import com.melribex.app.vo.FriendCircleVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shares the class-wide server and helpers from AppTest.
 */
public class CircleTest extends AppTest {

    /**
     * Switches to the circle tab first so that its fragment is added, then returns the first
     * FriendCircleFragment found. If none is added it returns null, and callers then fail when
     * they use it.
     */
    static Fragment circle(Activity main) {
        click(main, R.id.tvCircle);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof FriendCircleFragment) return f;
        return null;
    }

    /** The row of the list that shows this text in view `id` (drawn as the list would). */
    static View row(ListView lv, int id, String text) {
        // Calls find again after the wait, so the view returned is a new one built for the
        // matching row.
        waitFor(() -> find(lv, id, text) != null);
        return find(lv, id, text);
    }

    /**
     * Returns the first matching row, or null when the adapter is unset or no row's view holds
     * that text. Rows that lack the view id are skipped.
     */
    static View find(ListView lv, int id, String text) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            TextView tv = (TextView) v.findViewById(id);
            if (tv != null && text.equals(tv.getText().toString())) return v;
        }
        return null;
    }

    static JSONObject post(String content) throws Exception {
        // Fetches one page of up to 100 posts. A post beyond that page is not found, and null is
        // returned.
        JSONArray all = new JSONObject(call("/zxz/api/feed/list.do?page_size=100")).getJSONArray("data");
        // Matches on the post_conent field as the server names it, and returns the first post with
        // that exact content.
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("post_conent").equals(content)) return all.getJSONObject(i);
        return null;
    }

    /**
     * Passes a VO that carries only the post id. Non-empty content text marks that the detail has
     * loaded from the server.
     */
    static Activity detail(String postId) {
        FriendCircleVO vo = new FriendCircleVO();
        vo.setPost_id(postId);
        Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), FriendCircleDetailActivity.class).putExtra("vo", vo));
        waitFor(() -> text(a, R.id.item_content_tv).length() > 0);
        return a;
    }

    static Activity search(String type, String keyword) {
        // The info extra selects what is searched: the tests use 1 for activities, 2 for tutors, 3
        // for people and 4 for groups.
        Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("info", type));
        type(a, R.id.edtSearch, keyword);
        click(a, R.id.btnSearch);
        return a;
    }

    // A4.1, A4.3: the tab lists the feed and a post opens; the first header button opens the first report
    @Test
    public void feedAndReportButtons() throws Exception {
        Activity main = launch(MainActivity.class);
        Fragment f = circle(main);
        ListView lv = (ListView) f.getView().findViewById(R.id.lvContent);
        row(lv, R.id.tvTitle, "本周十二星座运势速览").performClick();
        // The feed row's title belongs to post 101, which is handed on as post_id.
        assertEquals("101", waitNext(main, ViewWeiboActivity.class).getIntent().getStringExtra("post_id"));
        // Reads the fragment's private report list by reflection. Its header buttons act only once
        // this list is non-null.
        Field reports = FriendCircleFragment.class.getDeclaredField("resultList");
        reports.setAccessible(true);
        waitFor(() -> reports.get(f) != null);
        f.getView().findViewById(R.id.btnShiYe).performClick();
        Activity pay = waitNext(main, ReportPayActivity.class);
        assertEquals("事业报告", text(pay, R.id.navigation_title_tv));
    }

    // A4.3: while no report has arrived (here the server cannot be reached) a header button does nothing
    @Test
    public void reportButtonBeforeReports() {
        // Points the app at a loopback port where nothing listens, so every request fails and no
        // reports arrive.
        System.setProperty("server.url", "http://127.0.0.1:1");
        try {
            Activity main = launch(MainActivity.class);
            circle(main).getView().findViewById(R.id.btnShiYe).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Restored in finally so that later tests in the class reach the server even if this
            // one fails.
            System.setProperty("server.url", server.url());
        }
    }

    // A4.2: the heart in a feed row likes the post at once and on the server
    @Test
    public void likeInFeed() throws Exception {
        newUser("13940000001", "123456");
        Fragment f = circle(signIn("13940000001", "123456"));
        View r = row((ListView) f.getView().findViewById(R.id.lvContent), R.id.tvTitle, "处女座的完美主义从哪里来");
        // Reads the server's like count before the tap, as the base for both checks.
        int before = post("处女座的完美主义从哪里来").getInt("post_like_count");
        r.findViewById(R.id.ivLike).performClick();
        // The row updates at once: a count of 5 would become "6" before the server answers.
        assertEquals("" + (before + 1), ((TextView) r.findViewById(R.id.tvLike)).getText().toString());
        // Then waits until the server's own count has also risen by one.
        waitFor(() -> post("处女座的完美主义从哪里来").getInt("post_like_count") == before + 1);
    }

    // A4.4: share is a placeholder
    @Test
    public void shareIsPlaceholder() {
        Fragment f = circle(launch(MainActivity.class));
        row((ListView) f.getView().findViewById(R.id.lvContent), R.id.tvTitle, "本周十二星座运势速览").findViewById(R.id.btnShare).performClick();
        // The share button only toasts its own view name.
        waitToast("btnShare");
    }

    // A4.5: the report list shows the catalogue; a row opens that report
    @Test
    public void reportListOpensReport() {
        Activity a = launch(ReportActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.lvContent);
        // The catalogue has five reports, and row 1 opens the second.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertEquals("情感报告", text(waitNext(a, ReportPayActivity.class), R.id.navigation_title_tv));
    }

    // A4.6: buying a report checks the form, orders it with the chosen sex and pays (Alipay)
    @Test
    public void buyReport() throws Exception {
        newUser("13940000002", "123456");
        signIn("13940000002", "123456");
        // Takes the fourth catalogue entry and passes it to the purchase screen as a JSON string,
        // together with its name as title.
        JSONObject rep = new JSONObject(call("/zxz/api/secret_report/list.do")).getJSONArray("data").getJSONObject(3);
        Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), ReportPayActivity.class)
                .putExtra("info", rep.toString()).putExtra("title", rep.getString("report_name")));
        click(a, R.id.btnBuy);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("金额: ¥9.9", ((TextView) d.findViewById(R.id.tvMoney)).getText().toString());
        // Submitting the empty form fails on the name first.
        d.findViewById(R.id.btnSubmit).performClick();
        waitToast("请输入姓名");
        ((TextView) d.findViewById(R.id.edtName)).setText("小白");
        ((TextView) d.findViewById(R.id.edtPhoneNumber)).setText("13940000002");
        ((TextView) d.findViewById(R.id.edtArea)).setText("北京");
        ((TextView) d.findViewById(R.id.edtBirthday)).setText("1990年1月1日");
        d.findViewById(R.id.rbFemale).performClick();
        d.findViewById(R.id.rbZfb).performClick();
        PayTask.testPaid = true;
        try {
            d.findViewById(R.id.btnSubmit).performClick();
            // Waits for a dialog other than the order form whose title is the success tip.
            waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv) != null
                    && "恭喜，您已订购成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv)).getText().toString()));
            // The order request in the server log must carry user_sex=2 for the female choice.
            assertTrue(server.log.stream().anyMatch(l -> l.contains("save_repor_order.do") && l.contains("user_sex=2"))); // 女 is sent as "2"
        } finally {
            // Cleared in finally, because this class has no @After to reset the static flag.
            PayTask.testPaid = false;
        }
    }

    // A4.7: the detail shows the post; a commenter opens the profile; the right button opens publishing
    @Test
    public void detailShowsPost() throws Exception {
        newUser("13940000003", "123456");
        signIn("13940000003", "123456");
        Activity a = detail("102");
        // The detail must show the same content that the server's view endpoint returns for post
        // 102.
        assertEquals(postView("102").getString("post_conent"), text(a, R.id.item_content_tv));
        assertEquals("星座小编", text(a, R.id.item_name_tv));
        click(a, R.id.navigation_right_btn);
        waitNext(a, FriendCircleAddActivity.class);
    }

    static JSONObject postView(String id) throws Exception {
        return new JSONObject(call("/zxz/api/feed/view.do?post_id=" + id)).getJSONObject("data");
    }

    // A4.8: liking in the detail reloads the count
    @Test
    public void likeInDetail() throws Exception {
        newUser("13940000004", "123456");
        signIn("13940000004", "123456");
        Activity a = detail("103");
        // The expected label is computed before the tap: a server count of 7 gives "(8)".
        String after = "(" + (postView("103").getInt("post_like_count") + 1) + ")";
        click(a, R.id.item_zan_tv);
        waitFor(() -> after.equals(text(a, R.id.item_zan_tv)));
    }

    // A4.9: an empty comment is refused; a comment shows in the list; its author opens the profile
    @Test
    public void commentInDetail() throws Exception {
        newUser("13940000005", "123456");
        signIn("13940000005", "123456");
        Activity a = detail("104");
        // Sending with an empty box is refused with a toast.
        click(a, R.id.send_btn);
        waitToast("评论内容不能为空");
        type(a, R.id.comment_content_et, "写得真好");
        click(a, R.id.send_btn);
        ListView lv = (ListView) a.findViewById(R.id.list_view);
        View r = row(lv, R.id.item_content_tv, "写得真好");
        // After a successful send the input box is cleared.
        assertEquals("", text(a, R.id.comment_content_et));
        // Clicking the comment row opens its author's profile.
        lv.performItemClick(r, 0, 0);
        waitNext(a, FriendDetailActivity.class);
    }

    // A4.10: an empty post is refused; the add cell goes at nine photos and comes back below; a post with text and a photo is published
    @Test
    public void publishPost() throws Exception {
        newUser("13940000006", "123456");
        signIn("13940000006", "123456");
        Activity a = launch(FriendCircleAddActivity.class);
        // Publishing with no text is refused.
        click(a, R.id.navigation_right_btn);
        waitToast("说说内容不能为空");
        GridView grid = (GridView) a.findViewById(R.id.grid_view);
        // With no photos, cell 0 is the add cell. Its click opens a choice dialog, and item 1
        // starts a picker for a result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/1");
        // Serves the server's image under the content URI, so the screen can read the picked
        // photo.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new URL(server.url() + "/img/photo.png").openStream());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // One photo plus the add cell gives two cells.
        assertEquals(2, grid.getAdapter().getCount());
        FriendCircleImageAdapter images = (FriendCircleImageAdapter) grid.getAdapter();
        // Eight more copies make nine photos, and the add cell disappears.
        for (int i = 1; i < 9; i++) images.addItem(images.getItem(0));
        assertEquals(9, images.getCount()); // nine photos: no add cell
        // Removing index 1 eight times leaves one photo, and the add cell returns, giving two
        // cells again.
        for (int i = 1; i < 9; i++) images.remove(1);
        assertEquals(2, images.getCount()); // fewer again: the add cell is back
        type(a, R.id.content_tv, "今天的月亮很圆");
        click(a, R.id.navigation_right_btn);
        waitToast("发布成功");
        assertTrue(a.isFinishing());
        JSONObject p = post("今天的月亮很圆");
        // A new account's nickname is its mobile number.
        assertEquals("13940000006", p.getString("user_nick_name"));
        assertEquals(1, p.getJSONArray("post_image_list").length());
    }

    // A4.11: searching activities; an empty keyboard search is refused; a row opens the activity
    @Test
    public void searchActivities() {
        Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("info", "1"));
        ((TextView) a.findViewById(R.id.edtSearch)).onEditorAction(3);
        waitToast("请输入搜索内容");
        type(a, R.id.edtSearch, "塔罗");
        click(a, R.id.btnSearch);
        ListView lv = (ListView) a.findViewById(R.id.lvContent);
        lv.performItemClick(row(lv, R.id.item_nick_name_tv, "星座塔罗体验沙龙"), 0, 0);
        waitNext(a, ActivitiesDetailActivity.class);
    }

    // A4.11, A4.13: a row drawn again for another item shows only that item's tags and relation
    @Test
    public void recycledRowsShowOwnItem() {
        Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("info", "1"));
        Gson gson = new Gson();
        // Builds the adapter directly with two items: the first has two tags, the second has one.
        FoundActivityAdapter acts = new FoundActivityAdapter(new ArrayList<>(Arrays.asList(gson.fromJson("{activity_tag_list:['塔罗','线下']}", ActivitiesVO.class),
                gson.fromJson("{activity_tag_list:['冥想']}", ActivitiesVO.class))), a);
        // Draws item 1 into the view recycled from item 0. The second tag must be hidden, not left
        // showing item 0's tag.
        View r = acts.getView(1, acts.getView(0, null, null), null);
        assertEquals(View.GONE, r.findViewById(R.id.item_tag2_tv).getVisibility());
        // Two people whose status differs. The recycled row for status 0 must show an empty button
        // text, not the text drawn for item 0.
        FoundFriendAdapter people = new FoundFriendAdapter(new ArrayList<>(Arrays.asList(gson.fromJson("{user_sex:'1',status:'2'}", FoundFriendVO.class),
                gson.fromJson("{user_sex:'1',status:'0'}", FoundFriendVO.class))), a);
        assertEquals("", ((TextView) people.getView(1, people.getView(0, null, null), null).findViewById(R.id.btnAddFriend)).getText().toString());
    }

    // A4.12: searching tutors; a row opens the tutor
    @Test
    public void searchTutors() {
        Activity a = search("2", "星语");
        ListView lv = (ListView) a.findViewById(R.id.lvContent);
        // Exactly one tutor matches the keyword, and its row opens the tutor with id 201.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertEquals("201", waitNext(a, TutorDetailActivity.class).getIntent().getStringExtra("id"));
    }

    // A4.13: searching people; "添加好友" sends a request; the avatar opens the profile
    @Test
    public void searchPeopleAndAdd() throws Exception {
        newUser("13940000007", "123456");
        signIn("13940000007", "123456");
        Activity a = search("3", "塔罗");
        View r = row((ListView) a.findViewById(R.id.lvContent), R.id.tvName, "塔罗小月");
        TextView add = (TextView) r.findViewById(R.id.btnAddFriend);
        assertEquals("添加好友", add.getText().toString());
        add.performClick();
        // The button text changes at once, before the server's success toast.
        assertEquals("静待良缘", add.getText().toString());
        waitToast("申请成功");
        r.findViewById(R.id.civUser).performClick();
        // The avatar opens the profile of user 202.
        assertEquals("202", waitNext(a, FriendDetailActivity.class).getIntent().getStringExtra("info"));
    }

    // A4.14: searching groups shows members and count; joining turns the button into "发起聊天"; a keyword with no match empties the list
    @Test
    public void searchGroupsAndJoin() throws Exception {
        newUser("13940000008", "123456");
        signIn("13940000008", "123456");
        Activity a = search("4", "塔罗");
        ListView lv = (ListView) a.findViewById(R.id.lvContent);
        View r = row(lv, R.id.tvName, "塔罗爱好者");
        // The group starts with one member. Joining should raise the count to two, which is polled
        // for because it comes from the server.
        assertEquals("本群共1人", ((TextView) r.findViewById(R.id.tvCount)).getText().toString());
        r.findViewById(R.id.btnJoin).performClick();
        waitFor(() -> find(lv, R.id.tvCount, "本群共2人") != null);
        assertEquals("发起聊天", ((TextView) row(lv, R.id.tvName, "塔罗爱好者").findViewById(R.id.btnJoin)).getText().toString());
        // A keyword with no match must empty the list instead of keeping the old rows.
        type(a, R.id.edtSearch, "无此群");
        click(a, R.id.btnSearch);
        waitFor(() -> lv.getAdapter().getCount() == 0);
    }

    // A4.11: the button reads "取消" while the box is empty and closes the screen
    @Test
    public void emptySearchCancels() {
        Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("info", "3"));
        // With the box empty, the search button reads as cancel and closes the screen.
        assertEquals("取消", text(a, R.id.btnSearch));
        click(a, R.id.btnSearch);
        assertTrue(a.isFinishing());
    }

    // rule: a report order needs a login and a known report
    @Test
    public void reportOrderRules() throws Exception {
        // Called directly: an unknown token is refused with NOT_LOGIN.
        assertEquals("NOT_LOGIN", new JSONObject(call("/zxz/api/secret_report/save_repor_order.do?report_id=401&yjzx_token=none")).getString("code"));
        JSONArray reports = new JSONObject(call("/zxz/api/secret_report/list.do")).getJSONArray("data");
        assertTrue(reports.length() >= 4);
        // The first catalogue entry is the report whose title feedAndReportButtons sees after
        // pressing the first header button.
        assertEquals("事业报告", reports.getJSONObject(0).getString("report_name"));
    }

    // 发布动态: an empty post is refused; each new post heads the live list
    @Test
    public void publishFromLive() throws Exception {
        newUser("13940000099", "123456");
        Activity main = signIn("13940000099", "123456");
        // Uses LiveTest's helper to reach the live list on the main screen.
        ListView lv = LiveTest.live(main);
        for (String content : new String[]{"今天心情不错", "第二条动态"}) {
            ((View) lv.getParent()).findViewById(R.id.add_friend_circle_btn).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            Activity add = launch(intent);
            // The second round also checks that an empty post is refused before text is typed.
            if (content.startsWith("第二")) {
                click(add, R.id.navigation_right_btn);
                waitToast("说说内容不能为空");
            }
            type(add, R.id.content_tv, content);
            click(add, R.id.navigation_right_btn);
            waitFor(add::isFinishing);
            // Hands the publish screen's result code back to the main screen, as the system would,
            // with no data.
            shadowOf(main).receiveResult(intent, shadowOf(add).getResultCode(), null);
            // The newest post is expected at row 1 of the live list.
            waitFor(() -> content.equals(LiveTest.text(LiveTest.row(lv, 1), R.id.item_content_tv)));
        }
    }
}

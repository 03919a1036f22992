/*
 * Tests the friend, group and system-message screens under Robolectric against the test server
 * that the inherited helpers reach, with each test registering its own accounts under distinct
 * mobile numbers so no test sees another's state. Set-up goes straight to the API: user registers
 * and logs in, as calls with that account's token, and friends links two accounts. The test then
 * signs in, drives a screen and checks both the views and what the server now holds. Server
 * changes land asynchronously, so checks on them are polled through waitFor rather than asserted
 * once.
 */
package com.melribex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melribex.app.activity.friend.FoundFriendActivity;
import com.melribex.app.activity.friend.FriendActivity;
import com.melribex.app.activity.friend.FriendDetailActivity;
import com.melribex.app.activity.friend.GroupActivity;
import com.melribex.app.activity.friend.GroupDetailActivity;
import com.melribex.app.activity.friend.SystemMsgActivity;
import com.melribex.app.activity.friendcircle.FriendCircleDetailActivity;
import com.melribex.app.activity.friendcircle.SearchActivity;
import com.melribex.app.vo.FriendCircleVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;

import static com.melribex.app.CircleTest.find;
import static com.melribex.app.CircleTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FriendTest extends AppTest {

    /** A new account, logged in on the server (test set-up): {user_id, yjzx_token}. */
    static JSONObject user(String mobile) throws Exception {
        // Every account gets the password 123456, which is what the tests later pass to signIn.
        newUser(mobile, "123456");
        return new JSONObject(call("/zxz/api/user/login.do?user_name=" + mobile + "&password=123456")).getJSONObject("data");
    }

    /** Calls the server as this user. */
    static JSONObject as(JSONObject who, String path) throws Exception {
        // The token is joined with "&" when the path already has a query and with "?" otherwise.
        // For example, "im/view_user.do?user_id=5" becomes "...?user_id=5&yjzx_token=T", and
        // "im/list_myfriend.do" becomes "...?yjzx_token=T". The path is not encoded here, so
        // callers encode values themselves, as seePostOfNotice does.
        return new JSONObject(call("/zxz/api/" + path + (path.contains("?") ? "&" : "?") + "yjzx_token=" + who.getString("yjzx_token")));
    }

    /**
     * The request must come first because the agree call answers a pending request from a. Status
     * 2 agrees; the tests use status 3 to refuse.
     */
    static void friends(JSONObject a, JSONObject b) throws Exception {
        as(a, "im/join_friend.do?user_id=" + b.getString("user_id"));
        as(b, "im/agree_friend.do?status=2&user_id=" + a.getString("user_id"));
    }

    static Activity open(Class<? extends Activity> cls, String info) {
        // Screens read the user or group id from the "info" string extra; groupDetailWithoutId
        // passes an empty string to hit the missing-id path.
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("info", info));
    }

    static View header(ListView lv) {
        // The adapter is set only after the screen loads, so reading position 0 earlier would
        // fail.
        waitFor(() -> lv.getAdapter() != null);
        // This builds a fresh header view rather than returning the one on screen. Its click
        // listeners still act on the activity, which inviteFriendIntoGroup relies on.
        return lv.getAdapter().getView(0, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean member(JSONObject who, String group, String userId) throws Exception {
        // The member list is fetched as who and scanned linearly; an empty list gives false.
        // Callers wrap this in waitFor so it is retried until the server shows the change.
        JSONArray people = as(who, "im/list_group_user.do?group_id=" + group).getJSONObject("data").getJSONArray("people_list");
        for (int i = 0; i < people.length(); i++) if (people.getJSONObject(i).getString("user_id").equals(userId)) return true;
        return false;
    }

    // A5.1: my friends (opened with no extras, as from the Mine tab) settle in their window; the avatar opens the profile
    @Test
    public void myFriends() throws Exception {
        JSONObject a = user("13950000001"), b = user("13950000002");
        friends(a, b);
        signIn("13950000001", "123456");
        // Launched with no "info" extra, unlike open, matching an entry from the Mine tab.
        Activity list = launch(new Intent(RuntimeEnvironment.getApplication(), FriendActivity.class));
        // The tap goes to the avatar inside the row, not to the row itself.
        row((ListView) list.findViewById(R.id.lvFriend), R.id.tvName, "13950000002").findViewById(R.id.civUser).performClick();
        assertEquals(b.getString("user_id"), waitNext(list, FriendDetailActivity.class).getIntent().getStringExtra("info"));
    }

    // A5.2: a member invites a friend from the picker into the group
    @Test
    public void inviteFriendIntoGroup() throws Exception {
        JSONObject a = user("13950000003"), b = user("13950000004");
        friends(a, b);
        // Joining through the API first makes the detail screen show the member state with its
        // add-member header button.
        as(a, "im/join_group.do?group_id=301");
        signIn("13950000003", "123456");
        Activity detail = open(GroupDetailActivity.class, "301");
        ListView lv = (ListView) detail.findViewById(R.id.lvContent);
        // Waiting for the leave label ensures membership has loaded before the header button is
        // used.
        waitFor(() -> "退出该群".equals(text(detail, R.id.btnJoinGroup)));
        header(lv).findViewById(R.id.btnAddMember).performClick();
        // The picker is started for a result, so the test launches that exact intent itself and
        // later hands its result back to the detail screen.
        Intent pickIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity picker = launch(pickIntent);
        ListView friends = (ListView) picker.findViewById(R.id.lvFriend);
        friends.performItemClick(row(friends, R.id.tvName, "13950000004"), 1, 1);
        assertTrue(picker.isFinishing());
        // Delivering the picker's result is what makes the detail screen send the invitation that
        // the toast and membership check confirm.
        shadowOf(detail).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitToast("邀请成功");
        waitFor(() -> member(a, "301", b.getString("user_id")));
    }

    // A5.3: a user's profile with profession (tutor) and groups; on one's own profile there is no add button
    @Test
    public void viewUser() throws Exception {
        JSONObject a = user("13950000005");
        signIn("13950000005", "123456");
        Activity p = open(FriendDetailActivity.class, "201");
        ListView lv = (ListView) p.findViewById(R.id.lvContent);
        // The group row is fetched before the header, so the list has been filled by the time
        // header reads it.
        View r = row(lv, R.id.tvName, "老师内部群");
        View head = header(lv);
        waitFor(() -> "星语老师".equals(text(head, R.id.tvName)));
        assertEquals("占星师", text(head, R.id.tvProfession));
        assertEquals("加入群组", text(r, R.id.btnJoin));
        // On the signed-in user's own profile the add button is hidden.
        Activity own = open(FriendDetailActivity.class, a.getString("user_id"));
        assertEquals(View.GONE, own.findViewById(R.id.btnAddFriend).getVisibility());
    }

    // A5.4: add a friend (pending), then once accepted delete the friendship after confirming
    @Test
    public void addAndDeleteFriend() throws Exception {
        JSONObject a = user("13950000006"), b = user("13950000007");
        signIn("13950000006", "123456");
        Activity p = open(FriendDetailActivity.class, b.getString("user_id"));
        // The header name is awaited so the button label read next reflects loaded data.
        waitFor(() -> "13950000007".equals(text(header((ListView) p.findViewById(R.id.lvContent)), R.id.tvName)));
        assertEquals("添加好友", text(p, R.id.btnAddFriend));
        click(p, R.id.btnAddFriend);
        // The label switches to the pending text right after the tap, before the server is
        // checked.
        assertEquals("静待良缘", text(p, R.id.btnAddFriend));
        // Status "1" on the server means the request is still pending.
        waitFor(() -> "1".equals(as(a, "im/view_user.do?user_id=" + b.getString("user_id")).getJSONObject("data").getString("status")));
        as(b, "im/agree_friend.do?status=2&user_id=" + a.getString("user_id"));
        // A new profile screen is opened so it loads the friendship that now exists.
        Activity p2 = open(FriendDetailActivity.class, b.getString("user_id"));
        waitFor(() -> "删除好友".equals(text(p2, R.id.btnAddFriend)));
        click(p2, R.id.btnAddFriend);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("确定要解除13950000007的好友关系吗", ((TextView) tip.findViewById(R.id.dialog_content_tv)).getText().toString());
        tip.findViewById(R.id.submit_btn).performClick();
        // Once the dialog is confirmed the label returns to the add text at once; the server side
        // is polled next.
        assertEquals("添加好友", text(p2, R.id.btnAddFriend));
        waitFor(() -> "2".equals(as(a, "im/view_user.do?user_id=" + b.getString("user_id")).getJSONObject("data").getString("is_friend")));
    }

    // A5.5: joining a public group from a user's profile; a private one is refused
    @Test
    public void joinUsersGroup() throws Exception {
        JSONObject a = user("13950000008");
        signIn("13950000008", "123456");
        Activity p = open(FriendDetailActivity.class, "202");
        ListView lv = (ListView) p.findViewById(R.id.lvContent);
        // The first group here is private and the second is public, so only the second tap results
        // in a join.
        row(lv, R.id.tvName, "老师内部群").findViewById(R.id.btnJoin).performClick();
        waitToast("本群私密 禁止入内~");
        row(lv, R.id.tvName, "塔罗爱好者").findViewById(R.id.btnJoin).performClick();
        // The joining user checks its own membership of group 302.
        waitFor(() -> member(a, "302", a.getString("user_id")));
    }

    // A5.6: my groups
    @Test
    public void myGroups() throws Exception {
        // The group is joined through the API before sign-in so the list already contains it.
        as(user("13950000009"), "im/join_group.do?group_id=302");
        signIn("13950000009", "123456");
        Activity g = launch(GroupActivity.class);
        assertEquals("我的群组", text(g, R.id.navigation_title_tv));
        View r = row((ListView) g.findViewById(R.id.lvFriend), R.id.tvName, "塔罗爱好者");
        assertEquals("分享每日一抽", text(r, R.id.tvSign));
    }

    // A5.7, A5.8: group detail with members; join, then leave; a member opens the profile
    @Test
    public void groupDetailJoinAndLeave() throws Exception {
        // The account is created only so signIn can succeed; its data is not needed.
        user("13950000010");
        signIn("13950000010", "123456");
        Activity d = open(GroupDetailActivity.class, "302");
        ListView lv = (ListView) d.findViewById(R.id.lvContent);
        // Tapping a member row opens that member's profile with the member's id as "info".
        row(lv, R.id.tvName, "塔罗小月").performClick();
        assertEquals("202", waitNext(d, FriendDetailActivity.class).getIntent().getStringExtra("info"));
        assertEquals("塔罗爱好者", text(header(lv), R.id.tvName));
        // Each label change follows a server reply, so each toggle is awaited before the next tap.
        waitFor(() -> "加入群组".equals(text(d, R.id.btnJoinGroup)));
        click(d, R.id.btnJoinGroup);
        waitFor(() -> "退出该群".equals(text(d, R.id.btnJoinGroup)));
        click(d, R.id.btnJoinGroup);
        waitFor(() -> "加入群组".equals(text(d, R.id.btnJoinGroup)));
        // Group 303 is private, so the join tap is refused with a toast.
        Activity secret = open(GroupDetailActivity.class, "303");
        waitFor(() -> "加入群组".equals(text(secret, R.id.btnJoinGroup)));
        click(secret, R.id.btnJoinGroup);
        waitToast("本群私密 禁止入内~");
        click(open(GroupDetailActivity.class, "999"), R.id.btnJoinGroup); // a group that is gone: no details, the tap does nothing
        // Joining again puts d in the member state so the next tap exercises the leave path.
        click(d, R.id.btnJoinGroup);
        waitFor(() -> "退出该群".equals(text(d, R.id.btnJoinGroup)));
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll(); // the session ends: the leave and the reload fail
        // The log size is recorded so only requests made after the session ends are searched.
        int n = server.log.size();
        click(d, R.id.btnJoinGroup);
        // The test finishes waiting once the reload of the member list has been sent and no dialog
        // is still showing.
        waitFor(() -> server.log.subList(n, server.log.size()).stream().anyMatch(l -> l.contains("list_group_user.do"))
                && !ShadowDialog.getLatestDialog().isShowing());
        click(d, R.id.btnJoinGroup); // the details are gone with the reload: the tap does nothing
    }

    // A5.7: without a group id the screen says so and closes
    @Test
    public void groupDetailWithoutId() {
        Activity d = open(GroupDetailActivity.class, "");
        waitToast("参数错误 请反馈联系管理员");
        assertTrue(d.isFinishing());
    }

    // A5.9: find people, send a request; the search icon opens the people search; a tutor's taps send none
    @Test
    public void findPeople() throws Exception {
        user("13950000011");
        signIn("13950000011", "123456");
        Activity f = launch(FoundFriendActivity.class);
        assertEquals("找朋友", text(f, R.id.navigation_title_tv));
        View r = row((ListView) f.findViewById(R.id.lvFriend), R.id.tvName, "木星老师");
        r.findViewById(R.id.btnAddFriend).performClick();
        waitToast("申请成功");
        // The search icon opens the search screen with "info" set to "3".
        click(f, R.id.navigation_right_image_btn);
        assertEquals("3", waitNext(f, SearchActivity.class).getIntent().getStringExtra("info"));
        // The test switches to another account and opens the find screen under it.
        signIn("17700000203", "123456");
        TextView add = (TextView) row((ListView) launch(FoundFriendActivity.class).findViewById(R.id.lvFriend), R.id.tvName, "塔罗小月").findViewById(R.id.btnAddFriend);
        add.performClick();
        // The label stays the add text because this account's tap sends no request.
        assertEquals("添加好友", add.getText().toString());
    }

    // A5.9: each time the list is scrolled to its end the next page follows
    @Test
    public void findPeoplePages() throws Exception {
        JSONObject me = user("13950000020");
        // New users are registered until the 100-row listing holds at least 45 people, starting
        // from 13950000021. If the listing already holds that many, none are added.
        for (int i = 21; as(me, "im/list_user.do?page_size=100").getJSONArray("data").length() < 45; i++) newUser("139500000" + i, "123456");
        int all = as(me, "im/list_user.do?page_size=100").getJSONArray("data").length();
        signIn("13950000020", "123456");
        ListView lv = (ListView) launch(FoundFriendActivity.class).findViewById(R.id.lvFriend);
        // Pages hold 20 rows, so the list should reach 20, then 40, then everything up to 60. With
        // 47 users the expected steps are 20, 40 and 47.
        for (int n : new int[]{20, 40, Math.min(all, 60)}) {
            waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n + 1); // rows and the header
            // Selecting index n, the last row after the header, scrolls to the end and triggers
            // the next page.
            lv.setSelection(n);
        }
    }

    // rules: no request to oneself, none twice, none to a friend
    @Test
    public void friendRequestRules() throws Exception {
        JSONObject a = user("13950000012"), b = user("13950000013");
        // The server's rule checks are called directly, without any screen.
        assertEquals("不能添加自己为好友", as(a, "im/join_friend.do?user_id=" + a.getString("user_id")).getString("msg"));
        assertEquals("SUCCESS", as(a, "im/join_friend.do?user_id=" + b.getString("user_id")).getString("code"));
        // A second identical request fails because one is already pending.
        assertEquals("FAIL", as(a, "im/join_friend.do?user_id=" + b.getString("user_id")).getString("code"));
        as(b, "im/agree_friend.do?status=2&user_id=" + a.getString("user_id"));
        assertEquals("你们已经是好友了", as(b, "im/join_friend.do?user_id=" + a.getString("user_id")).getString("msg"));
        // An unknown token is answered with NOT_LOGIN.
        assertEquals("NOT_LOGIN", new JSONObject(call("/zxz/api/im/list_user.do?yjzx_token=none")).getString("code"));
    }

    // A5.10, A5.11: the message entry of the main screen shows the notice and requests; agreeing makes friends, refusing tells the other side;
    // a request answered meanwhile elsewhere is not shown as answered here
    @Test
    public void systemMessagesAnswerRequests() throws Exception {
        JSONObject a = user("13950000014"), b = user("13950000015"), c = user("13950000016"), d = user("13950000019");
        // Accounts b, c and d all send a request to a, so a's message list has three pending rows.
        for (JSONObject who : new JSONObject[]{b, c, d}) as(who, "im/join_friend.do?user_id=" + a.getString("user_id"));
        Activity main = signIn("13950000014", "123456");
        click(main, R.id.tvMsg);
        Activity m = waitNext(main, SystemMsgActivity.class);
        assertEquals("系统消息", text(m, R.id.navigation_title_tv));
        ListView lv = (ListView) m.findViewById(R.id.lvContent);
        row(lv, R.id.tvXitsDesc, "欢迎来到星座圈，完善资料能让更多朋友找到你。");
        View rb = row(lv, R.id.tvHkybName, "13950000015"), rc = row(lv, R.id.tvHkybName, "13950000016");
        // Agreeing and refusing change the row's status text immediately.
        rb.findViewById(R.id.btnAgree).performClick();
        assertEquals("已同意", text(rb, R.id.tvStat));
        rc.findViewById(R.id.btnUnAgree).performClick();
        assertEquals("已拒绝", text(rc, R.id.tvStat));
        assertEquals("已同意", text(row(lv, R.id.tvHkybName, "13950000015"), R.id.tvStat)); // the row drawn again keeps the answer
        View rd = row(lv, R.id.tvHkybName, "13950000019");
        // d's request is refused through the API while the screen still shows it as pending.
        as(a, "im/agree_friend.do?status=3&user_id=" + d.getString("user_id")); // answered meanwhile elsewhere
        // Agreeing to the request that was already refused brings a toast, and the row is then
        // redrawn as refused.
        rd.findViewById(R.id.btnAgree).performClick();
        waitToast("没有待处理的好友申请");
        waitFor(() -> "已拒绝".equals(text(find(lv, R.id.tvHkybName, "13950000019"), R.id.tvStat)));
        // Only b was agreed to, so a ends up with exactly one friend.
        waitFor(() -> as(a, "im/list_myfriend.do").getJSONArray("data").length() == 1);
        // c sees status "3" once refused.
        waitFor(() -> "3".equals(as(c, "im/view_user.do?user_id=" + a.getString("user_id")).getJSONObject("data").getString("status")));
        // The refusal also appears as a status-4 entry in c's own messages.
        assertTrue(as(c, "msg/list.do").getJSONArray("data").toString().contains("\"status\":\"4\""));
    }

    // A5.12: a friend's new post arrives as a message; "查看详情" opens the post
    @Test
    public void seePostOfNotice() throws Exception {
        JSONObject a = user("13950000017"), b = user("13950000018");
        friends(a, b);
        // The post text is URL-encoded because the helper puts the path into the URL unchanged.
        as(b, "feed/save.do?post_content=" + URLEncoder.encode("新月许愿", "UTF-8"));
        signIn("13950000017", "123456");
        Activity m = launch(SystemMsgActivity.class);
        // The notice row is found by its text, which is built from the poster's name.
        row((ListView) m.findViewById(R.id.lvContent), R.id.tvUouoDesc, "13950000018发布了新的说说").findViewById(R.id.btnSee).performClick();
        Activity post = waitNext(m, FriendCircleDetailActivity.class);
        waitFor(() -> "新月许愿".equals(text(post, R.id.item_content_tv)));
        // The post is handed over as a serialized "vo" extra that carries a non-empty post id.
        assertTrue(((FriendCircleVO) post.getIntent().getSerializableExtra("vo")).getPost_id().length() > 0);
    }
}

/*
 * Robolectric tests of the Mine tab and the screens it leads to: settings, about, phone binding,
 * password, feedback, profile, avatar, invites and my posts. Most tests register their own mobile
 * through user, then click from the main activity or launch a screen directly, and check toasts,
 * started activities, stored preferences or the server's reply fetched with call. The cached user
 * lives in PreferencesUtils under user_info and the login data under preference_login_user_info;
 * pref reads either with an empty-string default. mine scans the fragment manager for MineFragment
 * because other tabs reuse the same view ids.
 */
package com.melribex.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.melribex.app.activity.login.LoginActivity;
import com.melribex.app.activity.mine.InviteFriendActivity;
import com.melribex.app.activity.mine.MineFragment;
import com.melribex.app.activity.mine.MyCircleActivity;
import com.melribex.app.activity.mine.setting.AboutActivity;
import com.melribex.app.activity.mine.setting.AgreementActivity;
import com.melribex.app.activity.mine.setting.ChangPswActivity;
import com.melribex.app.activity.mine.setting.FeedBakeActivity;
import com.melribex.app.activity.mine.setting.SetActivity;
import com.melribex.app.activity.mine.setting.WechatGongActivity;
import com.melribex.app.activity.mine.setting.safe.GetMsgCodeActivity;
import com.melribex.app.activity.mine.setting.safe.SafeActivity;
import com.melribex.app.activity.mine.updateuser.ChangeInfoActivity;
import com.melribex.app.activity.mine.updateuser.InformationActivity;
import com.melribex.app.util.preference.PreferencesUtils;
import com.melribex.app.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {

    private static Activity user(String mobile) throws Exception {
        newUser(mobile, "123456");
        return signIn(mobile, "123456");
    }

    /** Text of a view of the Mine tab (other tabs may use the same ids). */
    private static String mine(Activity main, int id) {
        // When no MineFragment is attached the method returns null, so conditions written as
        // "成为导师".equals(...) stay false instead of throwing while the tab loads.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return ((TextView) f.getView().findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    private static String pref(String key) {
        // The empty-string default makes a removed or never-written key read as "", which the
        // logout test relies on.
        return new PreferencesUtils(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    // A7.1, A7.2: the Mine tab shows the cached user, then the tutor button by auth; rows open their screens
    @Test
    public void mineTabShowsUserAndOpensRows() throws Exception {
        Activity main = user("13970000001");
        click(main, R.id.tvMine);
        // The tutor button text is the last thing the tab fills in, so fields are read only after
        // it appears.
        waitFor(() -> "成为导师".equals(mine(main, R.id.btnGo)));
        assertEquals("13970000001", mine(main, R.id.tvName));
        assertEquals("资料完成度36%", mine(main, R.id.tvComplete)); // only the nick name is filled
        click(main, R.id.rlSet);
        waitNext(main, SetActivity.class);
        // Clicking on main works here because the tab's rows are found through the main activity
        // after returning from settings.
        click(main, R.id.rlUouo);
        waitNext(main, MyCircleActivity.class);
    }

    // A7.1: the Mine tab opens with no cached user, and with a cached user whose sex is unset
    @Test
    public void mineTabWithoutCachedUser() throws Exception {
        Activity main = user("13970000012");
        // Removing user_info after sign-in makes the Mine tab open with nothing cached.
        new PreferencesUtils(main).remove("user_info");
        click(main, R.id.tvMine);
        waitFor(() -> "成为导师".equals(mine(main, R.id.btnGo)));
        // A fresh sign-in stores the server's user again; stripping user_sex from it then covers a
        // cached user whose sex is unset.
        Activity again = signIn("13970000012", "123456");
        JSONObject u = new JSONObject(pref("user_info"));
        u.remove("user_sex");
        new PreferencesUtils(again).putString("user_info", u.toString());
        click(again, R.id.tvMine);
        waitFor(() -> "成为导师".equals(mine(again, R.id.btnGo)));
    }

    // A1.8: logout clears the stored user and returns to LoginActivity
    @Test
    public void logoutClearsUserAndOpensLogin() throws Exception {
        user("13970000002");
        Activity set = launch(SetActivity.class);
        click(set, R.id.logout_btn);
        waitNext(set, LoginActivity.class);
        // Both keys must read as "", which pref returns for a removed key.
        assertEquals("", pref("user_info"));
        assertEquals("", pref("preference_login_user_info"));
        assertTrue(set.isFinishing());
        // The server must also see the session as ended, not just the stored preferences.
        assertTrue(call("/zxz/api/user/current_view.do").contains("NOT_LOGIN"));
    }

    // A7.3, A7.4: settings rows
    @Test
    public void settingsRows() throws Exception {
        user("13970000003");
        Activity set = launch(SetActivity.class);
        assertEquals("设置", text(set, R.id.navigation_title_tv));
        // Each row is checked by its effect as the code wires it: rlAbout shows a cache-cleared
        // toast, rlChangPsw starts a market link, rlFeedBack opens SafeActivity and rlWeChat the
        // account page.
        click(set, R.id.rlAbout);
        waitToast("缓存清除成功");
        click(set, R.id.rlChangPsw);
        assertEquals("market://details?id=com.melribex.app", shadowOf(set).getNextStartedActivity().getDataString());
        click(set, R.id.rlFeedBack);
        waitNext(set, SafeActivity.class);
        click(set, R.id.rlWeChat);
        assertEquals("套鹿公众号", text(waitNext(set, WechatGongActivity.class), R.id.navigation_title_tv));
    }

    // A7.5, A7.6: version check from the server, agreement page
    @Test
    public void aboutChecksVersionAndOpensAgreement() throws Exception {
        Activity about = launch(AboutActivity.class);
        waitFor(() -> {
            // The click is repeated inside the condition, so the check is retried until the
            // version reply has arrived and its toast is the latest one.
            about.findViewById(R.id.btnDownLoad).performClick();
            return "当前版本为最新版本".equals(ShadowToast.getTextOfLatestToast());
        });
        click(about, R.id.btnAgreement);
        assertEquals("用户协议", text(waitNext(about, AgreementActivity.class), R.id.navigation_title_tv));
    }

    // A7.7, A7.8: the safety screen shows the phone; binding a new phone with its SMS code moves the login to it
    @Test
    public void bindNewPhone() throws Exception {
        user("13970000004");
        Activity safe = launch(SafeActivity.class);
        assertEquals("手机号登陆", text(safe, R.id.tvLoginType));
        assertEquals("13970000004", text(safe, R.id.tvMobile));
        assertEquals("去更换", text(safe, R.id.tvGo));
        click(safe, R.id.rlGO);
        Activity bind = waitNext(safe, GetMsgCodeActivity.class);
        type(bind, R.id.edtMobile, "13970000014");
        click(bind, R.id.btnGetCode);
        waitToast("验证码已发送至13970000014");
        // lastCode reads the SMS code that the test server recorded for that mobile.
        type(bind, R.id.edtCode, server.lastCode("13970000014"));
        click(bind, R.id.btnOk);
        waitToast("绑定成功");
        assertTrue(bind.isFinishing());
        // Signing in with the new mobile and the old password shows the login moved to the new
        // phone.
        signIn("13970000014", "123456");
    }

    @Test
    public void bindRejectsWrongCodeAndEmptyFields() throws Exception {
        user("13970000005");
        Activity bind = launch(GetMsgCodeActivity.class);
        click(bind, R.id.btnGetCode);
        waitToast("请输入手机号");
        type(bind, R.id.edtMobile, "13970000015");
        click(bind, R.id.btnGetCode);
        waitToast("验证码已发送至13970000015");
        click(bind, R.id.btnOk);
        waitToast("请输入验证码");
        // "0" stands in for a wrong code; the screen must stay open after the rejection.
        type(bind, R.id.edtCode, "0");
        click(bind, R.id.btnOk);
        waitToast("验证码错误");
        assertFalse(bind.isFinishing());
    }

    // A7.9: change the password with an SMS code to the bound phone
    @Test
    public void changePassword() throws Exception {
        user("13970000006");
        Activity psw = launch(ChangPswActivity.class);
        assertEquals("已绑定手机号:13970000006", text(psw, R.id.tvPhone));
        click(psw, R.id.btnCommit);
        // The messages come from string resources, so the test reads them through the activity
        // instead of repeating the text.
        waitToast(psw.getString(R.string.hint_psw));
        type(psw, R.id.edtNewPsw, "654321");
        type(psw, R.id.edtRePsw, "654322");
        click(psw, R.id.btnCommit);
        waitToast(psw.getString(R.string.hint_psw_dif));
        click(psw, R.id.btnGetCode);
        waitToast("发送成功");
        type(psw, R.id.edtCode, server.lastCode("13970000006"));
        // Only the repeat field is retyped; the new-password field still holds 654321 from before.
        type(psw, R.id.edtRePsw, "654321");
        click(psw, R.id.btnCommit);
        waitToast("修改成功");
        signIn("13970000006", "654321");
    }

    // A7.10: feedback is sent only with text
    @Test
    public void sendFeedback() throws Exception {
        user("13970000007");
        Activity feed = launch(FeedBakeActivity.class);
        // Counting toasts first lets the test prove that an empty submit shows none at all.
        int toasts = ShadowToast.shownToastCount();
        click(feed, R.id.btnCommit);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(feed.isFinishing());
        type(feed, R.id.edtFeedBack, "希望增加更多星座文章");
        click(feed, R.id.btnCommit);
        waitToast("发送成功");
        assertTrue(feed.isFinishing());
    }

    // A7.11, A7.15: the profile shows the stored user; a renamed nick is saved and shown
    @Test
    public void editNickName() throws Exception {
        user("13970000008");
        Activity info = launch(InformationActivity.class);
        assertEquals("13970000008", text(info, R.id.tvName));
        assertEquals("未设置", text(info, R.id.tvArea));
        click(info, R.id.rlName);
        Activity change = waitNext(info, ChangeInfoActivity.class);
        click(change, R.id.btnCommit);
        waitToast("请输入完整信息");
        type(change, R.id.edtInfo, "小星星");
        click(change, R.id.btnCommit);
        // The screen closes itself after a successful save, so the wait is on its finishing flag.
        waitFor(change::isFinishing);
        assertEquals("小星星", text(launch(InformationActivity.class), R.id.tvName));
        Activity main = signIn("13970000008", "123456"); // the server kept it too
        click(main, R.id.tvMine);
        waitFor(() -> "成为导师".equals(mine(main, R.id.btnGo)));
        assertEquals("小星星", mine(main, R.id.tvName));
    }

    // A7.12, A7.13: sex and birthday pickers (a day past the new month's end becomes its last day)
    @Test
    public void setSexAndBirthday() throws Exception {
        user("13970000009");
        Activity info = launch(InformationActivity.class);
        click(info, R.id.rlSex);
        // Submitting the sex picker without moving it must give 男.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "男".equals(text(info, R.id.tvSex)));
        click(info, R.id.rlDate);
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wheelView3)).setCurrentItem(30);
        ((WheelView) d.findViewById(R.id.wheelView2)).setCurrentItem(1);
        // The day wheel is set to index 30 first and the month wheel to index 1 after it, so the
        // 1990 February date must clamp to its last day, the 28th.
        d.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "1990年2月28日".equals(text(info, R.id.tvBirthday)));
        // The stored sex for 男 is the string "1", and the birthday is stored in the same text form
        // the screen shows.
        assertTrue(pref("user_info").contains("\"user_sex\":\"1\""));
        assertTrue(pref("user_info").contains("1990年2月28日"));
    }

    // A7.14: a camera photo is uploaded and becomes the avatar
    @Test
    public void setAvatar() throws Exception {
        user("13970000010");
        // Granting the camera permission up front lets the dialog's first item start the camera
        // intent without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity info = launch(InformationActivity.class);
        click(info, R.id.rlPhoto);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent camera = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null); // a cancelled photo uploads nothing
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The camera result carries an 8 by 8 bitmap in its data extra.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, shot);
        // "avatar" is written once update_user_avatar.do has answered
        waitFor(() -> new JSONObject(pref("user_info")).optString("avatar").startsWith(server.url() + "/files/"));
        // Dropping the cached user and signing in again proves the server itself kept the new
        // avatar URL.
        new PreferencesUtils(info).remove("user_info");
        signIn("13970000010", "123456"); // stores the server's user again
        assertTrue(pref("user_info").contains(server.url() + "/files/"));
    }

    // A7.16: invite friends shares the server's invite link
    @Test
    public void inviteFriends() throws Exception {
        Activity invite = launch(InviteFriendActivity.class);
        // URL is a private field, read by reflection until it holds the invite address built from
        // the test server's url.
        java.lang.reflect.Field url = InviteFriendActivity.class.getDeclaredField("URL");
        url.setAccessible(true);
        waitFor(() -> (server.url() + "/zxz/api/tool/invite.do").equals(url.get(invite)));
        click(invite, R.id.share_btn);
        waitToast("分享成功");
        click(invite, R.id.tvBack);
        assertTrue(invite.isFinishing());
    }

    // A7.17, A7.18, A7.19: my posts are listed, can be liked and deleted
    @Test
    public void myPostsLikeAndDelete() throws Exception {
        user("13970000011");
        String token = new JSONObject(pref("preference_login_user_info")).getString("yjzx_token");
        // The post is created by calling the server with the token stored at sign-in, so the list
        // has exactly one post of this user.
        call("/api/feed/save.do?image_url=&yjzx_token=" + token + "&post_content=" + URLEncoder.encode("今天好开心", "UTF-8"));
        Activity circle = launch(MyCircleActivity.class);
        ListView list = (ListView) circle.findViewById(R.id.lvContent);
        // Both the adapter count and the child count must be 2, so the rows are laid out before
        // getChildAt reads them.
        waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2); // header + my post
        assertEquals("13970000011", text(circle, R.id.tvName));
        list.performItemClick(list.getChildAt(0), 0, 0); // the header opens nothing
        assertNull(shadowOf(circle).getNextStartedActivity());
        list.getChildAt(1).findViewById(R.id.item_zan_tv).performClick();
        // The like is checked on the server's list, polled until the like count reads 1.
        waitFor(() -> call("/zxz/api/feed/list.do?keyword=").contains("\"post_like_count\":\"1\""));
        list.getChildAt(1).findViewById(R.id.item_delete_tv).performClick();
        // A count of 1 means only the header is left after the delete.
        waitFor(() -> list.getCount() == 1);
        assertFalse(call("/zxz/api/feed/list.do?keyword=").contains("今天好开心"));
    }
}

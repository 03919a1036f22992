/*
 * Robolectric tests that drive the account screens as a user would. Each test launches activities,
 * types into fields and taps views, then waits for toasts or the next activity and checks views,
 * started intents, the server's request log or saved preferences. Accounts come from newUser or
 * from the register screen, and each test uses its own phone number. signIn returns the activity
 * reached after logging in.
 */
package com.melribex.app;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melribex.app.activity.MainActivity;
import com.melribex.app.activity.WebViewActivity;
import com.melribex.app.activity.friend.SystemMsgActivity;
import com.melribex.app.activity.home.BirthdayActivity;
import com.melribex.app.activity.login.ForgetPswActivity;
import com.melribex.app.activity.login.LoginActivity;
import com.melribex.app.activity.login.RegisterActivity;
import com.melribex.app.activity.mine.MineFragment;
import com.melribex.app.activity.mine.setting.SetActivity;
import com.melribex.app.activity.mine.updateuser.ChangeInfoActivity;
import com.melribex.app.activity.mine.updateuser.InformationActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.util.preference.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.CookieManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: start, register, login, forgotten password, guest path, tab shell, web page, sign-in on demand. */
public class AccountTest extends AppTest {

    /**
     * The toast the login and register screens show when a field is empty, read from resources so
     * the tests follow the string.
     */
    private static String hint() {
        return RuntimeEnvironment.getApplication().getString(R.string.hint_psw);
    }

    @Test
    public void passwordEyeTogglesVisibility() {
        LoginActivity login = launch(LoginActivity.class);
        EditText psw = (EditText) login.findViewById(R.id.edtPsw);
        click(login, R.id.tvSeePsw);
        // Shown: exactly the plain-text class, with no variation flags.
        assertEquals(InputType.TYPE_CLASS_TEXT, psw.getInputType());
        click(login, R.id.tvSeePsw);
        // Hidden again: the password bit is tested by mask, because other flags may sit beside it.
        assertTrue((psw.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
    }

    @Test
    public void registerWithSmsCodeThenLogin() {
        RegisterActivity reg = launch(RegisterActivity.class);
        type(reg, R.id.edtPhoneNumber, "13910000001");
        click(reg, R.id.btnGetCode);
        // Only the start of the toast is checked. This wait also ensures the code exists before
        // lastCode reads it.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发送成功"));
        type(reg, R.id.edtCode, server.lastCode("13910000001"));
        type(reg, R.id.edtPsw, "secret1");
        click(reg, R.id.btnLogin);
        waitToast("注册成功");
        assertTrue(reg.isFinishing());

        Activity main = signIn("13910000001", "secret1");
        // signIn returns the main screen, whose user info carries the registered number.
        assertEquals("13910000001", ((MainActivity) main).getUserInfo().getMobile());
        // the password goes in no request's URI (a form body instead)
        assertTrue(server.log.stream().noneMatch(l -> l.contains("secret1")));
    }

    @Test
    public void registerRefusesEmptyFieldsAndWrongCode() {
        RegisterActivity reg = launch(RegisterActivity.class);
        type(reg, R.id.edtPhoneNumber, "13910000002");
        type(reg, R.id.edtCode, "1234");
        // No password: refused with the hint at once, with no wait for the server.
        click(reg, R.id.btnLogin);
        assertEquals(hint(), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.edtPsw, "secret2");
        type(reg, R.id.edtCode, "");
        // A password but no code: the same hint.
        click(reg, R.id.btnLogin);
        assertEquals(hint(), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.edtCode, "0000000");
        click(reg, R.id.btnLogin);
        // A code that was never sent fails on the server side, so the test waits here, and the
        // screen stays open.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("注册失败"));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void loginFailsOnWrongPasswordAndEmptyField() throws Exception {
        newUser("13910000003", "secret3");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edtPhoneNumber, "13910000003");
        // An empty password is caught before any request is made.
        click(login, R.id.btnLogin);
        assertEquals(hint(), ShadowToast.getTextOfLatestToast());
        type(login, R.id.edtPsw, "wrong");
        click(login, R.id.btnLogin);
        waitToast("登录失败");
        // A refused login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        newUser("13910000004", "secret4");
        ForgetPswActivity forget = launch(ForgetPswActivity.class);
        type(forget, R.id.edtPhoneNumber, "13910000004");
        click(forget, R.id.btnGetCode);
        waitToast("发送成功");
        type(forget, R.id.edtCode, server.lastCode("13910000004"));
        type(forget, R.id.edtPsw, "1234");
        type(forget, R.id.edtRePsw, "1234");
        click(forget, R.id.btnLogin);
        // Four characters fail the length rule at once.
        assertEquals("密码位数不符合规范", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.edtPsw, "newpass4");
        type(forget, R.id.edtRePsw, "newpass5");
        click(forget, R.id.btnLogin);
        // Mismatched entries fail the second check, also without waiting.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.edtRePsw, "newpass4");
        click(forget, R.id.btnLogin);
        waitToast("修改成功");
        // After the reset the screen moves on to MainActivity.
        waitNext(forget, MainActivity.class);

        signIn("13910000004", "newpass4");
        // As in registration, the new password must never appear in the logged requests.
        assertTrue(server.log.stream().noneMatch(l -> l.contains("newpass4")));
    }

    @Test
    public void mainSwitchesTabsAndGatesMineForGuests() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tvLive);
        assertTrue(main.findViewById(R.id.tvLive).isSelected());
        assertFalse(main.findViewById(R.id.tvHome).isSelected());
        click(main, R.id.tvMine);
        Intent next = shadowOf(main).getNextStartedActivity();
        // A guest tapping Mine is sent to login with isReturn set, and the tab stays unselected.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isReturn", false));
        assertFalse(main.findViewById(R.id.tvMine).isSelected());
    }

    @Test
    public void messagesEntryOpensSystemMessagesWhenSignedIn() throws Exception {
        MainActivity guest = launch(MainActivity.class);
        click(guest, R.id.tvMsg);
        // The same entry sends guests to login, then opens system messages once signed in.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        newUser("13910000006", "secret6");
        Activity main = signIn("13910000006", "secret6");
        click(main, R.id.tvMsg);
        assertEquals(SystemMsgActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "活动介绍").putExtra("url", server.url() + "/page.html");
        WebViewActivity web = launch(intent);
        assertEquals("活动介绍", text(web, R.id.navigation_title_tv));
        // Robolectric's WebView shadow records the last URL the page was asked to load.
        assertEquals(server.url() + "/page.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void signInOnDemandReturnsToCaller() throws Exception {
        newUser("13910000005", "secret5");
        BaseActivity caller = launch(BirthdayActivity.class);
        // isLogin() is true for a guest here, and a login intent with isReturn set has been
        // started.
        assertTrue(caller.isLogin());
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isReturn", false));
        LoginActivity login = launch(next);
        click(login, R.id.btnSee);
        // On a login screen opened with isReturn, btnSee starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.edtPhoneNumber, "13910000005");
        type(login, R.id.edtPsw, "secret5");
        click(login, R.id.btnLogin);
        waitFor(login::isFinishing);
        // After signing in, the login screen just finishes and starts nothing, which leaves the
        // caller on top.
        assertNull(shadowOf(login).getNextStartedActivity());
        // isLogin() now returns false for the same caller.
        assertFalse(caller.isLogin());
    }
    // A signed-in user stays signed in after the app restarts; after logout and a restart the Mine tab asks for sign-in
    @Test
    public void sessionKeptAfterRestart() throws Exception {
        newUser("13910000007", "123456");
        signIn("13910000007", "123456");
        RuntimeEnvironment.getApplication().onCreate(); // a new start: a fresh cookie store, the saved preferences kept
        Activity main = launch(MainActivity.class);
        // LiveTest.tab opens the Mine tab's fragment. A guest would be sent to login instead, so
        // seeing this button text shows the saved session survived.
        TextView go = (TextView) LiveTest.tab(main, R.id.tvMine, MineFragment.class).findViewById(R.id.btnGo);
        waitFor(() -> "成为导师".equals(go.getText().toString()));
        Activity info = launch(InformationActivity.class);
        click(info, R.id.rlName);
        // Edits the nickname after the restart, to show the restored session can still write.
        Activity change = waitNext(info, ChangeInfoActivity.class);
        type(change, R.id.edtInfo, "重启之后");
        click(change, R.id.btnCommit);
        waitFor(change::isFinishing);
        // The token comes from the login info saved as JSON in preferences, under yjzx_token.
        String token = new JSONObject(new PreferencesUtils(main).getString("preference_login_user_info", "")).getString("yjzx_token");
        // Reads the profile from the server through call, not from the app's screens.
        assertTrue(call("/svc/api/user/current_view.do?yjzx_token=" + token).contains("重启之后"));

        click(launch(SetActivity.class), R.id.logout_btn);
        // Logout, then another start: the saved login must be gone as well.
        RuntimeEnvironment.getApplication().onCreate();
        Activity again = launch(MainActivity.class);
        click(again, R.id.tvMine);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The process-wide cookie store holds no cookies after logout and a restart.
        assertTrue(((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies().isEmpty());
    }
}

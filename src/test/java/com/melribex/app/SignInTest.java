package com.melribex.app;

import android.app.ProgressDialog;

import com.melribex.app.activity.MainActivity;
import com.melribex.app.activity.login.LoginActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.vo.UserInfoVO;
import com.melribex.app.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A10 third-party sign-in: QQ, Weibo, WeChat from the login screen to the main screen. */
public class SignInTest extends AppTest {

    /** Taps a platform button on the login screen; returns the signed-in user's stored info. */
    private static UserInfoVO signInWith(int button) {
        LoginActivity login = launch(LoginActivity.class);
        click(login, button);
        return ((BaseActivity) waitNext(login, MainActivity.class)).getUserInfo();
    }

    @Test
    public void qqSignIn() {
        assertEquals("QQ test user", signInWith(R.id.llQQLogin).getNick_name());
    }

    @Test
    public void weiboSignIn() {
        assertEquals("SINA test user", signInWith(R.id.llWBLogin).getNick_name());
    }

    /** Taps WeChat on a new login screen; WeChat answers the app's WXEntryActivity, then the user is back on the login screen. */
    private static ActivityController<LoginActivity> weChatRoundTrip() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        click(c.get(), R.id.llWXLogin);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(c.get()).getNextStartedActivity()).create();
        return c.pause().resume();
    }

    // a later WeChat sign-in, from a new login screen, runs its requests there, not on the first, closed one
    @Test
    public void weChatSignIn() {
        ActivityController<LoginActivity> first = weChatRoundTrip();
        UserInfoVO user = ((BaseActivity) waitNext(first.get(), MainActivity.class)).getUserInfo();
        assertEquals("微信用户code", user.getNick_name());
        first.destroy();
        ActivityController<LoginActivity> c = weChatRoundTrip();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()
                && "获取微信OpenId".equals(shadowOf((ProgressDialog) d).getMessage().toString())));
        waitNext(c.get(), MainActivity.class);
    }

    @Test
    public void repeatSignInFindsTheSameUser() {
        String first = signInWith(R.id.llQQLogin).getUser_id();
        assertEquals(first, signInWith(R.id.llQQLogin).getUser_id());
        assertNotEquals(first, signInWith(R.id.llWBLogin).getUser_id());
    }
}

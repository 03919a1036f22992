/*
 * Drives the activity and tutor discovery screens against the server that AppTest starts, checking
 * list contents, collecting, sign-up and payment. Helpers open a list and wait until its adapter
 * holds the expected rows. They then click one row and launch the detail screen that the click
 * started. Payment tests fill the dialog or payment screen and wait for the result tip. Static
 * flags on PayTask and WXAPIFactory decide whether a payment ends in the failure or the success
 * tip, and unpay clears them after each test. The server keeps its state for the whole class, so
 * each test registers its own mobile number.
 */
package com.melribex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melribex.app.activity.activities.ActivitiesDetailActivity;
import com.melribex.app.activity.friendcircle.FoundActivityActivity;
import com.melribex.app.activity.friendcircle.FoundMasterActivity;
import com.melribex.app.activity.login.LoginActivity;
import com.melribex.app.activity.mine.activityorder.ActivityOrderActivity;
import com.melribex.app.activity.mine.order.OrderActivity;
import com.melribex.app.activity.tutor.ServicePaymentActivity;
import com.melribex.app.activity.tutor.TutorDetailActivity;
import com.melribex.app.vo.ActivitiesVO;
import com.melribex.app.vo.TutorVO;
import com.melribex.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits the server lifecycle and the launch, wait, click and type helpers from AppTest.
 */
public class ActivitiesTest extends AppTest {

    /**
     * Runs after every test, including failed ones. The flags are static and would otherwise turn
     * later payments into successes.
     */
    @After
    public void unpay() {
        PayTask.testPaid = false;
        WXAPIFactory.testPaid = false;
    }

    /**
     * Registers the number on the server, then signs in through the login screen. Each test passes
     * a number that no other test in the class uses.
     */
    private static void user(String mobile) throws Exception {
        newUser(mobile, "123456");
        signIn(mobile, "123456");
    }

    /** The list of a Found screen once its rows have arrived. */
    private static ListView rows(Activity a, int count) {
        // Waits for the exact row count. The seeded lists have three rows, and any other count
        // makes waitFor fail after its 20-second limit.
        ListView lv = (ListView) a.findViewById(R.id.lvContent);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    /**
     * Builds a fresh view for item i with no recycled view. Clicks on it fire the listeners the
     * adapter attached for that item.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens activity i of the list (0 paid 99, 1 free, 2 paid 49.5). */
    private static Activity activityDetail(int i) {
        Activity list = launch(FoundActivityActivity.class);
        ListView lv = rows(list, 3);
        // Position and id are both i, which are the values the list's item-click listener
        // receives.
        lv.performItemClick(row(lv, i), i, i);
        // waitNext asserts that the started intent targets the detail class and then launches it.
        return waitNext(list, ActivitiesDetailActivity.class);
    }

    private static Activity tutorDetail(int i) {
        Activity list = launch(FoundMasterActivity.class);
        ListView lv = rows(list, 3);
        lv.performItemClick(row(lv, i), i, i);
        Activity detail = waitNext(list, TutorDetailActivity.class);
        // Returns only once the buy button is clickable, so callers press it when the detail is
        // ready for it.
        waitFor(() -> detail.findViewById(R.id.buy_btn).isClickable());
        return detail;
    }

    private static Dialog dialog() {
        // Takes the most recently shown dialog. After a second buy press this is the new payment
        // dialog, not the earlier one.
        return ShadowDialog.getLatestDialog();
    }

    private static void fill(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** Waits for the result tip and returns its title. */
    private static String tip(String title) {
        // Re-reads the latest dialog on every poll, because the payment dialog is followed by a
        // separate tip dialog.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.dialog_title_tv) != null
                && title.equals(((TextView) dialog().findViewById(R.id.dialog_title_tv)).getText().toString()));
        return title;
    }

    /** Presses the tip's submit button; the screen must open cls once and close. */
    private static void submitOpensOnce(Activity screen, Class<?> cls) {
        // Runs the posted work on the main looper so that any activity start is recorded before it
        // is checked.
        dialog().findViewById(R.id.submit_btn).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // A second start would show up here, so a null result proves the submit button started the
        // next screen only once.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The screen must close itself after handing over to the order list.
        assertTrue(screen.isFinishing());
    }

    // A3.1, A3.5: the activity list shows the seeded activities with their tags in order; a row opens its detail page; the merchant can be called
    @Test
    public void browseActivitiesAndOpenDetail() {
        Activity list = launch(FoundActivityActivity.class);
        assertEquals("发现活动", text(list, R.id.navigation_title_tv));
        ListView lv = rows(list, 3);
        assertEquals("星座塔罗体验沙龙", rowText(row(lv, 0), R.id.item_nick_name_tv));
        assertEquals("12人购买", rowText(row(lv, 0), R.id.item_payment_count_tv));
        assertEquals("塔罗", rowText(row(lv, 0), R.id.item_tag1_tv));
        assertEquals("线下", rowText(row(lv, 0), R.id.item_tag2_tv));
        // Row 0 is the first seeded activity, whose detail page loads id 301 in its web view.
        lv.performItemClick(row(lv, 0), 0, 0);
        Activity detail = waitNext(list, ActivitiesDetailActivity.class);
        assertEquals("活动详情", text(detail, R.id.navigation_title_tv));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl().contains("activity/view.do?id=301"));
        // The call button first asks for confirmation in a dialog; only its submit button starts
        // the dial intent with a tel: URI.
        click(detail, R.id.call_business_btn);
        assertEquals("是否要拨打电话号码：4008001301", ((TextView) dialog().findViewById(R.id.dialog_content_tv)).getText().toString());
        dialog().findViewById(R.id.submit_btn).performClick();
        assertEquals("tel:4008001301", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    // A3.2: the heart of a row collects the activity; the list shows it collected next time
    @Test
    public void collectActivityFromList() throws Exception {
        user("13930000001");
        Activity list = launch(FoundActivityActivity.class);
        ListView lv = rows(list, 3);
        // Taps the heart on the third row, which is built fresh from the adapter.
        row(lv, 2).findViewById(R.id.item_collection_btn).performClick();
        // Asserted without waiting: the item is marked collected (value 2) locally, before the
        // server replies.
        assertEquals(2, ((ActivitiesVO) lv.getItemAtPosition(2)).getIs_collection());
        // Each poll launches a new list, so the check passes only once the server itself reports
        // the activity as collected.
        waitFor(() -> ((ActivitiesVO) rows(launch(FoundActivityActivity.class), 3).getItemAtPosition(2)).getIs_collection() == 2);
    }

    // A3.2 error path: a guest's heart is refused by the server and its message is shown
    @Test
    public void guestCollectActivityShowsMessage() {
        Activity list = launch(FoundActivityActivity.class);
        ListView lv = rows(list, 3);
        // No sign-in happens in this test, so the server refuses and its message is shown as a
        // toast.
        row(lv, 0).findViewById(R.id.item_collection_btn).performClick();
        waitToast("请先登录");
    }

    // A3.3, A3.4: the tutor list shows the tutors; the heart collects a tutor (login-gated)
    @Test
    public void browseAndCollectTutors() throws Exception {
        Activity guest = launch(FoundMasterActivity.class);
        ListView lv = rows(guest, 3);
        assertEquals("星语老师", rowText(row(lv, 0), R.id.item_nick_name_tv));
        assertEquals("8人购买", rowText(row(lv, 0), R.id.item_payment_count_tv));
        row(lv, 0).findViewById(R.id.item_collection_btn).performClick();
        // For a guest, the tutor list's heart opens the login screen instead of showing a server
        // message as the activity list does.
        waitNext(guest, LoginActivity.class);

        user("13930000002");
        Activity list = launch(FoundMasterActivity.class);
        ListView mine = rows(list, 3);
        row(mine, 1).findViewById(R.id.item_collection_btn).performClick();
        // Unlike the activity list, this test waits for the tutor item to show collected.
        waitFor(() -> ((TutorVO) mine.getItemAtPosition(1)).getIs_collection() == 2);
        // A newly launched list reads the state from the server again.
        ListView again = rows(launch(FoundMasterActivity.class), 3);
        assertEquals(2, ((TutorVO) again.getItemAtPosition(1)).getIs_collection());
        mine.performItemClick(row(mine, 1), 1, 1);
        assertEquals("导师详情", text(waitNext(list, TutorDetailActivity.class), R.id.navigation_title_tv));
    }

    // A3.6, A3.11: signing up for a paid activity with WeChat (default); the stand-in answers not paid
    @Test
    public void paidActivityWeChatNotPaid() throws Exception {
        user("13930000003");
        Activity detail = activityDetail(0);
        click(detail, R.id.buy_btn);
        Dialog d = dialog();
        // One place in activity 0 costs 99.00.
        assertEquals("金额：￥99.00", ((TextView) d.findViewById(R.id.payment_amount_tv)).getText().toString());
        // Pressing pay with the form empty shows the name error first, and the mobile error only
        // after a name is filled in.
        d.findViewById(R.id.payment_btn).performClick();
        waitToast("用户名不能为空");
        fill(d, R.id.payment_user_name_tv, "张三");
        d.findViewById(R.id.payment_btn).performClick();
        waitToast("手机号不能为空");
        fill(d, R.id.payment_mobile_tv, "13930000003");
        // Adds a second place, so the total doubles: 99.00 × 2 = 198.00.
        d.findViewById(R.id.payment_action_add_btn).performClick();
        assertEquals("金额：￥198.00", ((TextView) d.findViewById(R.id.payment_amount_tv)).getText().toString());
        // WeChat is the default method, so the WeChat entry screen is started. With the flag
        // false, the result is the failure tip.
        d.findViewById(R.id.payment_btn).performClick();
        waitNext(detail, WXPayEntryActivity.class);
        tip("订购失败");
    }

    // A3.6, A3.12: Alipay answers not paid → "订购失败"; with the test switch paid → success tip → ActivityOrderActivity once
    @Test
    public void paidActivityAlipay() throws Exception {
        user("13930000004");
        Activity detail = activityDetail(2);
        click(detail, R.id.buy_btn);
        fill(dialog(), R.id.payment_user_name_tv, "李四");
        fill(dialog(), R.id.payment_mobile_tv, "13930000004");
        ((android.widget.RadioButton) dialog().findViewById(R.id.payment_type_alipay_rb)).setChecked(true);
        dialog().findViewById(R.id.payment_btn).performClick();
        tip("订购失败");

        // After the failure the form is gone, so the buy button is pressed again and the fields
        // are refilled in the new dialog.
        PayTask.testPaid = true;
        click(detail, R.id.buy_btn);
        fill(dialog(), R.id.payment_user_name_tv, "李四");
        fill(dialog(), R.id.payment_mobile_tv, "13930000004");
        ((android.widget.RadioButton) dialog().findViewById(R.id.payment_type_alipay_rb)).setChecked(true);
        dialog().findViewById(R.id.payment_btn).performClick();
        tip("恭喜，您已订购成功");
        submitOpensOnce(detail, ActivityOrderActivity.class);
    }

    // A3.6: a free activity needs no payment: "报名成功", and the list counts the places
    @Test
    public void freeActivitySignUp() throws Exception {
        user("13930000005");
        Activity detail = activityDetail(1);
        click(detail, R.id.buy_btn);
        Dialog d = dialog();
        // A free activity shows a free label instead of an amount and hides the payment-method
        // group.
        assertEquals("本次活动免费", ((TextView) d.findViewById(R.id.payment_amount_tv)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.rgPayWay).getVisibility());
        fill(d, R.id.payment_user_name_tv, "王五");
        fill(d, R.id.payment_mobile_tv, "13930000005");
        // Signs up for two places, and the list count afterwards is expected to read 32.
        d.findViewById(R.id.payment_action_add_btn).performClick();
        d.findViewById(R.id.payment_btn).performClick();
        waitToast("报名成功");
        ListView lv = rows(launch(FoundActivityActivity.class), 3);
        assertEquals("32人购买", rowText(row(lv, 1), R.id.item_payment_count_tv));
    }

    // A3.6 error path: a free sign-up the server refuses (no login) shows its message, not "报名成功"
    @Test
    public void refusedFreeSignUpShowsMessage() {
        // No sign-in, so the server refuses the free sign-up and its message replaces the success
        // toast.
        Activity detail = activityDetail(1);
        click(detail, R.id.buy_btn);
        fill(dialog(), R.id.payment_user_name_tv, "王五");
        fill(dialog(), R.id.payment_mobile_tv, "13930000011");
        dialog().findViewById(R.id.payment_btn).performClick();
        waitToast("请先登录");
    }

    // A3.5: a bought activity opened from "my activities" cannot be bought again
    @Test
    public void boughtActivityButtonDisabled() {
        // Opens the detail directly with isBuy set and an empty VO, as the my-activities list
        // would pass them.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivitiesDetailActivity.class)
                .putExtra("id", "302").putExtra("vo", new ActivitiesVO()).putExtra("isBuy", true);
        Activity detail = launch(i);
        assertEquals("已经报名", text(detail, R.id.buy_btn));
        assertFalse(detail.findViewById(R.id.buy_btn).isClickable());
    }

    // A3.7, A3.8: the tutor detail lists the services; the collect button collects the tutor
    @Test
    public void tutorDetailAndCollect() throws Exception {
        user("13930000006");
        Activity detail = tutorDetail(0);
        // Tutor 0 is the seeded tutor with user id 201, whose page is loaded in the web view.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl().contains("view_teacher_jsp.do?user_id=201"));
        ListView services = (ListView) detail.findViewById(R.id.list_view);
        // This tutor offers two services, listed under the web view.
        assertEquals(2, services.getAdapter().getCount());
        assertEquals("个人星盘解读", rowText(row(services, 0), R.id.item_name_tv));
        click(detail, R.id.collection_btn);
        // Each poll opens a new tutor list until the server reports tutor 0 as collected.
        waitFor(() -> ((TutorVO) rows(launch(FoundMasterActivity.class), 3).getItemAtPosition(0)).getIs_collection() == 2);
        // keys other than back (e.g. volume) are left to the system
        assertFalse(detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    // A3.8 error path: a tutor that could not be loaded shows the server's message; its collect button does nothing
    @Test
    public void collectUnloadedTutorDoesNothing() throws Exception {
        // Id 299 is not known to the server, so the detail shows its error toast.
        user("13930000010");
        Activity detail = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TutorDetailActivity.class).putExtra("id", "299"));
        waitToast("导师不存在");
        // Collecting an unloaded tutor must neither crash nor close the screen.
        click(detail, R.id.collection_btn);
        assertFalse(detail.isFinishing());
    }

    // A3.9, A3.10, A3.12: pick one of several services, pay with Alipay: not paid, then paid → OrderActivity once
    @Test
    public void chooseServiceAndPay() throws Exception {
        user("13930000007");
        Activity detail = tutorDetail(0);
        // With several services, the first buy press opens the service panel instead of the
        // payment screen.
        click(detail, R.id.buy_btn);
        View panel = detail.findViewById(R.id.service_list_ly);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView services = (ListView) detail.findViewById(R.id.list_view);
        // Picks the second service, and the next buy press opens payment for it.
        services.performItemClick(row(services, 1), 1, 1);
        click(detail, R.id.buy_btn);
        Activity pay = waitNext(detail, ServicePaymentActivity.class);
        assertEquals("支付", text(pay, R.id.navigation_title_tv));
        assertEquals("情感合盘咨询", text(pay, R.id.service_name_tv));
        // Doubling the quantity gives 2 × 299.00 = 598.00.
        click(pay, R.id.payment_action_add_btn);
        assertEquals("2", text(pay, R.id.payment_number_tv));
        assertEquals("￥598.00", text(pay, R.id.payment_amount_tv));
        // Validation checks the name before the mobile number.
        click(pay, R.id.buy_btn);
        waitToast("姓名不能为空");
        type(pay, R.id.user_name_et, "赵六");
        click(pay, R.id.buy_btn);
        waitToast("手机号码不能为空");
        type(pay, R.id.user_mobile_et, "13930000007");
        click(pay, R.id.payment_type_alipay_rb);
        click(pay, R.id.buy_btn);
        tip("订购失败");
        PayTask.testPaid = true;
        // The same payment screen stays open after a failure, so pressing buy again retries with
        // the form as it is.
        click(pay, R.id.buy_btn);
        tip("恭喜，您已订购成功");
        submitOpensOnce(pay, OrderActivity.class);
    }

    // A3.9, A3.11: a single service opens payment directly; WeChat paid (test switch) → OrderActivity once
    @Test
    public void singleServiceWeChatPaid() throws Exception {
        user("13930000008");
        // Tutor 1 has exactly one service, so the buy press opens the payment screen directly.
        Activity detail = tutorDetail(1);
        click(detail, R.id.buy_btn);
        Activity pay = waitNext(detail, ServicePaymentActivity.class);
        assertEquals("塔罗占卜", text(pay, R.id.service_name_tv));
        type(pay, R.id.user_name_et, "钱七");
        type(pay, R.id.user_mobile_et, "13930000008");
        WXAPIFactory.testPaid = true;
        click(pay, R.id.buy_btn);
        // WeChat payment goes through its entry screen, and the success tip follows.
        waitNext(pay, WXPayEntryActivity.class);
        tip("恭喜，您已订购成功");
        submitOpensOnce(pay, OrderActivity.class);
    }

    // A3.9 rules: a tutor without services → "暂无服务"; a tutor cannot buy their own service
    @Test
    public void serviceRules() throws Exception {
        user("13930000009");
        // Tutor 2 has no services.
        Activity none = tutorDetail(2);
        click(none, R.id.buy_btn);
        waitToast("暂无服务");
        // Signs in as the account the server links to tutor 1, so buying that tutor's service is
        // refused.
        signIn("17700000202", "123456");
        Activity own = tutorDetail(1);
        click(own, R.id.buy_btn);
        waitToast("不能购买自己的服务");
    }
}

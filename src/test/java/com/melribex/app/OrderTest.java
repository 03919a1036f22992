package com.melribex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melribex.app.activity.activities.ActivitiesDetailActivity;
import com.melribex.app.activity.mine.activityorder.ActivityOrderActivity;
import com.melribex.app.activity.mine.collection.ActivityFragment;
import com.melribex.app.activity.mine.collection.CollectionActivity;
import com.melribex.app.activity.mine.order.OrderActivity;
import com.melribex.app.activity.mine.order.OrderDetailActivity;
import com.melribex.app.activity.mine.report.MyReportActivity;
import com.melribex.app.activity.mine.report.ReportDetailActivity;
import com.melribex.app.activity.tutor.TutorDetailActivity;
import com.melribex.app.vo.ActivitiesVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A8: service orders, collections, my activities and my reports, as the buyer sees them. */
public class OrderTest extends AppTest {
    static final String API = "/zxz/api/";

    /** Test set-up over HTTP: the session token of an account (call before signIn: login sets the cookie). */
    static String token(String mobile) throws Exception {
        return new JSONObject(call(API + "user/login.do?user_name=" + mobile + "&password=123456"))
                .getJSONObject("data").getString("yjzx_token");
    }

    /** Test set-up: the buyer orders count of a service (as ServicePaymentActivity does); returns the order id. */
    static String order(String buyer, String serviceId, int count) throws Exception {
        return new JSONObject(call(API + "order/save_service_order.do?yjzx_token=" + buyer + "&name=Amy&mobile=13800000001&service_id="
                + serviceId + "&service_count=" + count + "&remark=&pay_type=2")).getJSONObject("data").getString("order_id");
    }

    /** Test set-up: the payment provider's notice that the order is paid. */
    static void paid(String orderId) throws Exception {
        call(API + "pay/notify.do?order_id=" + orderId);
    }

    static void step(String token, String orderId, int status) throws Exception {
        assertTrue(call(API + "order/update_order.do?yjzx_token=" + token + "&order_id=" + orderId + "&status=" + status).contains("SUCCESS"));
    }

    /** The list once it holds count rows. */
    static ListView rows(View root, int id, int count) {
        waitFor(() -> {
            ListView lv = (ListView) root.findViewById(id);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == count;
        });
        return (ListView) root.findViewById(id);
    }

    static ListView rows(Activity a, int id, int count) {
        return rows(a.getWindow().getDecorView(), id, count);
    }

    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The heart a row of a collection list shows. */
    static int heart(View row) {
        return shadowOf(((TextView) row.findViewById(R.id.item_collection_btn)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    static String tipContent() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv)).getText().toString();
    }

    static Activity detail(String orderId, int type) {
        Activity d = launch(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("type", type).putExtra("order_id", orderId));
        waitFor(() -> text(d, R.id.btnOk).length() > 0);
        return d;
    }

    // A8.1, A8.2: an unpaid order is listed as ongoing; confirming it asks to wait for the seller; the tabs switch pages
    @Test
    public void ongoingOrders() throws Exception {
        newUser("13980000001", "123456");
        order(token("13980000001"), "401", 2);
        signIn("13980000001", "123456");
        Activity a = launch(OrderActivity.class);
        assertEquals("我的订单", text(a, R.id.navigation_title_tv));
        View row = row(rows(a, R.id.lvContentOngoing, 1), 0);
        assertEquals("个人星盘解读", rowText(row, R.id.tvName));
        assertEquals("数量: 2", rowText(row, R.id.tvCount));
        assertEquals("金额: ¥398", rowText(row, R.id.tvMoney));
        assertEquals(View.GONE, row.findViewById(R.id.tvStat).getVisibility());
        row.findViewById(R.id.btnSure).performClick();
        assertEquals("请等待卖家完成哦", tipContent());
        click(a, R.id.tvComplete);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        rows(a, R.id.lvContentComplete, 0);
    }

    // A8.2 → A8.4, A8.5, A8.3: the tutor has finished; the buyer confirms in the detail and the order moves to the finished tab
    @Test
    public void confirmFinishedOrder() throws Exception {
        newUser("13980000002", "123456");
        String buyer = token("13980000002"), tutor = token("17700000201");
        String id = order(buyer, "401", 1);
        paid(id);
        step(tutor, id, 3);
        step(tutor, id, 4);
        signIn("13980000002", "123456");
        Activity a = launch(OrderActivity.class);
        View row = row(rows(a, R.id.lvContentOngoing, 1), 0);
        assertEquals("导师已完成", rowText(row, R.id.tvStat));
        row.performClick();
        Activity d = waitNext(a, OrderDetailActivity.class);
        waitFor(() -> "确认服务".equals(text(d, R.id.btnOk)));
        assertEquals("确认服务", text(d, R.id.navigation_title_tv));
        assertEquals("星语老师", text(d, R.id.tvTeacherName));
        assertEquals("已完成", text(d, R.id.tvState));
        assertEquals("Amy", text(d, R.id.tvName));
        assertEquals("199", text(d, R.id.tvMoney));
        click(d, R.id.btnOk);
        waitFor(() -> "服务结束".equals(text(d, R.id.btnOk)));
        Activity again = launch(OrderActivity.class);
        rows(again, R.id.lvContentOngoing, 0);
        assertEquals("个人星盘解读", rowText(row(rows(again, R.id.lvContentComplete, 1), 0), R.id.tvName));
    }

    // A8.6: the buyer calls the tutor from the detail; once the deal is closed calling is refused; the back arrow closes
    @Test
    public void callTutor() throws Exception {
        newUser("13980000003", "123456");
        String buyer = token("13980000003"), tutor = token("17700000202");
        String id = order(buyer, "403", 1);
        paid(id);
        signIn("13980000003", "123456");
        Activity d = detail(id, OrderDetailActivity.TypeCustomer);
        assertEquals("请等待商家完成", text(d, R.id.btnOk));
        click(d, R.id.btnPhone);
        assertEquals("17700000202", tipContent());
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:17700000202", call.getDataString());
        click(d, R.id.navigation_left_btn);
        assertTrue(d.isFinishing());

        step(tutor, id, 3);
        step(tutor, id, 4);
        step(buyer, id, 5);
        Activity closed = detail(id, OrderDetailActivity.TypeCustomer);
        click(closed, R.id.btnPhone);
        waitToast("交易已结束 请不要打扰对方啦");
    }

    // A8.7, A8.8: a collected tutor is listed (no 推荐 badge); a row opens the tutor; the heart un-collects it, a second tap collects it again
    @Test
    public void collectedTutors() throws Exception {
        newUser("13980000004", "123456");
        String buyer = token("13980000004");
        call(API + "mycollect/save.do?yjzx_token=" + buyer + "&goods_id=202&type=1");
        signIn("13980000004", "123456");
        Activity a = launch(CollectionActivity.class);
        assertEquals("我的收藏", text(a, R.id.navigation_title_tv));
        ListView lv = rows(a, R.id.lvContent, 1);
        View row = row(lv, 0);
        assertEquals("塔罗小月", rowText(row, R.id.item_nick_name_tv));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.item_recommend_btn).getVisibility());
        lv.performItemClick(row, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TutorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", next.getStringExtra("id"));
        row.findViewById(R.id.item_collection_btn).performClick();
        assertEquals(R.drawable.icon_xin_white, heart(row));
        waitFor(() -> call(API + "mycollect/list_teacher.do?yjzx_token=" + buyer).contains("\"data\":[]"));
        rows(launch(CollectionActivity.class), R.id.lvContent, 0);
        row.findViewById(R.id.item_collection_btn).performClick();
        assertEquals(R.drawable.icon_xin_red, heart(row));
        rows(launch(CollectionActivity.class), R.id.lvContent, 1);
    }

    // A8.9: a collected activity is listed on the second tab with its tags (no 推荐 badge); the heart un-collects and re-collects it; a row opens the activity
    @Test
    public void collectedActivities() throws Exception {
        newUser("13980000005", "123456");
        call(API + "mycollect/save.do?yjzx_token=" + token("13980000005") + "&goods_id=301&type=2");
        signIn("13980000005", "123456");
        FragmentActivity a = launch(CollectionActivity.class);
        click(a, R.id.tvActivity);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        View page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ActivityFragment) page = f.getView();
        ListView lv = rows(page, R.id.lvContent, 1);
        View row = row(lv, 0);
        assertEquals("星座塔罗体验沙龙", rowText(row, R.id.item_nick_name_tv));
        assertEquals("塔罗", rowText(row, R.id.item_tag1_tv));
        assertEquals("线下", rowText(row, R.id.item_tag2_tv));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.item_recommend_btn).getVisibility());
        row.findViewById(R.id.item_collection_btn).performClick();
        assertEquals(R.drawable.icon_xin_white, heart(row));
        row.findViewById(R.id.item_collection_btn).performClick();
        assertEquals(R.drawable.icon_xin_red, heart(row));
        lv.performItemClick(row, 0, 0);
        assertEquals("301", waitNext(a, ActivitiesDetailActivity.class).getIntent().getStringExtra("id"));
    }

    // A8.8, A8.9: rows of collected tutors and activities with fewer than two tags (a recycled row drops the old tags)
    @Test
    public void collectedRowsWithFewTags() throws Exception {
        newUser("13980000006", "123456");
        String buyer = token("13980000006");
        for (String goods : new String[]{"goods_id=202&type=1", "goods_id=203&type=1", "goods_id=303&type=2"})
            call(API + "mycollect/save.do?yjzx_token=" + buyer + "&" + goods);
        signIn("13980000006", "123456");
        FragmentActivity a = launch(CollectionActivity.class);
        ListView tutors = rows(a, R.id.lvContent, 2);
        View row = tutors.getAdapter().getView(1, row(tutors, 0), tutors);
        assertEquals("心理", rowText(row, R.id.item_tag1_tv));
        assertEquals("", rowText(row, R.id.item_tag2_tv));
        click(a, R.id.tvActivity);
        View page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ActivityFragment) page = f.getView();
        row = row(rows(page, R.id.lvContent, 1), 0);
        assertEquals("冥想", rowText(row, R.id.item_tag1_tv));
        assertEquals("", rowText(row, R.id.item_tag2_tv));
    }

    // A8.10: a free activity signed up for is listed under "my activities", one the operator has ended under the finished tab; a row opens it as bought
    @Test
    public void myActivities() throws Exception {
        call(API + "activity/save_activity_order.do?yjzx_token=" + token("17700000201")
                + "&user_name=Amy&user_phone=17700000201&activity_id=302&activity_count=1&pay_type=1");
        signIn("17700000201", "123456");
        Activity a = launch(ActivityOrderActivity.class);
        assertEquals("我的活动", text(a, R.id.navigation_title_tv));
        ListView lv = rows(a, R.id.lvContent, 1);
        assertEquals("302", ((ActivitiesVO) lv.getItemAtPosition(0)).getActivitie_id());
        waitFor(() -> {
            click(a, R.id.tvComplete);
            return lv.getAdapter().getCount() == 1;
        });
        assertEquals("303", ((ActivitiesVO) lv.getItemAtPosition(0)).getActivitie_id());
        click(a, R.id.tvOngoing);
        lv.performItemClick(row(lv, 0), 0, 0);
        assertTrue(waitNext(a, ActivitiesDetailActivity.class).getIntent().getBooleanExtra("isBuy", false));
    }

    // A8.11, A8.12: my report orders with their states; an unfinished one asks to wait, a finished one opens the report
    @Test
    public void myReports() throws Exception {
        newUser("13980000007", "123456");
        String buyer = token("13980000007");
        for (String report : new String[]{"401", "403", "402"})
            call(API + "secret_report/save_repor_order.do?yjzx_token=" + buyer + "&report_id=" + report
                    + "&user_name=Amy&user_phone=13980000007&user_birthday=1990-1-1&user_addr=Shanghai&user_sex=1&pay_type=2");
        JSONArray mine = new JSONObject(call(API + "secret_report/my_list.do?type=3&yjzx_token=" + buyer)).getJSONArray("data");
        paid(mine.getJSONObject(1).getString("order_id"));
        paid(mine.getJSONObject(2).getString("order_id"));
        signIn("13980000007", "123456");
        Activity a = launch(MyReportActivity.class);
        assertEquals("我的神秘报告", text(a, R.id.navigation_title_tv));
        ListView lv = rows(a, R.id.lvContent, 3);
        assertEquals("情感报告", rowText(row(lv, 0), R.id.tvName));
        assertEquals("已下单", rowText(row(lv, 0), R.id.tvState));
        assertEquals("订单已支付", rowText(row(lv, 1), R.id.tvState));
        assertEquals("订单已完成", rowText(row(lv, 2), R.id.tvState));
        lv.performItemClick(row(lv, 1), 1, 1);
        waitToast("占卜师正在占卜 请等待");
        lv.performItemClick(row(lv, 2), 2, 2);
        Activity report = waitNext(a, ReportDetailActivity.class);
        String url = shadowOf((WebView) report.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url.contains("secret_report/result.do?order_id=" + mine.getJSONObject(2).getString("order_id") + "&yjzx_token="));
        assertTrue(call(url.replace(server.url(), "")).contains("Amy的事业报告"));
    }

    // A8 error path: a guest's report list and order detail are refused with the server's message; the detail's buttons then do nothing
    @Test
    public void guestIsAskedToLogIn() {
        launch(MyReportActivity.class);
        waitToast("请先登录");
        ShadowToast.reset();
        Activity d = launch(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("type", 1).putExtra("order_id", "1"));
        waitToast("请先登录");
        for (int id : new int[]{R.id.btnOk, R.id.btnPhone, R.id.btnMsg}) click(d, id);
    }
}

/*
 * Drives the tutor screens end to end through Robolectric against the HTTP server from AppTest,
 * and checks what the server stored by calling its API directly. Orders are first put into the
 * needed status with OrderTest's static set-up helpers, before the tutor signs in; those helpers
 * rely on the server's cookie from login. Gallery picks are simulated by serving the server's
 * cover image for a content URI and feeding that URI back as the activity result. A showing
 * progress dialog is read as a request in flight, so the helpers either wait for it to close or
 * require that none is showing.
 */
package com.melribex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.melribex.app.activity.mine.master.AddServiceActivity;
import com.melribex.app.activity.mine.master.GetCashActivity;
import com.melribex.app.activity.mine.master.GetMoneyActivity;
import com.melribex.app.activity.mine.master.InfoActivity;
import com.melribex.app.activity.mine.master.IntroduceActivity;
import com.melribex.app.activity.mine.master.JobActivity;
import com.melribex.app.activity.mine.master.JobListActivity;
import com.melribex.app.activity.mine.master.JobPhotoActivity;
import com.melribex.app.activity.mine.master.MasterOrderActivity;
import com.melribex.app.activity.mine.master.ModifyInfoActivity;
import com.melribex.app.activity.mine.master.PersonalActivity;
import com.melribex.app.activity.mine.master.ServiceListActivity;
import com.melribex.app.activity.mine.master.TipActivity;
import com.melribex.app.activity.mine.order.OrderDetailActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import static com.melribex.app.OrderTest.API;
import static com.melribex.app.OrderTest.order;
import static com.melribex.app.OrderTest.paid;
import static com.melribex.app.OrderTest.row;
import static com.melribex.app.OrderTest.rowText;
import static com.melribex.app.OrderTest.rows;
import static com.melribex.app.OrderTest.step;
import static com.melribex.app.OrderTest.tipContent;
import static com.melribex.app.OrderTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A9: the tutor side. Seeded tutors (password 123456): 17700000201 星语老师, …202 塔罗小月, …203 木星老师 (no services). */
public class TutorTest extends AppTest {

    /** Picks a picture from the gallery for a screen that asked for one, then waits for its upload. */
    private static void pickPhoto(Activity a) throws Exception {
        // This takes the picker the screen started for a result, so the screen must already have
        // asked for one; it also consumes that record.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/9");
        // The shadow content resolver returns the server's image bytes for this URI, so the screen
        // reads and uploads a real PNG.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new URL(server.url() + "/img/cover.png").openStream());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload shows a progress dialog, and its closing marks the end of the request, so the
        // caller can go on with the server holding the file.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The user backs out of the picker a screen opened for a result: no request (no progress dialog) may start. */
    private static void cancelPick(Activity a) {
        // A cancelled result carries no data, like a user backing out of the gallery.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNothingSent();
    }

    private static void assertNothingSent() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A null dialog means none was ever shown, and a hidden one means an earlier request had
        // already ended; both count as nothing sent.
        assertTrue(d == null || !d.isShowing());
    }

    private static Activity profession(Activity list, int position) {
        // Position 0 is the header, so position 2 picks the second profession and position 4 picks
        // the fourth.
        ListView lv = rows(list, R.id.lvContent, 7); // spacer header + 6 professions
        lv.performItemClick(row(lv, position), position, position);
        // Choosing a row finishes the list, which hands the choice back to the screen that opened
        // it.
        assertTrue(list.isFinishing());
        return list;
    }

    // A9.1-A9.4: a user applies in three steps (contact and profession, cover photo, introduction); the server holds the application
    @Test
    public void applyToBeTutor() throws Exception {
        newUser("13990000001", "123456");
        signIn("13990000001", "123456");
        ActivityController<JobActivity> c = Robolectric.buildActivity(JobActivity.class).setup();
        JobActivity job = c.get();
        assertEquals("申请成为导师", text(job, R.id.navigation_title_tv));
        assertEquals("13990000001", text(job, R.id.edtMobile));
        // The checks run in order: an empty mobile number is refused before the missing profession
        // is reported.
        type(job, R.id.edtMobile, "");
        click(job, R.id.btnNext);
        waitToast("请输入手机号");
        type(job, R.id.edtMobile, "13990000009");
        click(job, R.id.btnNext);
        waitToast("请选择职业");
        click(job, R.id.tvJob);
        profession(waitNext(job, JobListActivity.class), 2);
        // Only after resuming does the job screen show the chosen profession, which the next
        // assertion depends on.
        c.pause().resume();
        assertEquals("塔罗师", text(job, R.id.tvJob));
        click(job, R.id.btnNext);
        Activity photo = waitNext(job, JobPhotoActivity.class);
        assertTrue(job.isFinishing());
        click(photo, R.id.tvImage);
        // Item 1 of the image chooser starts the gallery pick; it is first cancelled, which must
        // send nothing, and then done for real.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        cancelPick(photo);
        click(photo, R.id.tvImage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickPhoto(photo);
        assertEquals(View.GONE, photo.findViewById(R.id.tvImage).getVisibility());
        click(photo, R.id.btnNext);
        Activity intro = waitNext(photo, IntroduceActivity.class);
        // This builds a string of 151 characters, one over the limit, so the counter reads "151 /
        // 150" and the next button stops accepting clicks.
        type(intro, R.id.edtIntroduce, new String(new char[151]).replace('\0', '星'));
        assertEquals("151 / 150", text(intro, R.id.tvCount));
        assertFalse(intro.findViewById(R.id.btnNext).isClickable());
        type(intro, R.id.edtIntroduce, "十年塔罗经验");
        assertEquals("6 / 150", text(intro, R.id.tvCount));
        click(intro, R.id.btnNext);
        waitToast("申请成功 请等待通过");
        assertTrue(intro.isFinishing());
        // The server's view of the current user must now hold the application's profession,
        // introduction and a cover URL under the server's files path.
        JSONObject me = new JSONObject(call(API + "user/current_view.do")).getJSONObject("data");
        assertEquals("2", me.getString("auth"));
        assertEquals("塔罗师", me.getString("user_profession"));
        assertEquals("十年塔罗经验", me.getString("user_desc"));
        assertTrue(me.getString("user_cover").startsWith(server.url() + "/files/"));
    }

    // A9.5: the tutor centre shows the counters and leads to profile, services, sold orders and wallet
    @Test
    public void tutorCentre() throws Exception {
        signIn("17700000203", "123456");
        Activity p = launch(PersonalActivity.class);
        assertEquals("个人中心", text(p, R.id.navigation_title_tv));
        // The counters load asynchronously; once the first one reads 9, the other two are checked
        // at once.
        waitFor(() -> "9".equals(text(p, R.id.tvSeeCount)));
        assertEquals("0", text(p, R.id.tvCollectCount));
        assertEquals("0", text(p, R.id.tvBuyCount));
        int[] buttons = {R.id.btnInfo, R.id.btnService, R.id.btnOrder, R.id.btnCash};
        Class<?>[] screens = {InfoActivity.class, ServiceListActivity.class, MasterOrderActivity.class, GetCashActivity.class};
        // getNextStartedActivity consumes each intent, so every pass sees only the screen its own
        // button just started.
        for (int i = 0; i < 4; i++) {
            click(p, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // A9.6, A9.7, A9.2: the profile shows the tutor; a new profession and introduction are saved
    @Test
    public void editProfile() throws Exception {
        signIn("17700000203", "123456");
        Activity info = launch(InfoActivity.class);
        assertEquals("木星老师", text(info, R.id.tvName));
        assertEquals("心理咨询师", text(info, R.id.tvProfession));
        assertTrue(((RadioButton) info.findViewById(R.id.rbMan)).isChecked());
        click(info, R.id.navigation_right_image_btn);
        Activity m = waitNext(info, ModifyInfoActivity.class);
        assertEquals("心理咨询师", text(m, R.id.btnProfession));
        click(m, R.id.btnCover);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Both the cover picker and the profession list are cancelled; neither may start a
        // request.
        cancelPick(m);
        click(m, R.id.btnProfession);
        cancelPick(m);
        type(m, R.id.edtDesc, "专注心理疏导");
        click(m, R.id.btnProfession);
        Intent ask = shadowOf(m).getNextStartedActivityForResult().intent;
        // The profession list is launched from the intent the edit screen asked for, and its
        // result is delivered back by hand.
        Activity list = profession(launch(ask), 4);
        shadowOf(m).receiveResult(ask, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Resuming by hand lets the edit screen show the returned profession, while the
        // description typed before the trip must survive it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(m);
        assertEquals("命理师", text(m, R.id.btnProfession));
        assertEquals("专注心理疏导", text(m, R.id.edtDesc));
        click(m, R.id.btnCommit);
        waitToast("修改成功");
        assertTrue(m.isFinishing());
        Activity again = launch(InfoActivity.class);
        assertEquals("命理师", text(again, R.id.tvProfession));
        assertEquals("专注心理疏导", text(again, R.id.tvDesc));
        // The public tutor view on the server must carry the new introduction too, not only the
        // app's own profile screen.
        assertTrue(call(API + "teacher/view_teacher.do?user_id=203").contains("专注心理疏导"));
    }

    // A9.12, A9.8: adding a service checks the form first; the list shows it; editing changes it
    @Test
    public void addAndEditService() throws Exception {
        signIn("17700000203", "123456");
        Activity list = launch(ServiceListActivity.class);
        // This tutor starts with no services, so the list must be empty before one is added.
        rows(list, R.id.lvContent, 0);
        click(list, R.id.rlAddService);
        Activity add = waitNext(list, AddServiceActivity.class);
        // The form checks the name first, then the cover, then the offline time; each refusal is
        // waited for before the next field is filled in.
        click(add, R.id.btnSubmit);
        waitToast("请输入您的服务名称");
        type(add, R.id.edtServiceName, "心理疏导");
        click(add, R.id.btnSubmit);
        waitToast("请上传封面");
        click(add, R.id.btnServiceCover);
        cancelPick(add);
        click(add, R.id.btnServiceCover);
        pickPhoto(add);
        type(add, R.id.edtServiceInfo, "一对一倾听与疏导");
        type(add, R.id.edtServicePrice, "120");
        type(add, R.id.edtServiceUnit, "小时");
        type(add, R.id.edtServiceOriginalPrice, "150");
        type(add, R.id.edtServiceOriginalType, "小时");
        type(add, R.id.edtServiceAttentions, "不满意可退款");
        click(add, R.id.btnSubmit);
        waitToast("请输入您线下服务的时间");
        // Choosing online hides the offline fields, and the same submit then passes without an
        // offline time.
        click(add, R.id.rbOnline);
        assertEquals(View.GONE, add.findViewById(R.id.llOffline).getVisibility());
        click(add, R.id.btnSubmit);
        waitToast("添加成功");
        assertTrue(add.isFinishing());

        Activity shown = launch(ServiceListActivity.class);
        View row = row(rows(shown, R.id.lvContent, 1), 0);
        assertEquals("心理疏导", rowText(row, R.id.service_name));
        row.findViewById(R.id.btnEdit).performClick();
        Activity edit = waitNext(shown, AddServiceActivity.class);
        assertEquals("心理疏导", text(edit, R.id.edtServiceName));
        // The edit screen reopens with the saved values, including the online choice.
        assertTrue(((RadioButton) edit.findViewById(R.id.rbOnline)).isChecked());
        type(edit, R.id.edtServiceName, "线上心理疏导");
        click(edit, R.id.btnSubmit);
        waitToast("修改成功");
        assertEquals("线上心理疏导", rowText(row(rows(launch(ServiceListActivity.class), R.id.lvContent, 1), 0), R.id.service_name));
    }

    // A9.9, A9.10, A9.11: a service is paused and put back on sale, shared, and another is deleted
    @Test
    public void pauseShareDeleteService() throws Exception {
        signIn("17700000201", "123456");
        Activity list = launch(ServiceListActivity.class);
        // This tutor has two seeded services.
        ListView lv = rows(list, R.id.lvContent, 2);
        View first = row(lv, 0);
        first.findViewById(R.id.status).performClick();
        // The public view lists only services on sale, and splitting on "service_id" gives one
        // part more than it has matches: 2 parts means the paused service dropped out, 3 means
        // both are listed again.
        waitFor(() -> call(API + "teacher/view_teacher.do?user_id=201").split("service_id").length == 2);
        first.findViewById(R.id.status).performClick();
        waitFor(() -> call(API + "teacher/view_teacher.do?user_id=201").split("service_id").length == 3);
        first.findViewById(R.id.btnShare).performClick();
        waitToast("分享成功");
        row(lv, 1).findViewById(R.id.btnDelete).performClick();
        // The delete updates the same list in place, and the first service remains as its only
        // row.
        assertEquals("个人星盘解读", rowText(row(rows(list, R.id.lvContent, 1), 0), R.id.service_name));
    }

    // A9.13: the field tips open their picture and close; an empty tip is refused
    @Test
    public void fieldTips() {
        // No sign-in is needed here; the tips work without one.
        Activity add = launch(AddServiceActivity.class);
        click(add, R.id.tvTipName);
        Activity tip = waitNext(add, TipActivity.class);
        assertEquals(R.drawable.iv_tip_name, shadowOf(((ImageView) tip.findViewById(R.id.ivTip)).getDrawable()).getCreatedFromResId());
        click(tip, R.id.btnClose);
        assertTrue(tip.isFinishing());
        click(add, R.id.tvTipAgreement);
        assertEquals("TIP_AGREEMENT", shadowOf(add).getNextStartedActivity().getStringExtra("info"));
        // An empty info extra cannot pick a tip, so the screen reports an error and closes itself.
        Activity empty = launch(new Intent(RuntimeEnvironment.getApplication(), TipActivity.class).putExtra("info", ""));
        waitToast("参数错误 请联系管理员上报错误");
        assertTrue(empty.isFinishing());
    }

    // A9.14, A9.15, A9.16: the tutor accepts a paid order, calls the buyer, finishes it in its detail (the list shows it on return); once the buyer confirms it is listed as finished
    @Test
    public void serveSoldOrder() throws Exception {
        newUser("13990000005", "123456");
        String buyer = token("13990000005");
        String id = order(buyer, "403", 1);
        paid(id);
        signIn("17700000202", "123456");
        ActivityController<MasterOrderActivity> c = Robolectric.buildActivity(MasterOrderActivity.class).setup();
        Activity m = c.get();
        assertEquals("我出售的订单", text(m, R.id.navigation_title_tv));
        ((ViewPager) m.findViewById(R.id.pager)).setCurrentItem(1, false); // a swipe to the second tab
        waitFor(() -> m.findViewById(R.id.tvIndicator).getLeft() == m.findViewById(R.id.tvComplete).getLeft());
        click(m, R.id.tvOngoing);
        ListView lv = rows(m, R.id.lvContentOngoing, 1);
        View row = row(lv, 0);
        assertEquals("塔罗占卜", rowText(row, R.id.tvName));
        // Confirming a paid order before it is accepted is refused with a toast.
        row.findViewById(R.id.btnSure).performClick();
        waitToast("现在还不能完成");
        row.findViewById(R.id.btnAccept).performClick();
        // row(lv, 0) binds a new view each time, so it shows the state after the accept request
        // rather than the old row.
        waitFor(() -> row(lv, 0).findViewById(R.id.rlStat3).getVisibility() == View.VISIBLE);
        row(lv, 0).findViewById(R.id.btnPhone).performClick();
        // The call dialog shows the mobile number the buyer gave in the order set-up.
        assertEquals("13800000001", tipContent());
        row(lv, 0).performClick();
        Activity finish = waitNext(m, OrderDetailActivity.class);
        waitFor(() -> "完成服务".equals(text(finish, R.id.btnOk)));
        click(finish, R.id.btnOk);
        waitFor(() -> "等待买家确认".equals(text(finish, R.id.btnOk)));
        // Going away and back makes the list reload, so the finished order's button shows the
        // waiting-for-buyer state.
        c.pause().resume();
        waitFor(() -> "等待买家确认".equals(rowText(row(lv, 0), R.id.btnSure)));

        // The buyer closes the deal with status 5, and a new screen must then list the order only
        // under the finished tab.
        step(buyer, id, 5);
        Activity again = launch(MasterOrderActivity.class);
        rows(again, R.id.lvContentOngoing, 0);
        View done = row(rows(again, R.id.lvContentComplete, 1), 0);
        done.performClick();
        Activity d = waitNext(again, OrderDetailActivity.class);
        waitFor(() -> "服务结束".equals(text(d, R.id.btnOk)));
    }

    // A9.14: a row shown for one sold order and reused for another shows and acts for the new one only
    @Test
    public void reusedSoldOrderRows() throws Exception {
        newUser("13990000007", "123456");
        String buyer = token("13990000007"), tutor = token("17700000201");
        String[] ids = new String[3];
        for (int i = 0; i < 3; i++) {
            // Order 0 stays paid, order 1 is moved to status 3 and order 2 is taken on to status 4
            // below.
            paid(ids[i] = order(buyer, "401", 1));
            if (i > 0) step(tutor, ids[i], 3);
        }
        step(tutor, ids[2], 4);
        signIn("17700000201", "123456");
        ListView lv = rows(launch(MasterOrderActivity.class), R.id.lvContentOngoing, 3); // newest first: status 4, 3, 2
        View v = row(lv, 0);
        // Passing v as the recycled view makes the adapter rebind it to another order, just as
        // scrolling would.
        lv.getAdapter().getView(2, v, lv);
        assertEquals("接受订单", rowText(v, R.id.btnAccept));
        assertEquals("确认完成", rowText(v, R.id.btnSure));
        lv.getAdapter().getView(1, v, lv);
        lv.getAdapter().getView(0, v, lv);
        // v is now bound to the newest order, so the click must act for that order and start no
        // request.
        v.findViewById(R.id.btnSure).performClick();
        assertNothingSent();
    }

    // A9.4 error path: an application the server refuses keeps the screen open and shows why
    @Test
    public void applyRefused() {
        signIn("17700000203", "123456");
        // This tutor is already one, so the server refuses the application; the toast carries the
        // server's reason and the screen stays open.
        Activity intro = launch(IntroduceActivity.class);
        type(intro, R.id.edtIntroduce, "十年塔罗经验");
        click(intro, R.id.btnNext);
        waitToast("您已经是导师了");
        assertFalse(intro.isFinishing());
    }

    // A9.17, A9.18: income of a closed order can be withdrawn; the form is checked; more than the balance is refused
    @Test
    public void withdraw() throws Exception {
        newUser("13990000006", "123456");
        String buyer = token("13990000006"), tutor = token("17700000201");
        String id = order(buyer, "401", 1);
        paid(id);
        step(tutor, id, 3);
        step(tutor, id, 4);
        // The order goes through status 3, 4 and 5 to closed, which credits its price to the
        // tutor's balance.
        step(buyer, id, 5);
        signIn("17700000201", "123456");
        Activity cash = launch(GetCashActivity.class);
        waitFor(() -> "199".equals(text(cash, R.id.tvMoney)));
        // The withdrawable 197 plus the fee of 2 adds up to the balance of 199.
        assertEquals("197", text(cash, R.id.tvWillMoney));
        assertEquals("2", text(cash, R.id.tvHandleMoney));
        click(cash, R.id.btnGetMoney);
        Activity money = waitNext(cash, GetMoneyActivity.class);
        assertEquals("余额:199", text(money, R.id.tvMoney));
        // Withdrawal checks the account first, then the payee name.
        click(money, R.id.btnCommit);
        waitToast("请输入支付宝账号");
        type(money, R.id.edtAccount, "amy@pay.example");
        click(money, R.id.btnCommit);
        waitToast("请输入收款人姓名");
        type(money, R.id.edtName, "Amy");
        click(money, R.id.btn100);
        click(money, R.id.btnCommit);
        waitToast("提现成功 请等待联系");
        assertTrue(money.isFinishing());
        Activity after = launch(GetCashActivity.class);
        // A request of 100 takes the balance from 199 down to 97, 102 in all.
        waitFor(() -> "97".equals(text(after, R.id.tvMoney)));

        // The balance is handed in directly as the info extra, so 100 exceeds the 97 shown and is
        // refused.
        Activity more = launch(new Intent(RuntimeEnvironment.getApplication(), GetMoneyActivity.class).putExtra("info", "97"));
        // Switching to WeChat changes the account field's hint.
        click(more, R.id.tvWx);
        assertEquals("请输入微信账号", ((android.widget.TextView) more.findViewById(R.id.edtAccount)).getHint().toString());
        type(more, R.id.edtAccount, "amy_wx");
        type(more, R.id.edtName, "Amy");
        click(more, R.id.btn100);
        click(more, R.id.btnCommit);
        waitToast("提现失败可提现余额不足");
    }
}

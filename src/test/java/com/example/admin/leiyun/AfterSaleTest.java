/*
 * Robolectric tests that drive the after-sales screens end to end against the test server held in
 * server: a test edits server.state() JSON to set up its case, taps through real activities, then
 * checks both the screens and the records the app wrote back into that state. Screens are chained
 * by next(), which waits for a started intent, checks its target and builds that activity, while
 * asynchronous loads are awaited with waitFor. The seeded refunds array holds three records, and
 * each records tab first lists one row.
 */
package com.example.admin.leiyun;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Details.AmountView;
import com.example.admin.leiyun.MyMall.AfterConsignmentActivity;
import com.example.admin.leiyun.MyMall.AfterSaleRefundActivity;
import com.example.admin.leiyun.MyMall.order.AfterSalesProgressActivity;
import com.example.admin.leiyun.MyMall.order.ChoosingAfterSaleType;
import com.example.admin.leiyun.MyMall.order.OrderDetailsActivity;
import com.example.admin.leiyun.MyMall.order.DetailsServiceListActivity;
import com.example.admin.leiyun.MyMall.order.PostSaleProcessingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.heigo.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After-sales: apply from a completed order's goods line, the lists by state, one record and its
 * progress, sending the goods back, customer service.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AfterSaleTest extends MallTest {
    /** A completed order of the seeded member: coffee (after-sale done), two cups (one in exchange). */
    private static final String ORDER = "2019010200002";

    /**
     * Runs before each test, so the application already holds the storage permission when any
     * screen starts.
     */
    @Before
    public void grantStorage() {
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void applyForARefundWithAPictureLandsUnderAuditing() throws Exception {
        DetailsServiceListActivity form = form(1, "personal_info_btn_llyt", false);
        assertEquals("不锈钢焖烧壶 1L", text(form, R.id.goods_name_tv));
        assertEquals("X 1", text(form, R.id.num));
        // Row two of the reason sheet is shown as 质量问题 and filed as reason_id 3.
        pickReason(form, R.id.two_llyt);
        assertEquals("质量问题", text(form, R.id.reson_tv));
        form.findViewById(R.id.upload_pictures).performClick();
        // receiveResult needs the for-result intent taken here; the plain start list is read on
        // the next line only to check the action is ACTION_PICK.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, shadowOf(form).getNextStartedActivity().getAction()); // answered below
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The upload runs asynchronously and this toast is the sign it finished; the image URL
        // checked further down depends on it.
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        fill(form, "雷云", "13800138000", "瓶盖漏液");
        form.findViewById(R.id.place_order_btn).performClick();

        // next waits for the records screen, since the start may come from a worker thread.
        AfterSaleRefundActivity records = next(form, AfterSaleRefundActivity.class);
        // Takes the last entry of the server's refunds array as the record just filed.
        JsonObject rf = refunds().get(refunds().size() - 1).getAsJsonObject();
        // Tab 0 had one seeded row, so a count of 2 means the new record has arrived.
        waitFor(() -> rows(records, 0).getAdapter() != null && rows(records, 0).getAdapter().getItemCount() == 2);
        assertNotNull(findText(rows(records, 0).getChildAt(0), "服务单号：" + ORDER));
        assertNotNull(findText(rows(records, 0).getChildAt(0), "待审核"));
        assertEquals("all", rf.get("refund_type").getAsString());
        assertEquals("ZY100000000401", rf.get("goods_sku").getAsString());
        assertEquals(3, rf.get("reason_id").getAsInt());
        // The picture was stored on the test server and the record keeps its URL.
        assertTrue(rf.getAsJsonArray("image").get(0).getAsString().startsWith(server.url() + "/uploads/"));
        // is_refund holds how much of the line can still be claimed; filing 1 takes it to 0.
        assertEquals(0, goodsLine(1).get("is_refund").getAsInt());
    }

    @Test
    public void exchangeTakesTheChosenCount() throws Exception {
        goodsLine(1).addProperty("is_refund", 2); // two cups left to claim
        // With minus true the AmountView's first child is tapped once, lowering the offered 2 to
        // the 1 checked next.
        DetailsServiceListActivity form = form(1, "personal_info_btn_llyt_b", true);
        assertEquals("X 1", text(form, R.id.num));
        // Row three is shown with this text and filed as reason_id 10.
        pickReason(form, R.id.three_llyt);
        assertEquals("误购（不喜欢/大小不合适）", text(form, R.id.reson_tv));
        fill(form, "雷云", "13800138000", "偏小");
        form.findViewById(R.id.place_order_btn).performClick();
        next(form, AfterSaleRefundActivity.class);
        JsonObject rf = refunds().get(refunds().size() - 1).getAsJsonObject();
        // Joined into one string so a single assert covers type, sku, count and reason.
        assertEquals("barter ZY100000000401 1 10", rf.get("refund_type").getAsString() + " " + rf.get("goods_sku").getAsString()
                + " " + rf.get("goods_num").getAsInt() + " " + rf.get("reason_id").getAsInt());
        // The server lowers is_refund by the filed count: 2 − 1 = 1.
        assertEquals(1, goodsLine(1).get("is_refund").getAsInt());
    }

    @Test
    public void aBadPhoneIsRefusedAndNothingIsSent() throws Exception {
        DetailsServiceListActivity form = form(1, "personal_info_btn_llyt", false);
        pickReason(form, R.id.one_llyt);
        // 1380013 has only seven digits.
        fill(form, "雷云", "1380013", "发错了");
        form.findViewById(R.id.place_order_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Three is the seeded count, so no record was filed.
        assertEquals(3, refunds().size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void applyingForMoreThanIsLeftShowsTheServersMessage() throws Exception {
        // The chooser is built while the line still has a count, so the form opens normally and
        // only the server can refuse the claim.
        ChoosingAfterSaleType chooser = chooser(1);
        goodsLine(1).addProperty("is_refund", 0); // claimed meanwhile on another device
        DetailsServiceListActivity form = next(chooser, DetailsServiceListActivity.class, R.id.personal_info_btn_llyt);
        pickReason(form, R.id.one_llyt);
        fill(form, "雷云", "13800138000", "发错了");
        form.findViewById(R.id.place_order_btn).performClick();
        // The refusal carries the 0 left after the edit above.
        waitFor(() -> "申请数量超出可售后数量（最多0件）".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, refunds().size());
        // The form stays open so the user can change the claim.
        assertFalse(form.isFinishing());
    }

    @Test
    public void eachTabListsItsRecordsAndPagesAndRefreshes() throws Exception {
        JsonObject seed = refunds().get(0).getAsJsonObject();
        // Nine copies of the first seeded record, each with its own refund_sn, join its tab: 1 + 9
        // = 10 records there.
        for (int i = 0; i < 9; i++) {
            JsonObject copy = seed.deepCopy();
            copy.addProperty("refund_sn", "R9" + i);
            refunds().add(copy);
        }
        AfterSaleRefundActivity records = openEntry("售后", AfterSaleRefundActivity.class);
        TextView tab = findText(records.getWindow().getDecorView(), "售后中");
        assertNotNull(tab);
        // The first page of tab 0 stops at 8 of those 10; tabs 1 and 2 keep their one seeded row.
        waitFor(() -> count(records, 0) == 8 && count(records, 1) == 1 && count(records, 2) == 1);
        assertNotNull(findText(rows(records, 2).getChildAt(0), "售后已完成"));
        // Only the tab-1 row offers the send-back button.
        assertEquals(View.GONE, button(records, 0));
        assertEquals(View.VISIBLE, button(records, 1)); // agreed: the goods can be sent back
        assertEquals(View.GONE, button(records, 2));

        // Pulling up fetches the rest of tab 0.
        swipe(records, 0).autoLoadMore();
        // Advances the main looper clock 2.1 s so work the refresh layout posted with a delay gets
        // to run; every pull in these tests is followed by the same step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitFor(() -> count(records, 0) == 10);

        refunds().get(0).getAsJsonObject().addProperty("seller_state", 2); // the seller agrees
        swipe(records, 1).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The first record now also shows in tab 1: 1 + 1 = 2.
        waitFor(() -> count(records, 1) == 2);
    }

    @Test
    public void oneRecordShowsItsDetailAndProgressWithTheReturnParcel() throws Exception {
        AfterSaleRefundActivity records = openEntry("售后", AfterSaleRefundActivity.class);
        // Tab 2 holds the one finished record.
        waitFor(() -> count(records, 2) == 1);
        rows(records, 2).getChildAt(0).performClick();
        PostSaleProcessingActivity detail = next(records, PostSaleProcessingActivity.class);
        // The detail loads asynchronously; the type line filling in is the sign it is done.
        waitFor(() -> "维修".equals(text(detail, R.id.order_information_tv_two)));
        assertEquals("云南小粒咖啡豆 500g", text(detail, R.id.goods_name_tv));
        assertEquals("质量问题", text(detail, R.id.order_information_tv_thr));
        assertEquals("顺丰速运 SF1001002003", text(detail, R.id.company_et) + " " + text(detail, R.id.order_no_et));
        assertEquals("阳光福利售后部", text(detail, R.id.name_tv));
        // llyt_3 is the panel with the return parcel shown for this finished record.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llyt_3).getVisibility());

        detail.findViewById(R.id.after_sales_progress).performClick();
        AfterSalesProgressActivity progress = next(detail, AfterSalesProgressActivity.class);
        RecyclerView steps = (RecyclerView) progress.findViewById(R.id.logistics_rv);
        // The progress list has four steps for this record.
        assertEquals(4, steps.getAdapter().getItemCount());
        // The first step has no parcel link; the second, the buyer's return, has one.
        assertEquals(View.GONE, steps.getChildAt(0).findViewById(R.id.a4).getVisibility());
        View sent = steps.getChildAt(1);
        assertEquals("买家寄回", ((TextView) sent.findViewById(R.id.a1)).getText().toString());
        sent.findViewById(R.id.a4).performClick();
        // Tapping the link opens the parcel dialog, the latest one shown, with the waybill and two
        // tracking entries.
        Dialog parcel = ShadowDialog.getLatestDialog();
        assertEquals("SF1001002003", ((TextView) parcel.findViewById(R.id.wldh)).getText().toString());
        assertEquals(2, ((RecyclerView) parcel.findViewById(R.id.ckwl_rv)).getAdapter().getItemCount());
    }

    @Test
    public void sendingTheGoodsBackSavesTheParcel() throws Exception {
        AfterSaleRefundActivity records = openEntry("售后", AfterSaleRefundActivity.class);
        // The tab-1 record is the one whose row has the send-back button.
        waitFor(() -> count(records, 1) == 1);
        rows(records, 1).getChildAt(0).findViewById(R.id.tv_after_consignment).performClick();
        AfterConsignmentActivity back = next(records, AfterConsignmentActivity.class);
        // The screen loads the record before the form is filled; 换货 is its type line.
        waitFor(() -> "换货".equals(text(back, R.id.order_information_tv_two)));
        ((EditText) back.findViewById(R.id.company_et)).setText("中通快递");
        ((EditText) back.findViewById(R.id.order_no_et)).setText("ZT778899");
        back.findViewById(R.id.place_order_s).performClick();
        // Saving is asynchronous and the screen finishes once it is done.
        waitFor(back::isFinishing);
        // The server record at index 1 now holds the parcel company and number, and goods_state 2.
        JsonObject rf = refunds().get(1).getAsJsonObject();
        assertEquals("中通快递 ZT778899 2", rf.get("express_name").getAsString() + " " + rf.get("express_no").getAsString()
                + " " + rf.get("goods_state").getAsInt());

        // The detail is opened straight from an intent carrying the order and refund numbers as
        // extras.
        Intent open = new Intent().putExtra("order_sn", ORDER).putExtra("refund_sn", "R00000002");
        PostSaleProcessingActivity detail = Robolectric.buildActivity(PostSaleProcessingActivity.class, open).setup().get();
        waitFor(() -> "ZT778899".equals(text(detail, R.id.order_no_et)));
        // With goods_state 2 the detail shows llyt_2, where the seeded R00000002 shows no panel in
        // theDetailShowsThePanelOfEachState.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llyt_2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.llyt_1).getVisibility());
    }

    @Test
    public void theDetailShowsThePanelOfEachState() throws Exception {
        // Each case pairs a refund number with the one panel expected visible; an empty name means
        // all three stay hidden.
        String[][] cases = {{"R00000001", "llyt_1"}, {"R00000002", ""}, {"R00000003", "llyt_3"}};
        for (String[] c : cases) {
            Intent open = new Intent().putExtra("order_sn", "x").putExtra("refund_sn", c[0]);
            PostSaleProcessingActivity detail = Robolectric.buildActivity(PostSaleProcessingActivity.class, open).setup().get();
            // The type line filling in marks the end of loading.
            waitFor(() -> text(detail, R.id.order_information_tv_two).length() > 0);
            for (String panel : new String[]{"llyt_1", "llyt_2", "llyt_3"}) {
                // Panel ids are looked up by name so the table can hold plain strings.
                int id = detail.getResources().getIdentifier(panel, "id", detail.getPackageName());
                // The message names the record and panel of a failing check.
                assertEquals(c[0] + " " + panel, panel.equals(c[1]) ? View.VISIBLE : View.GONE, detail.findViewById(id).getVisibility());
            }
        }
    }

    // ---- helpers ----

    /** The type chooser as 申请售后 on goods line index of ORDER's detail opens it. */
    private static ChoosingAfterSaleType chooser(int index) throws Exception {
        // Opens the order detail for ORDER the way the app would, with order_sn as its extra.
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(BaseApplication.getInstance(), OrderDetailsActivity.class).putExtra("order_sn", ORDER)).setup().get();
        RecyclerView goods = (RecyclerView) detail.findViewById(R.id.rv_order);
        // Waits until the goods list has bound a holder for the line, since the order loads
        // asynchronously.
        waitFor(() -> goods.getAdapter() != null && goods.findViewHolderForAdapterPosition(index) != null);
        goods.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.sqsh).performClick();
        return next(detail, ChoosingAfterSaleType.class);
    }

    /** The application form for goods line index of ORDER, through the chooser's type entry (one less than all if minus). */
    private DetailsServiceListActivity form(int index, String type, boolean minus) throws Exception {
        ChoosingAfterSaleType chooser = chooser(index);
        if (minus) {
            ((AmountView) chooser.findViewById(R.id.amount_view)).getChildAt(0).performClick();
        }
        // The entry id is looked up by the name passed in type.
        return next(chooser, DetailsServiceListActivity.class, chooser.getResources().getIdentifier(type, "id", chooser.getPackageName()));
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen, int tap) throws Exception {
        from.findViewById(tap).performClick();
        return next(from, screen);
    }

    /** Waits until from starts an activity (some start from a worker thread) and starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // peek leaves the intent queued and get then takes it, so a later call waits for a fresh
        // start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once when the app opened a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void pickReason(Activity form, int row) {
        // On the form, personal_info_btn_llyt opens the reason sheet, which becomes the latest
        // dialog.
        form.findViewById(R.id.personal_info_btn_llyt).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(row).performClick();
        // Confirming applies the chosen row to the form.
        sheet.findViewById(R.id.confirm_tvs).performClick();
    }

    /**
     * On the form these ids hold the contact name, the phone and the problem text, in that order.
     */
    private static void fill(Activity form, String name, String phone, String question) {
        ((EditText) form.findViewById(R.id.company_et)).setText(name);
        ((EditText) form.findViewById(R.id.order_no_et)).setText(phone);
        ((EditText) form.findViewById(R.id.et_content)).setText(question);
    }

    /** A small PNG as the gallery would hand it over. */
    private static File picture() throws Exception {
        // A temp file, so the gallery result can point at a real file Uri.
        File file = File.createTempFile("pick", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Size and colour only need to produce a valid PNG.
        bitmap.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static RecyclerView rows(AfterSaleRefundActivity records, int tab) {
        // Relies on the fragment manager listing the three tab fragments in tab order.
        Fragment page = records.getSupportFragmentManager().getFragments().get(tab);
        return (RecyclerView) page.getView().findViewById(R.id.class_rv);
    }

    private static int count(AfterSaleRefundActivity records, int tab) {
        RecyclerView list = rows(records, tab);
        // Counts 0 until an adapter is set, so waiting on counts also waits for the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static com.scwang.smartrefresh.layout.SmartRefreshLayout swipe(AfterSaleRefundActivity records, int tab) {
        // The list's direct parent is the refresh layout that autoRefresh and autoLoadMore drive.
        return (com.scwang.smartrefresh.layout.SmartRefreshLayout) rows(records, tab).getParent();
    }

    private JsonArray refunds() {
        // The array the tests edit to set up cases and read to check the records the app filed.
        return server.state().getAsJsonArray("refunds");
    }

    /** Goods line index of ORDER as the server holds it. */
    private JsonObject goodsLine(int index) {
        // Edits on the returned object are what the app reads next, as the is_refund tests rely
        // on.
        for (JsonElement o : server.state().getAsJsonArray("orders")) {
            if (ORDER.equals(o.getAsJsonObject().get("order_sn").getAsString())) {
                return o.getAsJsonObject().getAsJsonArray("goods").get(index).getAsJsonObject();
            }
        }
        // Fails the test when the seeded state lacks ORDER.
        throw new AssertionError("no order " + ORDER);
    }

    /** Visibility of 售后寄回 on the first row of a tab. */
    private static int button(AfterSaleRefundActivity records, int tab) {
        // Expects the tab to have at least one row.
        return rows(records, tab).getChildAt(0).findViewById(R.id.tv_after_consignment).getVisibility();
    }

    @Test
    public void aRefreshAfterEveryRecordIsDoneEmptiesTheOtherTabs() throws Exception {
        AfterSaleRefundActivity records = openEntry("售后", AfterSaleRefundActivity.class);
        waitFor(() -> count(records, 0) == 1 && count(records, 1) == 1 && count(records, 2) == 1);
        // After this edit no seeded record is still open.
        for (JsonElement rf : refunds()) rf.getAsJsonObject().addProperty("refund_state", 3); // all completed
        // Every tab refreshes, so none keeps rows from its first load.
        for (int tab = 0; tab < 3; tab++) swipe(records, tab).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Tabs 0 and 1 empty out and tab 2 lists all three records.
        waitFor(() -> count(records, 0) == 0 && count(records, 1) == 0 && count(records, 2) == 3);
    }

    @Test
    public void recordsThatArriveAfterEmptyFirstPagesShowOnPullUp() throws Exception {
        // A copy of the seeded records, put back after the empty first loads.
        JsonArray seeded = refunds().deepCopy();
        while (refunds().size() > 0) refunds().remove(0); // no after-sales yet
        AfterSaleRefundActivity records = openEntry("售后", AfterSaleRefundActivity.class);
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Three fragments and no OkHttp call running mean every tab's first, empty load has
        // finished.
        waitFor(() -> records.getSupportFragmentManager().getFragments().size() == 3 && calls.runningCallsCount() == 0);
        // Handles whatever those loads posted to the main looper before the records return.
        shadowOf(Looper.getMainLooper()).idle();
        // The records exist again on the server, but the tabs still show nothing.
        refunds().addAll(seeded);
        for (int tab = 0; tab < 3; tab++) swipe(records, tab).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Each tab shows its one record, so an empty first page does not stop a later pull-up from
        // loading.
        waitFor(() -> count(records, 0) == 1 && count(records, 1) == 1 && count(records, 2) == 1);
    }
}

/*
 * Drives the order list, order detail, cashier and logistics screens under Robolectric against the
 * mall server's JSON state, and checks both what each screen shows and how that state changes
 * after each tap. Each test opens the list through open(), which selects a ViewPager tab and waits
 * until that tab's RecyclerView adapter reports the expected row count. The helpers page, list,
 * count and row reach a tab's views through the LiveFragmentAdapter, and a tab has no view until
 * the pager has shown it. Between steps, tests edit orders in the server state through order() to
 * stand for changes made elsewhere; a list shows those changes only after a pull. Screens that the
 * app starts are taken from the shadow's queue of started intents and built with start().
 */
package com.example.admin.leiyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Details.CashierActivity;
import com.example.admin.leiyun.MyMall.AllOrdersActivity;
import com.example.admin.leiyun.MyMall.UnpackingViewLogiticsActivity;
import com.example.admin.leiyun.MyMall.ViewLogisticsActivity;
import com.example.admin.leiyun.MyMall.order.OrderDetailsActivity;
import com.example.admin.leiyun.adapter.LiveFragmentAdapter;
import com.example.admin.leiyun.login.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mallserver.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的订单: the tabs, the row buttons, the order detail and the logistics screens.
 */
public class OrdersTest extends MallTest {
    /**
     * Set by open(). show, page, list, count, pull and cartOpened all read through it, so a test
     * must call open() before using any of them.
     */
    private AllOrdersActivity orders;

    /** Opens 我的订单 from MainActivity and shows tab i once its first page is in. */
    private void open(int tab, int rows) throws Exception {
        orders = openEntry("我的订单", AllOrdersActivity.class);
        show(tab, rows);
    }

    private void show(final int tab, final int rows) throws Exception {
        ((ViewPager) orders.findViewById(R.id.view_pager)).setCurrentItem(tab);
        // Selecting the page only lets its fragment load. The wait is what guarantees the first
        // page is bound, so callers pass the row count that tab should hold; with the default data
        // that is 8, 2, 2, 2, 2 and 1 for tabs 0 to 5.
        waitFor(() -> count(tab) == rows);
    }

    private View page(int tab) {
        // Takes the fragment that the adapter hands out for this tab and returns its view. That
        // view is null until the fragment's view exists, and list() and count() map that case to
        // null and 0.
        Fragment f = ((LiveFragmentAdapter) ((ViewPager) orders.findViewById(R.id.view_pager)).getAdapter()).getItem(tab);
        return f.getView();
    }

    private RecyclerView list(int tab) {
        // Tab 5 keeps its list under all_recyclerView and every other tab under class_rv. A tab
        // whose page has no view yet yields null.
        return page(tab) == null ? null : (RecyclerView) page(tab).findViewById(tab == 5 ? R.id.all_recyclerView : R.id.class_rv);
    }

    private int count(int tab) {
        RecyclerView rv = list(tab);
        // Zero covers a page that is not built yet, a list with no adapter and a truly empty tab.
        // Because waitFor(count == 0) can pass before loading, tests that expect an empty tab also
        // wait for the empty picture.
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int pos) {
        // Scrolling and then idling the main looper makes the RecyclerView lay out a holder for
        // pos. Without it, findViewHolderForAdapterPosition returns null for an off-screen row and
        // the next line throws.
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Pulls the tab's list down (refresh) or up (load more) and lets the 2 s delay pass. */
    private void pull(int tab, boolean down) {
        SmartRefreshLayout layout = (SmartRefreshLayout) page(tab).findViewById(R.id.swipe_refresh);
        if (down) layout.autoRefresh(); else layout.autoLoadMore();
        // idleFor moves the main looper's clock forward 2 s so the delayed refresh or load-more
        // runs. The reply may come later, so callers still wait for the new count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Finds the order by order_sn in the server's live orders array and returns that same
     * JsonObject, or null if none matches. Tests call addProperty on it to change server-side
     * state in place.
     */
    private JsonObject order(String sn) {
        for (JsonElement e : server.state().getAsJsonArray("orders"))
            if (sn.equals(e.getAsJsonObject().get("order_sn").getAsString())) return e.getAsJsonObject();
        return null;
    }

    private static int num(JsonObject o, String key) {
        // A missing key reads as 0, so an order without refund_state or cancel_reason counts as 0.
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static void waitToast(String text) throws Exception {
        // Only the latest toast is compared, so the wait succeeds only while the awaited text is
        // still the newest one.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent next(Activity a) {
        // Removes and returns the next queued start intent, so every call consumes one; it returns
        // null when the queue is empty, which ends the loop in cartOpened.
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible, so its first
        // requests have been sent before the test reads it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static OrderDetailsActivity detail(String sn) throws Exception {
        OrderDetailsActivity d = start(OrderDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("order_sn", sn));
        // The detail is started directly with an order_sn extra. tv_number showing that number
        // marks the detail reply as bound.
        waitFor(() -> sn.equals(text(d.getWindow().getDecorView(), R.id.tv_number)));
        return d;
    }

    @Test
    public void listsEveryTabWithPagingAndRefresh() throws Exception {
        open(0, 8);
        assertEquals("合计：￥126.00", text(row(list(0), 0), R.id.pirce_tv));
        int[] rows = {8, 2, 2, 2, 2, 1};
        for (int tab = 1; tab < 6; tab++) show(tab, rows[tab]);
        assertEquals("待评价", ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(5).getText().toString());
        show(0, 8);
        // Load-more on tab 0 adds a ninth order, a cancelled one. The second load-more finds
        // nothing further and only shows a toast.
        pull(0, false);
        waitFor(() -> count(0) == 9);
        assertEquals("已取消", text(row(list(0), 8), R.id.tv_state));
        pull(0, false);
        waitToast("没有更多数据了");
        // The seller ships order 1007; a pull-down on 待收货 lists it first.
        order("2019010700007").addProperty("order_state", 30);
        show(3, 2);
        // The list asks the server again only when pulled. After the refresh the shipped order
        // sits first, so tab 3 grows from 2 rows to 3.
        pull(3, true);
        waitFor(() -> count(3) == 3);
        assertEquals("蓝牙降噪耳机", text(row(list(3), 0), R.id.item_goods_name));
    }

    @Test
    public void emptyTabShowsItsPicture() throws Exception {
        // Signs in as another member, whose data gives tab 1 one row and tab 2 none.
        SignIn.signIn(RuntimeEnvironment.getApplication(), server, "13900139000");
        open(1, 1);
        show(2, 0);
        waitFor(() -> page(2).findViewById(R.id.bg_order_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void payFromTheDetailOrFromTheListThroughTheCashierToPaid() throws Exception {
        open(1, 2);
        // The same row is used twice: tapping its body opens the detail, and its
        // tv_merchandise_button opens the cashier directly with the order number and amount.
        View row = row(list(1), 0);
        row.performClick();
        Intent open = next(orders);
        assertEquals("2019010900009", open.getStringExtra("order_sn"));
        OrderDetailsActivity d = detail("2019010900009");
        d.findViewById(R.id.to_pay_order).performClick();
        Intent pay2 = next(d);
        assertEquals(CashierActivity.class.getName(), pay2.getComponent().getClassName());
        assertEquals("2019010900009", pay2.getStringExtra("order_sn"));
        assertEquals("126.00", pay2.getStringExtra("money"));
        row.findViewById(R.id.tv_merchandise_button).performClick();
        Intent pay = next(orders);
        assertEquals("2019010900009", pay.getStringExtra("order_sn"));
        assertEquals("126.00", pay.getStringExtra("money"));
        // The cashier is built from the intent the list queued. After the 请求成功 toast the payment
        // password is typed, and the cashier finishes once payment succeeds.
        CashierActivity cashier = start(CashierActivity.class, pay);
        waitToast("请求成功");
        CheckoutTest.type(cashier, "123456");
        waitFor(cashier::isFinishing);
        // Paying 126.00 leaves order_state 20 and a balance of 374.00, which means the balance
        // started at 500.00. The newest balance record holds -126.00.
        assertEquals(20, num(order("2019010900009"), "order_state"));
        assertEquals("374.00", server.member("username", MEMBER).get("balance").getAsString());
        assertEquals("-126.00", server.state().getAsJsonArray("balance_records").get(0).getAsJsonObject().get("balance").getAsString());
        // The paid order reaches tab 2 only after a refresh there, which takes that tab from 2
        // rows to 3 with the paid order first.
        show(2, 2);
        pull(2, true);
        waitFor(() -> count(2) == 3);
        assertEquals("不锈钢焖烧壶 1L 合计：￥126.00", text(row(list(2), 0), R.id.item_goods_name) + " " + text(row(list(2), 0), R.id.pirce_tv));
    }

    @Test
    public void anOrderPlacedAtCheckoutListsUnderAllAndUnpaidAndOpens() throws Exception {
        CheckoutTest.cashier();
        JsonArray all = server.state().getAsJsonArray("orders");
        // The checkout appends the new order last in the server array, so its number is read from
        // the end.
        String sn = all.get(all.size() - 1).getAsJsonObject().get("order_sn").getAsString();
        // The new order lists first, so tab 0's first page still holds 8 rows while tab 1 grows
        // from 2 to 3.
        open(0, 8);
        assertEquals("云南小粒咖啡豆 500g", text(row(list(0), 0), R.id.item_goods_name));
        assertEquals("待付款", text(row(list(0), 0), R.id.tv_state));
        assertEquals("合计：￥59.90", text(row(list(0), 0), R.id.pirce_tv));
        show(1, 3);
        assertEquals("￥59.90", text(detail(sn).getWindow().getDecorView(), R.id.payment_required_tv));
    }

    @Test
    public void cancelAnUnpaidOrderWithAReason() throws Exception {
        open(1, 2);
        row(list(1), 0).findViewById(R.id.tv_cancellation_order).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Choosing three_llyt before confirming makes the server store cancel_reason 3.
        sheet.findViewById(R.id.three_llyt).performClick();
        sheet.findViewById(R.id.confirm_tv).performClick();
        waitToast("订单已取消");
        // The cancelled row leaves tab 1 at once, without a pull, and order_state becomes 0.
        assertEquals(1, count(1));
        assertEquals(0, num(order("2019010900009"), "order_state"));
        assertEquals(3, num(order("2019010900009"), "cancel_reason"));
        show(0, 8);
        // Tab 0 shows the cancelled state only after a refresh, and the cancelled row hides its
        // pay button.
        pull(0, true);
        waitFor(() -> "已取消".equals(text(row(list(0), 0), R.id.tv_state)));
        assertEquals(View.GONE, row(list(0), 0).findViewById(R.id.tv_merchandise_button).getVisibility());
    }

    @Test
    public void cancelStaleUnpaidRowIsRefusedOncePaid() throws Exception {
        open(1, 2);
        // The order becomes paid on the server after the list has loaded, so the row still offers
        // cancel as if unpaid. The server refuses, and the list keeps both rows and the order
        // keeps state 20.
        order("2019010900009").addProperty("order_state", 20);
        row(list(1), 0).findViewById(R.id.tv_cancellation_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        waitToast("操作失败，请稍后再试");
        assertEquals(2, count(1));
        assertEquals(20, num(order("2019010900009"), "order_state"));
    }

    @Test
    public void askForARefundOfAPaidOrder() throws Exception {
        open(2, 2);
        // On tab 2 the same cancel button asks for a refund. The order keeps state 20 and gains
        // refund_state 1 and refund_reason 1; no reason is tapped here.
        row(list(2), 0).findViewById(R.id.tv_cancellation_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        waitToast("订单已取消");
        assertEquals(1, count(2));
        JsonObject o = order("2019010700007");
        assertEquals(20, num(o, "order_state"));
        assertEquals(1, num(o, "refund_state"));
        assertEquals(1, num(o, "refund_reason"));
        OrderDetailsActivity d = detail("2019010700007");
        assertEquals("退款审核中", text(d.getWindow().getDecorView(), R.id.order_state_tv));
        assertEquals("卖家待审核处理中", text(d.getWindow().getDecorView(), R.id.shopping_time_tv));
        // The detail of an order under refund review hides cancel_order as INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.cancel_order).getVisibility());
    }

    @Test
    public void confirmReceiptMovesTheOrderToCompleted() throws Exception {
        open(3, 2);
        row(list(3), 0).findViewById(R.id.tv_confirmation_receipt).performClick();
        // Confirming in the dialog sets order 2019010500005 to state 40. It leaves tab 3 at once
        // and shows first in tab 4, labelled 已完成, after a refresh.
        ShadowDialog.getLatestDialog().findViewById(R.id.dailog_my_confirm).performClick();
        waitToast("已确认收货");
        assertEquals(1, count(3));
        assertEquals(40, num(order("2019010500005"), "order_state"));
        show(4, 2);
        pull(4, true);
        waitFor(() -> count(4) == 3);
        assertEquals("不锈钢焖烧壶 1L", text(row(list(4), 0), R.id.item_goods_name));
        assertEquals("已完成", text(row(list(4), 0), R.id.tv_state));
    }

    @Test
    public void orderDetailShowsStateGoodsAddressNumbersAndButtons() throws Exception {
        // Opened straight from an intent, with no list needed. The amounts add up: goods total
        // 398.80 plus freight 8.0 gives 406.80 payable.
        OrderDetailsActivity d = detail("2019010400004");
        View s = d.getWindow().getDecorView();
        assertEquals("等待买家收货", text(s, R.id.order_state_tv));
        assertEquals("雷云", text(s, R.id.address_name_tv));
        assertEquals("北京市朝阳区建国路88号1号楼101", text(s, R.id.address_region_tv));
        RecyclerView goods = (RecyclerView) d.findViewById(R.id.rv_order);
        assertEquals(2, goods.getAdapter().getItemCount());
        View line = row(goods, 1);
        assertEquals("云南小粒咖啡豆 500g", text(line, R.id.tx_title_a));
        assertEquals("￥49.90", text(line, R.id.price_tv));
        assertEquals("X 2", text(line, R.id.nice_a));
        assertEquals("500G", text(line, R.id.tx_title_a1));
        assertEquals("￥398.80", text(s, R.id.tv_total));
        assertEquals("￥406.80", text(s, R.id.payment_required_tv));
        assertEquals("8.0", text(s, R.id.freight_tv));
        assertEquals("顺丰速运", text(s, R.id.tv_send_method));
        assertEquals("2019-01-04 09:20:00", text(s, R.id.times_tv));
        List<String> shown = new ArrayList<>();
        // Collects the labels of the visible bottom buttons in this fixed id order. For this
        // shipped order only 查看物流 and 确认收货 show; total_price_tv is the logistics button, as the
        // later test taps it.
        for (int id : new int[]{R.id.cancel_order, R.id.to_pay_order, R.id.total_price_tv, R.id.place_order, R.id.evaluate_order, R.id.repurchase_order})
            if (d.findViewById(id).getVisibility() == View.VISIBLE) shown.add(text(s, id));
        assertEquals(Arrays.asList("查看物流", "确认收货"), shown);
    }

    @Test
    public void followLogisticsFromTheListAndFromTheDetail() throws Exception {
        open(3, 2);
        waitFor(() -> BaseApplication.getInstance().getUserPersonalInfoBean() != null);
        row(list(3), 1).findViewById(R.id.tv_view_logistics).performClick();
        // The list's logistics button opens the parcel list, which has one parcel here. Tapping
        // that parcel and tapping the detail's logistics button must both open the same trace,
        // which checkTrace verifies.
        UnpackingViewLogiticsActivity parcels = start(UnpackingViewLogiticsActivity.class, next(orders));
        RecyclerView rv = (RecyclerView) parcels.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(1, rv.getAdapter().getItemCount());
        View parcel = row(rv, 0);
        assertEquals("包裹 1", text(parcel, R.id.tx_title_a1));
        assertEquals("顺丰速运：", text(parcel, R.id.kd_name));
        assertEquals("SF1000000004", text(parcel, R.id.order_num));
        parcel.performClick();
        checkTrace(start(ViewLogisticsActivity.class, next(parcels)));
        OrderDetailsActivity d = detail("2019010400004");
        d.findViewById(R.id.total_price_tv).performClick();
        checkTrace(start(ViewLogisticsActivity.class, next(d)));
    }

    /**
     * Expects two steps with the newest one first, its time split into a day field (01-05) and a
     * clock field (06:20:00).
     */
    private static void checkTrace(ViewLogisticsActivity trace) throws Exception {
        waitFor(() -> "运输中".equals(text(trace.getWindow().getDecorView(), R.id.order_status_tv)));
        assertEquals("SF1000000004", text(trace.getWindow().getDecorView(), R.id.express_number_tv));
        RecyclerView steps = (RecyclerView) trace.findViewById(R.id.logistics_rv);
        assertEquals(2, steps.getAdapter().getItemCount());
        View newest = row(steps, 0);
        assertEquals("已到达北京顺义转运中心", text(newest, R.id.address_status));
        assertEquals("01-05", text(newest, R.id.yr));
        assertEquals("06:20:00", text(newest, R.id.sfm));
    }

    @Test
    public void buyAgainPutsEveryLineInTheCartThenOpensIt() throws Exception {
        open(4, 2);
        row(list(4), 1).findViewById(R.id.tv_adresse_modify).performClick();
        // Buy again adds every line of the completed order to the member's cart and then starts
        // MainActivity with the shopcart action; the cart then holds 3 and 2 of the two skus.
        waitFor(() -> cartOpened());
        assertEquals(3, cartNum("100000000101"));
        assertEquals(2, cartNum("ZY100000000401"));
    }

    @Test
    public void buyAgainOpensTheCartOnlyWhenEveryLineHasAnswered() throws Exception {
        open(4, 2);
        server.state().getAsJsonArray("goods").remove(3); // 不锈钢焖烧壶 is off the shelf
        // While this block holds the server object's monitor, the test idles the looper ten times
        // with 30 ms sleeps and expects no cart yet. After release, the cart opens once every line
        // has answered: the removed line shows a toast and adds nothing, and the other line is
        // added.
        synchronized (server) {
            row(list(4), 1).findViewById(R.id.tv_adresse_modify).performClick();
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
            assertFalse(cartOpened());
        }
        waitFor(() -> cartOpened());
        assertTrue(ShadowToast.showedToast("商品不存在或已下架"));
        assertEquals(3, cartNum("100000000101"));
        assertEquals(0, cartNum("ZY100000000401"));
    }

    /** Whether MainActivity was started with the "shopcart" action. */
    private boolean cartOpened() {
        // Drains the whole queue of start intents looking for MainActivity with action shopcart.
        // Intents passed over are consumed, so a later call sees only starts made after this one.
        for (Intent i = next(orders); i != null; i = next(orders))
            if (MainActivity.class.getName().equals(i.getComponent().getClassName()) && "shopcart".equals(i.getAction())) return true;
        return false;
    }

    private int cartNum(String sku) {
        for (JsonElement e : server.state().getAsJsonArray("carts")) {
            JsonObject l = e.getAsJsonObject();
            // Returns goods_num of the cart line that matches both MEMBER and the sku, or 0 when
            // the member has no such line.
            if (MEMBER.equals(l.get("member").getAsString()) && sku.equals(l.get("goods_sku").getAsString())) return l.get("goods_num").getAsInt();
        }
        return 0;
    }

    @Test
    public void rowShowsTheStateLabelAndButtonsOfEachState() throws Exception {
        open(0, 8);
        pull(0, false);
        waitFor(() -> count(0) == 9);
        List<String> shown = new ArrayList<>();
        // Of the nine rows, positions 0, 2, 3, 4, 6 and 8 cover six different states. Each entry
        // is the state label followed by the visible button labels in the fixed id order below.
        for (int pos : new int[]{0, 2, 3, 4, 6, 8}) {
            View r = row(list(0), pos);
            StringBuilder b = new StringBuilder(text(r, R.id.tv_state));
            for (int id : new int[]{R.id.tv_merchandise_button, R.id.tv_cancellation_order, R.id.tv_view_logistics,
                    R.id.tv_confirmation_receipt, R.id.tv_evaluate, R.id.tv_adresse_modify})
                if (r.findViewById(id).getVisibility() == View.VISIBLE) b.append(' ').append(text(r, id));
            shown.add(b.toString());
        }
        assertEquals(Arrays.asList("待付款 去支付 取消订单", "待发货 取消订单", "退款审核中", "待收货 查看物流 确认收货",
                "已完成 查看物流 再次购买", "已取消"), shown);
    }

    @Test
    public void oneLineAndManyLineRows() throws Exception {
        open(1, 2);
        // Row 0 is an order with one goods line and uses the single-goods layout; row 1 has
        // several lines and uses the multi-line layout, which has its own count, total and
        // store-name fields.
        View one = row(list(1), 0), many = row(list(1), 1);
        assertEquals(View.VISIBLE, one.findViewById(R.id.one_shopping_rlyt).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.dyone_shopping_rlty).getVisibility());
        assertEquals("不锈钢焖烧壶 1L", text(one, R.id.item_goods_name));
        assertEquals("共 2 件宝贝", text(one, R.id.order_goods_num));
        assertEquals(View.GONE, many.findViewById(R.id.one_shopping_rlyt).getVisibility());
        assertEquals(View.VISIBLE, many.findViewById(R.id.dyone_shopping_rlty).getVisibility());
        assertEquals("共 4 件宝贝", text(many, R.id.order_goods_nums));
        assertEquals("合计：￥431.70", text(many, R.id.pirce_tvs));
        assertEquals("阳光福利自营", text(many, R.id.tv_name));
    }

    @Test
    public void aTabThatEmptiesAndFillsAgainFollowsThePulls() throws Exception {
        order("2019010600006").addProperty("order_state", 30); // both paid orders shipped
        order("2019010700007").addProperty("order_state", 30);
        // With both paid orders marked shipped, tab 2 opens empty and shows its empty picture.
        open(2, 0);
        waitFor(() -> page(2) != null && page(2).findViewById(R.id.bg_order_iv).getVisibility() == View.VISIBLE);
        order("2019010900009").addProperty("order_state", 20); // paid meanwhile
        // A load-more, not only a refresh, picks up the order paid in the meantime and hides the
        // picture. The later refresh, after that order ships, empties the tab again.
        pull(2, false);
        waitFor(() -> count(2) == 1);
        assertEquals(View.GONE, page(2).findViewById(R.id.bg_order_iv).getVisibility());
        order("2019010900009").addProperty("order_state", 30);
        pull(2, true);
        waitFor(() -> count(2) == 0 && page(2).findViewById(R.id.bg_order_iv).getVisibility() == View.VISIBLE);
        order("2019010800008").addProperty("order_state", 20);
        pull(2, false);
        waitFor(() -> count(2) == 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReusedGoodsRowOffersNoAfterSaleForALineMarkedAllRefunded() throws Exception {
        // Marks the first goods line of order 2019010200002 as fully refunded, while row 1, the
        // second line, still shows its after-sale button sqsh.
        order("2019010200002").getAsJsonArray("goods").get(0).getAsJsonObject().addProperty("all_is_refund", 1);
        RecyclerView goods = (RecyclerView) detail("2019010200002").findViewById(R.id.rv_order);
        assertEquals(View.VISIBLE, row(goods, 1).findViewById(R.id.sqsh).getVisibility());
        // The list binds that row's holder to the first line, as it does when it reuses a row.
        RecyclerView.ViewHolder holder = goods.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) goods.getAdapter()).bindViewHolder(holder, 0);
        // Rebinding this holder to position 0 must hide sqsh even though the holder showed it, so
        // binding has to set the button's visibility in both directions.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.sqsh).getVisibility());
    }
}

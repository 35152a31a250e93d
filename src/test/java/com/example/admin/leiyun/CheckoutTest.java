/*
 * Walks an order from the confirm screen through the cashier to the success screen, reading the
 * outcomes both from the screens and from the mall server's state: orders, addresses and the
 * member's balance. Robolectric only records started activities, so next() takes the recorded
 * intent, checks its target and builds that activity by hand, chaining the screens. cashier() is
 * the shared route to a freshly created order, and type() drives the password keypad of the sheet
 * that the pay button opens. Alipay outcomes are chosen per test through ShadowPayTask.answer,
 * which only applies in tests whose Config registers that shadow.
 */
package com.example.admin.leiyun;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.admin.leiyun.Details.CashierActivity;
import com.example.admin.leiyun.Details.ModifyAddressActivity;
import com.example.admin.leiyun.Details.OrderDetailsActivity;
import com.example.admin.leiyun.Details.SuccessfulPaymentActivity;
import com.example.admin.leiyun.ShoppingCart.ShoppingCartActivity;
import com.example.admin.leiyun.views.AddressPopupWindow;
import com.example.admin.leiyun.views.wheel.WheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout and payment: confirm, address, cashier, success.
 */
public class CheckoutTest extends MallTest {

    /** Lets a test choose what the Alipay stand-in answers. */
    @Implements(PayTask.class)
    public static class ShadowPayTask {
        /**
         * Read on every pay call; the Alipay tests assign it before each pay click it should
         * govern.
         */
        static String answer;

        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            // Ignores orderInfo and showLoading and returns whatever answer holds at the moment of
            // the call.
            return answer;
        }
    }

    private static void toast(String text) throws Exception {
        // Compares from the expected string, so a missing toast (a null latest text) just keeps
        // the wait going instead of throwing.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Consumes the next started intent and fails if it targets another class. It then builds
        // and resumes that class with the same intent, so the new screen receives the extras the
        // previous screen set.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The confirm screen as the goods page's 立即购买 opens it, priced. */
    private static OrderDetailsActivity buyNow(String goodid) throws Exception {
        Activity goods = Robolectric.buildActivity(com.example.admin.leiyun.Details.CommodityDetailsActivity.class,
                new Intent().putExtra("goodid", goodid)).setup().get();
        // Waits until the price text has arrived before 立即购买 is tapped.
        waitFor(() -> text(goods, R.id.goods_price_tv).length() > 0);
        goods.findViewById(R.id.buy_now_btn).performClick();
        OrderDetailsActivity confirm = next(goods, OrderDetailsActivity.class);
        // The confirm screen fills its total and its address separately, so the helper waits for
        // both.
        waitFor(() -> text(confirm, R.id.total_price_tv).length() > 0 && text(confirm, R.id.address_name_tv).length() > 0);
        return confirm;
    }

    /** The cashier of a new order for one coffee (49.90 + 10.00 freight). */
    static CashierActivity cashier() throws Exception {
        // Goods 100000000101 costs 49.90 and carries 10.00 freight, which gives the 59.90 that
        // later tests expect on the cashier and the success screen.
        OrderDetailsActivity confirm = buyNow("100000000101");
        confirm.findViewById(R.id.place_order).performClick();
        CashierActivity cashier = next(confirm, CashierActivity.class);
        // Waits for the 创建成功 toast before returning, and the tests then read the new order from
        // server state through order().
        toast("创建成功");
        return cashier;
    }

    private JsonObject order() {
        JsonElement last = null;
        // Keeps the last element, the most recently added order. An empty array leaves last null,
        // and getAsJsonObject then throws.
        for (JsonElement e : server.state().getAsJsonArray("orders")) last = e;
        return last.getAsJsonObject();
    }

    private String balance() {
        return server.member("username", MEMBER).get("balance").getAsString();
    }

    /** Opens the password sheet and types keys ("d" deletes); returns the sheet. */
    static Dialog type(CashierActivity cashier, String keys) {
        cashier.findViewById(R.id.confirm_payment_btn).performClick();
        // The latest dialog is the sheet the pay click just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (char k : keys.toCharArray()) {
            // Each key is looked up by name: digit k maps to the id tv_number_k through
            // getIdentifier, and 'd' maps to the delete key. Example: "19d" taps 1, then 9, then
            // delete, which leaves one digit entered.
            int id = k == 'd' ? R.id.llyt_del : cashier.getResources().getIdentifier("tv_number_" + k, "id", cashier.getPackageName());
            sheet.findViewById(id).performClick();
        }
        return sheet;
    }

    @Test
    public void confirmFromTheCartPricesEveryStore() throws Exception {
        ShoppingCartActivity cart = openEntry("购物车", ShoppingCartActivity.class);
        waitFor(() -> findText(cart.getWindow().getDecorView(), "全麦吐司面包 400g 原味") != null);
        // Picks one line from one store and then a whole second store, so the order spans two
        // stores.
        CartTest.tap(cart, "全麦吐司面包 400g 原味", R.id.cb_child);
        CartTest.tap(cart, "星河数码专营店 >", R.id.cb_group);
        cart.findViewById(R.id.settle_btn).performClick();
        OrderDetailsActivity confirm = next(cart, OrderDetailsActivity.class);
        waitFor(() -> text(confirm, R.id.tv_total).length() > 0 && text(confirm, R.id.address_name_tv).length() > 0);
        // Goods worth 1560.80 plus 10.00 freight give the 1570.80 total below.
        assertEquals("￥1560.80", text(confirm, R.id.tv_total));
        assertEquals("￥10.00", text(confirm, R.id.freight_tv));
        assertEquals("￥1570.80", text(confirm, R.id.total_price_tv));
        assertEquals("雷云", text(confirm, R.id.address_name_tv));
        assertEquals("地址：广东省 深圳市 南山区科技园路1号", text(confirm, R.id.address_region_tv));
        View root = confirm.getWindow().getDecorView();
        waitFor(() -> findText(root, "星河数码专营店") != null && findText(root, "星河购物自营店") != null && findText(root, "x 5") != null);
        confirm.findViewById(R.id.place_order).performClick();
        next(confirm, CashierActivity.class);
        toast("创建成功");
        new Instrumentation().callActivityOnResume(cart); // back to the cart: the ordered lines are gone
        waitFor(() -> findText(cart.getWindow().getDecorView(), "全麦吐司面包 400g 原味") == null);
        // No lines are left to select, so the total reads 0.00.
        assertEquals("合计:￥0.00", text(cart, R.id.total_tv));
    }

    @Test
    public void confirmByBuyNowShowsTheDefaultAddressAndThePrice() throws Exception {
        OrderDetailsActivity confirm = buyNow("ZY100000000302");
        // Freight is 0.00 here, so the payment required equals the goods total of 309.00.
        assertEquals("￥309.00", text(confirm, R.id.tv_total));
        assertEquals("￥0.00", text(confirm, R.id.freight_tv));
        assertEquals("￥309.00", text(confirm, R.id.payment_required_tv));
        assertEquals("13800138000", text(confirm, R.id.address_phone_tv));
    }

    @Test
    public void chooseAnotherAddressAndAddOneWithTheRegionPicker() throws Exception {
        OrderDetailsActivity confirm = buyNow("100000000101");
        confirm.findViewById(R.id.modify_address_llyt).performClick();
        // The address screen is opened for a result. The recorded request is kept so the result
        // can later be delivered against the same intent.
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        ModifyAddressActivity address = Robolectric.buildActivity(ModifyAddressActivity.class, pick).setup().get();
        waitFor(() -> ((android.widget.LinearLayout) address.findViewById(R.id.address_list_llyt)).getChildCount() == 2);
        ((TextView) address.findViewById(R.id.true_name_et)).setText("王小明");
        ((TextView) address.findViewById(R.id.mob_phone_et)).setText("13600136000");
        ((TextView) address.findViewById(R.id.address_et)).setText("江南大道2号");
        address.findViewById(R.id.region_tv).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.id_area)).setCurrentItem(1);
        // The wheels choose province item 1 and area item 1. The region text joins the province,
        // city and area names with no separator.
        picker.findViewById(R.id.address_finish).performClick();
        assertEquals("浙江省杭州市滨江区", text(address, R.id.region_tv));
        address.findViewById(R.id.save_btn).performClick();
        toast("添加成功");
        JsonObject saved = server.state().getAsJsonArray("addresses").get(2).getAsJsonObject();
        // The new address is the third entry in state, and its area_id is the id of the area
        // picked in the wheel.
        assertEquals("330108", saved.get("area_id").getAsString());
        waitFor(() -> findText(address.getWindow().getDecorView(), "王小明  13600136000\n浙江省杭州市滨江区江南大道2号") != null);
        findText(address.getWindow().getDecorView(), "王小明  13600136000\n浙江省杭州市滨江区江南大道2号").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        // Delivers the address screen's result to the confirm screen as if that screen had
        // returned, matched to the original request intent.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("王小明", text(confirm, R.id.address_name_tv));
        assertEquals("地址：浙江省杭州市滨江区江南大道2号", text(confirm, R.id.address_region_tv));
        confirm.findViewById(R.id.place_order).performClick();
        // The next started intent must carry address_id 3, the newly added address, rather than
        // the default address.
        assertEquals("3", shadowOf(confirm).getNextStartedActivity().getStringExtra("address_id"));
    }

    @Test
    public void payByBalanceWithTheKeypadShowsTheSuccessScreen() throws Exception {
        CashierActivity cashier = cashier();
        assertEquals("59.90", text(cashier, R.id.money_tv));
        assertEquals(10, order().get("order_state").getAsInt());
        type(cashier, "123").cancel(); // closed by Back: the next sheet starts empty
        // "19d" leaves only 1 entered: box 1 shows it and box 2 is empty.
        Dialog sheet = type(cashier, "19d");
        assertEquals("1", ((TextView) sheet.findViewById(R.id.pwd_tv_1)).getText().toString());
        assertEquals("", ((TextView) sheet.findViewById(R.id.pwd_tv_2)).getText().toString());
        // Five more digits make six, 123456. The sixth digit closes the sheet and starts the
        // payment.
        for (String k : new String[]{"2", "3", "4", "5", "6"}) {
            sheet.findViewById(cashier.getResources().getIdentifier("tv_number_" + k, "id", cashier.getPackageName())).performClick();
        }
        assertFalse(sheet.isShowing());
        waitFor(cashier::isFinishing);
        // Payment moves order_state from 10 to 20.
        assertEquals(20, order().get("order_state").getAsInt());
        // The balance drops by 59.90, from 500.00 to 440.10.
        assertEquals("440.10", balance());
        SuccessfulPaymentActivity success = next(cashier, SuccessfulPaymentActivity.class);
        assertEquals("59.90", text(success, R.id.tv_price));
        waitFor(() -> findText(success.getWindow().getDecorView(), "蓝牙降噪耳机") != null);
    }

    @Test
    public void aWrongPaymentPasswordPaysNothing() throws Exception {
        CashierActivity cashier = cashier();
        // Six digits make the sheet submit, but the server refuses this password.
        type(cashier, "654321");
        toast("支付密码错误");
        assertEquals(10, order().get("order_state").getAsInt());
        // The balance stays at 500.00 and the cashier stays open.
        assertEquals("500.00", balance());
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void wechatPayLeavesTheOrderUnpaid() throws Exception {
        CashierActivity cashier = cashier();
        cashier.findViewById(R.id.weixin_llyt).performClick();
        cashier.findViewById(R.id.confirm_payment_btn).performClick();
        // The real sleep gives background work time to finish before the main looper is drained.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(10, order().get("order_state").getAsInt());
        assertFalse(cashier.isFinishing());
    }

    @Test
    @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void eachAlipayStatusHasItsOwnOutcome() throws Exception {
        CashierActivity cashier = cashier();
        cashier.findViewById(R.id.zhifubao_llyt).performClick();
        // Each row pairs a resultStatus with the toast the cashier must show, all handled on one
        // cashier in turn. 9000 comes last, since it is the only status expected to start a screen
        // carrying the amount.
        String[][] cases = {{"6001", "支付已取消"}, {"8000", "支付结果确认中"}, {"4000", "支付失败"}, {"5000", "网络异常，请检查网络后重试"}, {"9000", "支付成功"}};
        for (String[] c : cases) {
            // The string copies PayTask's result format, resultStatus={code};memo={};result={},
            // and only the code differs between rounds.
            ShadowPayTask.answer = "resultStatus={" + c[0] + "};memo={};result={}";
            cashier.findViewById(R.id.confirm_payment_btn).performClick();
            toast(c[1]);
            // Each call consumes the intent, so every round sees only its own start: 4000 restarts
            // CashierActivity, 9000 carries money 59.90, and 6001, 8000 and 5000 start nothing.
            Intent started = shadowOf(cashier).getNextStartedActivity();
            if ("4000".equals(c[0])) assertEquals(CashierActivity.class.getName(), started.getComponent().getClassName());
            if ("9000".equals(c[0])) assertEquals("59.90", started.getStringExtra("money"));
            if (c[0].startsWith("6") || c[0].startsWith("8") || c[0].startsWith("5")) assertNull(started);
        }
    }

    @Test
    @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void aFailedAlipayPaymentReopensTheCashierOnTheSameOrder() throws Exception {
        CashierActivity cashier = cashier();
        // The order count is noted so the test can show that the retry pays the same order instead
        // of creating another.
        int orders = server.state().getAsJsonArray("orders").size();
        cashier.findViewById(R.id.zhifubao_llyt).performClick();
        ShadowPayTask.answer = "resultStatus={4000};memo={};result={}";
        cashier.findViewById(R.id.confirm_payment_btn).performClick();
        toast("支付失败");
        CashierActivity again = next(cashier, CashierActivity.class);
        // The reopened cashier loads the order again, and 请求成功 marks that load as done.
        toast("请求成功");
        assertEquals("59.90", text(again, R.id.money_tv));
        type(again, "123456");
        waitFor(again::isFinishing);
        assertEquals(orders, server.state().getAsJsonArray("orders").size());
        assertEquals(20, order().get("order_state").getAsInt());
    }

    @Test
    public void placeOrderIsRefusedWhileTheOrderIsNotConfirmed() throws Exception {
        Activity goods = Robolectric.buildActivity(com.example.admin.leiyun.Details.CommodityDetailsActivity.class,
                new Intent().putExtra("goodid", "ZY100000000302")).setup().get();
        waitFor(() -> text(goods, R.id.goods_price_tv).length() > 0);
        for (int i = 0; i < 5; i++) goods.findViewById(R.id.add_btn).performClick(); // 6, one past the stock
        goods.findViewById(R.id.buy_now_btn).performClick();
        OrderDetailsActivity confirm = next(goods, OrderDetailsActivity.class);
        // Besides the address, waits until OkHttp's dispatcher has no running calls, so every
        // request the confirm screen sent has been answered before place_order is tapped.
        waitFor(() -> text(confirm, R.id.address_name_tv).length() > 0
                && com.heigo.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        confirm.findViewById(R.id.place_order).performClick();
        toast("订单提交失败，请重试");
        // Nothing is started, so the cashier never opens.
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void theRegionPickerKeepsEachCitysOwnAreasAndIds() throws Exception {
        // Gson's parseString is lenient, so it accepts these single-quoted, unquoted-key objects.
        // 香港岛, the first city of 香港, has no data array and therefore no areas.
        for (String region : new String[]{
                "{id:'110000',val:'北京市',data:[{id:'110100',val:'市辖区',data:[{id:'110101',val:'东城区'}]}]}",
                "{id:'120000',val:'天津市',data:[{id:'120100',val:'市辖区',data:[{id:'120101',val:'和平区'}]}]}",
                "{id:'810000',val:'香港',data:[{id:'810100',val:'香港岛'},{id:'810300',val:'九龙',data:[{id:'810301',val:'油尖旺区'}]}]}"}) {
            server.state().getAsJsonArray("regions").add(JsonParser.parseString(region));
        }
        OrderDetailsActivity confirm = buyNow("100000000101");
        confirm.findViewById(R.id.modify_address_llyt).performClick();
        ModifyAddressActivity address = Robolectric.buildActivity(ModifyAddressActivity.class, shadowOf(confirm).getNextStartedActivityForResult().intent).setup().get();
        address.findViewById(R.id.region_tv).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        AddressPopupWindow picker = (AddressPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView province = picker.getContentView().findViewById(R.id.id_province), city = picker.getContentView().findViewById(R.id.id_city);
        // Index 2 is 北京市, the first appended region, so the regions list already holds two
        // provinces before it.
        province.setCurrentItem(2);
        picker.getContentView().findViewById(R.id.address_finish).performClick();
        assertEquals("北京市市辖区东城区", text(address, R.id.region_tv));
        assertEquals("110101", picker.getmCurrentAreaId());
        // Index 4 is 香港.
        province.setCurrentItem(4); // its first city has no areas
        assertEquals("", picker.getmCurrentAreaId());
        city.setCurrentItem(1);
        city.setCurrentItem(0);
        // Moving the city away and back must still give an empty area id, not an id left over from
        // another city.
        assertEquals("", picker.getmCurrentAreaId());
    }
}

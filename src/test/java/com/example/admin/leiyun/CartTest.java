/*
 * Checks the goods page and the shopping cart against the mall server, comparing the screens with
 * the server's carts and footprints lists. goods builds CommodityDetailsActivity for a goodid
 * extra and waits until the name is filled; cartScreen opens the cart through openEntry and waits
 * until both seeded rows are shown. in climbs from a shown text to the row that holds a given view
 * id, and tap clicks that view and idles the main looper so totals and check boxes update before
 * they are asserted. cart() reduces the member's server cart lines to one string that the tests
 * compare whole.
 */
package com.example.admin.leiyun;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.admin.leiyun.Details.CommodityDetailsActivity;
import com.example.admin.leiyun.ShoppingCart.ShoppingCartActivity;
import com.example.admin.leiyun.login.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The goods page and the cart.
 */
public class CartTest extends MallTest {

    private static CommodityDetailsActivity goods(String goodid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class);
        final CommodityDetailsActivity page = Robolectric.buildActivity(CommodityDetailsActivity.class, intent.putExtra("goodid", goodid)).setup().get();
        // The name field is filled only after the server answers, so the page is returned once it
        // shows any text, an error message included.
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.goods_name_tv).length() > 0);
        return page;
    }

    private static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The member's cart lines on the server, as "goods_sku x num". */
    private String cart() {
        StringBuilder b = new StringBuilder();
        for (com.google.gson.JsonElement e : server.state().getAsJsonArray("carts")) {
            JsonObject l = e.getAsJsonObject();
            // Only lines of MEMBER are kept, in the server's array order and joined by commas; an
            // empty cart gives an empty string.
            if (MEMBER.equals(l.get("member").getAsString())) b.append(b.length() > 0 ? "," : "").append(l.get("goods_sku").getAsString()).append("x").append(l.get("goods_num").getAsInt());
        }
        return b.toString();
    }

    @Test
    public void goodsPageShowsTheItemRecordsTheFootprintAndBuysNow() throws Exception {
        CommodityDetailsActivity page = goods("ZY100000000302");
        View root = page.getWindow().getDecorView();
        assertEquals("蓝牙降噪耳机", text(root, R.id.goods_name_tv));
        assertEquals("￥309.00", text(root, R.id.goods_price_tv));
        assertEquals("已选：白色  库存5件", text(root, R.id.goods_stock_tv));
        JsonArray prints = server.state().getAsJsonArray("footprints");
        // The footprint for this visit is expected as the last entry of footprints.
        assertEquals("ZY100000000302", prints.get(prints.size() - 1).getAsJsonObject().get("goods_sku").getAsString());
        root.findViewById(R.id.buy_now_btn).performClick();
        Intent buy = shadowOf(page).getNextStartedActivity();
        // Buy now hands sku_id, the quantity as the string "1" and the parent goods_id to
        // OrderDetailsActivity.
        assertEquals("com.example.admin.leiyun.Details.OrderDetailsActivity", buy.getComponent().getClassName());
        assertEquals("ZY100000000302", buy.getStringExtra("sku_id"));
        assertEquals("1", buy.getStringExtra("quantity"));
        assertEquals("ZY1000000003", buy.getStringExtra("goods_id"));
    }

    @Test
    public void unknownGoodsShowsTheServersMessage() throws Exception {
        CommodityDetailsActivity page = goods("9999999999");
        // For an unknown id the server's message appears both in the name field and as a toast.
        assertEquals("商品不存在或已下架", text(page.getWindow().getDecorView(), R.id.goods_name_tv));
        waitToast("商品不存在或已下架");
    }

    @Test
    public void addToCartWithAChosenSpecAndNotPastTheStock() throws Exception {
        CommodityDetailsActivity page = goods("SPU1001");
        View root = page.getWindow().getDecorView();
        assertEquals("￥49.90", text(root, R.id.goods_price_tv));
        // The spec options are shown only after loading, so the test waits for the option before
        // clicking it.
        waitFor(() -> findText(root, "深度烘焙") != null);
        findText(root, "深度烘焙").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("已选：深度烘焙  库存3件", text(root, R.id.goods_stock_tv));
        root.findViewById(R.id.add_btn).performClick();
        root.findViewById(R.id.add_cart_btn).performClick();
        waitToast("加入购物车成功");
        assertEquals("100000000101x2,ZY100000000302x5,100000000201x1,100000000102x2", cart());
        // A second add of the same spec is refused with the stock-of-3 message, and the server
        // cart stays as it was.
        root.findViewById(R.id.add_cart_btn).performClick();
        waitToast("库存不足，现库存仅有3件");
        assertEquals("100000000101x2,ZY100000000302x5,100000000201x1,100000000102x2", cart());
    }

    private static ShoppingCartActivity cartScreen() throws Exception {
        final ShoppingCartActivity cart = openEntry("购物车", ShoppingCartActivity.class);
        waitFor(() -> findText(cart.getWindow().getDecorView(), "蓝牙降噪耳机 白色") != null
                && findText(cart.getWindow().getDecorView(), "全麦吐司面包 400g 原味") != null);
        return cart;
    }

    /** The view with id in the row that shows text. */
    static View in(Activity screen, String text, int id) {
        View v = findText(screen.getWindow().getDecorView(), text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    static void tap(Activity screen, String text, int id) {
        in(screen, text, id).performClick();
        // Idling the main looper lets the click's posted updates run before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String total(Activity cart) {
        return text(cart.getWindow().getDecorView(), R.id.total_tv);
    }

    @Test
    public void cartShowsTheStoresAndTheTotalFollowsTheChecks() throws Exception {
        ShoppingCartActivity cart = cartScreen();
        // Nothing is checked at first, so the total is 0.00. Checking the 福利商城自营店 group gives
        // 115.60: coffee 2×49.90 = 99.80 plus bread 15.80. The earphones add 5×309.00 = 1545.00
        // for 1660.60, and unchecking the bread takes off 15.80 for 1644.80.
        assertEquals("合计:￥0.00", total(cart));
        tap(cart, "福利商城自营店 >", R.id.cb_group);
        assertEquals("合计:￥115.60", total(cart));
        tap(cart, "蓝牙降噪耳机 白色", R.id.cb_child);
        assertEquals("合计:￥1660.60", total(cart));
        // Checking the only line of 星河数码专营店 checks its group box too, while unchecking one line of
        // the other store clears that store's group box.
        assertTrue(((CheckBox) in(cart, "星河数码专营店 >", R.id.cb_group)).isChecked());
        tap(cart, "全麦吐司面包 400g 原味", R.id.cb_child);
        assertEquals("合计:￥1644.80", total(cart));
        assertFalse(((CheckBox) in(cart, "福利商城自营店 >", R.id.cb_group)).isChecked());
    }

    @Test
    public void shopcartActionOpensTheCartAsStartIntentNewIntentAndBroadcast() {
        Intent shopcart = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction("shopcart");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shopcart).setup();
        // The shopcart action opens the cart on the first start, on a new intent and on a local
        // broadcast of the same action.
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.newIntent(shopcart);
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        LocalBroadcastManager.getInstance(main.get()).sendBroadcast(new Intent("shopcart"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // A MainActivity built without the action starts nothing, so opening the cart depends on
        // the action.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void quantityChangesAreSavedAndStopAtTheStock() throws Exception {
        ShoppingCartActivity cart = cartScreen();
        tap(cart, "福利商城自营店 >", R.id.cb_group);
        tap(cart, "云南小粒咖啡豆 500g 中度烘焙", R.id.item_chlid_add);
        // Coffee goes from 2 to 3: 3×49.90 = 149.70 plus the bread's 15.80 gives 165.50, and the
        // server line follows as 100000000101x3.
        assertEquals("合计:￥165.50", total(cart));
        waitFor(() -> cart().startsWith("100000000101x3,"));
        tap(cart, "蓝牙降噪耳机 白色", R.id.item_chlid_add);
        // The earphones already hold their stock of 5, so plus is refused, the shown count stays 5
        // and the server keeps x5.
        waitToast("库存不足，现库存仅有5件");
        assertEquals("5", ((TextView) in(cart, "蓝牙降噪耳机 白色", R.id.item_chlid_num)).getText().toString());
        assertEquals("100000000101x3,ZY100000000302x5,100000000201x1", cart());
        // item_chlid_close on a line of 1 leaves it at 1, so the quantity does not drop below one.
        tap(cart, "全麦吐司面包 400g 原味", R.id.item_chlid_close);
        assertEquals("1", ((TextView) in(cart, "全麦吐司面包 400g 原味", R.id.item_chlid_num)).getText().toString());
    }

    @Test
    public void deleteRemovesExactlyTheCheckedRows() throws Exception {
        ShoppingCartActivity cart = cartScreen();
        tap(cart, "全麦吐司面包 400g 原味", R.id.cb_child);
        tap(cart, "星河数码专营店 >", R.id.cb_group);
        cart.findViewById(R.id.delete_btn).performClick();
        waitToast("删除成功");
        assertEquals("100000000101x2", cart());
        View root = cart.getWindow().getDecorView();
        assertNull(findText(root, "星河数码专营店 >"));
        assertNull(findText(root, "全麦吐司面包 400g 原味"));
        // With the checked rows gone nothing is checked, so the total falls back to 0.00.
        assertEquals("合计:￥0.00", total(cart));
    }

    @Test
    public void settleNeedsCheckedRowsAndSendsTheirCartIds() throws Exception {
        ShoppingCartActivity cart = cartScreen();
        cart.findViewById(R.id.settle_btn).performClick();
        // With nothing checked, settle only warns and starts no activity.
        waitToast("亲，请选择好宝贝再结算哦！");
        assertNull(shadowOf(cart).getNextStartedActivity());
        tap(cart, "福利商城自营店 >", R.id.cb_group);
        cart.findViewById(R.id.settle_btn).performClick();
        // Checking the store holding the coffee and bread lines passes their cart ids, 1 and 3,
        // joined by a comma.
        assertEquals("1,3", shadowOf(cart).getNextStartedActivity().getStringExtra("cart_id"));
    }
}

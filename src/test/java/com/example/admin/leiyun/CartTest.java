package com.example.admin.leiyun;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.admin.leiyun.Details.CommodityDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The goods page and the cart.
 */
public class CartTest extends MallTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static CommodityDetailsActivity goods(String goodid) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class);
        final CommodityDetailsActivity page = Robolectric.buildActivity(CommodityDetailsActivity.class, intent.putExtra("goodid", goodid)).setup().get();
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
        assertEquals("ZY100000000302", prints.get(prints.size() - 1).getAsJsonObject().get("goods_sku").getAsString());
        root.findViewById(R.id.buy_now_btn).performClick();
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals("com.example.admin.leiyun.Details.OrderDetailsActivity", buy.getComponent().getClassName());
        assertEquals("ZY100000000302", buy.getStringExtra("sku_id"));
        assertEquals("1", buy.getStringExtra("quantity"));
        assertEquals("ZY1000000003", buy.getStringExtra("goods_id"));
    }

    @Test
    public void unknownGoodsShowsTheServersMessage() throws Exception {
        CommodityDetailsActivity page = goods("9999999999");
        assertEquals("商品不存在或已下架", text(page.getWindow().getDecorView(), R.id.goods_name_tv));
        waitToast("商品不存在或已下架");
    }

    @Test
    public void addToCartWithAChosenSpecAndNotPastTheStock() throws Exception {
        CommodityDetailsActivity page = goods("SPU1001");
        View root = page.getWindow().getDecorView();
        assertEquals("￥49.90", text(root, R.id.goods_price_tv));
        waitFor(() -> findText(root, "深度烘焙") != null);
        findText(root, "深度烘焙").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("已选：深度烘焙  库存3件", text(root, R.id.goods_stock_tv));
        root.findViewById(R.id.add_btn).performClick();
        root.findViewById(R.id.add_cart_btn).performClick();
        waitToast("加入购物车成功");
        assertEquals("100000000101x2,ZY100000000301x1,100000000201x1,100000000102x2", cart());
        root.findViewById(R.id.add_cart_btn).performClick();
        waitToast("库存不足，现库存仅有3件");
        assertEquals("100000000101x2,ZY100000000301x1,100000000201x1,100000000102x2", cart());
    }
}

/*
 * Drives the member balance screens through Robolectric against the mall server and checks both
 * the UI and the server's JSON state. openBalance starts from MainActivity, taps the balance entry
 * and builds MyBalanceActivity from the captured intent. openVoucher does the same from the
 * recharge button, and pay fills an amount, picks a method and taps pay. The pay result comes from
 * CheckoutTest.ShadowPayTask.answer, which openBalance sets to status 6001. records waits until a
 * fragment's list holds a given number of rows before the test reads rows from it.
 */
package com.example.admin.leiyun;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.MyMall.MyBalanceActivity;
import com.example.admin.leiyun.MyMall.SuccessfulPayActivity;
import com.example.admin.leiyun.MyMall.TransactionDetailsActivity;
import com.example.admin.leiyun.MyMall.VoucherCenterActivity;
import com.example.admin.leiyun.MyMall.adapter.BalanceAdapter;
import com.example.admin.leiyun.MyMall.fragment.RechargeBalanceFragment;
import com.example.admin.leiyun.MyMall.fragment.RechargeFragment;
import com.example.admin.leiyun.login.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 13: my balance with its two record lists, one transaction, and recharging.
 */
@Config(shadows = CheckoutTest.ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
public class BalanceTest extends MallTest {

    @Test
    public void balanceRecordsAndOneTransaction() throws Exception {
        MyBalanceActivity balance = openBalance().get();
        // The balance label is filled after the server answers, so the test waits for it; the
        // server's member record holds the same 500.00 without the currency sign.
        waitFor(() -> "￥500.00".equals(text(balance, R.id.balance_tv)));
        assertEquals("500.00", member().get("balance").getAsString());
        // The seeded data gives the RechargeBalanceFragment list three rows and the
        // RechargeFragment list two.
        RecyclerView details = records(balance, RechargeBalanceFragment.class, 3);
        RecyclerView recharges = records(balance, RechargeFragment.class, 2);
        assertNotNull(findText(recharges, "支付宝充值"));

        ((android.view.View) findText(details, "-100.00").getParent()).performClick();
        Intent next = shadowOf(balance).getNextStartedActivity();
        // Robolectric records startActivity calls instead of launching them, so the captured
        // intent is replayed into a newly built activity.
        TransactionDetailsActivity detail = Robolectric.buildActivity(TransactionDetailsActivity.class, next).setup().get();
        assertEquals("交易详情", text(detail, R.id.head_title));
        assertEquals("余额支付", text(detail, R.id.one_tv));
        assertEquals("SO2019051001", text(detail, R.id.four_tv));
        assertEquals("支出", text(detail, R.id.six_tv));
        assertEquals("-100.00", text(detail, R.id.eight_tv));
    }

    @Test
    public void rechargeStaysUnpaidAndTheListShowsIt() throws Exception {
        ActivityController<MyBalanceActivity> balance = openBalance();
        VoucherCenterActivity voucher = openVoucher(balance.get()).get();
        // With the 6001 answer from openBalance the payment is reported as cancelled, yet the
        // server already holds a new pending record at index 0 of balance_records, the newest
        // first.
        pay(voucher, "100", R.id.zhifubao_llyt);
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject pending = server.state().getAsJsonArray("balance_records").get(0).getAsJsonObject();
        assertEquals("支付宝充值 待支付 +100.00", pending.get("pay_type").getAsString() + " "
                + pending.get("state").getAsString() + " " + pending.get("balance").getAsString());

        pay(voucher, "50", R.id.weixin_llyt);
        // The weixin_llyt method only gets as far as setting the application's mWxApi, so the test
        // waits for that. It then checks that the server got a record with that pay type, that the
        // voucher screen stays open and that the balance is unchanged.
        waitFor(() -> BaseApplication.getInstance().mWxApi != null);
        assertEquals("微信充值", server.state().getAsJsonArray("balance_records").get(0).getAsJsonObject().get("pay_type").getAsString());
        assertFalse(voucher.isFinishing());
        assertEquals("500.00", member().get("balance").getAsString());

        voucher.finish();
        // Pausing and resuming the balance screen makes its lists reload. The recharge list then
        // holds the two seeded rows plus the two unpaid ones from this test, 4 in all.
        balance.pause().resume();
        records(balance.get(), RechargeFragment.class, 4);
        waitFor(() -> "￥500.00".equals(text(balance.get(), R.id.balance_tv)));
    }

    @Test
    public void amountsUnderTenOrMissingAreRefused() throws Exception {
        VoucherCenterActivity voucher = openVoucher(openBalance().get()).get();
        // Each case pairs an amount with the toast it must raise. Empty and a lone dot count as
        // missing, 9.99 is under the 10 minimum, and 10 passes the amount check but no pay method
        // is picked yet.
        String[][] cases = {{"", "请输入充值金额"}, {".", "请输入充值金额"}, {"9.99", "充值金额不能少于10元"}, {"10", "请选择支付方式"}};
        for (String[] c : cases) {
            ((EditText) voucher.findViewById(R.id.price_et)).setText(c[0]);
            voucher.findViewById(R.id.pay_btn).performClick();
            // Idling the main looper runs posted work, so the toast exists before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // balance_records still holds only its three seeded entries, so none of the refused
        // amounts reached the server.
        assertEquals(3, server.state().getAsJsonArray("balance_records").size());
    }

    @Test
    public void eachAlipayStatusIsShownAndOnlyPaidOpensTheSuccessPage() throws Exception {
        ActivityController<VoucherCenterActivity> controller = openVoucher(openBalance().get());
        VoucherCenterActivity voucher = controller.get();
        // Status codes paired with the toast each must produce; 9000 comes last because it is the
        // one expected to open the success page.
        String[][] cases = {{"8000", "支付结果确认中"}, {"4000", "支付失败"}, {"6002", "网络异常，请检查网络后重试"}, {"9000", "支付成功"}};
        for (String[] c : cases) {
            CheckoutTest.ShadowPayTask.answer = "resultStatus={" + c[0] + "};memo={};result={}";
            pay(voucher, "100", R.id.zhifubao_llyt);
            waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
            // No status finishes the screen while the loop runs, 9000 included.
            assertFalse(voucher.isFinishing());
        }
        // The success page is started only by the pause/resume cycle after the 9000 payment, and
        // that cycle also finishes the voucher screen.
        controller.pause().resume();
        assertTrue(voucher.isFinishing());
        Intent next = shadowOf(voucher).getNextStartedActivity();
        SuccessfulPayActivity success = Robolectric.buildActivity(SuccessfulPayActivity.class, next).setup().get();
        assertEquals("￥ 100", text(success, R.id.suc_price_tv));
        success.findViewById(R.id.checking_balance).performClick();
        assertTrue(success.isFinishing());
    }

    private ActivityController<MyBalanceActivity> openBalance() {
        // answer is a static field, so it is set here on every open rather than left over from an
        // earlier test.
        CheckoutTest.ShadowPayTask.answer = "resultStatus={6001};memo={};result={}";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        findText(main.getWindow().getDecorView(), "我的余额").performClick();
        return Robolectric.buildActivity(MyBalanceActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private ActivityController<VoucherCenterActivity> openVoucher(MyBalanceActivity balance) {
        balance.findViewById(R.id.recharge_btn).performClick();
        return Robolectric.buildActivity(VoucherCenterActivity.class, shadowOf(balance).getNextStartedActivity()).setup();
    }

    private static void pay(VoucherCenterActivity voucher, String amount, int method) {
        ((EditText) voucher.findViewById(R.id.price_et)).setText(amount);
        voucher.findViewById(method).performClick();
        voucher.findViewById(R.id.pay_btn).performClick();
    }

    /** The list of the balance screen's page of class page, once it shows count records. */
    private static RecyclerView records(MyBalanceActivity balance, Class<? extends Fragment> page, int count) throws Exception {
        // A one-slot array lets the lambda hand the found list back, since a lambda cannot assign
        // a local variable.
        RecyclerView[] rv = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : balance.getSupportFragmentManager().getFragments()) {
                // A fragment's view is null until it is created, so pages not yet shown are
                // skipped and the wait goes on.
                if (page.isInstance(f) && f.getView() != null) {
                    rv[0] = (RecyclerView) f.getView().findViewById(R.id.all_recyclerView);
                }
            }
            // The wait ends only when the list has a BalanceAdapter holding exactly count items;
            // any other count keeps waiting.
            return rv[0] != null && rv[0].getAdapter() instanceof BalanceAdapter && rv[0].getAdapter().getItemCount() == count;
        });
        // A RecyclerView creates row views only during layout, so measuring and laying it out lets
        // findText reach the rows.
        rv[0].measure(0, 0);
        rv[0].layout(0, 0, 1080, 1920);
        return rv[0];
    }

    private JsonObject member() {
        JsonArray members = server.state().getAsJsonArray("members");
        // The first entry of members is read as the signed-in member's server record.
        return members.get(0).getAsJsonObject();
    }

}

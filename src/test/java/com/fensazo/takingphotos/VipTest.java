/*
 * Robolectric tests of the VIP centre, OpenVipActivity, and of the character-pack screen,
 * NewBuyCharCountActivity. They cover the listed goods and prices, the WeChat and Alipay buttons,
 * and what the app shows after an unpaid or a paid order. Payment goes through the static
 * Billing.cashier. It declines by default, and paid() switches it so that the backend is told the
 * order was paid before it answers. The row helper lays a RecyclerView out so that its rows can be
 * tapped and read.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import billing.Billing;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @After
    public void unpaid() {
        // Billing.cashier is static, so resetting it after each test keeps a paid() from one test
        // from paying orders in the next.
        Billing.cashier = (channel, order) -> false;
    }

    /** Only a test pays: the payment provider tells the backend, which gives the goods. */
    private static void paid() {
        Billing.cashier = (channel, order) -> {
            // The backend gives the order's goods before the cashier reports success, so the app's
            // next refresh sees the new VIP time or count.
            Backend.server.paid(order);
            return true;
        };
    }

    private static OpenVipActivity openVip() {
        MainActivity main = Backend.startApp();
        main.findViewById(R.id.vipCenter).performClick();
        // Building the VIP centre from the intent that the vipCenter tap started carries over any
        // extras MainActivity put on it.
        return Robolectric.buildActivity(OpenVipActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric does not lay a RecyclerView out by itself, so without a measure and a layout
     * pass findViewHolderForAdapterPosition returns null. A 1000 by 1000 box keeps the first rows
     * laid out.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.vipPriceRV);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void awaitToast(String text) {
        // Payment results arrive asynchronously, so this polls the latest toast until it has the
        // expected text.
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void vipCentreOrdersAndTheBillingAnswersUnpaid() {
        OpenVipActivity vip = openVip();
        assertEquals(3, ((RecyclerView) vip.findViewById(R.id.vipPriceRV)).getAdapter().getItemCount());
        assertEquals("VIP月卡", ((TextView) row(vip, 0).findViewById(R.id.vipName)).getText().toString());
        assertEquals("¥18.5", ((TextView) row(vip, 0).findViewById(R.id.wx_price)).getText().toString());
        assertEquals("未开通VIP", text(vip, R.id.vipTime));
        vip.findViewById(R.id.wx_nowBuyBtn).performClick();
        // No WeChat package is installed, so the WeChat button must stop at the install prompt.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        vip.findViewById(R.id.zfb_nowBuyBtn).performClick();
        // The Alipay order reaches the cashier, which declines by default, so the app must report
        // the payment as not completed.
        awaitToast("支付未完成");
        vip.findViewById(R.id.buyCharBtn).performClick();
        assertEquals("开通会员后可购买", ShadowToast.getTextOfLatestToast());
        // Without VIP the pack button only shows a toast and starts no activity.
        assertNull(shadowOf(vip).getNextStartedActivity());
    }

    @Test
    public void aClosedVipCentreNoLongerTakesPaymentEvents() {
        Backend.startApp();
        // Built without going through MainActivity, just to run a full open, back and destroy
        // cycle.
        ActivityController<OpenVipActivity> vip = Robolectric.buildActivity(OpenVipActivity.class).setup();
        vip.get().findViewById(R.id.backIcon).performClick();
        vip.pause().stop().destroy();
        // The destroyed activity must have unregistered from EventBus; otherwise later payment
        // events would still reach it.
        assertFalse(EventBus.getDefault().isRegistered(vip.get()));
    }

    @Test
    public void aPaidWeChatOrderRebuildsTheLabelAndOpensThePacks() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        OpenVipActivity vip = openVip();
        // Installing a package named com.tencent.mm makes the app see WeChat as present, so the
        // WeChat button places an order.
        shadowOf(vip.getPackageManager()).installPackage(weChat);
        paid();
        vip.findViewById(R.id.wx_nowBuyBtn).performClick();
        Calendar end = Calendar.getInstance();
        // The first VIP good is expected to add 30 days from today; for example, day 5 of a 31-day
        // month gives day 4 of the next month. The backend adds the days with the same Calendar
        // arithmetic.
        end.add(Calendar.DAY_OF_MONTH, 30);
        String label = new SimpleDateFormat("yyyy 年 MM 月 dd 日", Locale.getDefault()).format(end.getTime());
        Backend.await(() -> text(vip, R.id.vipTime).equals(label));
        vip.findViewById(R.id.buyCharBtn).performClick();
        assertEquals(NewBuyCharCountActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowTapsChooseTheGoodsAndItsWeChatButton() {
        OpenVipActivity vip = openVip();
        View weChat = vip.findViewById(R.id.wx_nowBuyBtn);
        assertEquals(View.VISIBLE, weChat.getVisibility());
        // Row 1's good is expected to have no WeChat payment, so its tap hides the WeChat button;
        // the tap also places an Alipay order, which the default cashier declines.
        row(vip, 1).performClick();
        assertEquals(View.GONE, weChat.getVisibility());
        awaitToast("支付未完成");
        paid();
        // Row 2 is paid for and brings the WeChat button back. A good with zero days makes the
        // backend store a permanent time, which the app must show as 永久VIP.
        row(vip, 2).performClick();
        assertEquals(View.VISIBLE, weChat.getVisibility());
        Backend.await(() -> text(vip, R.id.vipTime).equals("永久VIP"));
    }

    @Test
    public void characterPacksShowTheCountAndPay() {
        Backend.startApp();
        NewBuyCharCountActivity packs = Robolectric.buildActivity(NewBuyCharCountActivity.class).setup().get();
        // The backend's count for a fresh device is expected to be 500, and the screen must show
        // it.
        assertEquals("剩余字符数:500", text(packs, R.id.remainCount));
        assertEquals(2, ((RecyclerView) packs.findViewById(R.id.vipPriceRV)).getAdapter().getItemCount());
        View first = row(packs, 0);
        assertEquals("1万字符", ((TextView) first.findViewById(R.id.vipName)).getText().toString());
        assertEquals("支付宝:¥6", ((TextView) first.findViewById(R.id.zfb_price)).getText().toString());
        // The packs are expected to be sold only through Alipay, so the WeChat price and the
        // WeChat payment button stay hidden.
        assertEquals(View.GONE, first.findViewById(R.id.wx_price).getVisibility());
        assertEquals(View.GONE, packs.findViewById(R.id.wechat_payment).getVisibility());
        packs.findViewById(R.id.pay_by_alipay).performClick();
        awaitToast("支付未完成");
    }
}

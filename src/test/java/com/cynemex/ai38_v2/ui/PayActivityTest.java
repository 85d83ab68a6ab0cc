/*
 * Checks the VIP pay screen. The plan rows and pay options are filled from the product list and
 * config, and choosing a plan moves the highlight. Accepting the agreement creates the order.
 * Order-status polling stops on a final status or when the screen is destroyed. openFromProfile
 * signs in through AccountTest and reaches the screen from the profile tab, keeping that profile
 * fragment in a field. The paid-order test later reads the fragment to see it update. order seeds
 * the backend's orders map directly, and planNames calls the naming helpers without a running
 * screen.
 */
package com.cynemex.ai38_v2.ui;

import static com.cynemex.ai38_v2.Screens.launch;
import static com.cynemex.ai38_v2.Screens.next;
import static com.cynemex.ai38_v2.Screens.until;
import static com.cynemex.ai38_v2.ui.AccountTest.login;
import static com.cynemex.ai38_v2.ui.AccountTest.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.cynemex.ai38_v2.StandIns;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.common.vo.ProductFeatureVO;
import com.cynemex.ai38_v2.net.constants.FeatureEnum;
import com.cynemex.ai38_v2.net.event.PayEvent;
import com.cynemex.ai38_v2.net.util.GsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.backend.BackendServer.Order;

/** The VIP purchase: plans, pay type, agreement, the order and its status. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @ClassRule
    public static StandIns standIns = new StandIns();

    /**
     * Set by openFromProfile; read after payment to check that the profile switched its VIP views.
     */
    private MineNewFragment mine;

    /**
     * The member flag picks which profile entry is tapped; both lead to the pay screen.
     */
    private PayActivity openFromProfile(String user, boolean member) {
        MainActivity main = launch();
        login(user, "pw");
        mine = profile(main);
        (member ? mine.viewBinding.memberView : mine.viewBinding.openVipView).performClick();
        PayActivity pay = next(main);
        // products is set once the product list arrives, so the plan rows are filled when this
        // returns.
        until(() -> pay.products != null);
        return pay;
    }

    private Order order(String user, String status) {
        Order order = new Order();
        // The key is user plus status, so a user's seeded orders differ by status; seeding the
        // same pair again replaces the entry.
        order.orderNo = user + status;
        order.userName = user;
        order.productId = 1;
        order.payStatus = status;
        standIns.backend.orders.put(order.orderNo, order);
        return order;
    }

    @Test
    public void productListFillsThePlans() {
        PayActivity pay = openFromProfile("dave", true);
        assertEquals(View.VISIBLE, pay.planLayout3.getVisibility());
        // Each row's title, price and description are joined with spaces and compared in one
        // string.
        assertEquals("1个月 19.9 月度会员", pay.planTitle1.getText() + " " + pay.planPrice1.getText() + " " + pay.planDesc1.getText());
        assertEquals("3个月 49.9 季度会员", pay.planTitle2.getText() + " " + pay.planPrice2.getText() + " " + pay.planDesc2.getText());
        assertEquals("1年 128 年度会员", pay.planTitle3.getText() + " " + pay.planPrice3.getText() + " " + pay.planDesc3.getText());
        // The stand-in's config has a WeChat app id and disables Alipay.
        assertEquals(View.VISIBLE, pay.viewBinding.c.getVisibility());
        assertEquals(View.GONE, pay.viewBinding.d.getVisibility());
        assertEquals(1, pay.payType);

        pay.planLayout3.performClick();
        // selectedPlan is zero-based, so the third row is 2; the chosen price takes the highlight
        // colour, and unselected prices take the translucent one.
        assertEquals(2, pay.selectedPlan);
        assertEquals(Color.parseColor("#D4178F"), pay.planPrice3.getCurrentTextColor());
        assertEquals(Color.parseColor("#66031F2D"), pay.planPrice1.getCurrentTextColor());
        // A new list selects, and highlights, the first plan again.
        EventBus.getDefault().post(new ArrayList<>(pay.products));
        // A copy of the current products was just posted on EventBus as a new list; idling the
        // main looper delivers it, and the selection resets to index 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pay.selectedPlan);
        assertEquals(Color.parseColor("#D4178F"), pay.planPrice1.getCurrentTextColor());
        assertEquals(Color.parseColor("#66031F2D"), pay.planPrice3.getCurrentTextColor());
    }

    @Test
    public void orderStaysUnpaidUntilTheServerSaysPaid() {
        PayActivity pay = openFromProfile("erin", false);
        pay.planLayout2.performClick();
        pay.viewBinding.g.performClick();
        assertEquals(View.VISIBLE, pay.agreementDialog.getVisibility());
        // No order exists for this user before the agreement is accepted.
        assertFalse(standIns.backend.orders.values().stream().anyMatch(o -> o.userName.equals("erin")));

        pay.agreeButton.performClick();
        // No pay app is installed here, so the order is made but cannot be paid.
        until(() -> "无法打开微信支付，请确认已安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // Choosing the second plan gives productId 2 in this backend's product list.
        Order order = standIns.backend.orders.values().stream().filter(o -> o.userName.equals("erin")).findFirst().get();
        assertEquals(2, order.productId);

        // As the pay app would hand back: the screen polls, and the billing stand-in keeps it unpaid.
        EventBus.getDefault().post(new PayEvent(true, order.orderNo, null));
        // Four seconds of wall time let several polls pass while the status stays PENDING, and the
        // feature stays locked throughout.
        long polled = System.currentTimeMillis() + 4000;
        until(() -> System.currentTimeMillis() > polled);
        assertEquals("PENDING", order.payStatus);
        assertFalse(CacheUtils.canUse(FeatureEnum.AI_TOOL));

        order.payStatus = "PAID"; // test code only
        // Once the status reads PAID, a later poll shows the success dialog, and the entitlement
        // and profile views have changed before the dialog is closed.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付成功", shadowOf(done).getMessage().toString());
        assertTrue(CacheUtils.canUse(FeatureEnum.AI_TOOL));
        assertEquals(View.VISIBLE, mine.viewBinding.vipView.getVisibility());
        assertEquals(View.GONE, mine.viewBinding.openVipView.getVisibility());
        // Confirming the dialog and idling the looper finishes the pay screen.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void orderStatusEndsThePolling() {
        launch();
        login("frank", "pw");
        // Built directly, skipping the profile flow, so pollOrderStatus can be called with chosen
        // order numbers.
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class).setup();
        PayActivity pay = controller.get();
        // A refunded order and a closed order each end polling with their own toast.
        pay.pollOrderStatus(order("frank", "REFUNDED").orderNo);
        until(() -> "已退款".equals(ShadowToast.getTextOfLatestToast()));
        pay.pollOrderStatus(order("frank", "CLOSED").orderNo);
        until(() -> "交易已关闭".equals(ShadowToast.getTextOfLatestToast()));
        // polling is the flag the screen clears when polling stops.
        assertFalse(pay.polling.get());
        // Closing the screen ends the polling of an order still pending.
        pay.pollOrderStatus(order("frank", "PENDING").orderNo);
        // An order still PENDING is being polled here; pausing, stopping and destroying the
        // controller must clear the flag.
        controller.pause().stop().destroy();
        assertFalse(pay.polling.get());
    }

    @Test
    public void planNames() {
        // A bare instance is enough, since these helpers need no lifecycle.
        PayActivity pay = new PayActivity();
        assertEquals("月度会员", pay.toMembershipName("一个月"));
        assertEquals("季度会员", pay.toMembershipName("三个月"));
        assertEquals("年度会员", pay.toMembershipName("1年"));
        assertEquals("终身会员", pay.toMembershipName("终身"));
        // A title with no named period keeps the title and gains the member suffix.
        assertEquals("7天会员", pay.toMembershipName("7天"));

        // An empty feature has no amount or time limit and reads as lifetime; when both limits are
        // set, the amount comes first, then length and unit.
        assertEquals("终身", PayActivity.describeFeature(feature("{}")));
        assertEquals("7天", PayActivity.describeFeature(feature("{limitExpireTime:true,expireLength:7,expireUnit:DAY}")));
        assertEquals("100次1年", PayActivity.describeFeature(feature(
                "{limitAmount:true,amountDesc:'100次',limitExpireTime:true,expireLength:1,expireUnit:YEAR}")));
    }

    private static ProductFeatureVO feature(String json) {
        // Parsed through the app's GsonUtil; the strings above use unquoted keys and single
        // quotes.
        return GsonUtil.fromJson(json, ProductFeatureVO.class);
    }
}

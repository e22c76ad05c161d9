/*
 * Tests the plan pages and ordering on the cloud screen. plans signs in, waits for the cloud
 * device list and for idle, then builds a second CloudActivity with the autoPay extra and waits
 * until the basic and premium yearly price texts equal the given strings. subscribe taps subscribe
 * on that page and builds the CompleteOrderActivity it started, waiting for an order number, and
 * order reads one field of that order from the server's list. Tests cover the package pages and
 * their details, the order screen's plan, price and total, the terms checkbox gating Pay Now, the
 * payment web page under the zh qualifier, and opening the terms page.
 */
package com.cloud;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cloud.activity.AlipayActivity;
import com.cloud.activity.CloudActivity;
import com.cloud.activity.CompleteOrderActivity;
import com.cloud.activity.ServiceTermsActivityCloud;
import com.cloud.activity.ViewDetailsActivity;
import com.cloud.fragment.DevicesFragment;
import com.cloud.fragment.PackageFragment;
import com.module.cloud.R;
import com.norreria.Flow;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plans and their details, ordering a paid plan, the payment page, the terms. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlanOrderTest {
    /**
     * Credentials for the account every test in this class uses.
     */
    private static final String USER = "cloudshop@example.com", PASSWORD = "cloudshop1234";

    @After
    public void close() {
        Flow.closeAll();
    }

    /** Cloud's device list, then the plan page as My orders' auto-renewal opens it (CloudActivity with autoPay), once its prices are in. */
    private CloudActivity plans(String basicYear, String premiumYear) throws Exception {
        RecyclerView rows = CloudApp.openCloud(CloudApp.signIn(USER, PASSWORD)).findViewById(R.id.devicesList_rv);
        // The device list has to load and requests settle before the plan page is built.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        waitFor(CloudApp::fuelIdle);
        CloudActivity plans = Flow.build(CloudActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudActivity.class).putExtra("autoPay", "autoPay"));
        // Waiting on exact strings confirms the prices have loaded and fixes the currency:
        // "$29.99" and "$69.99" by default, "¥118.00/年" and "¥298.00/年" under zh.
        waitFor(() -> basicYear.equals(text(plans, R.id.cloudPlanBasicYearTips2_tv)) && premiumYear.equals(text(plans, R.id.cloudPlanPremiumYearTips2_tv)));
        return plans;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Subscribes on the plan page and opens the order screen it starts, once the order is placed. */
    private CompleteOrderActivity subscribe(CloudActivity plans) throws Exception {
        plans.findViewById(R.id.subscription_btn).performClick();
        CompleteOrderActivity order = Flow.build(CompleteOrderActivity.class, Flow.started(plans, CompleteOrderActivity.class));
        // The order number is empty until the order is placed; callers use this text as the
        // server's order id.
        waitFor(() -> text(order, R.id.tvOrderNumber).length() > 0);
        return order;
    }

    /** The key's value in the server's order orderId. */
    private static String order(String orderId, String key) throws Exception {
        JSONArray orders = CloudApp.cloud("/order/app/list", "").getJSONArray("orderList");
        for (int i = 0; i < orders.length(); i++) {
            // Gives the key's value from the first order whose id matches; with no match it falls
            // through to null, so an assertEquals against a string then fails.
            if (orderId.equals(orders.getJSONObject(i).getString("id"))) return orders.getJSONObject(i).getString(key);
        }
        return null;
    }

    @Test
    public void plansAndTheirDetails() throws Exception {
        CloudActivity cloud = CloudApp.openCloud(CloudApp.signIn(USER, PASSWORD));
        RecyclerView rows = cloud.findViewById(R.id.devicesList_rv);
        // The device list must show three rows before the plans button is used.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        cloud.findViewById(R.id.actionRightRight_ibtn).performClick();
        // The wait also needs freeDetail_tv to exist, since it is checked and clicked next.
        waitFor(() -> content(cloud) instanceof PackageFragment && cloud.findViewById(R.id.freeDetail_tv) != null);
        // Three plan pages in the package pager.
        assertEquals(3, ((ViewPager) cloud.findViewById(R.id.package_vp)).getAdapter().getCount());
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.freeDetail_tv).getVisibility());

        cloud.findViewById(R.id.freeDetail_tv).performClick();
        ViewDetailsActivity details = Flow.build(ViewDetailsActivity.class, Flow.started(cloud, ViewDetailsActivity.class));
        // Only the https scheme of the details URL is checked.
        assertTrue(shadowOf((WebView) details.findViewById(R.id.viewDetails_wv)).getLastLoadedUrl().startsWith("https://"));
        details.findViewById(R.id.back_ibtn).performClick();
        assertTrue(details.isFinishing());
        // Flow.resume brings the cloud screen back to the front after the details screen finishes,
        // before its back button is used.
        Flow.resume(cloud);

        cloud.findViewById(R.id.actionBack_ibtn).performClick();
        // Back returns cloud_frame from the package pages to the device list fragment.
        waitFor(() -> content(cloud) instanceof DevicesFragment);
    }

    private static Fragment content(CloudActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.cloud_frame);
    }

    @Test
    @Config(qualifiers = "zh")
    public void paidPlanOrderGoesToThePaymentPageAndStaysUnpaid() throws Exception {
        CloudActivity plans = plans("¥118.00/年", "¥298.00/年");
        // Premium yearly is picked before subscribing, so the order carries plan "20", price "58"
        // and total ¥298.00.
        plans.findViewById(R.id.cloudPlanPremimumYear_ll).performClick();
        CompleteOrderActivity order = subscribe(plans);
        assertEquals("20", order.getIntent().getStringExtra("plan_id"));
        assertEquals("58", order.getIntent().getStringExtra("price_id"));
        assertEquals("¥298.00", text(order, R.id.tvOrderTotal));
        assertEquals(order.getString(R.string.cloudActivityOrder_premium_annually), text(order, R.id.tvMonthlys));
        String id = text(order, R.id.tvOrderNumber);

        // Pay Now asks for the terms first
        order.findViewById(R.id.btnPayNow).performClick();
        // Without the checkbox, Pay Now only shows the must-agree toast, and no payment activity
        // is started.
        assertEquals(order.getString(R.string.cloud_You_must_agree), ShadowToast.getTextOfLatestToast());
        assertNull(CloudApp.last(order, AlipayActivity.class));
        ((CheckBox) order.findViewById(R.id.cbTermsAndConditions)).setChecked(true);
        order.findViewById(R.id.btnPayNow).performClick();
        Intent pay = Flow.started(order, AlipayActivity.class);
        // The payment intent's url ends with /pay/ and the order id, and the page then loads
        // exactly that url.
        assertTrue(pay.getStringExtra("url").endsWith("/pay/" + id));
        AlipayActivity page = Flow.build(AlipayActivity.class, pay);
        assertEquals(pay.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.viewDetails_wv)).getLastLoadedUrl());
        // Status stays "0" because opening the page does not pay the order.
        assertEquals("0", order(id, "status"));
    }

    @Test
    public void basicYearlyIsChosenFirstAndOnlyChinaHasAPaymentPage() throws Exception {
        // No plan is tapped, so the default pick is basic yearly: plan "19", price "54", total
        // $29.99.
        CompleteOrderActivity order = subscribe(plans("$29.99", "$69.99"));
        assertEquals("19", order.getIntent().getStringExtra("plan_id"));
        assertEquals("54", order.getIntent().getStringExtra("price_id"));
        assertEquals("$29.99", text(order, R.id.tvOrderTotal));
        assertEquals(order.getString(R.string.cloudActivityOrder_basic_annually), text(order, R.id.tvMonthlys));
        ((CheckBox) order.findViewById(R.id.cbTermsAndConditions)).setChecked(true);
        order.findViewById(R.id.btnPayNow).performClick();
        // Outside zh, Pay Now with the terms checked starts no payment page, and the order stays
        // at status "0".
        assertNull(CloudApp.last(order, AlipayActivity.class));
        assertEquals("0", order(text(order, R.id.tvOrderNumber), "status"));
        assertEquals("0001c1d2e3f4c501", order(text(order, R.id.tvOrderNumber), "device_ids")); // the account's own camera
    }

    @Test
    public void termsOfServiceFromTheOrder() throws Exception {
        CompleteOrderActivity order = subscribe(plans("$29.99", "$69.99"));
        CheckBox terms = order.findViewById(R.id.cbTermsAndConditions);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        Intent open = Flow.started(order, ServiceTermsActivityCloud.class);
        assertEquals("1", open.getStringExtra("isService"));
        ServiceTermsActivityCloud page = Flow.build(ServiceTermsActivityCloud.class, open);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.oauth_wv)).getLastLoadedUrl().endsWith("/Terms_and_Conditions.html"));
        // Opened from an order, with isService "1", the terms page loads Terms_and_Conditions.html
        // and hides accept_tv.
        assertEquals(View.GONE, page.findViewById(R.id.accept_tv).getVisibility());
        page.findViewById(R.id.menuAndback_iv).performClick();
        // The back icon finishes the terms page.
        assertTrue(page.isFinishing());
    }
}

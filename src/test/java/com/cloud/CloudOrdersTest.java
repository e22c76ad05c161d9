/*
 * Tests the My orders screen reached from the main activity's account page. signIn logs in and
 * clears the server's orders, each test places its own orders through CloudApp.order, and open
 * walks side menu, account fragment and My orders button before building MyOrderActivity from the
 * intent main started. The fields main, orders and rows are filled in that order and shared by the
 * helpers: content and text read the fragment in MyOrderActivity's cloud_frame, detail opens a
 * row's detail, and serverHas looks an id up in the server's order list. Tests cover row layouts,
 * pay again, deleting from the detail and from the row, auto-renewal on free and priced orders,
 * and paying for a device no longer bound.
 */
package com.cloud;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cloud.activity.CloudActivity;
import com.cloud.activity.CompleteOrderActivity;
import com.cloud.activity.MyOrderActivity;
import com.cloud.order.MyOrderDetailFragment;
import com.cloud.order.MyOrderFragment;
import com.module.cloud.R;
import com.norreria.Flow;
import com.norreria.activity.MainActivity;
import com.norreria.fragment.EditeAccountFragment;
import com.view.SwitchButton;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders from the account page: list, detail, delete, pay again, auto-renewal. */
@RunWith(RobolectricTestRunner.class)
public class CloudOrdersTest {
    /**
     * USER is the account every test signs in with; CAMERA is the device id passed to orders and
     * compared with the pay-again intent's device list.
     */
    private static final String USER = "cloudorder@example.com", CAMERA = "0001c1d2e3f4d501";
    private MainActivity main;
    private MyOrderActivity orders;
    private RecyclerView rows;

    @After
    public void close() {
        Flow.closeAll();
    }

    private void signIn() throws Exception {
        main = CloudApp.signIn(USER, "cloudorder1234");
        // Clearing after sign-in makes the row counts each test waits for depend only on the
        // orders that test creates.
        CloudApp.clearOrders();
    }

    /** Opens My orders from the account page and waits for count rows. */
    private void open(int count) throws Exception {
        // The side menu lives in main's menu_frame; tapping its title brings the account fragment
        // into content_frame, which account() reads.
        Fragment left = main.getSupportFragmentManager().findFragmentById(com.module.aw1s.R.id.menu_frame);
        left.getView().findViewById(com.module.aw1s.R.id.left_menu_title).performClick();
        // Both the fragment type and its view are needed, because the My orders button is looked
        // up inside that view.
        waitFor(() -> account() instanceof EditeAccountFragment && account().getView() != null);
        account().getView().findViewById(com.module.aw1s.R.id.tvMyOrder).performClick();
        // Flow.started gives the intent main started for MyOrderActivity and Flow.build creates
        // the activity from it; rows must come from this instance.
        orders = Flow.build(MyOrderActivity.class, Flow.started(main, MyOrderActivity.class));
        rows = orders.findViewById(R.id.orderRecycler);
        // Requiring idle as well as the row count keeps a later assertion from reading a list that
        // is still loading.
        waitFor(() -> rows.getAdapter().getItemCount() == count && CloudApp.fuelIdle());
    }

    private Fragment account() {
        return main.getSupportFragmentManager().findFragmentById(com.module.aw1s.R.id.content_frame);
    }

    private Fragment content() {
        return orders.getSupportFragmentManager().findFragmentById(R.id.cloud_frame);
    }

    private String text(int id) {
        return ((TextView) content().getView().findViewById(id)).getText().toString();
    }

    /** Taps row i and waits for the order's detail. */
    private void detail(int i) throws Exception {
        CloudApp.row(rows, i).performClick();
        // isResumed is waited for so the detail's views exist before text() reads them.
        waitFor(() -> content() instanceof MyOrderDetailFragment && content().isResumed());
    }

    private boolean serverHas(String id) throws Exception {
        JSONArray list = CloudApp.cloud("/order/app/list", "").getJSONArray("orderList");
        // Linear scan comparing each order's "id"; an empty list gives false.
        for (int i = 0; i < list.length(); i++) if (id.equals(list.getJSONObject(i).getString("id"))) return true;
        return false;
    }

    @Test
    public void listDetailPayAgainDeleteAndRenewal() throws Exception {
        signIn();
        // The returned id is kept to compare with the order number on the detail page and to check
        // the server after deletion.
        String unpaid = CloudApp.order("19", "54", CAMERA);
        CloudApp.order("15", "60", CAMERA);
        open(2);
        // newest first: the free order (complete), then the unpaid one with Pay and Delete
        assertEquals(View.VISIBLE, CloudApp.row(rows, 0).findViewById(R.id.rlOrderFinshed).getVisibility());
        assertEquals(View.VISIBLE, CloudApp.row(rows, 1).findViewById(R.id.llOrderUnfinshed).getVisibility());

        // pay again: a new order for the same plan, price and device
        CloudApp.row(rows, 1).findViewById(R.id.btnOrderPay).performClick();
        Intent pay = Flow.started(orders, CompleteOrderActivity.class);
        assertEquals("19", pay.getStringExtra("plan_id"));
        assertEquals("54", pay.getStringExtra("price_id"));
        assertEquals(Arrays.asList(CAMERA), pay.getStringArrayListExtra("device_ids"));

        // the unpaid order's detail, deleted there
        detail(1);
        assertEquals(orders.getString(R.string.cloudActivityOrder_incomplete_order), text(R.id.tvOrderStatus));
        assertEquals(orders.getString(R.string.cloudActivityOrder_basic_annually), text(R.id.tvOrderPlayType));
        assertEquals("$29.99", text(R.id.tvOrderAmount));
        assertEquals(unpaid, text(R.id.tvOrderNumber));
        content().getView().findViewById(R.id.btnOrderDelete).performClick();
        // Deleting asks for confirmation; the dialog's ok button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // After deletion the content returns to the list fragment with one row left, and the
        // server no longer has the order.
        waitFor(() -> content() instanceof MyOrderFragment && rows.getAdapter().getItemCount() == 1);
        assertTrue(!serverHas(unpaid));

        // the free order: complimentary; turning auto-renewal on asks for a paid plan first
        detail(0);
        assertEquals(orders.getString(R.string.cloud_complimentary), text(R.id.tvPayMethod));
        SwitchButton renew = content().getView().findViewById(R.id.autorenewalSwitchBtn);
        renew.performClick();
        // For the free order, turning renewal on starts CloudActivity with the autoPay extra and
        // leaves the switch off.
        assertEquals("autoPay", Flow.started(orders, CloudActivity.class).getStringExtra("autoPay"));
        assertTrue(!renew.isChecked());
        // Back from the detail returns cloud_frame to the list fragment.
        orders.onBackPressed();
        waitFor(() -> content() instanceof MyOrderFragment);
    }

    @Test
    public void renewingAPricedOrderOpensTheBillingApproval() throws Exception {
        signIn();
        String id = CloudApp.order("19", "53", CAMERA);
        open(1);
        detail(0);
        content().getView().findViewById(R.id.autorenewalSwitchBtn).performClick();
        WebView approval = content().getView().findViewById(R.id.webview_frag);
        // For a priced order the switch shows a web view inside the detail instead; once it is
        // visible its last URL must end with /pay/ and the order id.
        waitFor(() -> approval.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(approval).getLastLoadedUrl().endsWith("/pay/" + id));
    }

    @Test
    public void yuanOrdersHiddenOutsideChinaAndRowDelete() throws Exception {
        signIn();
        String yuan = CloudApp.order("19", "56", CAMERA);
        String dollar = CloudApp.order("19", "53", CAMERA);
        open(1);
        assertEquals(orders.getString(R.string.cloudActivityOrder_incomplete), ((TextView) CloudApp.row(rows, 0).findViewById(R.id.tvOrderType)).getText().toString());
        CloudApp.row(rows, 0).findViewById(R.id.btnOrderDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(!serverHas(dollar) && serverHas(yuan));
    }

    @Test
    public void payingAgainForADeviceNoLongerOwnedFails() throws Exception {
        signIn();
        CloudApp.order("19", "54", "000ac1d2e3f4d502");
        // The device is unbound from USER after the order exists, so the order still names it
        // while the account no longer owns it.
        CloudApp.unbind(USER, "000ac1d2e3f4d502");
        open(1);
        CloudApp.row(rows, 0).findViewById(R.id.btnOrderPay).performClick();
        CompleteOrderActivity order = Flow.build(CompleteOrderActivity.class, Flow.started(orders, CompleteOrderActivity.class));
        // The order screen finishes by itself; the latest toast must carry the failure text.
        waitFor(order::isFinishing);
        assertEquals("Failed: 101120", ShadowToast.getTextOfLatestToast());
    }
}

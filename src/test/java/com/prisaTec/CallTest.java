/*
 * Robolectric tests of an incoming doorbell call. Wdb70Device rings for the doorbell's GID, the
 * home screen starts the call screen, and the ring helper waits until that screen shows the
 * doorbell's picture with an active accept button. Accepting returns to home with "isCall", where
 * the live view runs, a home-key broadcast starts FxService, and coming back stops it. Declining,
 * or not answering, closes the call screen without starting any other screen.
 */
package com.prisaTec;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.norreria.Flow;
import com.module.prisaTec.R;
import com.prisaTec.activity.DB20CallActivity;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.server.FxService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import stubs.Wdb70Device;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doorbell rings (event 35): the call screen, accept, decline, the overlay while the call goes on. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * Ends every screen opened through Doorbell.keep, so that a call screen left open cannot react
     * to the next test's ring.
     */
    @After
    public void close() {
        Doorbell.close();
    }

    /** Rings the doorbell while its home screen is open: the call screen that opens, once the P2P session is up. */
    private static ActivityController<DB20CallActivity> ring(ActivityController<DB20MainActivity> home) throws Exception {
        // Asks Wdb70Device to ring for the doorbell's GID; the home screen has to be open to
        // notice the ring.
        Wdb70Device.ring(Doorbell.GID);
        // The intent home used to start the call screen; it has to carry the ringing doorbell's
        // GID under "gid".
        Intent call = Flow.started(home.get(), DB20CallActivity.class);
        assertEquals(Doorbell.GID, call.getStringExtra("gid"));
        // Pauses and stops home the way Android does when a new screen covers it, before the call
        // screen is built.
        home.pause().stop();
        // Registered with Doorbell.keep so that close() ends it, even when a test never finishes
        // it.
        ActivityController<DB20CallActivity> c = Doorbell.keep(Robolectric.buildActivity(DB20CallActivity.class, call).setup());
        Button accept = c.get().findViewById(R.id.db20_call_accept_btn);
        View loading = c.get().findViewById(R.id.db20_call_load_tv);
        // Accept becomes clickable, and the loading text hides, only once the call screen has its
        // first picture; the test polls for both conditions together.
        waitFor(() -> accept.isClickable() && loading.getVisibility() == View.GONE); // the doorbell's picture
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.db20_call_pic_imagv).getVisibility());
        return c;
    }

    @Test
    public void acceptTakesTheCallAndTheOverlayKeepsItOnHome() throws Exception {
        ActivityController<DB20MainActivity> home = Doorbell.open();
        DB20CallActivity call = ring(home).get();
        // Accepting must finish the call screen and start home with "isCall" set to true.
        call.findViewById(R.id.db20_call_accept_btn).performClick();
        assertTrue(call.isFinishing());
        Intent back = Flow.started(call, DB20MainActivity.class);
        assertTrue(back.getBooleanExtra("isCall", false));
        // Replays the order in which a stopped screen takes a new intent: restart, then
        // onNewIntent, then resume.
        home.restart();
        home.newIntent(back);
        home.resume();
        DB20MainActivity main = home.get();
        View buffering = main.findViewById(R.id.fvbuffing);
        // The live view is up once both the play button and the buffering view are gone; during
        // the call the stop button shows and the bottom radio group is hidden.
        waitFor(() -> main.findViewById(R.id.fvImagePlay).getVisibility() == View.GONE && buffering.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.db20_stop_screen).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.db20mainRadioGroup).getVisibility());

        // home key: the call goes on in the overlay; back in the app the overlay closes
        ShadowSettings.setCanDrawOverlays(true);
        // Android sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" when the Home key is
        // pressed; the broadcast is sent directly to the application here.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        waitFor(() -> {
            // getNextStartedService takes entries off the queue one at a time, so services started
            // earlier are skipped until FxService turns up.
            Intent s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return s != null && FxService.class.getName().equals(s.getComponent().getClassName());
        });
        home.pause().stop();
        // Returning to the app has to stop FxService, which closes the overlay.
        home.restart().resume();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(FxService.class.getName(), stopped.getComponent().getClassName());

        // the stop button hangs up and leaves
        main.findViewById(R.id.db20_stop_screen).performClick();
        // The stop button ends the call and finishes the home screen as well.
        assertTrue(main.isFinishing());
    }

    @Test
    public void declineEndsTheCall() throws Exception {
        ActivityController<DB20MainActivity> home = Doorbell.open();
        DB20CallActivity call = ring(home).get();
        call.findViewById(R.id.db20_call_decline_btn).performClick();
        assertTrue(call.isFinishing());
        // Declining must start no screen at all, unlike accept, which starts home.
        assertNull(shadowOf(call).getNextStartedActivity());
    }

    @Test
    public void unansweredCallClosesItself() throws Exception {
        DB20CallActivity call = ring(Doorbell.open()).get();
        // With no button pressed, the call screen must finish on its own; waitFor polls
        // isFinishing until it does.
        waitFor(call::isFinishing);
        assertNull(shadowOf(call).getNextStartedActivity());
    }
}

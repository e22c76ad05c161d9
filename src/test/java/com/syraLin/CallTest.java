/*
 * Robolectric drives a WDB80 ring from start to end. Doorbell80.open signs in and opens the
 * doorbell's home screen, and Wdb80Device.ring makes the doorbell ring. Flow.started then picks up
 * the CallActivity intent that home started, and the test builds that activity by hand, because
 * Robolectric does not launch started activities itself. Each screen built goes through
 * Doorbell80.keep, so the close after the test can end it. The first test also leaves the call
 * with the home key and comes back through the floating bar that FxService shows.
 */
package com.syraLin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norreria.Flow;
import com.module.syraLin.R;
import com.prisaTec.server.FxService;
import com.syraLin.activity.CallActivity;
import com.syraLin.activity.WDB80MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.Wdb80Device;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doorbell rings (event 35) while its home screen is open: the call screen, answer, hang up. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * Runs before each test: with the choreographer paused, no frame callbacks are delivered.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true); // the endless ring animation
    }

    @After
    public void close() {
        // Destroys every controller that Doorbell80.keep collected, both home and call screens, so
        // none carries into the next test.
        Doorbell80.close();
    }

    @Test
    public void ringOpensTheCallAndAnswerGoesLive() throws Exception {
        ActivityController<WDB80MainActivity> home = Doorbell80.open();
        Wdb80Device.ring(Doorbell80.GID);
        Intent call = Flow.started(home.get(), CallActivity.class);
        // Home is paused and stopped by hand, as the system would do once the call screen covers
        // it; only then is the call screen built from the captured intent.
        home.pause().stop();
        // keep registers the call screen, so close ends it even if an assertion fails first.
        ActivityController<CallActivity> shown = Doorbell80.keep(Robolectric.buildActivity(CallActivity.class, call).setup());
        CallActivity c = shown.get();
        View accept = c.findViewById(R.id.callAccept_iv);
        accept.performClick(); // before the doorbell's first picture: nothing happens
        assertEquals(View.VISIBLE, c.findViewById(R.id.call_rl).getVisibility());
        // The doorbell's first picture hides the placeholder icon; waitFor polls until then, and
        // only after that does accept take effect.
        waitFor(() -> c.findViewById(R.id.icon_iv).getVisibility() == View.GONE);
        accept.performClick();
        // The live view replaces the ringing view inside the same activity, with no new screen.
        assertEquals(View.VISIBLE, c.findViewById(R.id.live_rl).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.call_rl).getVisibility());
        // A tap on the camera button while live; the later checks on the live view run after it.
        c.findViewById(R.id.camera_iv).performClick();

        // home key: the call goes on in the bar; a tap on the bar brings this call screen back
        Application app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted first, so the home-key broadcast can lead to the floating
        // bar service.
        ShadowSettings.setCanDrawOverlays(true);
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey when Home is pressed;
        // here the test sends it itself.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Intent[] bar = new Intent[1];
        // Drains the started services until FxService shows up; the one-element array lets the
        // lambda hand the matching intent out.
        waitFor(() -> (bar[0] = shadowOf(app).getNextStartedService()) != null && FxService.class.getName().equals(bar[0].getComponent().getClassName()));
        shown.pause().stop();
        // Robolectric does not run started services, so FxService is built from its own intent and
        // started with no flags and start id 1.
        Robolectric.buildService(FxService.class, bar[0]).create().startCommand(0, 1);
        // Empties the queue of started activities, so the next one read is the one the bar's tap
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started before
        }
        // The bar is a view the service added to the window manager; the shadow lists every added
        // view, and each is searched for the float button.
        for (View w : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            View tap = w.findViewById(com.module.prisaTec.R.id.db20_doorbell_float_bt);
            if (tap != null) {
                tap.performClick();
            }
        }
        Intent front = shadowOf(app).getNextStartedActivity();
        // the launcher's intent in a new task: Android brings the app's task forward as it was
        assertTrue(front.filterEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The call screen itself comes back to the front, and by then FxService must have been
        // stopped.
        shown.restart().resume();
        assertEquals(FxService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, c.findViewById(R.id.live_rl).getVisibility());
        c.findViewById(R.id.liveRefuse_iv).performClick();
        assertTrue(c.isFinishing());
    }

    @Test
    public void refuseEndsTheRinging() throws Exception {
        ActivityController<WDB80MainActivity> home = Doorbell80.open();
        Wdb80Device.ring(Doorbell80.GID);
        Intent call = Flow.started(home.get(), CallActivity.class);
        home.pause().stop();
        CallActivity c = Doorbell80.keep(Robolectric.buildActivity(CallActivity.class, call).setup()).get();
        // Refuse works while it is still ringing, with no picture needed first, unlike accept.
        c.findViewById(R.id.callRefuse_iv).performClick();
        assertTrue(c.isFinishing());
    }
}

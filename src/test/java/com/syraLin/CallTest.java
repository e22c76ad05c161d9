package com.syraLin;

import android.content.Intent;
import android.view.View;

import com.norreria.Flow;
import com.module.syraLin.R;
import com.syraLin.activity.CallActivity;
import com.syraLin.activity.WDB80MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import stubs.Wdb80Device;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: the doorbell rings (event 35) while its home screen is open: the call screen, answer, hang up. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true); // the endless ring animation
    }

    @After
    public void close() {
        Doorbell80.close();
    }

    @Test
    public void ringOpensTheCallAndAnswerGoesLive() throws Exception {
        ActivityController<WDB80MainActivity> home = Doorbell80.open();
        Wdb80Device.ring(Doorbell80.GID);
        Intent call = Flow.started(home.get(), CallActivity.class);
        home.pause().stop();
        CallActivity c = Doorbell80.keep(Robolectric.buildActivity(CallActivity.class, call).setup()).get();
        View accept = c.findViewById(R.id.callAccept_iv);
        accept.performClick(); // before the doorbell's first picture: nothing happens
        assertEquals(View.VISIBLE, c.findViewById(R.id.call_rl).getVisibility());
        waitFor(() -> c.findViewById(R.id.icon_iv).getVisibility() == View.GONE);
        accept.performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.live_rl).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.call_rl).getVisibility());
        c.findViewById(R.id.camera_iv).performClick();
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
        c.findViewById(R.id.callRefuse_iv).performClick();
        assertTrue(c.isFinishing());
    }
}

/*
 * Tests the live view's controls (sound, push-to-talk, snapshot, recording and pinch zoom) and its
 * quality, frequency and privacy settings. The screen side is checked against the state
 * CameraDevice records or the values the memory cache holds for the camera. playing() opens the
 * live view and starts the stream, and AlbumTest reuses it. DeviceBridge.video feeds in a player
 * event through the native callback path. saved() and pinch() read the saved files and build
 * two-finger gestures.
 */
package com.drataLor;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.base.am.mode.LateFwBean;
import com.base.jninative.CMCache;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.FCI;
import com.drataLor.activity.IP116sMainActivity;
import com.drataLor.fragment.IP116sLiveVideoFragment;
import com.drataLor.fragment.IP116sSettingFragment;
import com.module.drataLor.R;
import com.norreria.Flow;
import com.view.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubs.CameraDevice;
import stubs.DeviceBridge;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The camera's live view, down to the player calls of the native library, and its picture settings. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    /**
     * Ends the screens kept in Camera's list after each test.
     */
    @After
    public void closeScreens() {
        Camera.close();
    }


    /**
     * Opens the live view, taps play and waits until the GL surface turns visible, which the tests
     * take as the stream running. It is package-private so AlbumTest can start from it.
     */
    static IP116sMainActivity playing() throws InterruptedException {
        IP116sMainActivity live = Camera.open();
        live.findViewById(R.id.ip116s_video_play_imgb).performClick();
        View gl = live.findViewById(R.id.ip116s_video_glsurface_gl);
        waitFor(() -> gl.getVisibility() == View.VISIBLE);
        return live;
    }

    /**
     * Lists the files in dir whose names start with prefix. listFiles returns null for a missing
     * or unreadable directory, and that becomes an empty array so callers can always read its
     * length.
     */
    private static File[] saved(String dir, String prefix) {
        File[] f = new File(dir).listFiles((d, n) -> n.startsWith(prefix));
        return f == null ? new File[0] : f;
    }

    @Test
    public void soundTalkSnapshotRecordAndZoom() throws Exception {
        IP116sMainActivity live = playing();
        String user = CMCache.getCache().getUsername();

        live.findViewById(R.id.ip116s_video_audio_imgv).performClick();
        // Sound is on once CameraDevice no longer reports the camera as muted.
        waitFor(() -> !CameraDevice.muted(Camera.GID));

        View mic = live.findViewById(R.id.ip116s_video_mic_imgv);
        long t = SystemClock.uptimeMillis();
        // The press is held for 900 ms of looper time. While talk runs, the camera's sound is
        // muted, and both flags are checked before release.
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertTrue(CameraDevice.talking(Camera.GID));
        assertTrue(CameraDevice.muted(Camera.GID));
        // The release uses the same downTime, 900 ms later. After 600 ms more, talk must be off
        // and the sound back on.
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(CameraDevice.talking(Camera.GID));
        assertFalse(CameraDevice.muted(Camera.GID));

        String shots = FCI.getSnapshotPathDir(Camera.GID, user);
        // The count before the tap, so the wait below does not depend on files left from earlier
        // runs.
        int before = saved(shots, FCI.IP116Plus_PIC_FILE_NAME).length;
        live.findViewById(R.id.ip116s_video_snapshot_imgv).performClick();
        waitFor(() -> saved(shots, FCI.IP116Plus_PIC_FILE_NAME).length == before + 1);

        // a clip stopped before 4 s is not kept
        String clips = FCI.getRecordPathDir(Camera.GID, user);
        live.findViewById(R.id.ip116s_video_record_imgv).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.ip116s_video_rec_rlt).getVisibility());
        // Recording is still running at this point. The stop tap comes right after these files
        // appear, well before four seconds.
        waitFor(() -> saved(clips, FCI.IP116Plus_VIDEO_FILE_NAME).length == 2);
        live.findViewById(R.id.ip116s_video_record_imgv).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.ip116s_video_rec_rlt).getVisibility());
        // Stopping early must remove every file with the clip prefix, not just hide the recording
        // bar.
        assertEquals(0, saved(clips, FCI.IP116Plus_VIDEO_FILE_NAME).length);

        View gl = live.findViewById(R.id.ip116s_video_glsurface_gl);
        // The fingers start 100 px apart and spread six times by 20 px, ending 220 px apart. The
        // label must then read 1.1x.
        pinch(gl, 100, 6, 20);
        assertEquals("1.1x", ((TextView) live.findViewById(R.id.ip116s_video_scale_tv)).getText().toString());
    }

    @Test
    public void talkReleasedWhileTheStreamBuffersStopsTheMicrophone() throws Exception {
        IP116sMainActivity live = playing();
        View mic = live.findViewById(R.id.ip116s_video_mic_imgv);
        long t = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertTrue(CameraDevice.talking(Camera.GID));
        // The buffering event is injected the way the native player reports it, while talk is
        // still held.
        DeviceBridge.video(NativeAgent.PLAY_BUFF_SHOW, 0);
        View buffering = live.findViewById(R.id.ip116s_video_buffing_pBar);
        waitFor(() -> buffering.getVisibility() == View.VISIBLE);
        // The release comes 3000 ms after the press. Talk must end even though the stream is
        // buffering.
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(CameraDevice.talking(Camera.GID));
    }

    /** Two fingers from `from` px apart, moved `steps` times by `by` px further apart. */
    private static void pinch(View v, int from, int steps, int by) {
        long t = SystemClock.uptimeMillis();
        // Pointer ids 0 and 1 stay fixed across all events, so the view can match each finger from
        // one event to the next.
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        p[0].id = 0;
        p[1].id = 1;
        for (int i = 0; i <= steps; i++) {
            MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // The first finger stays at (200, 200). Only the second moves right, so the gap grows
            // by `by` each step.
            c[0].x = 200;
            c[0].y = 200;
            c[1].x = 200 + from + i * by;
            c[1].y = 200;
            // The first event puts both pointers down. The rest are moves 10 ms apart, steps + 1
            // events in all.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_2_DOWN : MotionEvent.ACTION_MOVE;
            // Two pointers, with meta state, button state, device, edge flags, source and flags
            // all 0, and a precision of 1 on both axes.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void videoQualityAndFrequencyGoToTheCamera() throws Exception {
        IP116sMainActivity live = Camera.open();
        // settings opened before the live view has read the camera's version, and left; opened and
        // left again at once, its latest-firmware reply reaches the live view
        Camera.tap(live, R.id.ip116s_video_set_imgv);
        Flow.settled(Camera.GID);
        live.findViewById(R.id.ip116s_title_left_imgb).performClick();
        Camera.shown(live);
        // A one-element array lets the observer lambda count replies, since it cannot assign a
        // local variable.
        int[] replies = {0};
        Observer<LateFwBean> fw = b -> replies[0]++;
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean.class).observeForever(fw);
        Camera.tap(live, R.id.ip116s_video_set_imgv);
        live.findViewById(R.id.ip116s_title_left_imgb).performClick();
        // Exactly one reply must arrive, and the live video must be back in content_frame.
        waitFor(() -> replies[0] == 1 && Camera.shown(live) instanceof IP116sLiveVideoFragment);
        // An observer added with observeForever stays registered until it is removed, so it is
        // taken off before the rest of the test.
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean.class).removeObserver(fw);

        View v = ((IP116sSettingFragment) Camera.tap(live, R.id.ip116s_video_set_imgv)).getView();
        v.findViewById(R.id.ip116s_video_quality_rlt).performClick();
        Camera.popup().findViewById(R.id.ip116s_popwind_one_btn).performClick();
        // Waits until the camera's reply is stored in the memory cache, then reads the label,
        // which must reflect that reply.
        waitFor(() -> "2".equals(CMCache.getMemoryCache().get(Camera.GID + "video_mode"))); // the camera's reply
        assertEquals(live.getString(R.string.aw1_ip116_high), ((TextView) v.findViewById(R.id.ip116s_video_quality_tv)).getText().toString());

        v.findViewById(R.id.ip116s_video_standard_rlt).performClick();
        Camera.popup().findViewById(R.id.ip116s_popwind_three_btn).performClick();
        // The frequency follows the same order: choose in the popup, wait for the stored reply,
        // then check the label.
        waitFor(() -> "1".equals(CMCache.getMemoryCache().get(Camera.GID + "video_freq")));
        assertEquals(live.getString(R.string.ip116_frequency_60hz), ((TextView) v.findViewById(R.id.ip116s_video_standard_tv)).getText().toString());
    }

    @Test
    public void privacyModeClosesThePictureUntilItIsOpenedAgain() throws Exception {
        IP116sMainActivity live = Camera.open();
        SwitchButton priv = live.findViewById(R.id.ip116_live_priv_sbtn);
        View hint = live.findViewById(R.id.ip116s_video_hint_tv);
        // The test waits until the switch shows checked before tapping it.
        waitFor(() -> priv.isChecked());

        priv.performClick();
        // The tap must not flip the switch by itself: the dialog asks first.
        assertTrue("asks first", priv.isChecked());
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.prv_dialog_ok).performClick();
        // Once OK is pressed, the picture is covered by the hint, the cache holds the camera's new
        // mode, and the switch turns unchecked.
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("1", CMCache.getMemoryCache().get(Camera.GID + "priv_mode"));
        assertFalse(priv.isChecked());
        for (Dialog d : ShadowDialog.getShownDialogs()) { // the firmware prompt may come up meanwhile
            assertFalse("no second question", d != ask && d.isShowing() && d.findViewById(R.id.prv_dialog_ok) != null);
        }

        // Playing again brings the stream back, then the switch is tapped to turn privacy off.
        // This time no dialog is confirmed.
        live.findViewById(R.id.ip116s_video_play_imgb).performClick();
        waitFor(() -> live.findViewById(R.id.ip116s_video_glsurface_gl).getVisibility() == View.VISIBLE);
        priv.performClick();
        // The hint must disappear, and the cache must hold the mode the camera reports for privacy
        // off.
        waitFor(() -> hint.getVisibility() == View.GONE);
        assertEquals("0", CMCache.getMemoryCache().get(Camera.GID + "priv_mode"));
    }
}

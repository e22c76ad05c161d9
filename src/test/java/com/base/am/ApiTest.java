package com.base.am;

import android.arch.lifecycle.Observer;

import com.base.am.mode.DeviceListResp;
import com.base.am.mode.LoginResp;
import com.base.am.mode.UibReturn;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AMpubReq's requests reach the API replacement and their handlers post the replies to the bus. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    static <T> T await(String key, Class<T> type, Runnable request) throws InterruptedException {
        final List<T> got = new ArrayList<>();
        Observer<T> observer = got::add;
        LiveDataBus.get(key, type).observeForever(observer);
        ShadowLooper.idleMainLooper();
        request.run();
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        LiveDataBus.get(key, type).removeObserver(observer);
        assertTrue("no reply on " + key, !got.isEmpty());
        return got.get(0);
    }

    private static String userReg() throws InterruptedException {
        UibReturn reg = await("AM_key_user_reg_data", UibReturn.class,
                () -> AMpubReq.INSTANCE.onUserReg(CGI.getReachIp(), "phone-1", "127.0.0.1"));
        return "https://" + reg.getUibReturn().getUacIP();
    }

    @Test
    public void loginWithRightAndWrongPassword() throws Exception {
        String uac = userReg();
        LoginResp ok = await("AM_key_login_user_token", LoginResp.class, () -> AMpubReq.INSTANCE.startLogin(
                uac, "demo@example.com", "1.0", "phone-1", "t", "dc", "en", "aw1_plus", "demo1234"));
        assertTrue(ok.getToken() != null && !ok.getToken().isEmpty());
        String refused = await("AM_key_login_user", String.class, () -> AMpubReq.INSTANCE.startLogin(
                uac, "demo@example.com", "1.0", "phone-1", "t", "dc", "en", "aw1_plus", "wrong"));
        assertEquals("462", refused);
    }

    @Test
    public void addedDeviceIsListed() throws Exception {
        String uac = userReg();
        LoginResp login = await("AM_key_login_user_token", LoginResp.class, () -> AMpubReq.INSTANCE.startLogin(
                uac, "friend@example.com", "1.0", "phone-1", "t", "dc", "en", "aw1_plus", "friend1234"));
        String added = await("AM_key_add_device_status_deviceid", String.class, () -> AMpubReq.INSTANCE.addDevice(
                uac, login.getToken(), "friend@example.com", "0001f0f0f0f0f0f0", "0", CGI.AM_AUTH_ADMIN, "", "", "", ""));
        assertEquals("0001f0f0f0f0f0f0", added);
        DeviceListResp list = await("AM_key_get_device_list", DeviceListResp.class,
                () -> AMpubReq.INSTANCE.getDeviceList(uac, login.getToken(), "friend@example.com"));
        assertTrue(list.toString(), new com.google.gson.Gson().toJson(list).contains("0001f0f0f0f0f0f0"));
    }

    @Test
    public void loginCheckRefusedPostsLogoutUser() throws Exception {
        String uac = userReg();
        // the password changed elsewhere: the check on return to the foreground is refused (462)
        String posted = await("key_alarm_event", String.class, () -> AMpubReq.INSTANCE.startLoginCheckUser(
                uac, "demo@example.com", "1.0", "phone-1", "t", "dc", "en", "aw1_plus", "changed"));
        assertEquals("LOGOUT_USER", posted);
    }
}

/*
 * Runs the camera network-setup flow in a single container, moving among guide, Wi-Fi, success and
 * failure fragments through switchFrag, which also sets the header title and back-button
 * visibility. The static is_AP_ADD_OK marks a device as already added during setup. If the header
 * back arrow is pressed while it is set, the device is deleted on the server and its MQTT session
 * destroyed before the activity finishes. The failure screen clears the flag, so leaving from
 * there does no deletion. Back presses go to a registered fragment listener first.
 */
package com.selnevik.ip116s;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.OnFragmentBackListener;
import com.selnevik.SystemUtility;
import com.selnevik.ip116s.fragment.IP116sAPFailedFragment;
import com.selnevik.ip116s.fragment.IP116sAPGetWiFiFragment;
import com.selnevik.ip116s.fragment.IP116sAPGuideFragment;
import com.selnevik.ip116s.fragment.IP116sAPSuccessfullyFragment;
import com.selnevik.utils.Log;

import org.apache.http.Header;

public class IP116sNetConfActivity extends FragmentActivity {

    private FragmentManager fm;
    private ImageView ip116s_ap_back_imgv;
    private TextView ip116s_ap_title_tv;

    private OnFragmentBackListener mOnFragmentBackListener;

    private static final Log LOG = Log.getLog();

    /**
     * Static, so it outlives this instance; cleared by switchAPFail and after the back-arrow
     * cleanup.
     */
    public static boolean is_AP_ADD_OK = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip116s_ap_activity);

        fm = getSupportFragmentManager();
        ip116s_ap_back_imgv = (ImageView) findViewById(R.id.ip116s_ap_back_imgv);
        ip116s_ap_back_imgv.setColorFilter(getResources().getColor(R.color.white));
        ip116s_ap_title_tv = (TextView) findViewById(R.id.ip116s_ap_title_tv);
        // The header arrow ends the whole flow. A device marked as added is first removed from the
        // server and its MQTT session destroyed, then the flag is cleared so the cleanup runs
        // once.
        ip116s_ap_back_imgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(is_AP_ADD_OK){
                    String deviceId = MainApplication.mApp.getCache().getIP116DeviceId();
                    String userName = MainApplication.mApp.getCache().getUsername();
                    delDevice(deviceId, userName);
                    NativeAgent.destroyMqtt(deviceId);
                    is_AP_ADD_OK = false;
                }
                finish();
            }
        });

        // The guide is the first screen; like every step, it is added with a back-stack entry.
        switchFrag("IP116sAPGuideFragment");
    }

    /**
     * Unknown names do nothing. The success and failure screens hide the back arrow, so the delete
     * cleanup can't be started from them.
     */
    public void switchFrag(String fragName) {

        if ("IP116sAPGuideFragment".equals(fragName)) {
            ip116s_ap_title_tv.setText(getString(R.string.selnevik_add_new_camera));
            ip116s_ap_back_imgv.setVisibility(View.VISIBLE);
            switchAPGuide(fragName);
        } else if ("IP116sAPGetWiFiFragment".equals(fragName)) {
            ip116s_ap_back_imgv.setVisibility(View.VISIBLE);
            ip116s_ap_title_tv.setText(getString(R.string.selnevik_add_new_camera));
            switchAPGetWifi(fragName);
        } else if ("IP116sAPSuccessfullyFragment".equals(fragName)) {
            ip116s_ap_title_tv.setText("");
            ip116s_ap_back_imgv.setVisibility(View.GONE);
            switchAPSuccess(fragName);
        } else if ("IP116sAPFailedFragment".equals(fragName)) {
            ip116s_ap_title_tv.setText(getResources().getString(R.string.aw1_process_problem_line1));
            ip116s_ap_back_imgv.setVisibility(View.GONE);
            switchAPFail(fragName);
        }
    }

    private void switchAPGuide(String tag) {
        // An existing fragment is reused through its tag, otherwise a new one is made; both paths
        // replace the container and add a back-stack entry. commitAllowingStateLoss lets the
        // commit run even after state was saved, at the cost of losing it if the activity is
        // recreated.
        IP116sAPGuideFragment frag = (IP116sAPGuideFragment) fm.findFragmentByTag(tag);
        if (null == frag) {
            frag = new IP116sAPGuideFragment();
            fm.beginTransaction().replace(R.id.ip116s_ap_config, frag, tag).addToBackStack(null).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().replace(R.id.ip116s_ap_config, frag, tag).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    private void switchAPGetWifi(String tag) {
        IP116sAPGetWiFiFragment frag = (IP116sAPGetWiFiFragment) fm.findFragmentByTag(tag);
        if (null == frag) {
            frag = new IP116sAPGetWiFiFragment();
            fm.beginTransaction().replace(R.id.ip116s_ap_config, frag, tag).addToBackStack(null).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().replace(R.id.ip116s_ap_config, frag, tag).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    private void switchAPSuccess(String tag) {
        IP116sAPSuccessfullyFragment frag = (IP116sAPSuccessfullyFragment) fm.findFragmentByTag(tag);
        if (null == frag) {
            frag = new IP116sAPSuccessfullyFragment();
            fm.beginTransaction().replace(R.id.ip116s_ap_config, frag, tag).addToBackStack(null).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().replace(R.id.ip116s_ap_config, frag, tag).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    private void switchAPFail(String tag) {
        // Clearing the flag here means a later back-arrow press won't delete the device.
        is_AP_ADD_OK = false;
        IP116sAPFailedFragment frag = (IP116sAPFailedFragment) fm.findFragmentByTag(tag);
        if (null == frag) {
            frag = new IP116sAPFailedFragment();
            fm.beginTransaction().replace(R.id.ip116s_ap_config, frag, tag).addToBackStack(null).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().replace(R.id.ip116s_ap_config, frag, tag).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Sends a GET to the URL built by SystemUtility.delteDevice2 without waiting for the result.
     * Replies only get logged, responses with a null body are ignored, and nothing is reported
     * back to the caller.
     */
    public void delDevice(String deviceId,String userName){

        String  requeString = SystemUtility.delteDevice2(userName,deviceId);
        AsyncHttpClient client = new AsyncHttpClient();
        // The request uses SystemUtility's SSL socket factory rather than the client's default
        // one.
        client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        client.get(requeString, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (null == responseBody)
                    return;

                String msg = new String(responseBody);
                LOG.e("dle Device request OK--->" + msg);

            }

            @Override
            public void onFailure(int statusCode,Header[] headers, byte[] responseBody, Throwable error) {
                if (null == responseBody)
                    return;

                String msg = new String(responseBody);
                LOG.e("dle Device request" + msg);

            }
        });


    }

    public void setOnFragmentBackListener(OnFragmentBackListener listener){
        mOnFragmentBackListener = listener;
    }

    @Override
    public void onBackPressed(){
        // If no listener is set or it declines, the task moves to the background instead of
        // finishing.
        if(mOnFragmentBackListener == null || !mOnFragmentBackListener.onBack()){
            moveTaskToBack(false);
        }
    }

}

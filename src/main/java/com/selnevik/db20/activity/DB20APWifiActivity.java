/*
 * Hosts the AP Wi-Fi setup flow. On create it registers with the event bus, sets the container
 * layout and places a DB20APGuideFragment in it. A fragment or other caller can take over the
 * hardware back key through setOnBackClickListener. Registration with the bus ends in onDestroy.
 */
package com.selnevik.db20.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.chuango.aw1ip116.R;
import com.selnevik.db20.fragment.DB20APGuideFragment;
import com.selnevik.event.NetworkChangeEvent;
import com.selnevik.utils.EventBusFactory;

public class DB20APWifiActivity extends FragmentActivity {
    private OnBackClickListener onBackClickListener;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusFactory.getInstance().register(this);

        setContentView(R.layout.p70_ap_wifi_activity);

        fragmentManager = getSupportFragmentManager();
        initView();
    }

    private void initView() {
        Fragment longTimeVideoFragment = new DB20APGuideFragment();
        // The guide fragment is added with addToBackStack, so a default back press pops it out of
        // the container before the activity itself finishes.
        fragmentManager
                .beginTransaction()
                .replace(R.id.ip116s_ap_wifi_content, longTimeVideoFragment, "LiveVideoFragmentTag")
                .addToBackStack(null).commit();
    }

    @SuppressWarnings("unused")
    public void onEvent(NetworkChangeEvent event) {
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a listener is set, its return value alone is the result for the back key and the
        // superclass is not called; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackClickListener != null) {
                return onBackClickListener.onBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public interface OnBackClickListener {
        public boolean onBack();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus keeps no reference to a destroyed
        // activity.
        EventBusFactory.getInstance().unregister(this);
    }
}

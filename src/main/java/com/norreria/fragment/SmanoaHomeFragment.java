/*
 * Shows the about screen with the app's version and a hidden info dialog. Twenty taps on the icon
 * within ten seconds open a full-screen dialog listing the current gid together with the SSID and
 * WiFi firmware version cached for it. The back icon pops the back stack through onBack.
 */
package com.norreria.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.aw1Ctrl;
import com.base.utils.FCI;
import com.module.aw1s.R;

public class SmanoaHomeFragment extends SelnevikBaseFragment implements View.OnClickListener {

    private View view;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.selnevik_abount_home, null);
        initActionTitle();
        hideMainBottom();
        return view;
    }

    private void initActionTitle() {
        RelativeLayout bg =
            (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        bg.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));

        ImageButton actionbarRight =
            (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionbarRight.setImageResource(R.drawable.smanso_ic_back);
        actionbarRight.setColorFilter(getResources().getColor(R.color.white));
        actionbarRight.setOnClickListener(this);

        TextView right_title =
            (TextView) getActivity().findViewById(R.id.action_center_title_name);
        right_title.setVisibility(View.VISIBLE);
        right_title.setText(R.string.selnevik_main_left_about_aboutus);
        right_title.setTextColor(getResources().getColor(R.color.white));

        ImageView icon = (ImageView) view.findViewById(R.id.imageView1);
        TextView version = (TextView) view.findViewById(R.id.selnevik_versionName_tv);
        // Shown as "V " followed by the version string that FCI.getAppVersion returns.
        version.setText("V " + FCI.getAppVersion(getContext()));
        icon.setOnClickListener(new View.OnClickListener() {
            // 需要的点击次数
            static final int COUNTS = 20;
            // 时限（毫秒）
            static final long DURATION = 10000;
            // 初始数组
            long[] mHits = new long[COUNTS];

            // mHits holds the times of the last COUNTS taps, oldest first, so after the shift and
            // store mHits[0] is the tap nineteen before this one. For example, taps every 400 ms
            // span 7.6 s, which is under 10 s, so the twentieth tap opens the dialog; taps every
            // 600 ms span 11.4 s and never do.
            @Override public void onClick(View v) {
                // 每次点击左移1位
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                // 记住最后一位
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // 判断是否在时限内连续点击了 COUNTS 次
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    showBuild();
                    // 重新初始化，防止无限狂点
                    mHits = new long[COUNTS];
                }
            }
        });
    }

    @Override public void onClick(View view) {
        // The base class handler runs first; only the back icon is handled here.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.action_menuAndback) {
            onBack();
        }
    }

    /**
     * Reads the gid from aw1Ctrl's cache and uses it as the prefix of the memory cache keys
     * gid+"ssid" and gid+"fw_wifi"; if a lookup returns null, the text shows "null".
     */
    private void showBuild() {
        final Dialog buildDialog = new Dialog(mContext, R.style.dialog);
        String gid = aw1Ctrl.getCache().getAW1Gid();
        String SSID = aw1Ctrl.getMemoryCache().get(gid + "ssid");
        String wifiVersion = aw1Ctrl.getMemoryCache().get(gid + "fw_wifi");

        buildDialog.show();
        Window dlgWin = buildDialog.getWindow();
        // Unlike the help download dialog, this one fills the screen and hides both progress bars,
        // leaving only the text and the button.
        dlgWin.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);
        dlgWin.setContentView(R.layout.pt180_wifi_dialog_connecting);
        buildDialog.setCanceledOnTouchOutside(false);
        TextView buildtitle = (TextView) buildDialog.findViewById(R.id.login_wifi_others);
        TextView center = (TextView) buildDialog.findViewById(R.id.login_center);
        center.setVisibility(View.VISIBLE);
        buildtitle.setText(R.string.selnevik_reminder);
        ProgressBar buildProgessBer =
            (ProgressBar) buildDialog.findViewById(R.id.step3_progressBar);
        ProgressBar buildProgessBer_conn =
            (ProgressBar) buildDialog.findViewById(R.id.progressBar_conn);
        buildProgessBer.setVisibility(View.GONE);
        buildProgessBer_conn.setVisibility(View.GONE);

        center.setText("GID: " + gid + "\n SSID: " + SSID + "\n WiFi Version: " + wifiVersion);

        Button buildButton = (Button) buildDialog.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        // Relabels the cancel button as OK; here it only dismisses the dialog.
        buildButton.setText(R.string.selnevik_ok);
        buildButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                buildDialog.dismiss();
            }
        });
    }

    @Override public boolean onBack() {
        // Pops the entry added by MoreFragment's startFragment, then returns the base class's
        // result.
        getFragmentManager().popBackStack();
        return super.onBack();
    }

    @Override public void onResume() {
        super.onResume();
        setTouchModeAboveNone();
    }
}

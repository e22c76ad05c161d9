/*
 * Builds the siren settings screen for the cached AW1 device, covering a tone on/off switch and a
 * ring-length picker of 1 to 5 minutes. Current values come from the memory cache under gid +
 * "WSiren" as JSON with "tone" and "time". They are read on resume and again whenever, while
 * resumed, a device-info bus message for this gid mentions WSiren. The title confirm icon sends a
 * "WSiren" setting built from the picker state and vol, then pops. Close and back pop without
 * sending. Tapping the length row opens or closes the picker, and closing copies the chosen label
 * into the row.
 */
package com.norreria.aw1fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.DateUtils;
import com.norreria.aw1Ctrl;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.module.aw1s.R;
import com.view.StatePealLenghtView;
import com.view.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

public class Aw1SettingSirenFragment extends SelnevikBaseFragment implements View.OnClickListener{
    RelativeLayout peallenthRl;
    RelativeLayout peallenthStateRl;
    /**
     * The number of choices. It must match the length of both arrays below, and cached times above
     * it are ignored.
     */
    private int mPealStateNum =5;
    private SwitchButton volume_switchBtn;
    private RelativeLayout mTitlt_rl;
    private FragmentManager fm ;
    boolean isPealHide = true;
    StatePealLenghtView mPealLengthStateView;
    TextView mPealStateText;
    /**
     * Parallel to mPealStates: index i pairs the label "i+1 min" with state value i+1.
     */
    private String[] mPealStateStrs = {
            "1 min", "2 min","3 min","4 min","5 min"};
    private int[] mPealStates = {1,2,3,4,5};
    private ImageButton actionRightEdit;
    private ImageButton actionBack;
    /**
     * Stays -1 until a cached "tone" is read or the switch is toggled. If neither happens, confirm
     * sends tone -1.
     */
    private int vol = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        View view = inflater.inflate(R.layout.aw1_fragment_setting_siren,null);
        initView(view);
        initActionTitle();
        return view;
    }

    private void onLiveDataEventRemove(){
        LiveDataBus
                .get("key_device_info_msg", ResqMsg.class)
                .removeObserver(deviceInfoMsgObserver);
    }
    private void onLiveDataEventForever(){
        LiveDataBus
                .get("key_device_info_msg", ResqMsg.class)
                .observeForever(deviceInfoMsgObserver);
    }
    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            // Only messages for an AW1 device whose id equals the current cached gid are passed
            // on.
            String gid = resqMsg.getDeviceId();
            String curGid = aw1Ctrl.getCache().getAW1Gid();
            if(CGI.isAW1Device(gid)){
                if(gid.equals(curGid)){
                    deviceInfoMsg(resqMsg.getMsg());
                }
            }
        }
    };
    @Override
    public void onResume() {
        updateTime();
        super.onResume();
        onLiveDataEventForever();
    }
    public void deviceInfoMsg(String msg) {
        // The message is only checked for the substring "WSiren". The actual values are re-read
        // from the memory cache.
        if(msg!=null && msg.contains("WSiren")){
            updateTime();
        }
    }
    private void updateTime() {
        String gid = aw1Ctrl.getCache().getAW1Gid();
        String sirenInfo  =
                aw1Ctrl.getMemoryCache().get(gid+"WSiren");
        if (sirenInfo == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(sirenInfo);
            // getInt throws JSONException when a key is missing. The catch below then skips the
            // rest, so a missing "tone" also leaves "time" unapplied.
            vol = object.getInt("tone");
            // Only 1 turns the switch on. Any other value turns it off, while vol keeps the raw
            // value (for example 2) unless the switch listener fires.
            if(vol ==1){
                volume_switchBtn.setChecked(true);
            }else{
                volume_switchBtn.setChecked(false);
            }
            // time is 1-based minutes, shown as My hub shows it; other values leave the picker as it was.
            int time = object.getInt("time");
            if (time > 0 && time <= mPealStateNum) {
                // For example, time 3 shows "3 min" and sets picker state 3. A time of 0 or 6
                // changes nothing.
                mPealStateText.setText(mPealStateStrs[time - 1]);
                mPealLengthStateView.setPealState(mPealStates[time - 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void initActionTitle() {
        mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        // Unlike the shared-device screen, the confirm icon is shown and wired here, because this
        // screen saves only on confirm.
        actionRightEdit.setOnClickListener(this);
        final TextView mTitleText = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setTextColor(getResources().getColor(R.color.white));
        mTitleText.setText(R.string.aw1_set_siren);
        actionBack.setImageResource(R.drawable.aw1c_close);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setImageResource(R.drawable.aw1s_sure);
        actionRightEdit.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(this);

    }

    private void initView(View view) {



        volume_switchBtn = (SwitchButton) view.findViewById(R.id.switch_volume);
        peallenthRl = (RelativeLayout) view.findViewById(R.id.rl_set_peal_length);
        peallenthRl.setOnClickListener(this);
        mPealStateText = (TextView) view.findViewById(R.id.text_peal_length_value);
        peallenthStateRl = (RelativeLayout) view.findViewById(R.id.rl_peal_length_state);
        mPealLengthStateView = (StatePealLenghtView) view.findViewById(R.id.image_peal_lenght_state);
        // The picker is given its count, labels and states here, before updateTime() can call
        // setPealState() from onResume().
        mPealLengthStateView.setStateNum(mPealStateNum);
        mPealLengthStateView.setStateStrs(mPealStateStrs);
        mPealLengthStateView.setStates(mPealStates);

        volume_switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps vol in step with the switch: 1 when on, 0 when off.
                if(isChecked){
                    volume_switchBtn.setChecked(true);
                    vol = 1;
                }else{
                    volume_switchBtn.setChecked(false);
                    vol = 0;
                }
            }
        });


    }

    @Override
    public boolean onBack() {
        // Pops without sending, so unconfirmed changes are dropped.
        fm.popBackStack();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_menuAndback) {
            fm.popBackStack();
        } else if (id == R.id.action_right_right_image) {
            JSONObject object = new JSONObject();
            try {
                // "time" takes the picker's current state and "tone" takes vol.
                object.put("time",mPealLengthStateView.getPealState());
                object.put("tone",vol);
                sendSet((int) System.currentTimeMillis(),DateUtils.getCurrentTimeZone(),"WSiren",object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Pops even when building the JSON failed.
            fm.popBackStack();
        } else if (id == R.id.rl_set_peal_length) {
            // Opening the picker blanks the row label. Closing it restores the label whose state
            // matches the picker; if none matches, the label stays blank.
            if(isPealHide){
                peallenthStateRl.setVisibility(View.VISIBLE);
                mPealStateText.setText("");
                isPealHide = false;
            }else{
                peallenthStateRl.setVisibility(View.GONE);
                isPealHide = true;
                for(int i =0 ;i<mPealStateNum;i++){
                    if (mPealLengthStateView.getPealState() == mPealStates[i]) {
                        mPealStateText.setText(mPealStateStrs[i].toString());
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume(), so cache refreshes are received only while
        // resumed.
        onLiveDataEventRemove();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows the siren settings screen, with a tone switch and a ring-length picker for 1 to 5 minutes.
 * The fragment registers on the event bus in onCreate and unregisters in onDestroy. The hub's
 * settings are reloaded from the memory cache in onResume and whenever a response message
 * mentioning "WSiren" arrives. The confirm icon sends the chosen time and tone as a "WSiren"
 * setting, while the close icon pops without sending anything.
 */
package com.selnevik.aw1fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.custom.view.StatePealLenghtView;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Aw1SettingSirenFragment extends SelnevikBaseFragment implements
        View.OnClickListener {
    private FragmentManager fm;

    private RelativeLayout mTitlt_rl;
    RelativeLayout peallenthStateRl;
    RelativeLayout peallenthRl;

    StatePealLenghtView mPealLengthStateView;
    TextView mPealStateText;
    private ImageButton actionBack, actionRightEdit;
    //pealstate
    private int mPealStateNum = 5;
    boolean isPealHide = true;
    private String[] mPealStateStrs = new String[]{"1 min", "2 min",
            "3 min", "4 min", "5 min"};
    /**
     * Each picker value equals its minutes, so index i holds i + 1 minutes.
     */
    private int[] mPealStates = new int[]{1, 2, 3, 4, 5};

    private SwitchButton volume_switchBtn;
    /**
     * Stays at -1 until the cache or the switch sets it, and confirm sends whatever it holds; with
     * neither, "tone" goes out as -1.
     */
    private int vol = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusFactory.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        View view = inflater.inflate(R.layout.aw1_fragment_setting_siren, null);
        initView(view);
        initActionTitle();
        return view;
    }

    @Override
    public void onResume() {

        // Fills the widgets from the cache before the base class resume runs.
        updateTime();
        super.onResume();
    }
    public void onEventMainThread(ResponseMessageEvent event) {
        if (event.getMsg() == null) {
            return;
        }
        // Matches by substring, so any message text containing "WSiren" reloads the values from
        // the cache.
        if (event.getMsg().contains("WSiren")) {
            updateTime();
        }
    }

    private void updateTime() {
        String aw1Gid = mApp.getCache().getAW1Gid();
        // The cache key is the gid with "WSiren" appended. A null value means nothing is cached
        // yet, and the widgets keep their current state.
        String WSiren = mApp.getMemoryCache().get(aw1Gid + "WSiren");
        if (WSiren == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(WSiren);
            // The int is turned into a string and parsed back. Only a tone of 1 turns the switch
            // on; any other value turns it off and is kept in vol.
            String tone = object.getInt("tone")+"";
            vol = Integer.parseInt(tone);
            if (vol == 1){
                volume_switchBtn.setChecked(true);
            }else {
                volume_switchBtn.setChecked(false);
            }
            // The picker opens on the hub's length (1 to 5 minutes), so confirm sends it back
            // unchanged unless another length is picked.
            int time = object.getInt("time");
            // For a time of 3, the label shows "3 min" and the picker is set to 3; a time of 0 or
            // 6 fails the check and changes neither.
            if (time > 0 && time <= mPealStateNum) {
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
        // Unlike the shared settings screen, the confirm icon is shown here and sends the settings
        // when clicked.
        actionRightEdit.setOnClickListener(this);
        TextView titleNameButton = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        titleNameButton.setVisibility(View.VISIBLE);
        titleNameButton.setTextColor(getResources().getColor(R.color.white));
        titleNameButton.setText(R.string.aw1_set_siren);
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
        // The picker gets the same count, labels and values that this class uses to map states to
        // text.
        mPealLengthStateView.setStateNum(mPealStateNum);
        mPealLengthStateView.setStateStrs(mPealStateStrs);
        mPealLengthStateView.setStates(mPealStates);

        volume_switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // vol follows each switch change, so confirm sends the switch's latest state.
                if (isChecked){
                    volume_switchBtn.setChecked(true);;
                    vol = 1;
                }else {
                    volume_switchBtn.setChecked(false);
                    vol = 0;
                }
            }
        });
    }

    @Override
    public boolean onBack() {
        fm.popBackStack();
        // Closing this way pops without sending anything.
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_set_peal_length:
                // The first click opens the picker and blanks the label. The next click closes it
                // and writes the label of the picked state; for a picked state of 2, the label
                // becomes "2 min". A state not in the list leaves the label blank.
                if (isPealHide) {
                    peallenthStateRl.setVisibility(View.VISIBLE);
                    mPealStateText.setText("");
                    isPealHide = false;

                } else {
                    peallenthStateRl.setVisibility(View.GONE);
                    isPealHide = true;

                    for (int i = 0; i < mPealStateNum; i++) {
                        if (mPealLengthStateView.getPealState() == mPealStates[i]) {
                            mPealStateText.setText(mPealStateStrs[i].toString());
                        }
                    }
                }
                break;
            case R.id.action_menuAndback:
                fm.popBackStack();
                break;
            case R.id.action_right_right_image:
                JSONObject object = new JSONObject();
                try {
                    // Sends the length picked above, or 5 when the picker holds no listed state.
                    int time = 5;//默认5分钟
                    for (int i = 0; i < mPealStateNum; i++) {
                        if (mPealLengthStateView.getPealState() == mPealStates[i]) {
                            time = mPealStates[i];
                        }
                    }
                    object.put("time", time);
                    object.put("tone", vol);
                    // Casting to int keeps only the low 32 bits of the millisecond time, so the id
                    // may be negative.
                    int id = (int) System.currentTimeMillis();
                    String currentTimeZone = DateUtils.getCurrentTimeZone();
                    // Sends the settings object under the "WSiren" key, together with the id and
                    // the device's current time zone.
                    sendSet(id, currentTimeZone, "WSiren", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The screen closes even when building the JSON threw.
                fm.popBackStack();
                break;
            default:
                break;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the register call in onCreate.
        EventBusFactory.getInstance().unregister(this);
        super.onDestroy();
    }
}

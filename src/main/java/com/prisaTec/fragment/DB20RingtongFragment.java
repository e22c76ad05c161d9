/*
 * Lets the user choose the doorbell chime. The screen shows the cached chime name, opens a
 * RingtongWheel on tap and sends the final pick to the device at once. While the wheel scrolls,
 * onPositionBirthCallBack stops the playing preview and getBoFangNum loads and plays the sound for
 * the new position through a one-stream SoundPool. Chime indexes 0 to 3 map to names in showImage
 * and to raw sounds in getBoFangNum.
 */
package com.prisaTec.fragment;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.view.RingtongWheel;
import com.view.SwitchButton;

public class DB20RingtongFragment extends DB20SettingBaseFragment {

    private static final LogCtrl LOG = LogCtrl.getLog();
    private View view;
    private FragmentManager ftm;
    /**
     * Current chime index, passed to the wheel so it opens at that position; it is set from the
     * cache in showImage or by the wheel.
     */
    private int index = 0;
    private SwitchButton remoteUnlockBtn;
    private RelativeLayout actionCenterName;
    private TextView ringingshow;
    private RingtongWheel menuWindow;
    private SoundPool soundPool;
    /**
     * Raw resource id picked by getBoFangNum for the next load.
     */
    int temp = 0;
    /**
     * Static, so the last loaded sample id is shared by every instance of this fragment.
     */
    public static  int i = 1;
    /**
     * Stream id returned by the last play call; getStop uses it to stop that preview.
     */
    private int streamId = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.db20_frag_ringtone, null);
        ftm = getActivity().getSupportFragmentManager();
        initActionTitle();
        hideMainBottom();
        findViews();
        // onCreateView runs again when the fragment returns from the back stack, so the earlier
        // pool is released before it is replaced.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5); //第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The doorbell's chime, as it last reported it.
        String ring = mMemoryCache.get(gid + "ring_index");
        if (ring != null) {
            // Through showImage this sets index as well, so the wheel opens at the chime the
            // device reported.
            showImage(Integer.parseInt(ring));
        }
    }

    /**
     * Takes over the activity's shared title bar and routes its back button to this fragment's
     * onClick.
     */
    private void initActionTitle() {
        setActionTitle();
        ImageButton imageButton = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        RelativeLayout imageView = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);
        imageButton.setImageResource(R.drawable.pt180_ic_left_back);
        TextView choose_ssid = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        choose_ssid.setText(R.string.db20_ringtone);
        choose_ssid.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(this);
    }

    private void findViews() {
        actionCenterName = (RelativeLayout) view.findViewById(R.id.ringingRelat);
        ringingshow = (TextView) view.findViewById(R.id.ringingshow);
        remoteUnlockBtn = (SwitchButton) view.findViewById(R.id.remoteUnlockBtn);
        actionCenterName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.db20_action_menuAndback) {
            // Back sends nothing, since the chime is sent as soon as the wheel reports a pick.
            ftm.popBackStack();
        } else if (id == R.id.ringingRelat) {
            menuWindow = new RingtongWheel(getActivity(), this, index);
            menuWindow.showAtLocation((View) getActivity().findViewById(R.id.db20mainRelayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }
    /**
     * Sets index and the shown name; a value outside 0 to 3 changes index but leaves the text as
     * it was.
     */
    protected void showImage(int i) {
        index = i;
        switch (i) {
            case 0:
                ringingshow.setText("Seasons");
                break;
            case 1:
                ringingshow.setText("The Mapmaker");
                break;
            case 2:
                ringingshow.setText("Vision in sleep");
                break;
            case 3:
                ringingshow.setText("Wolves");
                break;
        }

    }

    private void setBellIndel(int index) {
        // Hands the chime index to the base class to be sent to the device.
        sendSetRingIndex(index);
    }

    /**
     * 播放指定音乐的声音
     */
    public void getBoFangNum(int position) {
          // A position outside 0 to 3 leaves temp at the previous resource. Each call loads a new
          // sample and replaces the load listener.
          switch (position){
              case 0:
                  temp = R.raw.sound1;
                  break;
              case 1:
                  temp = R.raw.sound2;
                  break;
              case 2:
                  temp = R.raw.sound3;
                  break;
              case 3:
                  temp = R.raw.sound3;
                  break;
          }

        soundPool.load(getActivity(),temp,1);
        // Loading is asynchronous, so playback waits for this callback. The loaded sample id is
        // kept in the static i, and the stream id returned by play is what getStop passes to stop.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                DB20RingtongFragment.i = sampleId;
                // Both channels at volume 0.8, priority 16, loop 0 (play once), at normal rate
                // 1.0.
                streamId = soundPool.play(DB20RingtongFragment.i, 0.8f, 0.8f, 16, 0, 1.0f);
            }
        });
    }

    public void getStop(){
        // Stops only the stream started most recently.
        soundPool.stop(streamId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pool is created in onCreateView, which releases any earlier one, and the last is
        // released here, so each new view gets a fresh pool.
        soundPool.release();
    }

    /**
     * The wheel's final choice: updates the name and index and sends the index to the device right
     * away.
     */
    public void onBirthCallBack(int index,String Numindex) {
        ringingshow.setText(Numindex);
        this.index = index;
        setBellIndel(index);
    }

    /**
     * Preview while scrolling: the old stream is stopped before the next sound loads, so only the
     * newest chime plays.
     */
    public void onPositionBirthCallBack(int index) {
        getStop();
        getBoFangNum(index);
    }

}

/*
 * Lets the user record a short voice message from the microphone into a raw PCM file, play it
 * back, pick a delay from a wheel, and send the recording to the doorbell. Recording and playback
 * each run on an AsyncTask that loops while the shared isRecording or isPlaying flag stays true,
 * so the stop methods only clear the flag and the background loop ends on its next pass. Turning
 * the switch off resets the transfer counters and calls sendVoice, which reads the whole file into
 * memory and sends it in 512-byte chunks: transmit builds one chunk and its byte sum, and the
 * private sendVoice sends it and calls transmit again until it reaches the chunk marked finished.
 * The delay goes out as a wheel index and is read back from the memory cache on resume.
 */
package com.prisaTec.fragment;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.BcpMessage;
import com.prisaTec.view.RingWheel;
import com.view.SwitchButton;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DB20VoiceMessageFragment extends DB20SettingBaseFragment {
    private final static LogCtrl LOG = LogCtrl.getLog();

    private LinearLayout playrecord_linear;
    private RecordAudio recordTask;
    private PlayAudio playTask;
    /**
     * Volatile because stopRecording writes it on the UI thread while the recording loop reads it
     * on the AsyncTask's thread.
     */
    private volatile boolean isRecording = false;
    private boolean isPlaying = false;
    private File recodingFile;
    private TextView voiceTextPlay;
    private TextView voiceTextRecord;
    private TextView voiceTextRing;
    private RelativeLayout voicePlaywhen;
    private SeekBar voiceSeekBar;
    private SwitchButton voiceSwitchBtn;
    private TextView seekbar_str;
    private TextView seekbar_end;
    /**
     * Recording and playback both use this rate, channel count and 16-bit encoding, so changing
     * any of them changes how an already stored file is read back.
     */
    private int frequency = 8000;
    private int channelPlay = AudioFormat.CHANNEL_OUT_MONO;
    private int channelRecord = AudioFormat.CHANNEL_IN_MONO;
    private int audioEncording = AudioFormat.ENCODING_PCM_16BIT;
    private FragmentManager ftm;
    protected boolean voiceSwitchBtisable = false;

    /**
     * Chunk-transfer state shared by transmitFileAction, transmit and the private sendVoice; it
     * lives in fields because each chunk's send continues from where the previous one stopped.
     */
    private InputStream fileStream;
    private ByteArrayOutputStream byteBuffer;
    /**
     * Bytes left after the last full chunk, for example 276 for a 1300-byte file.
     */
    private int fileRemainder = 0;
    private int transmitParts = 0;
    /**
     * Exclusive end offset, in the buffered file, of the chunk being built; startOffset holds the
     * previous chunk's end.
     */
    private int dataBufferLength = 0;
    private int readSize = 512;
    private int transmitCount = 0;
    private int startOffset = 0;
    private int transmitResult = 0;
    private int failCount = 0;

    private RingWheel menuWindow;

    private View view;
    private  String[] mArr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.db20_voicemessage, null);
        ftm = getActivity().getSupportFragmentManager();
        // The message recorded for this doorbell: 8 kHz mono 16-bit samples.
        recodingFile = new File(getActivity().getFilesDir(), "voice_" + gid + ".pcm");

        // Indexed by the wheel position that the doorbell reports back as voice_time, so valid
        // indexes are 0 to 5.
        mArr = new String[] {"0 sec", "10 sec", "15 sec", "20 sec","25 sec","30 sec"};
        initActionTitle();
        hideMainBottom();
        findViews();
        return view;
    }

    private void initActionTitle(){
        setActionTitle();
        ImageButton back = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        RelativeLayout backImageBtn = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);
        back.setImageResource(R.drawable.pt180_ic_left_back);
        TextView actionCenterName = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        actionCenterName.setText(R.string.db20_voicemsg);
        actionCenterName.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    private void findViews() {
        playrecord_linear = (LinearLayout) view.findViewById(R.id.play_record);

        seekbar_str = (TextView) view.findViewById(R.id.seekbar_str);
        seekbar_end = (TextView) view.findViewById(R.id.seekbar_end);

        voiceTextPlay = (TextView) view.findViewById(R.id.voiceTextPlay);
        voiceTextRecord = (TextView) view.findViewById(R.id.voiceTextRecord);

        voiceTextRing = (TextView) view.findViewById(R.id.voiceTextRing);
        voicePlaywhen = (RelativeLayout) view.findViewById(R.id.voicePlaywhenR);
        voiceSeekBar = (SeekBar) view.findViewById(R.id.voiceSeekBar);
        voiceSwitchBtn = (SwitchButton) view.findViewById(R.id.voiceSwitchBtn);
        // The progress in the range 0 to 30 is only echoed into seekbar_end and is not sent
        // anywhere.
        voiceSeekBar.setMax(30); //设置最大值
        voiceTextPlay.setOnClickListener(this);
        voiceTextRecord.setOnClickListener(this);
        voicePlaywhen.setOnClickListener(this);
        setListener();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.db20_action_menuAndback) {
            ftm.popBackStack();
        } else if (id == R.id.voiceTextPlay) {
            if (isPlaying)
                stopPlaying();
            else
                play();
        } else if (id == R.id.voiceTextRecord) {
            if (isRecording)
                stopRecording();
            else
                record();
        } else if (id == R.id.voicePlaywhenR) {
            // Opens the wheel at the bottom centre of the main layout, passing this fragment as
            // its listener.
            menuWindow = new RingWheel(getActivity(), this, 3);
            menuWindow.showAtLocation((View) getActivity().findViewById(R.id.db20mainRelayout), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        }

    }

    private void setListener(){
        voiceSwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // While voiceSwitchBtisable is true, switch changes are ignored entirely: the
                // panel does not change and nothing is sent.
                if (voiceSwitchBtisable) {
                    return ;
                }

                if (isChecked) {
                   playrecord_linear.setVisibility(View.VISIBLE);
                } else {
                    playrecord_linear.setVisibility(View.GONE);
                    // Counters go back to their start values before sendVoice, so transmit numbers
                    // chunks from 1 and reads from offset 0; values left from an earlier send
                    // would misnumber or skip chunks.
                    fileRemainder = 0;
                    transmitParts = 0;
                    dataBufferLength = 0;
                    readSize = 512;
                    transmitCount = 0;
                    startOffset = 0;
                    transmitResult = 0;
                    failCount = 0;
                    sendVoice();
                }
            }
        });
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekbar_end.setText(progress+"");
            }
        });
    }

    /**
     * 播放语音文件相关
     */
    public void play() {
        voiceTextPlay.setText("Unplay");
        playTask = new PlayAudio();
        playTask.execute();
    }

    /**
     * 停止播放语音
     */
    public void stopPlaying() {
        // Only clears the flag; PlayAudio notices it after writing its current buffer, then stops
        // and releases the track, and its onPostExecute sets the label again.
        isPlaying = false;
        voiceTextPlay.setText("Play");
    }

    /**
     * 开始录制语音
     */
    public void record() {
        voiceTextRecord.setText("Unrecord");
        // The flag is set on the UI thread before execute, so the loop in doInBackground passes
        // its very first check.
        isRecording = true;
        recordTask = new RecordAudio();
        recordTask.execute();
    }

    /**
     * 停止录制
     */
    public void stopRecording() {
        isRecording = false;
        voiceTextRecord.setText("Record");
    }

    @Override
    public void onResume() {
        super.onResume();
        getVoiceMessage();
    }

    /**
     * backs is shown as the seconds label, and wheelflag, the wheel index, is what gets sent to
     * the doorbell.
     */
    public void onBirthCallBack(int wheelflag, String backs) {
        voiceTextRing.setText(backs + " sec");
        setVoiceMessage(wheelflag);
    }


    /**
     * 录制语音
     */
    private class RecordAudio extends AsyncTask<Void, Integer, Void> {
        private boolean failed = false;

        @Override
        protected Void doInBackground(Void... params) {
            DataOutputStream dos = null;
            AudioRecord audioRecord = null;
            try {
                dos = new DataOutputStream(
                        new BufferedOutputStream(new FileOutputStream(
                                recodingFile)));
                // getMinBufferSize returns a byte count; the short array reuses that number as its
                // element count, and each read asks for up to that many samples.
                int bufferSize = AudioRecord.getMinBufferSize(frequency,
                        channelRecord, audioEncording);
                audioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.MIC, frequency, channelRecord,
                        audioEncording, bufferSize);
                short[] buffer = new short[bufferSize];
                audioRecord.startRecording();// 开始录制
                int r = 0; // 存储录制进度
                while (isRecording) {
                    int bufferReadResult = audioRecord.read(buffer, 0,
                            bufferSize);
                    for (int i = 0; i < bufferReadResult; i++)
                        dos.writeShort(buffer[i]);
                    publishProgress(new Integer(r)); // 向UI线程报告当前进度
                    r++; // 自增进度值
                }
                audioRecord.stop();
                dos.close();
            } catch (Throwable t) {
                // Any throwable marks the run as failed so onPostExecute shows a toast; the
                // finally block releases the recorder on both the normal and the failing path.
                failed = true;
                Log.e("hw", "recording failed", t);
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                    }
                }
            } finally {
                if (audioRecord != null) {
                    audioRecord.release();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread once the loop has ended, whether it was stopped by the user or
            // failed.
            voiceTextRecord.setText("Record");
            if (failed) {
                Toast.makeText(voiceTextRecord.getContext(), "Recording failed",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 播放语音
     */
    private class PlayAudio extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Set on the background thread; stopPlaying clears it from the UI thread to end the
            // loop early.
            isPlaying = true;
            int bufferSize = AudioTrack.getMinBufferSize(frequency,
                    channelPlay, audioEncording);
            // A quarter of the byte count in shorts is half the minimum buffer in bytes, for
            // example 3200 bytes gives 800 samples, or 1600 bytes per write.
            short[] buffer = new short[bufferSize / 4];
            AudioTrack audioTrack = null;
            try {
                DataInputStream dis = new DataInputStream(
                        new BufferedInputStream(new FileInputStream(
                                recodingFile)));
                audioTrack = new AudioTrack(
                        AudioManager.STREAM_MUSIC, frequency, channelPlay,
                        audioEncording, bufferSize, AudioTrack.MODE_STREAM);
                audioTrack.play();
                while (isPlaying && dis.available() > 0) {
                    int i = 0;
                    // available() serves as the end-of-file test; the last pass may fill only part
                    // of the buffer, so only i samples are written.
                    while (dis.available() > 0 && i < buffer.length) {
                        buffer[i] = dis.readShort();
                        i++;
                    }
                    audioTrack.write(buffer, 0, i);
                }
                audioTrack.stop();
                dis.close();
            } catch (Throwable t) {
            } finally {
                if (audioTrack != null) {
                    audioTrack.release();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Cleared so that the next tap on Play starts playback instead of calling stopPlaying.
            isPlaying = false;
            voiceTextPlay.setText("Play");
        }
    }
    /** Sends the delay, as the wheel's position (0 for "0 sec" to 5 for "30 sec"). */
    private void setVoiceMessage(int time) {
        Bundle params = new Bundle();
        params.putString("action", "voice_message_set");
        params.putInt("voice_time", time);
        doSendChat(gid, BcpMessage.buildActionMessage_H(null, gid, params));
    }

    /** Shows the doorbell's delay, as it last reported it. */
    private void getVoiceMessage() {
        // Cached under gid plus "voice_time" as a decimal string that indexes mArr.
        String time = mMemoryCache.get(gid + "voice_time");
        if (time != null) {
            voiceTextRing.setText(mArr[Integer.parseInt(time)]);
        }
    }
    /** Sends the recorded message, if there is one, to the doorbell in chunks. */
    public void sendVoice() {
        try {
            // File.length() is 0 for a missing file, so nothing is sent when no recording exists.
            // The stream is closed only after transmitFileAction returns, and by then every chunk
            // has been sent, because the chain of calls runs synchronously.
            InputStream file = recodingFile.length() > 0 ? new FileInputStream(recodingFile) : null;
            if (file != null) {
                transmitFileAction(file);
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void transmitFileAction(InputStream fis) {
        fileStream = fis;
        byteBuffer = new ByteArrayOutputStream();
        int len = 0;
        int tmp = 0;
        try {
            Log.e("hw","eeeeeeeleng--->:"+fileStream.available());
            // The file size comes from available(). For 1300 bytes, len is 2 and the remainder is
            // 276, giving 3 parts; for 1024 bytes there are 2 full parts and the remainder is 0.
            len = fileStream.available() / readSize;
            fileRemainder = fileStream.available() % readSize;
            byte[] tmpBuffer = new byte[readSize];
            // Copies the whole file into byteBuffer; transmit later slices each chunk out of this
            // copy.
            while ((tmp = fileStream.read(tmpBuffer, 0, readSize)) != -1) {
                byteBuffer.write(tmpBuffer, 0, tmp);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        transmitParts = len;
        if (fileRemainder != 0) {
            transmitParts = transmitParts + 1;
        }

        Log.e("hw", "eeeeeetotal parts:" + transmitParts
                + " file remainder:" + fileRemainder);
        transmit();
    }
    private void transmit() {
        if (fileStream != null) {
            byte[] bufferPart = new byte[readSize];
            // Moves the end forward by a full chunk. On the last chunk of a 1300-byte file this
            // becomes 1536 - 512 + 276 = 1300, and bufferPart shrinks to 276 bytes.
            dataBufferLength = dataBufferLength + readSize;
            // The chunk's number, from 1: the last one is number transmitParts.
            transmitCount++;
            int isFinish = 0;
            if (transmitCount == transmitParts) {
                if (fileRemainder != 0) {// 小于512字节时处理
                    dataBufferLength = dataBufferLength - readSize;
                    dataBufferLength = dataBufferLength + fileRemainder; // 读取剩下的文件
                    bufferPart = new byte[fileRemainder]; // 不够读readSize字节，所以重新设置
                }
                // Bit 0 set marks the final chunk; every other chunk is sent with 0.
                isFinish = (1 << 0);
            }

            int checkSum = 0;
            byte[] dataBuffer = byteBuffer.toByteArray();
            Log.e("hw", "eeeeeeee.dataBufferLength:"+dataBufferLength);
            // Copies bytes from startOffset up to dataBufferLength - 1 into bufferPart, adding
            // each one to the sum as it goes.
            for (int i = 0, j = startOffset; j < dataBufferLength; i++, j++) {
                bufferPart[i] = dataBuffer[j];
                int byteValue = bufferPart[i];

                if (byteValue < 0) {
                    // Adding 128 + 1 + 127 = 256 turns a signed byte into its unsigned value, for
                    // example -1 becomes 255, so the sum is over values 0 to 255. A full chunk
                    // sums to at most 512 * 255 = 130560.
                    byteValue = byteValue + 128;
                    byteValue = byteValue + 1 + 127;
                }
                checkSum = checkSum + byteValue;
            }

            Log.e("hw",
                    "eeeeeeeeeee.transmitCount:" + transmitCount
                            + " checkSum:" + checkSum
                            + " bufferPart.length:" + bufferPart.length
                            + " finish:" + isFinish);

            sendVoice(bufferPart.length, checkSum, isFinish, bufferPart);
        }
    }

    /**
     * Sends one chunk through the doorbell's channel; the doorbell joins them and checks each
     * one's size and byte sum. The next chunk follows until the last one (isFinish 1).
     */
    private void sendVoice(int dataSize, int checkSum, int isFinish, byte [] data) {
        Bundle params = new Bundle();
        params.putString("action", "voice_message_data");
        params.putInt("data_size", dataSize);
        params.putInt("check_sum", checkSum);
        params.putInt("finish", isFinish);
        params.putString("data", Base64.encodeToString(data, Base64.NO_WRAP));
        doSendChat(gid, BcpMessage.buildActionMessage_H(null, gid, params));
        // The next chunk must start where this one ended, so this is set before the recursive
        // transmit call.
        startOffset = dataBufferLength;
        if (isFinish == 0) {
            // Each non-final chunk triggers the next one directly, so the call depth grows with
            // the number of chunks.
            transmit();
        }
    }
}

/*
 * Bridges the app to a native player and messaging library: Java calls register GLSurfaceViews
 * keyed by device gid, connect to a device and start live or playback streams through native
 * methods, while native code calls back into the public callback methods here. Most callbacks
 * forward to one shared NativeCallBackMsg that getInstance creates, so getInstance must have run
 * before native callbacks arrive. The view held in mGLSurfaceView is the one redrawn on each live
 * frame notice, and the play methods switch it by looking up the gid in mGLSurfaceViewHMap, so a
 * gid's view must be registered before it is played. LoadLibraries must run before any native
 * method is called.
 */
package com.base.jninative;

import android.opengl.GLSurfaceView;

import com.base.utils.CGI;
import com.base.utils.LogCtrl;

import java.io.File;
import java.util.HashMap;

public class NativeAgent {
    private static final LogCtrl LOG = LogCtrl.getLog();
    /**
     * Assigned by every constructor call, not only by getInstance, so a NativeAgent built with new
     * replaces the instance the rest of the code receives.
     */
    private static NativeAgent instance = null;
    /**
     * The view whose requestRender is called when a live frame is reported; initOneABView,
     * updateGlView, onPlayImage, onPlayYUV and onPlayBack replace it.
     */
    private GLSurfaceView mGLSurfaceView;
    public GLRenderer mGLRenderer;
    /**
     * Views keyed by gid; registering again under the same gid replaces the earlier view.
     */
    public HashMap<String, GLSurfaceView> mGLSurfaceViewHMap = new HashMap<>();          //  stack GlSufaceView
    /**
     * Static, so one receiver serves every NativeAgent; creating it also makes it
     * NativeCallBackMsg's singleton, because that constructor registers itself.
     */
    private static NativeCallBackMsg   nativeMsg  ;                                  //  callBackmsg
    /**
     * Method name handed with this object to onStartPlayer by every start path; it names
     * onImageFrameCallBack in this class and has to change with it.
     */
    private final String CALLBACK = "onImageFrameCallBack";
    /**
     * 0. live frame rendered
     * 1. buffering shown
     * 2. buffering hidden
     * 3. snapshot
     */
    public static int PLAY_LIVE = 0;
    public static int PLAY_BUFF_SHOW = 1;
    public static int PLAY_BUFF_HIDE = 2;
    public static int PLAY_SNAPSHOT = 3;

    private JinNativeLiveCallBack  mNativeLive;
    /**
     * Last live timestamp in milliseconds passed to JniLivePtsCallBack; stopPlayer sets it back to
     * 0 so the first live frame after a restart is reported at once.
     */
    private long mPts = 0;
    private boolean  P2P_flags = false;
    private long timeStamp = 0;

    public  NativeAgent(){
        instance = this;
    }
    public boolean isInitP2p(){
        return P2P_flags;
    }
    public void setInitP2p(boolean flag){
        P2P_flags=flag;
    }
    //  获取 单例构造类
    public static NativeAgent getInstance() {
        // Lazy creation without locking.
        if(instance == null) {
            instance = new NativeAgent();
        }
        if(nativeMsg == null ){
            nativeMsg  = new NativeCallBackMsg();
        }
        return instance;
    }

    //  初始化 整体view
    public void onInitGlSufaceView(String gid ,GLSurfaceView mGLSufaceView){
        mGLSufaceView.setClickable(false);
        mGLSufaceView.setEGLContextClientVersion(2);
        DeviecesGLRenderer mGlRender = new DeviecesGLRenderer(gid);
        mGLSufaceView.setRenderer(mGlRender);
        // With RENDERMODE_WHEN_DIRTY a frame is drawn only on requestRender, which onVideoCallBack
        // calls for live frames; the call below draws the first frame.
        mGLSufaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGLSufaceView.requestRender();
        // Unlike initOneABView, this does not make the view current; updateGlView or a play method
        // has to select it.
        mGLSurfaceViewHMap.put(gid, mGLSufaceView);
    }

    /**
     * 初始化 ab view
     * @param mGLSurfaceView
     */
    public void initOneABView(String gid,GLSurfaceView mGLSurfaceView) {
        this.mGLSurfaceView = mGLSurfaceView;
        // A null view skips setup but is still stored under gid, so later lookups return null and
        // live frames cause no redraw.
        if (this.mGLSurfaceView != null) {
            this.mGLSurfaceView.setFocusable(true);
            this.mGLSurfaceView.setLongClickable(true);
            this.mGLSurfaceView.setEGLContextClientVersion(2);
            GLRenderer renderer = new GLRenderer(gid);
            this.mGLSurfaceView.setRenderer(renderer);
            this.mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            this.mGLSurfaceView.requestRender();
        }
        mGLSurfaceViewHMap.put(gid, this.mGLSurfaceView);
    }
    //  更新AB view 对象
    public void updateGlView(String gid){
        mGLSurfaceView = mGLSurfaceViewHMap.get(gid);
    }
    //   初始化 播放 外部排版视图 udid
    public void onPlayImage(String gid) {
        // Image mode starts the player with isImage true and never calls avStartLive; the view is
        // selected only after the player has started.
        onConnect(gid, 0);
        onStartPlayer(true, this, CALLBACK, 0);
        mGLSurfaceView = mGLSurfaceViewHMap.get(gid);
    }
    public void onPlayYUV(String gid){
        // Live sequence: select the view, connect, start the player in video mode, then start the
        // live stream.
        mGLSurfaceView = mGLSurfaceViewHMap.get(gid);
        onConnect(gid, 0);
        onStartPlayer(false, this , CALLBACK, 0);
        avStartLive();
    }

    public void setJinNativeLiveCallBack(JinNativeLiveCallBack mNativeLive){
        this.mNativeLive = mNativeLive;
    }
    //  start
    public void startPlayer() {
        startPlay();
        avStartLive();
    }
    public void startPlay() {
        onStartPlayer(false, this, CALLBACK, 0);
    }

    // init player
    public void onPlayer(){
        onStartPlayer(false, this, CALLBACK, 0);
        avStartLive();
    }
    /**
     * level becomes avStartPlayback's first argument, and the int times widen to its long
     * parameters.
     */
    public void onPlayBack(int level, String gid, int startTime, int endTime){
        onStartPlayer(false, this, CALLBACK, 0);
        avStartPlayback(level,gid,startTime,endTime);
        mGLSurfaceView = mGLSurfaceViewHMap.get(gid);
    }
    //  step
    public void StepViewGlRender(String gid, float ratio, float offsetX, float offsetY) {
        stepGlRender(gid, ratio, offsetX, offsetY);
    }

    //  register view
    public void InitDeviceView(String gid, int width, int height) {

        // glType defaults to 0; a WDB80 gid gives 3, a PT180H gid gives 1 and an IP116 gid keeps
        // 0. The separate WDB70 test runs last, so any gid it matches gets 2 whatever the chain
        // chose.
        int glType = 0;
        if (CGI.isWDB80Device(gid)) {
            glType = 3;
        } else if (CGI.isPt180HDevice(gid)) {
            glType = 1;
        } else if (CGI.isIP116Device(gid)) {

        }
        if (CGI.isWDB70Device(gid)) {
            glType = 2;
        }
        initGlRender(gid, glType, width, height);
    }
    //  connect callBack
    public int onConnect(String gid, int type) {
        String name = "00s/01/x/300/" + gid + "/post/111";
        // initPlayer runs on every connect, before avConnect.
        initPlayer();
        // deviceType defaults to 1 and type keeps the caller's value. For example, a WDB80 gid
        // becomes deviceType 3 with type 2, an IP116 gid 0 and 0, and a WDB70 gid, tested last, 2
        // and 0. deviceType and type go to avConnect as its third and fifth arguments, and
        // deviceType is also returned.
        int deviceType =1;
        if (CGI.isWDB80Device(gid)) {
            deviceType = 3;
            type = 2;
        } else if (CGI.isIP116Device(gid)) {
            deviceType = 0;
            type = 0;
        }

        if (CGI.isWDB70Device(gid)) {
            deviceType = 2;
            type = 0;
        }
        avConnect(gid, name, deviceType, 0, type);
        return deviceType;
    }

    //    recv YUV to save tht snapshot
    public void startYUV2snapshot(String YUV_SD_Address, String name) {
        File file = new File(YUV_SD_Address);
        // mkdirs also creates any missing parent folders; the file name is then appended after a
        // "/".
        if (!file.exists()) {
            file.mkdirs();
        }
        String address = YUV_SD_Address + "/" + name;
        onSnapshot(address);
    }

    //   recv TUV to save the mp4
    public void startYUV2Mp4(String address, String name) {
        File file = new File(address);
        if (!file.exists()) {
            file.mkdirs();
        }
        String record_address = address + "/" + name;
        onStartRecordMP4(record_address);
    }

    //  init start Playback
    public void startYUVPlayBack(String gid, int playBackType, int startTime, int endTime) {
        // Same steps as onPlayBack except that mGLSurfaceView is left unchanged, so redraws keep
        // going to the previously selected view.
        onStartPlayer(false, this, CALLBACK, 0);
        avStartPlayback(playBackType, gid, startTime, endTime);
    }
    /**
     *  end
     */
    public void stopPlayer() {
        // Stops the stream before the player, then resets mPts.
        avStop();
        onStopPlayer();
        mPts = 0;
    }
    public void onStopPlayerOnly(){
        // Stops only the player, leaving the stream and mPts as they are.
        onStopPlayer();
    }

    // sesCallback  回调函数
    public void NativeSetCallBack() {
        setCallBack();
    }

    //------     nativeCallback    --------------------------------------
    public int onImageFrameCallBack(int tye, byte[] data, int w, int h, int size, long timeStamp, int dir, int use_state) {
        // Returns 0 whatever the receiver does with the frame.
        nativeMsg.onDecFrame(tye, data, w, h, size, timeStamp, dir, use_state);
        return 0;
    }

    public void onServerMsgCallback(int type, String gid, String topic, byte[] msg) {
        LOG.d("type: " + type + "/gid :" + gid + "/topic:" + topic + "/msg: " + msg);
        // The byte payload becomes a String in the platform default charset before it is queued
        // for analysis.
        nativeMsg.onMqttMsgCallBack(type, gid, topic, new String(msg));
    }

    public void onP2PMsgCallBack(int type, byte[] msg) {
        nativeMsg.onP2pMsgCallBack(type,new String(msg));
    }

    public void onVideoCallBack(int type, int check) {
        // Only PLAY_LIVE is handled here; buffering and snapshot notices go on to
        // NativeCallBackMsg.
        if (type == PLAY_LIVE) {
            if (mGLSurfaceView != null) {
                mGLSurfaceView.requestRender();
            }
            if(mNativeLive!=null ){
                // A check below 1000 is replaced by the current time plus one second; otherwise it
                // is read as seconds and converted to milliseconds.
                if ( check < 1000 ){                                                         //  using the current time
                    timeStamp =  System.currentTimeMillis() + 1000 ;
                }else {
                    timeStamp = (long)check*1000;
                }
                // A timestamp is reported only when it is more than 1000 ms past the last one.
                // With mPts 0 and check values 5000, 5001 and 5002, the reported stamps are
                // 5,000,000 and 5,002,000, because 5,001,000 is exactly 1000 ahead.
                if ( (timeStamp - mPts) > 1000 ){
                    mPts = timeStamp;
                    mNativeLive.JniLivePtsCallBack(timeStamp);
                }
            }
        } else {
            nativeMsg.onVideoMsgCallBack(type, check);
        }
    }
    //  return width and height
    public void onVideoYUVWidthHeightCallBack(int type, int width, int height, int level) {
        nativeMsg.onVideoWidthHeightCallBack(type, width, height, level);
    }
    //  return playback pts
    public void onPlaybackCallBack(int time){
        nativeMsg.onPlayBackPtsCallBack(time);
    }
    //  return sd card time
    public void onPlayBackSdTimeCallBack(int type, int count, int[] starts, int[] ends) {
        nativeMsg.onPlayBackSDtimeCallBack(type,count, starts, ends);
    }
    //  p2p media image callBack
    public void onMediaImageCallBack(byte[] data, int offset, int totalLen){
        nativeMsg.onP2pImageCallBack(data,offset,totalLen);
    }

    public void getWifiAndSetTimeZone(String s, String timeZone){
        avGetWifiAndSetTimeZone(s, timeZone);
    }

    public void onGetPasswdFetch(String gid, long passwd){
        avGetPasswdFetch(gid, passwd);
    }

    //  stop mp4 record
    public void stopSave(){
        onStopRecordMP4();
    }

    public void onSnapshot(){
        avSnapshot();
    }

    public void onDisConnect(){
        avDisConnect();
    }

    public void onAnswer(int op_cd){
        avAnswer(op_cd);
    }
    /**    -------------------  native  p2p model  ---------------------    **/
    public native void setCallBack();

    //---------------   装备通讯          ----------------------------------------
    //  initPlayer
    public native void initPlayer();

    public native int avInit(String s, int type, String host, int port);

    //  add native device
    public native int avAddLocalDevice(String gid);
    //  scan local device
    public native int avScanLocalDevice();
    //  get playback info list
    public native int avPlaybackQuick(int time);

    public native int avGetPlaybackTimeRange(int level);

    public native void avStartPlayback(int local, String gid, long start, long end);

    public native void avSeekPlayback(String gid,long startTime_Stamp);
    /**
     *
     * @return pause
     */
    public native int avPausePlayback();
    /**
     *
     * @return resume
     */
    public native int avResumePlayback();

    public native int avConnect(String s, String name, int qos, int isMqtt, int deviceType);

    public native int avTimeZone(String path);

    public native int avStartLive();

    public native int avAnswer(int op_cd);

    public native int avGetWifiAndSetTimeZone(String s, String timeZone);
    //  fetch passwd
    public native int avGetPasswdFetch(String gid,long passwd);

    public native int avSetWifi(int opcode, String ssid, String pwd, String ssid_old, String pwd_old);

    public native int avNotificationHistory(int op_tp, int start_time, int end_time);

    public native int avScanWifi();

    public native int avMountSet(int op_cd);
    // ptz
    public native int avSendPTZ(int code, int level_code, int ch, int duration );

    public native int avStop();

    public native int avDisConnect();

    public native int avSnapshot();

//---------------   收发指令等           ----------------------------------------
    //  mqtt add
    public native int addMqttClient(String gid,String host,int port,String userName,String password,String clientId,String topic);
    //  release
    public native int destroyMqtt(String gid);
    public native int destroyAllMqtt();
    //  reconnect
    public native int reconnectMqtt(String gid);
    //  disconnect
    public native int disconnectMqtt(String gid);
    public native int onMqttSubTopic(String gid, String topic);
    public native int onMqttUnSubTopic(String gid, String topic);
    public native int onMqttPublishMsg(String gid, String topic, String msg);
    //  tcp creat  receive
    public native int creatTcpSocket(String host, int port);
    public native int closeTcpSockt();
    public native int sendTcpMsg(String msg, int length);

    //  udp creat receive
    public native int creatUdpSocket(String host, int port);
    public native int closeUdpSockt();
    public native int startUdpRecv();

    // init
    public native void init(int width, int height, int type);

    public native void initGlRender(String gid, int type, int width, int height);

    public native void stepGlRender(String gid,float ratio,float offsetX,float offsetY);

    public native void step(float ratio, float offsetX, float offsetY);

    public native int onSnapshot(String path);
    // audio
    public native int onAudioMute(int mute);
    //  start audio
    public native int onStartAudio();
    //  stop audio
    public native int onStopAudio();

    //  mp4 record
    public native int onStartRecordMP4(String path);
    public native int onStopRecordMP4();
    /**
     * Every caller here passes this agent and CALLBACK as listener and method name, with type 0.
     */
    public native int onStartPlayer(boolean isImage, Object videoListener, String callBack,int type);
    /**
     * Static, unlike the other player calls, so it needs no instance.
     */
    public native static int onStopPlayer();
    //--------------  native close ---------------------------------------------

    public static void LoadLibraries() {
        // Loads the three libraries in this order; it must run before any native method here is
        // called, or that call throws UnsatisfiedLinkError.
        System.loadLibrary("QBase");
        System.loadLibrary("webrtc_audio");
        System.loadLibrary("AVPlayer");
    }
    //  create watcher
    public static native void createWatcher(String typePort, String at);

    public static native void connectMonitor();

    public static native void initNative();
    //  send self msg
    public static native void onSendP2pMsg(String msg);
    // stop all instance
    public static native void avStopAllInstance();
}

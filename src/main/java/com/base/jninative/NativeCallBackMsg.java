/*
 * Receives callbacks forwarded from NativeAgent and turns them into LiveDataBus posts. Text
 * messages go onto a bounded queue and are handled one at a time on a worker thread that
 * checkAnalyseRun starts or restarts on demand. Video state, playback, size and image callbacks
 * post directly on the calling thread. The worker routes each queued message by its type and, for
 * type 0, by its topic. Decoded images are also kept in imageCache for DisplayImage.
 */
package com.base.jninative;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.widget.ImageView;

import com.base.ImageEvent;
import com.base.PlayBackEvent;
import com.base.VideoSizeEvent;
import com.base.analysis.DeviceInfoCallBackMsg;
import com.base.analysis.UserCallBackMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;

public class NativeCallBackMsg {
    private static final LogCtrl LOG = LogCtrl.getLog();
    private static NativeCallBackMsg instance;
    /**
     * Holds at most 60 messages; offer does not block, so a message arriving while 60 are waiting
     * is dropped.
     */
    private LinkedBlockingQueue<resqMsg> mMsgQueue = new LinkedBlockingQueue<>(60);
    private Thread analysRun;
    private analyseRun analys;
    /**
     * Static run flag shared by every analyseRun; the worker loop tests it only between messages.
     */
    public static boolean isRun = true;

    //  创建单例 模式
    public NativeCallBackMsg(){
        instance = this;
    }
    //  获取单例
    public static NativeCallBackMsg getInstance(){
        if(instance == null){
            instance = new NativeCallBackMsg();
        }
        return instance;
    }

    public void checkAnalyseRun() {
        if (analys == null) {
            analys = new analyseRun(true);
            analysRun = new Thread(analys);
            analysRun.start();
        } else if (!analysRun.isAlive()) {
            LOG.d("DDDD===== isAlive");
            analys.shutDown();
            isRun = true;
            analysRun = new Thread(analys);
            analysRun.start();
        }
    }

    //  解析Mqtt回调指令
    public void onMqttMsgCallBack(int type,String gid,String topic,String msg){
        LOG.d("DDDD===== put : "+gid);
        mMsgQueue.offer(new resqMsg(type,gid,topic, msg));
        checkAnalyseRun();

        // The gid is posted on every call, even when offer dropped the message.
        LiveDataBus.get("key_mqtt_msg_connect_event", String.class).post(gid);
    }
    //   解析 p2pCallback
    public void onP2pMsgCallBack(int type,String msg){
        // The message text also fills the gid slot, so for types 20 and 21 the worker posts this
        // text as the gid.
        mMsgQueue.offer(new resqMsg(type,msg,"",msg));
        checkAnalyseRun();
    }

    public void onDecFrame(int type, byte[] data, int w, int h, int size, long timeStamp, int dir, int use_state) {
    }

    // video state callback
    public void onVideoMsgCallBack(int type,int state){
        LOG.e("type :"+type+" /state :"+state);
        // BUFF_SHOW posts "0" on the buffering key and BUFF_HIDE posts "1" on the living key; any
        // other type is only logged.
        if(type == NativeAgent.PLAY_BUFF_SHOW){
            LiveDataBus.get("key_p2p_play_buffing", String.class).post("0");
        }else if(type == NativeAgent.PLAY_BUFF_HIDE){
            LiveDataBus.get("key_p2p_play_living", String.class).post("1");
        }else if(type == NativeAgent.PLAY_SNAPSHOT){

        }
    }

    // get pts
    public void onPlayBackPtsCallBack(int pts){
        LiveDataBus.get("key_p2p_playback_pts", Integer.class).post(pts);
    }

    // return play SD time start and end
    public void onPlayBackSDtimeCallBack(int type,int count,int[] starts, int[] ends){
        LOG.d("sd time"+type);
        LiveDataBus.get("key_p2p_playback_sd_time", PlayBackEvent.class).post(new PlayBackEvent(type,count,starts,ends));
    }


    // p2p image callback, cached by totalLen
    public void onP2pImageCallBack(byte[] data,int offset,int totalLen ){
        if ( data == null ){
            return;
        }
        // The whole array is decoded and offset is not used; null or undecodable data returns
        // without posting.
        Bitmap bitmap = BitmapFactory.decodeByteArray (data, 0, data.length);
        if ( bitmap == null ){
            return;
        }
        // Keyed by totalLen as a decimal string, so 2048 becomes "2048" and a later image of the
        // same length replaces it.
        imageCache.put(""+totalLen,bitmap);
        LiveDataBus.get("key_p2p_callback_pic", ImageEvent.class).post(new ImageEvent(data,offset,totalLen));
    }

    public HashMap<String,Bitmap> imageCache = new HashMap<>();

    public void DisplayImage(ImageView view, String url){
        // url must be that same length string to find an image; on a miss the view is left
        // unchanged.
        Bitmap bitmap = imageCache.get(url);
        if ( bitmap != null ){
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            view.setBackgroundDrawable(drawable);
        }
    }

    public void onVideoWidthHeightCallBack(int type,int width,int height,int duration){
        LiveDataBus.get("key_p2p_video_size", VideoSizeEvent.class).post(
                new VideoSizeEvent(type,width,height,duration));
    }

    //  body  message
    public class resqMsg{
        private int type;
        private String msg;
        private String gid;
        private String topic;

        public resqMsg(int type,String gid,String topic,String msg ) {
            this.type = type;
            this.gid = gid;
            this.topic = topic;
            this.msg = msg;
        }

        public int getType() {
            return type;
        }

        public String getGid() {
            return gid;
        }

        public String getTopic() {
            return topic;
        }

        public String getMsg() {
            return msg;
        }
    }

    class analyseRun implements Runnable{
        public analyseRun(boolean run){
            isRun = true;
        }
        public void shutDown(){
            isRun = false;
        }
        @Override
        public void run() {
            while (isRun){
                try {
                    // take blocks until a message is queued, so clearing isRun takes effect only
                    // after the next message has been handled.
                    resqMsg msg = mMsgQueue.take();
                    LOG.d("DDDD===== run");
                    if ( msg != null ){
                        analyse(msg);
                        // The pause after each message limits handling to about ten messages per
                        // second.
                        SystemClock.sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        void analyse(resqMsg rm) throws JSONException {
            String msg = rm.getMsg();
            String topic = rm.getTopic();
            String gid = rm.getGid();
            int type = rm.getType();

            // Type 0 is routed by topic and always returns inside this block.
            if ( type == 0 ) {
                String callback = topic;
                String extra = "";
                // A user topic is parsed as a user message and callback is cleared; extra stays
                // empty, so DeviceInfoCallBackMsg also receives it with an empty name.
                if (topic.contains(CGI.USER_TOPIC)) {
                    UserCallBackMsg.parseResponseUserMsg(msg);
                    callback = "";
                }else if ( topic.contains("/") ){
                    // Otherwise the parts FCI.getTopicUID returns for 4 and 6 become callback and
                    // extra; a topic without "/" keeps the whole topic as callback.
                    callback = FCI.getTopicUID(topic,4);
                    extra = FCI.getTopicUID(topic,6);
                }
                // An extra of "101" posts msg as an alarm, but only when a non-empty password is
                // cached.
                if ( extra.equals("101") ){
                    String passwd = CMCache.getCache().getPassword();
                    if ( passwd == null || passwd.length() == 0 ){
                        return;
                    }
                    LiveDataBus.get("key_alarm_event", String.class).post(msg);
                }else {
                    DeviceInfoCallBackMsg.parseResponseMsg(callback, msg);
                }
                return;
            }

             // This chain is not reached for type 0, which returns above.
             if ( type == 10 ){
                LiveDataBus.get("key_p2p_media_msg", String.class).post(msg);
             }else if ( type == 11 ){
                LOG.d("onP2pMsgCallBack type:" + type + "/ MSG:" + msg);
                LiveDataBus.get("key_p2p_media_msg", String.class).post(msg);
            }else if ( type == 20 ){
                LiveDataBus.get("key_p2p_connect", String.class).post(gid);
            }else if ( type == 21 ){
                LiveDataBus.get("key_p2p_disconnect",String.class).post(gid);
            }else if ( type == 22 ){
                // ignored
            } else if ( type == 100) {
                 LiveDataBus.get("key_p2p_wdb80_db30_sdk_ap", String.class).post(msg);
             } else {
                // Any type not listed above also goes to the media key, as types 10 and 11 do.
                LiveDataBus.get("key_p2p_media_msg", String.class).post(msg);
            }
        }
    }
}

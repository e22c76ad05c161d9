/*
 * Opens MQTT clients for a device or a user through NativeAgent, and publishes outgoing messages
 * from a bounded queue on one worker thread. SendMessage enqueues a message and then calls
 * checksendRun, which starts the worker or restarts it if it has died. The worker publishes each
 * message to CGI.getPubTopic of its gid and pauses 100 ms between messages.
 */
package com.base.jninative;

import android.os.SystemClock;

import com.base.utils.CGI;
import com.base.utils.LogCtrl;

import java.util.concurrent.LinkedBlockingQueue;

public class NativeSendMsg {
    private static final LogCtrl LOG = LogCtrl.getLog();
    private static NativeSendMsg instance = null;
    /**
     * At most 60 waiting messages; offer drops any beyond that without blocking.
     */
    private LinkedBlockingQueue<Msg> mMsgQueue = new LinkedBlockingQueue<>(60);

    public static boolean isRun = true;
    private  Thread sendThread = null;
    private sendMsgRun send = null;

    public  NativeSendMsg(){
        instance = this;
    }
    //  获取 单例构造类
    public static NativeSendMsg getInstance() {
        if(instance == null) {
            instance = new NativeSendMsg();
        }
        return instance;
    }

    //  设置连接设备
    public void onDeviceConnectServer(String deviceID,String host){
        String uacToken = CGI.getUacToken();
        // Returns silently when the token or either argument is null.
        if( deviceID == null || host == null || uacToken == null ){
            return;
        }
        String topic = CGI.getSubTopic(deviceID);
        // Client id is a random integer from 0 to 99,999,999, written in decimal.
        String clientId = "" + (int) (Math.random() * 1E08);
        String username = "and_"+deviceID;

        LOG.d("onConnectMqtt deviceID :" + deviceID + " /topic:" + topic);
        // The device id names the client and the cached token serves as its password.
        NativeAgent.getInstance().addMqttClient(deviceID,host,8883, username, uacToken, clientId, topic);
    }

    //  设置连接后台
    public void onUserConnectServer(String userName,String pwd){
        if( userName == null || pwd == null ){
            return;
        }
        String clientId = "" + (int) (Math.random() * 1E08);
        // The topic is USER_TOPIC plus the user name, the same substring NativeCallBackMsg checks
        // to route user messages.
        String topic = CGI.USER_TOPIC+userName;
        NativeAgent.getInstance().addMqttClient(userName,"mqtt-broker.example", 8883, userName, pwd, clientId, topic);
    }
    // 启动发送队列的线程
    public void SendMessage(String gid,String msg){
        mMsgQueue.offer(new Msg(gid,msg));
        checksendRun();
    }
    //  检测是否继续发送队列
    public void checksendRun(){
        if( send == null ){
            send = new sendMsgRun(true);
            sendThread = new Thread(send);
            sendThread.start();
        }else if( !sendThread.isAlive() ){
            send.shutDown();
            isRun = true;
            sendThread = new Thread(send);
            sendThread.start();
        }
    }
    //  结束发送的队列
    public static void stopSendRun(){
        // The worker sees this only after its blocked take returns, so the next queued message is
        // still published. A later SendMessage then finds the thread dead and restarts it with
        // isRun true.
        isRun = false;
    }

    /**
     *  queued outgoing message
     */
    public class Msg{
        private String gid;
        private String msg;
        public Msg(String gid,String msg){
            this.gid = gid;
            this.msg = msg;
        }
        public String getGid() {
            return gid;
        }
        public String getMsg() {
            return msg;
        }
    }

    //  执行队列操作
    class sendMsgRun implements Runnable{
        public sendMsgRun(boolean run){
            isRun = true;
        }
        public void shutDown(){
            isRun = false;
        }
        @Override
        public void run() {
            while (isRun){
                try {
                    Msg msg = mMsgQueue.take();
                    if ( msg != null ){
                        sendMsg(msg);
                        SystemClock.sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void sendMsg(Msg msg) {
            String device = msg.getGid();
            String send = msg.getMsg();
            // A message with a null gid or null text is dropped.
            if (send!=null && device!=null) {
                String topic = CGI.getPubTopic(device);
                NativeAgent.getInstance().onMqttPublishMsg(device,topic,send);
            }
        }
    }
}

/*
 * Shared public static values: protocol command codes, the preferences file name, the app type and
 * model strings, and default device login, port and address.
 */
package com.norreria.aw1.Util;

/**
 * No field is final, so any code can reassign these values at run time, including the two flags.
 */
public class Aw1Constant 
{
	public static boolean Fragment=false;
	public static boolean ConnectLost=false;	//TCP连接断开
	public static int ADD_FIT_CMD=2003;			//客户端请求添加从设备时的命令值
	public static int SET_FIT_PARA_CMD=2001;	//客户端请求从设备参数时的命令值
	/**
	 * Name of the SharedPreferences file used by every save and get method in Aw1Utility.
	 */
	public static String FileSp="W020_Pro";
	public static int DELETE_FIT_CMD=2004;
	public static int PW_TYPE=0;
	public static int SEQ=23;
	public static int HOST_ALARM_CMD=1002;
	public static int SET_HOST_PARA_CMD=2000; //修改主机参数
	public static int SET_HOST_ACTION_CMD=2002;// 设置安防状态
	public static int QUERY_HISTORY_CMD=1005;// 查询历史警报
	public static int QUERY_HOST_PARA_CMD=1001; //查询主机参数
	public static int HOST_OFFLINE_CMD=1003;  //主机断电数据上传
	public static int SET_FIT_LIST_CMD=2005; //设置等离子位置
	public static int QUERY_FIT_LIST_CMD=1004; 	//查询设备列表，当设备断电时上传用
	public static int REMOVE_HOST_ALARM_CMD=2006;
	
	public static int AP_CMD=1010;
	public static int CONFIG_CMD=1011;
	public static String APP_TYPE="android";
	public static String MODEL="W020";
	
	public static String DEV_USER="device_user"; //设备账号 
	public static String DEV_PW="YOUR_DEVICE_PASSWORD";   //设备密码
	public static int DEVICE_PORT=20003; //W020的端口是20003
	public static String DEVICE_IP="192.168.2.1";
}

/*
 * Defines string constants that name fragments: live view, history, album and settings screens,
 * soft-AP setup steps, device management, playback, account screens and Wi-Fi
 * network-configuration steps. The class has no methods; its only state is the public static
 * fields, most final and a last group writable.
 */
package com.prisaTec;

/**
 * Each tag is compared as a plain string, so two constants sharing a value could not be told
 * apart; keep every value distinct when adding one.
 */
public class FragmentTags {



    public static final String DB20_LIVEVIDEO_FRAG_TAG = "DB20LiveVideoFragmentTag";//实时监控
    public static final String K1_MAIN_FRAG = "K1MainFragmentTag";
    public static final String DB20_HISTORY_FRAG_TAG = "DB20HistoryFragmentTag";//历史数据
    public static final String DB20_ALBUM_FRAG_TAG = "DB20AlbumFragmentTag";//相册
    public static final String DB20_SETTING_FRAG_TAG = "DB20SettingFragmentTag";//设置

	//软AP
	public static final String IP116_FRAG_AP_SUCCESS_TAG =  "IP116sAPSuccessfullyFragment";
	public static final String IP116_FRAG_AP_FAIL_TAG =  "IP116sAPFailedFragment";
	public static final String IP116_FRAG_AP_GETWIFI_TAG =  "IP116sAPGetWiFiFragment";
	public static final String IP116_FRAG_AP_GUIDE_TAG =  "IP116sAPGuideFragment";

	//配置主页面
	public static final String MANAGER_FRAGMENT_TAG = "ManagerFragmentTag";//管理主页面

	public static final String ADDDEVICES_FRAGMENT_TAG = "AddDevicesFragmentTag";//添加设备
	public static final String ADDDEVICESTYPE_FRAGMENT_TAG = "AddDevicesTypeFragmentTag";//添加设备
	public static final String DEVICESLIST_FRAGMENT_TAG = "DevicesListFragmentTag";//添加设备列表

	//监控画面
	public static final String LIVEVIDEO_FRAGMENT_TAG = "LiveVideoFragmentTag";//实时监控
	public static final String ALBUMVIDEO_FRAGMENT_TAG = "AlbumVideoFragmentTag";
	public static final String ALBUMVIDEOPICTURE_FRAGMENT_TAG = "AlbumVideoPictureFragmentTag";
	public static final String ALBUMVIDEOPLAY_FRAGMENT_TAG = "AlbumVideoPlayFragmentTag";
	/**
	 * The name has no DB20 prefix but the stored value does, so matching must use this constant
	 * rather than a typed literal.
	 */
	public static final String ALBUMRECORDPLAY_FRAGMENT_TAG = "DB20AlbumRecordPlayFragmentTag";

	public static final String CAPTURE_FRAGMENT_TAG = "CaptureFragmentTag";
	public static final String RECORD_FRAGMENT_TAG = "RecordFragmentTag";
	public static final String EDITE_ACCOUNT_FRAGMENT_TAG = "editeAccountFragmentTag";//编辑账号
	public static final String FORGOT_PASSWORD_FRAGMENT_TAG = "ForgotPassWordFragmentTag";//忘记密码
	/**
	 * Despite the records-save name, the stored value is "NotificationFragmentTag".
	 */
	public static final String RECORDSSAVE_FRAGMENT_TAG = "NotificationFragmentTag";//通知
	/**
	 * Holds "NewNotificationFragmentTag", a different value from the tag above, so the two screens
	 * stay distinct.
	 */
	public static final String NEW_RECORDSSAVE_FRAGMENT_TAG = "NewNotificationFragmentTag";//最新通知

	//设置
	public static final String SETTING_FRAGMENT_TAG = "SettingFragmentTag";//设置



	/**
	 * From here on the fields are not final: any code can reassign them at run time, and readers
	 * see whatever value was last stored.
	 */
	public static String FRAG_NETCONF_CHOOSE_WIFI_TAG = "Aw1NetConfChooseWifiFragment";
	public static String AW1S_WIFI_SECURITY = "Aw1SettingWifiSecurityFragment";
	public static String AW1S_WIFI_OTHER = "Aw1SettingWifiOtherFragment";
	public static String FRAG_NETCONF_OTHER_TAG = "Aw1NetConfOtherWifiFragment";
	public static String FRAG_NETCONF_CONNECT_TAG = "Aw1NetConfConnectFragment";
	public static String FRAG_NETCONF_SUCC_TAG = "Aw1NetConfSuccFragment";
	public static String FRAG_NETCONF_RED_TAG = "Aw1NetConfRedFragment";
	public static String FRAG_NETCONF_GREEN_TAG = "Aw1NetConfGreenFragment";
	public static String FRAG_NETCONF_BLUE_TAG = "Aw1NetConfBlueFragment";
	public static String FRAG_NETCONF_PROBLEM_TAG = "Aw1SetupWifiProblem";
	public static String FRAG_NETCONF_BG_TAG = "Aw1NetConfBgFragment";
	public static String FRAG_NETCONF_SETTINGWIFI_TAG = "Aw1NetConfSettingWifiFragment";

}

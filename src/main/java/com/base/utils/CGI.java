/*
 * Holds the server addresses, ports and tokens the app connects with, and sorts device serial
 * numbers into families that decide messaging topics and device or P2P type codes. initAmData
 * fills the static fields and writes them to CMCache. Each getter returns its static copy and
 * fetches it from CMCache while that copy is null. The is...Device tests match serial prefixes or
 * substrings. getSubTopic, getPubTopic, getDeviceType and getP2pType combine them, and the order
 * of their checks decides which family wins when a serial matches more than one.
 */
package com.base.utils;

import com.base.jninative.CMCache;

public class CGI {
	/**
	 * Fields left null here are filled by initAmData or, on first use, by their getters from
	 * CMCache.
	 */
	private static String RELAY_IP = null;
	private static String RELAY_PORT = "10003";
	private static String P2P_PORT = "10000";
	private static String LOGIN_TOKEN = null;
	private static String PSB_IP = null;
	private static String UAC_IP = null;
	/**
	 * Starts with a fixed default; initAmData then builds it from the uac_ip argument, not from a
	 * separate reach address.
	 */
	public static String REACH_IP = "https://reach.example";
	private static String UAC_Domain = null;
	private static String UAC_TOKEN = null;
	public static String AM_AUTH_ADMIN = "admin";
	public static String AM_AUTH_GENERAL = "general";
	public static String AM_AUTH_ADVANCE = "advance";
	public static String appID="com.example.app";
	public static String K1_TOPIC = "00S/01/K/001/";
	public static String NEW_TOPIC = "00s/01/x/300/";
	public static String PT180_TOPIC = "00S/01/P/180/";
	public static String USER_TOPIC = "/t0/s2c/";
	/**
	 * No default: getLostUrl falls back to CMCache while this is null.
	 */
	public static String LOST_URL ;
	public static void initAmData(String relay_ip, String relay_port, String p2p_port,
			String loginToken, String psb_ip, String uac_ip, String uac_Domain,String lost_url) {
		RELAY_IP=relay_ip;RELAY_PORT = relay_port;P2P_PORT = p2p_port;LOGIN_TOKEN = setHttpUrlValue(loginToken);
		PSB_IP = "https://" + psb_ip;UAC_IP = "https://" + uac_ip;REACH_IP ="https://" + uac_ip;
		LOST_URL=lost_url;UAC_Domain="https://" + uac_Domain;
		if(!LOST_URL.contains("https")){
			LOST_URL=LOST_URL.replace("http", "https");
		} if(P2P_PORT == null || P2P_PORT.length() == 0){
			// Null or empty ports fall back to the same defaults as the field initializers, so the
			// port getters never parse an empty string that came from here.
			P2P_PORT = "10000";
		} if(RELAY_PORT == null || RELAY_PORT.length() == 0){
			RELAY_PORT = "10003";
		}
		// UAC_IP, UAC_Domain and PSB_IP were just built by string concatenation and cannot be null
		// here, so they are written to the cache on each call; RELAY_IP and LOGIN_TOKEN are
		// written only when non-null.
		if(UAC_IP!=null){
			CMCache.getCache().setUacIP(UAC_IP);
			CMCache.getCache().setReachNewIP(REACH_IP);
		}
		if(UAC_Domain!=null){
			CMCache.getCache().setUacDomain(UAC_Domain);
			}
		if(RELAY_IP!=null){
			CMCache.getCache().setRelayIP(RELAY_IP);
			}
		if(LOGIN_TOKEN!=null){
			CMCache.getCache().setLoginToken(LOGIN_TOKEN);
			}
		if(PSB_IP!=null){
			CMCache.getCache().setPsbIP(PSB_IP);
		}
	} static public String getRelayIP() {if (RELAY_IP == null) {RELAY_IP = CMCache.getCache().getRelayIP();
		}
		// CMCache is read only while the static is null, so once set, later changes to the cached
		// relay IP are not seen here.
		return RELAY_IP;
	} public static void setUacToken(String token){
		UAC_TOKEN = setHttpUrlValue(token);
		CMCache.getCache().setUacToken(UAC_TOKEN);
	} public static String getUacToken(){
		if(UAC_TOKEN == null){
			UAC_TOKEN = CMCache.getCache().getUacToken();
		}
		return UAC_TOKEN;
	} public static int getRelayRort() {if (RELAY_PORT == null) {RELAY_PORT = CMCache.getCache().getRelayPort();
		} 
		// When neither the static nor CMCache has a port, 10003 is returned; a non-numeric string
		// makes Integer.valueOf throw NumberFormatException.
		if (RELAY_PORT == null || RELAY_PORT.length() == 0) {return 10003;
		}
		return Integer.valueOf(RELAY_PORT);
	} public static int getP2pPort() {if (P2P_PORT == null) {P2P_PORT = CMCache.getCache().getP2pPort();
		} 
		// Same fallback as getRelayRort, with default 10000.
		if (P2P_PORT == null || P2P_PORT.length() == 0) {return 10000;
		} 
		return Integer.valueOf(P2P_PORT);
	}
	
	static public String getLoginToken() {if (LOGIN_TOKEN == null) {LOGIN_TOKEN = CMCache.getCache().getLoginToken();
		} 
		return LOGIN_TOKEN;
	} public static String getPsbIp() {if (PSB_IP == null) {PSB_IP = CMCache.getCache().getPsbIP();
		}
		return PSB_IP;
	}

	public static String getUacIp() {if (UAC_IP == null) {UAC_IP = CMCache.getCache().getAMuacIP();}return UAC_IP;
	} public static String getUacDomain() {if (UAC_Domain == null) {UAC_Domain = CMCache.getCache().getUacDomain();}return UAC_Domain;
	} public static String getReachIp() {REACH_IP = CMCache.getCache().getReachNewIP();if( REACH_IP == null){ REACH_IP = "https://reach.example";}return REACH_IP;
	} public static void setReachIp(String ip){REACH_IP = ip;CMCache.getCache().setReachNewIP(ip);
	} public static String getLostUrl() {if (LOST_URL == null) {LOST_URL = CMCache.getCache().getLostUrl();}return LOST_URL;
	} public static Boolean isK1Device(String panelSn) {if (panelSn != null && panelSn.length() > 4 && (panelSn.contains("h128") || panelSn.substring(0, 4).equals("0100") || panelSn.contains("K001"))) {
			// Reached for a serial longer than four characters that starts with "0100" or contains
			// "h128" or "K001" anywhere.
			return true;
		} return false;
	} public static Boolean isK2Device(String panelSn) {
		// Each prefix test here and below needs more than four characters and compares the first
		// four, so "0107abc" is K2 but "0107" alone is not.
		if (panelSn != null && panelSn.length() > 4 && panelSn.substring(0, 4).equals("0107")) {
			return true;
		}
		return false;
	} public static Boolean isPt180HDevice(String panelSn) {
		if (panelSn != null && panelSn.length() > 4 && panelSn.substring(0, 4).equals("0102")) {
			return true;
		} return false;
	} public static Boolean isPt180Device(String panelSn) {
		Boolean isPt180Device = false;
		// True only for serials longer than four characters whose first two characters are "gw".
		if (panelSn != null && panelSn.length() > 4 && panelSn.substring(0, 2).contains("gw")) {
			isPt180Device = true;
		} 
		return isPt180Device;
	} public static Boolean isDB20Device(String panelSn) {
		if (panelSn != null && panelSn.length() > 4 && panelSn.substring(0, 4).equals("0104")) {
			return true;
		} return false;
	} public static Boolean isDB30Device(String panelSn) {
		if (panelSn != null && panelSn.length() > 4 && panelSn.substring(0, 4).equals("010d")) {
			return true;
		} return false;
	} public static boolean isIP116Device(String panelSn) {
		return panelSn != null && panelSn.length() > 4 && panelSn.substring(0, 4).equals("0001") ? true : false;
	} public static boolean isOV2Device(String panelSn) {
		return panelSn != null && panelSn.length() > 4 && panelSn.substring(0, 4).equals("0003") ? true : false;
	} public static boolean isOXDevice(String panelSn) {
		return panelSn != null && panelSn.length() > 4 && panelSn.substring(0, 4).equals("0003") ? true : false;
	} public static boolean isH4sDevice(String panelSn) {
		return panelSn != null && panelSn.length() > 4	&& (panelSn.substring(0, 4).equals("0002")||panelSn.substring(0, 4).equals("0009")||panelSn.substring(0, 4).equals("000f")) ? true : false;
	} public static boolean isAW1Device(String panelSn) {
		return panelSn != null && panelSn.length() > 4	&& (panelSn.substring(0, 4).equals("0000")||panelSn.substring(0, 4).equals("000d")) ? true : false;
	} public static boolean isWDB70Device(String panelSn) {
		// Matches "db" anywhere in the serial, as well as the "000a" prefix.
		return panelSn != null && panelSn.length() > 4	&& (panelSn.contains("db")||panelSn.substring(0, 4).equals("000a")) ? true : false;
	} public static boolean isWDB80Device(String panelSn) {
		return panelSn != null && panelSn.length() > 4	&& panelSn.substring(0, 4).equals("000p") ? true : false;
	} public static boolean isWDC560(String panelSn) {
		return panelSn != null && panelSn.length() > 4	&& panelSn.substring(0, 4).equals("1000") ? true : false;
	} public static String getSubTopic(String serial) {
		// The PT180 check runs first, so a "gw..." serial gets PT180_TOPIC. Example: "0107abcd" is
		// K2 and gives "00s/01/x/300/0107abcd/set/#". serial must be non-null, since contains is
		// called on it when no earlier test matches.
		String topic = NEW_TOPIC + serial + "/set/#";
		if(isPt180Device(serial)) {
			topic = PT180_TOPIC + serial + "/set/#";
		}else if(isK1Device(serial) || isK2Device(serial)){
			
			topic = NEW_TOPIC + serial + "/set/#";
		}else if(serial.contains("K001")){
				topic = K1_TOPIC + serial + "/set/#";
		}else{
			topic = NEW_TOPIC + serial + "/set/#";
		} return topic;
	} public static String getPubTopic(String serial) {
		String topic = NEW_TOPIC + serial + "/post/111";
		if(isPt180Device(serial)) {
			topic = PT180_TOPIC + serial + "/post/111";
		} else if(isK1Device(serial) || isK2Device(serial)){
			// K1 and K2 serials publish on "/post/110", others on "/post/111": "0100abcd" gives
			// "00s/01/x/300/0100abcd/post/110", "gwabcd" gives "00S/01/P/180/gwabcd/post/111".
			topic = NEW_TOPIC + serial + "/post/110";
		}else if(serial.contains("K001")){
			topic = K1_TOPIC + serial + "/post/110";
		}else{
			topic = NEW_TOPIC + serial + "/post/111";
		} return topic;
	} public static int getDeviceType(String panelSn){
		// Returns 3 for DB30 or WDB70 serials, 2 for DB20 serials that are not PT180H, and 1
		// otherwise, null included. Example: "0104abcd" gives 2, "010dabcd" gives 3, "xxdbxx"
		// gives 3 because "db" matches WDB70.
		int type = 1;
		if(panelSn == null) return type;
		if(isDB30Device(panelSn) || isWDB70Device(panelSn)){
			type = 3;
		}else if(!isPt180HDevice(panelSn) && (isDB20Device(panelSn) || isWDB70Device(panelSn))){
			type = 2;
		}
		return type;
	} public static int getP2pType(String panelSn){
		// Returns 2 for DB30 or WDB80 serials and 0 for any other serial, null included.
		int type = 0;
		if(panelSn == null) return type;
		if(isDB30Device(panelSn) || isWDB80Device(panelSn)){
			type = 2;
		}else if(!isPt180HDevice(panelSn) && !isDB20Device(panelSn) && !isWDB70Device(panelSn)){
			type = 0;
		} return type;
	} public static String setHttpUrlValue(String arg){if(arg == null) return null;
		// "%" must be escaped first; otherwise the "%" added by later replacements, as in "%20",
		// would turn into "%2520". Example: "a b/c%" gives "a%20b%2Fc%25". Null in gives null out.
		return arg.replaceAll("\\%","%25").replaceAll(" ","%20").replaceAll("\\+","%2B").replaceAll("\\/","%2F").replaceAll("\\?","%3F").replaceAll("\\#","%23").replaceAll("\\&","%26");
	}
}

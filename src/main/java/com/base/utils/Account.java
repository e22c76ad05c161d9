/*
 * A serializable value object for one account entry, holding its identity (gid, username,
 * password), display data (nickname, model, position, selected flag), connection state (online,
 * P2P flag, MQTT status) and schedule and timezone strings. It implements BaseColumns and defines
 * column-name constants for one table, but nothing in this class reads or writes that table. Every
 * accessor stores or returns its field directly with no validation or copying. Fields never set
 * keep Java defaults: null strings, zero ints and a false P2P flag.
 */
package com.base.utils;

import android.provider.BaseColumns;

public class Account  implements BaseColumns, java.io.Serializable {
	/**
	 * Column keys that line up with the fields below; BaseColumns adds the _ID and _COUNT names.
	 */
	public static final String ACCOUNT_TABLE_NAME = "ppcam_table";
	public static final String GID = "_gid";
	public static final String USERNAME = "_username";
	public static final String PASSWD = "_passwd";
	public static final String ATTRIBUTE = "_attribute";
	public static final String POSITION = "_position";
	public static final String MODEL = "_model";
	public static final String NICKNAME = "_nickname";
	public static final String SELECTED = "_selected";
	
	private String mGid;
	private String mUsername;
	private String mPasswd;
	private String mAttribute;
	/**
	 * Ascending sort key used by AccountMger.sortAccountList.
	 */
	private int mPosition;
	private int Auth;
	
	private String mModel;
	private String mNickName;
	private int mSelected;
	
	private String mProductID;
	private String mCmdDomain;
	private String mCmdIP;
	private String mArm;
	private String mClientId;

	
	
	private int mOnline;
	
	public String mPeriod; // public: Kotlin callers write account.mPeriod
	public String mTime;
	public String mDay;
	
	private  boolean isStatus = false;
	
	private int status;//mqtt status

	private String mTimezone;

	
	public Account(){}
	
	/**
	 * Sets only the gid, the key AccountMger matches and maps entries by.
	 */
	public Account(String gid){
		mGid = gid;
	}
	/**
	 * Leaves the gid null, so AccountMger treats all such accounts as one entry:
	 * TextUtils.equals(null, null) is true and HashMap accepts a null key.
	 */
	public Account(String uid, String pwd){
		mUsername = uid;
		mPasswd = pwd;
	}

	public String getGid() {
		return mGid;
	}

	public void setGid(String gid) {
		this.mGid = gid;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		this.mUsername = username;
	}

	public String getPasswd() {
		return mPasswd;
	}

	public void setPasswd(String passwd) {
		this.mPasswd = passwd;
	}

	public int getSelected() {
		return mSelected;
	}

	public void setSelected(int mSelected) {
		this.mSelected = mSelected;
	}
	public void setAttribute(String attr){
		mAttribute = attr;
		
	}
	public  String getAttribute(){
		return mAttribute;
	}
	public int getPosition() {
		return mPosition;
	}
	public void setPosition(int mPosition) {
		this.mPosition = mPosition;
	}
	
	public void setModel(String model){
		mModel = model;
	}
	public String getModel(){
		return mModel;
	}
	
	public void setNickName(String nickName){
		mNickName = nickName;
	}
	public String getNickName(){
		return mNickName;
	}
	
	/**
	 * Lists only eight fields; the product, command address, online, MQTT, schedule and timezone
	 * values are left out.
	 */
	@Override
	public String toString() {
		return "Account [mGid=" + mGid + ", mUsername=" + mUsername
				+ ", mPasswd=" + mPasswd + ", mSelected=" + mSelected
				+ ", mAttribute=" + mAttribute + ", mPosition=" + mPosition + ", mModel=" + mModel
				+", mNickName=" +mNickName+ "]";
	}
	public void setAuth(int auth) {
		Auth = auth;
	}
	public int getAuth() {
		return Auth;
	}
	public void setProductID(String productID) {
		mProductID = productID;
	}
	public String getProductID() {
		return mProductID;
	}
	public void setCmdDomain(String cmdDomain) {
		mCmdDomain = cmdDomain;
	}
	public String getCmdDomain() {
		return mCmdDomain;
	}
	public void setCmdIP(String cmdIP) {
		mCmdIP = cmdIP;
	}
	public String getCmdIP() {
		return mCmdIP;
	}
	public void setOnline(int online) {
		mOnline = online;
	}
	
	public int getOnline() {
		return mOnline;
	}
	public void setClientId(String clientId) {
		mClientId = clientId;
	}
	public String getClientId() {
		return mClientId;
	}
	
	/**
	 * The arm record string is kept in mArm and returned unchanged by getArmRecord.
	 */
	public void setArmRecord(String str){
		mArm = str;
	}
	
	public String getArmRecord(){
		return mArm;
	}
	public String getmPeriod() {
		return mPeriod;
	}
	public void setmPeriod(String mPeriod) {
		this.mPeriod = mPeriod;
	}
	public String getmTime() {
		return mTime;
	}
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
	public String getmDay() {
		return mDay;
	}
	public void setmDay(String mDay) {
		this.mDay = mDay;
	}
	
	/**
	 * Writes the boolean isStatus, which is separate from the int MQTT status set by
	 * setMqttStatus.
	 */
	public void setP2PConnect(boolean isConnect) {
		this.isStatus = isConnect;
	}
	public boolean isP2PConnect() {
		return isStatus;
	}
	public void setMqttStatus(int status){
		this.status = status;
	}
	public int getMqttStatus(){
		return status;
	}
	
	public void setTimezone(String timezone) {
		mTimezone = timezone;
	}
	public String getTimezone() {
		return mTimezone;
	}
}

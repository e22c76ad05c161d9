/*
 * Plain data holder for one accessory: its pid, name, type, sensor type and modify type, with
 * getters and setters that do no checks.
 */
package com.selnevik.database;

public class AccesssoryBean {
	private String mAcName;
	private int mPid;
	private int mAcType;
	private int mSenosrType;
	private int modifyType;

	

	
	/**
	 * Leaves the name null and every int at 0.
	 */
	public AccesssoryBean()
	{
		
	}
	/**
	 * Copies each argument straight into its field.
	 */
	public AccesssoryBean(int pid, String name, int type,int senosrType,int modifyType)
	{
		mPid = pid;
		mAcName = name;
		mAcType = type;
		mSenosrType = senosrType;
		this.modifyType = modifyType;
	}
	
	/**
	 * The four-argument form leaves modifyType at 0.
	 */
	public AccesssoryBean(int pid, String name, int type,int senosrType)
	{
		mPid = pid;
		mAcName = name;
		mAcType = type;
		mSenosrType = senosrType;
	}
	public int getmPid() {
		return mPid;
	}

	public void setmPid(int mPid) {
		this.mPid = mPid;
	}

	public String getmAcName() {
		return mAcName;
	}

	public void setmAcName(String mAcName) {
		this.mAcName = mAcName;
	}
	public int getModifyType() {
		return modifyType;
	}
	public void setModifyType(int modifyType) {
		this.modifyType = modifyType;
	}
	public int getmAcType() {
		return mAcType;
	}
	public void setmAcType(int mAcType) {
		this.mAcType = mAcType;
	}
	public int getmSenosrType() {
		return mSenosrType;
	}
	public void setmSenosrType(int mSenosrType) {
		this.mSenosrType = mSenosrType;
	}
	
	
}

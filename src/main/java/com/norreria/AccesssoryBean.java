/*
 * Holds one accessory's values as plain fields with getters and setters. BcpMessage copies mPid,
 * mAcName and mAcType out of it into JSON as pid, name, and attr or sos_sw.
 */
package com.norreria;

public class AccesssoryBean {

	private int mPid;
	private String mAcName;
	private int modifyType;
	private int mAcType;
	private int mSenosrType;
	
	public AccesssoryBean() {}
	
	/**
	 * The argument order puts mSenosrType before modifyType, which differs from the field order
	 * above.
	 */
	public AccesssoryBean(int mPid, String mAcName, int mAcType, int mSenosrType, int modifyType) {
		this.mPid = mPid;
		this.mAcName = mAcName;
		this.modifyType = modifyType;
		this.mAcType = mAcType;
		this.mSenosrType=mSenosrType;
	}
	/**
	 * Leaves modifyType at its default of 0.
	 */
	public AccesssoryBean(int mPid, String mAcName, int mAcType,int mSenosrType) {
		this.mPid = mPid;
		this.mAcName = mAcName;
		this.mAcType = mAcType;
		this.mSenosrType=mSenosrType;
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

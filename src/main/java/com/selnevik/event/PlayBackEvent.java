/*
 * Bundles a day number, a count and an ArrayList of IP116sSdTime entries, all set by the
 * constructor. The constructor stores the list reference it receives and getSDTime returns that
 * same reference, so changes made by any holder are seen by all. count is kept as passed and is
 * not derived from the list's size.
 */
package com.selnevik.event;

import com.selnevik.ip116s.IP116sSdTime;

import java.util.ArrayList;

public class PlayBackEvent {
	private ArrayList<IP116sSdTime> sdTimeList = new ArrayList<IP116sSdTime>();
	private int count;
	private int day;

	public PlayBackEvent(int day, int count, ArrayList<IP116sSdTime> sdTimeList) {
		this.day = day;
		this.count = count;
		this.sdTimeList = sdTimeList;
	}

	public int getDay() {
		return day;
	}

	public ArrayList<IP116sSdTime> getSDTime() {
		return sdTimeList;
	}

	public int getCount() {
		return count;
	}
}

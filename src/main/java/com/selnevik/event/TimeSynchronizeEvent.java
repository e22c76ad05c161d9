/*
 * Carries one public, mutable msg string, which the constructor always overwrites.
 */
package com.selnevik.event;

public class TimeSynchronizeEvent {
	public String msg="";
	public TimeSynchronizeEvent(String msg){
		this.msg=msg;
	}
}

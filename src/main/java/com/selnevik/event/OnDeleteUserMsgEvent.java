/*
 * Wraps one message string in a final field, fixed at construction and exposed through getMsg.
 */
package com.selnevik.event;

public class OnDeleteUserMsgEvent {

	private final String msg;

	public OnDeleteUserMsgEvent(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}

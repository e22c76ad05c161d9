/*
 * Carries one Account, held in a public field and also exposed through getAccount.
 */
package com.selnevik.event;

import com.base.utils.Account;

public class ViewUpdatePageEvent {
	
	public Account account;
	public ViewUpdatePageEvent(Account account) {
		this.account=account;
	}
	public Account getAccount() {
		return account;
	}

}

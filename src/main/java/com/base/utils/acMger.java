package com.base.utils;

/**
 * Holds the app's one account manager, shared by every module's controller.
 */
public class acMger {
    private static AccountMger accountMger;

    public static synchronized AccountMger getAcMger() {
        if (accountMger == null) {
            accountMger = new AccountMger();
        }
        return accountMger;
    }
}

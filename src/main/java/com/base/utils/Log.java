package com.base.utils;

/**
 * The name most callers import for LogCtrl. getLog() tags with the calling class's short name;
 * the static e/w/i/d/v(tag, msg) come from LogCtrl.
 */
public class Log extends LogCtrl {

    private Log(String tag) {
        super(tag);
    }

    public static Log getLog() {
        // [0] is this method, [1] its caller
        String className = new Throwable().getStackTrace()[1].getClassName();
        return new Log(className.substring(className.lastIndexOf('.') + 1));
    }
}

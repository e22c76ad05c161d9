package com.quavito;

/**
 * The share screens' toasts: the same static helpers as the cloud module's.
 */
public class ToastUtil extends com.cloud.ToastUtil {
}

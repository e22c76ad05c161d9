package com.drataLor.view;

import android.widget.PopupWindow;

/**
 * Popup for the motion-detection distance; the settings screen keeps a field of this type but
 * never opens it.
 */
public class SetPirDistanceWindow extends PopupWindow {
}

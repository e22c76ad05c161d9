package com.view.SwipeMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its background, width in pixels and icon.
 */
public class SwipeMenuItem {

    final Context mContext;
    Drawable mBackground;
    int mWidth;
    int mIcon;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setIcon(int iconRes) {
        mIcon = iconRes;
    }
}

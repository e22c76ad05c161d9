package com.view.SwipeMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown, left to right, when a SwipeMenuListView row is swiped open.
 */
public class SwipeMenu {

    final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }
}

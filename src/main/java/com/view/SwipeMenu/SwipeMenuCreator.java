package com.view.SwipeMenu;

/**
 * Fills the menu of each SwipeMenuListView row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

/*
 * Sends every setContentView overload into the SlidingMenu made in onCreate, so content can only
 * be set after super.onCreate here has run. Whichever of setContentView or setBehindContentView
 * comes first installs the SlidingMenu as the window's content, and mAttached makes sure that
 * happens once.
 */
package com.view.SlidingMenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * FragmentActivity whose window holds a SlidingMenu: setContentView fills the sliding content and
 * setBehindContentView the menu behind it.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;
    private boolean mAttached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params are stored on the view, although SlidingMenu measures the content at its own
        // full size.
        view.setLayoutParams(params);
        mSlidingMenu.setContent(view);
        attach();
    }

    public void setBehindContentView(View view) {
        mSlidingMenu.setMenu(view);
        attach();
    }

    private void attach() {
        if (!mAttached) {
            mAttached = true;
            // Calling super skips the overrides above, which would otherwise hand the SlidingMenu
            // to itself as content.
            super.setContentView(mSlidingMenu);
        }
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /** Opens the menu when closed and closes it when open. */
    public void toggle() {
        mSlidingMenu.toggle();
    }
}

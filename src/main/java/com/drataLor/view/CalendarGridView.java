/*
 * Grid view that is preset for calendar cells: seven columns, vertical centering, and a
 * transparent background and selection highlight.
 */
package com.drataLor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

public class CalendarGridView extends GridView {

  public   CalendarGridView(Context context){
        super(context);
        // Setup runs in the only constructor, so every instance gets the same fixed layout without
        // XML attributes.
        setGirdView();
    }

    private void setGirdView(){
        // Full width with wrapped height, using LinearLayout's params type.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setNumColumns(7);
        setGravity(Gravity.CENTER_VERTICAL);
        setVerticalSpacing(10);
        setHorizontalSpacing(0);
        int colorId=getResources().getColor(android.R.color.transparent);
        setBackgroundColor(colorId);
        setVerticalScrollBarEnabled(false);
        // A transparent selector means tapped cells show no highlight.
        Drawable color=new ColorDrawable(Color.TRANSPARENT);
        setSelector(color);
    }
}

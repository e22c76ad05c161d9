/*
 * Keeps ready-made title, message and button views: the setters change them in place and store the
 * listeners, and create puts them into a vertical LinearLayout inside a new Dialog. A view is
 * shown only after its setter runs, because the text views and both buttons start GONE. The
 * optional list comes between the message and the button row.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a dialog with an optional title, message and list, and up to two buttons: positive on
 * the left, negative on the right. A button click goes to its listener with the dialog; the
 * listener decides whether to dismiss. A button whose text was never set is not shown. Colour and
 * background arguments are resource ids.
 */
public class Builder {

    private final Context mContext;
    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mPositive;
    private final Button mNegative;
    private RecyclerView.Adapter<?> mAdapter;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    public Builder(Context context) {
        mContext = context;
        // The default sizes are 20sp for the title and 16sp for the message; setTitleSize and
        // setMessageSize replace them.
        mTitle = text(20);
        mMessage = text(16);
        mPositive = new Button(context);
        mNegative = new Button(context);
        // A GONE child takes no room in the weighted row, so when only one button is set it fills
        // the whole width.
        mPositive.setVisibility(View.GONE);
        mNegative.setVisibility(View.GONE);
    }

    private TextView text(float sp) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        // 16dp turned into pixels: at density 3 the padding is 48px, with 24px at the bottom.
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad / 2);
        tv.setVisibility(View.GONE);
        return tv;
    }

    public Builder setTitle(int titleRes) {
        mTitle.setText(titleRes);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public Builder setTitleSize(float sp) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public Builder setMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
        return this;
    }

    public Builder setMessageSize(float sp) {
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    /**
     * The adapter is only attached in create; without one, no list view is added.
     */
    public Builder setAdapter(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
        return this;
    }

    public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        mPositive.setText(textRes);
        mPositive.setVisibility(View.VISIBLE);
        mPositiveListener = listener;
        return this;
    }

    public Builder setPositiveBtnTextColor(int colorRes) {
        // colorRes is looked up as a colour resource, so it must be a resource id, not an ARGB
        // value.
        mPositive.setTextColor(ContextCompat.getColor(mContext, colorRes));
        return this;
    }

    public Builder setPositiveBtnBackground(int drawableRes) {
        mPositive.setBackgroundResource(drawableRes);
        return this;
    }

    public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        mNegative.setText(textRes);
        mNegative.setVisibility(View.VISIBLE);
        mNegativeListener = listener;
        return this;
    }

    public Builder setNegativeBtnTextColor(int colorRes) {
        mNegative.setTextColor(ContextCompat.getColor(mContext, colorRes));
        return this;
    }

    public Builder setNegativeBtnTextSize(float sp) {
        mNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public Builder setNegativeBtnBackground(int drawableRes) {
        mNegative.setBackgroundResource(drawableRes);
        return this;
    }

    public Dialog create() {
        final Dialog dialog = new Dialog(mContext);
        // The no-title feature has to be requested before setContentView; requesting it after
        // content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mTitle);
        root.addView(mMessage);
        if (mAdapter != null) {
            RecyclerView list = new RecyclerView(mContext);
            list.setLayoutManager(new LinearLayoutManager(mContext));
            list.setAdapter(mAdapter);
            root.addView(list, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout buttons = new LinearLayout(mContext);
        // Width 0 with weight 1 gives the two buttons equal shares of the row; the positive button
        // is added first, so it sits on the left.
        buttons.addView(mPositive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mNegative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        // The handlers are set here so that they can pass this dialog. The listener field is read
        // at click time, so with no listener a click does nothing and the dialog stays open.
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        dialog.setContentView(root);
        return dialog;
    }
}

/*
 * Builds a full-screen confirmation popup whose delete and cancel buttons both use this class's
 * one onClick. Delete sends the request with the stored user and password, plus the UAC address
 * and token, app type and language from shared helpers. It then reports onSuccess at once, and the
 * reply arrives separately. Any other click reports onFaill, and the popup closes in both cases.
 */
package com.norreria;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.base.am.AMpubReq;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.appConfig;
import com.module.aw1s.R;

/**
 * Asks to delete the account; "delete" sends delAccount (reply on "AM_key_del_account") and
 * reports onSuccess, "cancel" reports onFaill.
 */
public class EditeAccountPopupWindow extends PopupWindow implements View.OnClickListener {
    private final Activity activity;
    private final onCallBack callBack;
    private final String user, pwd;

    public EditeAccountPopupWindow(Activity activity, onCallBack callBack, String user, String pwd) {
        super(activity);
        this.activity = activity;
        this.callBack = callBack;
        this.user = user;
        this.pwd = pwd;
        View view = LayoutInflater.from(activity).inflate(R.layout.selnevik_popwin_delaccount, null);
        view.findViewById(R.id.del_account_ok).setOnClickListener(this);
        view.findViewById(R.id.del_account_cancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Black at alpha 0x80 dims the screen by about half.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    @Override
    public void onClick(View v) {
        // Only the delete button is matched by id; cancel, or any other view given this listener,
        // falls through to onFaill.
        if (v.getId() == R.id.del_account_ok) {
            AMpubReq.INSTANCE.delAccount(CGI.getUacIp(), CGI.getUacToken(), user, pwd, appConfig.APP_TYPE, FCI.getLanguage(activity));
            callBack.onSuccess();
        } else {
            callBack.onFaill();
        }
        // Runs after either callback, so the popup is still showing while the callback runs.
        dismiss();
    }
}

/*
 * Full-screen popup with two rows, rl_sos_on and rl_sos_off, whose clicks both go to the caller's
 * listener. The constructor inflates the layout and wires the rows, then makes the window
 * focusable with a transparent background and the AnimBottom animation. A touch listener on the
 * root view closes the window when a touch ends above the top of pop_layout.
 */
package com.norreria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.module.aw1s.R;

/**
 * 配件SOS开关选择弹出框
 */
public class SelectAcControlPopupWindow extends PopupWindow {
    private View mMenuView;
    private RelativeLayout mSosOn;
    private RelativeLayout mSosOff;

    @SuppressLint("InflateParams")
    public SelectAcControlPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.aw1_accessory_control_dialog, null);
        mSosOn = (RelativeLayout) mMenuView.findViewById(R.id.rl_sos_on);
        mSosOff = (RelativeLayout) mMenuView.findViewById(R.id.rl_sos_off);

        //设置按钮监听
        mSosOff.setOnClickListener(itemsOnClick);
        mSosOn.setOnClickListener(itemsOnClick);
        //设置弹出框的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getTop and event.getY are both measured from the root view, so a release at y
                // 120 with pop_layout starting at 400 dismisses the window, while one at 450 does
                // not; returning true makes the root consume each touch that reaches it.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
}

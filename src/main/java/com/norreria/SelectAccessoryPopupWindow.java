/*
 * Full-screen popup listing four zone rows (normal, home, delay and hour) that all send clicks to
 * one listener from the caller, with the current choice's label shown in a highlight colour. The
 * constructor inflates the layout, wires the rows and colours the label for the given type. It
 * then sets the window size, focus, transparent background and AnimBottom animation. A touch
 * listener on the root closes the window when a touch ends above pop_layout.
 */
package com.norreria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.aw1s.R;

/**
 * 配件防区类型选择弹出框
 */
public class SelectAccessoryPopupWindow extends PopupWindow {
    private View mMenuView;
    private RelativeLayout mNormalZone;
    private RelativeLayout mHomeZone;
    private RelativeLayout mDelayZone;
    private RelativeLayout mHourZone;
    private TextView arm1;
    private TextView arm2;
    private TextView arm3;
    private TextView arm4;

    @SuppressLint("InflateParams")
    public SelectAccessoryPopupWindow(Context context, View.OnClickListener itemsOnClick, int type) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.aw1_accessory_group_dialog, null);
        mNormalZone = (RelativeLayout) mMenuView.findViewById(R.id.rl_normal_zone);
        mHomeZone = (RelativeLayout) mMenuView.findViewById(R.id.rl_home_zone);
        mDelayZone = (RelativeLayout) mMenuView.findViewById(R.id.rl_delay_zone);
        mHourZone = (RelativeLayout) mMenuView.findViewById(R.id.rl_hour_zone);
        arm1 = (TextView) mMenuView.findViewById(R.id.arm1);
        arm2 = (TextView) mMenuView.findViewById(R.id.arm2);
        arm3 = (TextView) mMenuView.findViewById(R.id.arm3);
        arm4 = (TextView) mMenuView.findViewById(R.id.arm4);
        //设置按钮监听
        mDelayZone.setOnClickListener(itemsOnClick);
        mHomeZone.setOnClickListener(itemsOnClick);
        mNormalZone.setOnClickListener(itemsOnClick);
        mHourZone.setOnClickListener(itemsOnClick);
        //设置弹出框的View
        this.setContentView(mMenuView);
        // 高亮当前选中的防区类型
        if (type != 0){
            switch (type) {
                case 1:
                    arm2.setTextColor(Color.parseColor("#36A6EB"));
                    break;
                case 2:
                    arm3.setTextColor(Color.parseColor("#36A6EB"));
                    break;
                case 3:
                    arm4.setTextColor(Color.parseColor("#36A6EB"));
                    break;
            }
        }else {
            arm1.setTextColor(Color.parseColor("#36A6EB"));
        }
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

                // Both positions are measured from the root view, so only a release above the top
                // edge of pop_layout dismisses; returning true makes the root consume each touch
                // that reaches it.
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

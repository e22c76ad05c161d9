/*
 * Builds a full-screen popup that slides up from the bottom and offers two choices, 50 Hz and 60
 * Hz, with the current one highlighted. Both buttons share the caller's click listener, so the
 * caller must tell them apart by the view that was clicked. A touch released above the choice
 * panel dismisses the popup.
 */
package com.drataLor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.base.utils.appConfig;
import com.module.drataLor.R;

public class SetVideoFrequencyWindow extends PopupWindow {

	private View mMenuView;
	private Button one_btn;
	private Button two_btn;
	private Button three_btn;

	public SetVideoFrequencyWindow(Context context, View.OnClickListener listener, int cam_hz) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.ip116s_set_popwind, null);
		one_btn = (Button) mMenuView
			.findViewById(R.id.ip116s_popwind_one_btn);
		two_btn = (Button) mMenuView
			.findViewById(R.id.ip116s_popwind_two_btn);
		three_btn = (Button) mMenuView
			.findViewById(R.id.ip116s_popwind_three_btn);
		View view1=(View)mMenuView.findViewById(R.id.view1);
		// The shared layout has three buttons; hiding the first button and its divider leaves two
		// options.
		one_btn.setVisibility(View.GONE);
		view1.setVisibility(View.GONE);
		two_btn.setText(R.string.ip116_frequency_50hz);
		three_btn.setText(R.string.ip116_frequency_60hz);
		// Both buttons start black, so only the current choice gets the accent colour, which
		// depends on APP_PACKAGT_NAME.
		two_btn.setTextColor(context.getResources().getColor(R.color.color_000000));
		three_btn.setTextColor(context.getResources().getColor(R.color.color_000000));
		// cam_hz 0 marks 50 Hz as current; any other value, such as 1, marks 60 Hz.
		if(cam_hz==0){
			if (appConfig.APP_PACKAGT_NAME == 6) {
				two_btn.setTextColor(context.getResources().getColor(R.color.color_F6B027));
			}else{
				two_btn.setTextColor(context.getResources().getColor(R.color.color_36A6EB));
			}
		}else{
			if (appConfig.APP_PACKAGT_NAME == 6) {
				three_btn.setTextColor(context.getResources().getColor(R.color.color_F6B027));
			}else{
				three_btn.setTextColor(context.getResources().getColor(R.color.color_36A6EB));
			}
		}
		
		// 设置按钮监听
		three_btn.setOnClickListener(listener);
		two_btn.setOnClickListener(listener);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top edge is the cut-off. With the panel top at 400, a release at y
				// 100 dismisses the popup, and a release at 500 inside the panel does not.
				int height = mMenuView.findViewById(R.id.ip116s_popwind_llt)
					.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the backdrop, whether or not it
				// dismisses.
				return true;
			}
		});

	}
}

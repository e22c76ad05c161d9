/*
 * Builds a full-screen popup that slides up from the bottom and offers high, medium and low
 * quality. It uses the same three-button layout as the frequency window, with all three buttons
 * shown. The current quality string picks which button is highlighted. All three buttons share the
 * caller's click listener, and a touch released above the choice panel dismisses the popup.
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

public class SetVideoQualityWindow extends PopupWindow {

	private View mMenuView;
	private Button one_btn;
	private Button two_btn;
	private Button three_btn;

	public SetVideoQualityWindow(Context context, View.OnClickListener listener, String cam_img_qulity) {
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
		one_btn.setText(R.string.aw1_ip116_high);
		two_btn.setText(R.string.aw1_ip116_medium);
		three_btn.setText(R.string.aw1_ip116_low);
		// 设置按钮监听
		three_btn.setOnClickListener(listener);
		two_btn.setOnClickListener(listener);
		one_btn.setOnClickListener(listener);
		// Every button is reset to black first, so exactly one stands out after the highlight
		// below.
		one_btn.setTextColor(context.getResources().getColor(R.color.color_000000));
		two_btn.setTextColor(context.getResources().getColor(R.color.color_000000));
		three_btn.setTextColor(context.getResources().getColor(R.color.color_000000));
		
		// "2" highlights high and "1" highlights medium. Anything else, including null or "0",
		// highlights low. equals is called on the literal, so a null quality does not throw.
		if("2".equals(cam_img_qulity)){
			// The accent colour switches on APP_PACKAGT_NAME; the same rule picks the colour in
			// each branch.
			if (appConfig.APP_PACKAGT_NAME == 6) {
				one_btn.setTextColor(context.getResources().getColor(R.color.color_F6B027));
			}else{
			   one_btn.setTextColor(context.getResources().getColor(R.color.color_36A6EB));
			}
		}else if("1".equals(cam_img_qulity)){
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

				// Dismisses only on a release above the panel's top edge. With the top at 300, a
				// release at y 50 closes the popup and a release at y 350 keeps it open.
				int height = mMenuView.findViewById(R.id.ip116s_popwind_llt)
					.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch on the backdrop is consumed.
				return true;
			}
		});

	}
}

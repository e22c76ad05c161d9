/*
 * A horizontal scroll view with two side-by-side panels: a left one as wide as the screen and a
 * right one a third as wide. When the finger lifts it snaps to show either the left panel alone or
 * the right panel. The two-argument constructor reads the screen width and onMeasure sizes the
 * panels from it. onLayout resets the scroll to the left edge, and onTouchEvent chooses the snap
 * target.
 */
package com.norreria.aw1;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

/**
 * 水平显示的HorizontalScrollView视图
 */
public class MyHorizontalScrollView extends HorizontalScrollView{

	private ViewGroup mWapper;
	//左右两边的布局
	private ViewGroup mLeftView;
	private ViewGroup mRightView;
	
	//屏幕的宽度
	private int mScreenWidth;
	//right view的宽度
	private int mRightViewWidth;
	private boolean once;
	
	//在没有指定的自定义属性时返回
	public MyHorizontalScrollView(Context context)
	{
		this(context, null);
	}
	
	public MyHorizontalScrollView(Context context, AttributeSet attrs,int defStyle)
	{
		super(context, attrs,defStyle);
	}
	
	/**
	 * Only this constructor reads the screen width; a view built directly through the
	 * three-argument one keeps mScreenWidth at 0.
	 */
	public MyHorizontalScrollView(Context context, AttributeSet attrs)
	{
		this(context, attrs,0);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		
		mScreenWidth = displayMetrics.widthPixels;
	}
	
	//onmeasure是计算宽高的
	    @Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			Log.i("TAG", "1111111");
			if(!once){
				//得到了wrapper的容器，唯一一个子view
				mWapper = (ViewGroup) this.getChildAt(0);
				//mWapper也是一个ViewGroup，然后就可以设置两个子view的宽度
				mLeftView = (ViewGroup) mWapper.getChildAt(0);
				mRightView = (ViewGroup)mWapper.getChildAt(1);
				
				//设置左边的宽度，这样可以设置全屏显示
				mLeftView.getLayoutParams().width = mScreenWidth;
				mRightView.getLayoutParams().width = mScreenWidth / 3;
				// For a 1080-pixel-wide screen the right panel is 360 pixels wide.
				mRightViewWidth = (int)(mScreenWidth / 3);
			}
		}
	    
	    @Override
	    protected void onLayout(boolean changed, int l, int t, int r, int b)
	    {
	    	Log.i("TAG",""+changed);
	    	super.onLayout(changed, l, t, r, b);
	    	// Every layout pass scrolls back to 0, which hides the right panel.
	    	scrollTo(0, 0);
	    }
	    
	    @Override
	    public boolean onTouchEvent(MotionEvent event){
	    	int action = event.getAction();
	    	int scorllX = getScrollX();
	    	switch(action){
	    	//当手指抬起的时候在这里面进行操作
	    	case MotionEvent.ACTION_UP:
	    		//该变量是右边view的一半
	    		if(scorllX < mRightViewWidth/2){
	    			//动画平滑的完成操作
	    			smoothScrollTo(0, 0);
	    		}else{
	    			smoothScrollTo(mRightViewWidth, 0);
	    		}
	    		// Consuming the release keeps the base class's own release handling from running;
	    		// all other events go to it for dragging.
	    		return true;
	    	}
	    	return super.onTouchEvent(event);
	    }
	}

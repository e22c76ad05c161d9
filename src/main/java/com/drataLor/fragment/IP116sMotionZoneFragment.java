/*
 * Shows a device's live video and lets the user draw, select and delete up to two motion-detection
 * rectangles over it, then sends them to the device when the screen stops. onCreateView binds the
 * views and the native renderer. onResume subscribes to LiveDataBus events, resets the editing
 * state, lays out for the current orientation and starts the player. The first "living" event
 * loads the cached regions into the CutImageView, and later edits from that view rebuild
 * motionRgion. onStop turns the first num regions into JSON, passes them with status to
 * sendSetInternalPirMode_H and stops the player, while a one-time guide pager is gated by a cache
 * flag.
 */
package com.drataLor.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.base.VideoSizeEvent;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.FCI;
import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.view.CutImageView;
import com.view.CutImageView.OnCheckedListener;
import com.view.CutImageView.motionArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IP116sMotionZoneFragment extends IP116sSettingBaseFragment {
    private static final Log LOG = Log.getLog();

    private ImageButton add_sensor_zone;
    private TextView notify_tv;
    private RelativeLayout video_rl;
    private TextView video_name;
    private GLSurfaceView glsurface_gl;
    /**
     * Number of regions currently counted as drawn. The add/delete handler and updateViewDevice
     * keep it between 0 and 2, and onStop uses it to cap how many entries of motionRgion are sent.
     */
    private int num = 0;
    private ProgressBar buffing_pBar;
    private ImageView video_logo_rlt;
    private FragmentManager ftm;
    /**
     * True while add_sensor_zone acts as an add button; a selection in mo_zone sets it false so
     * the next tap deletes the selected region.
     */
    private boolean isAdd = true;
    private CutImageView mo_zone;
    /**
     * Mode value sent with the regions; stays 1 unless the memory cache holds a value under
     * gid+"pir_sn_mode".
     */
    private int status = 1;
    /**
     * Regions as last reported, cleared and rebuilt as a whole on every change from mo_zone and on
     * every load from the cache.
     */
    private ArrayList<motionArray> motionRgion = new ArrayList<motionArray>();
    /**
     * Makes the cached regions load into the view only on the first HIDE_BUFFERING after each
     * onResume; onResume and onStop set it back to true.
     */
    private boolean isUpdate = true;
    private RelativeLayout sensor_zone_rlt;
    private View view;
    private String gid;
    /**
     * Index last reported by onChecked; passed to delView and, minus one, used as the list index
     * when a single region is removed.
     */
    private int mType = 0;

    private int wmWidth;
    private int wmHeight;
    /**
     * Long display side divided by the short side, so it is never below 1; e.g. 1920x1080 gives
     * about 1.78, making the landscape minimum region size about 89 dp instead of 50.
     */
    private float ratio = 1.0F;

    private static final int SHOW_BUFFERING = 0;
    private static final int HIDE_BUFFERING = 1;
    private static final int SHOW_MOTION_GUIDE = 2;
    protected static final int HIDE_NOTIFY = 3;

	/**
	 * 功能引导页
	 */
	private ViewGroup viewPoints;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;

	private ImageView imageView;
	private ImageView[] imageViews;

	private FrameLayout motion_guidePagers;

	private Observer<String> buffingObserver = new Observer<String>() {
		@Override
		public void onChanged(@Nullable String s) {
			// Posts SHOW_BUFFERING after five seconds; livingObserver cancels it if playback
			// starts first.
			handler.sendEmptyMessageDelayed(SHOW_BUFFERING, 5 * 1000);
		}
	};
	private Observer<String> livingObserver = new Observer<String>() {
		@Override
		public void onChanged(@Nullable String s) {
			// Cancels a pending buffering message before hiding the progress bar, so a late
			// SHOW_BUFFERING cannot follow a started stream.
			handler.removeMessages(SHOW_BUFFERING);
			handler.sendEmptyMessage(HIDE_BUFFERING);
		}
	};
	//修改完自定义运动区域，移除功能导引
	private Observer<String> motionZoneObserver = new Observer<String>() {
		@Override
		public void onChanged(@Nullable String s) {
			getCache().setMotionGuide("1");
			add_sensor_zone.setVisibility(View.VISIBLE);
			motion_guidePagers.setVisibility(View.GONE);
		}
	};

    /**
     * Main-thread handler through which observer callbacks and delayed tasks reach the views;
     * onStop and onBack clear its whole queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_BUFFERING:
                    break;
                case HIDE_BUFFERING:
                    if(isUpdate) {
                        updateViewDevice("");
                        isUpdate = false;
                    }
                    video_logo_rlt.setVisibility(View.VISIBLE);
                    buffing_pBar.setVisibility(View.GONE);
                    break;
                case SHOW_MOTION_GUIDE:
                	//显示功能引导
					add_sensor_zone.setVisibility(View.GONE);
					motion_guidePagers.setVisibility(View.VISIBLE);

					// The six guide pages are inflated afresh each time the guide is shown.
					pageViews = new ArrayList<View>();

					// 获取当前语言
					Locale locale = getResources().getConfiguration().locale;

						pageViews.add(getActivity().getLayoutInflater().inflate(
								R.layout.ip116_motion_viewpager01, null));
						pageViews.add(getActivity().getLayoutInflater().inflate(
								R.layout.ip116_motion_viewpager02, null));
						pageViews.add(getActivity().getLayoutInflater().inflate(
								R.layout.ip116_motion_viewpager03, null));
						pageViews.add(getActivity().getLayoutInflater().inflate(
								R.layout.ip116_motion_viewpager04, null));
						pageViews.add(getActivity().getLayoutInflater().inflate(
								R.layout.ip116_motion_viewpager05, null));
						pageViews.add(getActivity().getLayoutInflater().inflate(
								R.layout.ip116_motion_viewpager06, null));

					// One 50x50 px dot per page, added to the dot row in page order.
					imageViews = new ImageView[pageViews.size()];
					// The guide pager and dot row are looked up in the activity's layout, not in
					// this fragment's view.
					viewPager = (ViewPager) getActivity().findViewById(
							R.id.guidePagers);
					viewPoints = (ViewGroup) getActivity().findViewById(R.id.viewPoints);

					for (int i = 0; i < pageViews.size(); i++) {
						imageView = new ImageView(getActivity());
						imageView.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
						imageView.setPadding(12, 0, 12, 0);
						imageViews[i] = imageView;
						// Dot 0 gets ip116_motion_page_unfocus and the rest
						// ip116_motion_page_focus, the same pairing onPageSelected applies to the
						// selected page.
						if (i == 0)
							imageViews[i].setImageDrawable(getResources().getDrawable(
									R.drawable.ip116_motion_page_unfocus));
						else
							imageViews[i].setImageDrawable(getResources().getDrawable(
									R.drawable.ip116_motion_page_focus));
						// 添加到viewgroup
						viewPoints.addView(imageViews[i]);
					}
					viewPager.setAdapter(new NavigationPageAdapter());
					viewPager.setOnPageChangeListener(new NavigationPageChangeListener());
                    break;

                case HIDE_NOTIFY:
                    notify_tv.setVisibility(View.GONE);
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ip116_frag_motion_zone, null);
        gid = getCache().getIP116Gid();
        ftm = getActivity().getSupportFragmentManager();
        initActionTitle();
        initView();
        // Lets the device rotation decide the orientation; changeLayout adapts the views to either
        // portrait or landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		motion_guidePagers = (FrameLayout) getActivity().findViewById(R.id.ip116_motion_guidePagers);
		String motionGuide = getCache().getMotionGuide();
		// A "1" flag means the guide was already shown. Otherwise the flag is stored at once and
		// the guide appears 500 ms later, so it shows only once even if the user leaves first.
		if(motionGuide!=null && motionGuide.equals("1")){
			motion_guidePagers.setVisibility(View.GONE);
		}else{
			getCache().setMotionGuide("1");
			handler.sendEmptyMessageDelayed(SHOW_MOTION_GUIDE, 500);
		}
        return view;
    }

    /**
     * 移除订阅
     */
    private void onLiveDataEventRemove() {
        // observeForever subscriptions are not tied to the fragment lifecycle, so each must be
        // removed here or the observers keep firing after onStop.
        LiveDataBus.get("key_p2p_play_buffing", String.class).removeObserver(buffingObserver);
        LiveDataBus.get("key_p2p_play_living", String.class).removeObserver(livingObserver);
		LiveDataBus.get("key_motion_zone_event", String.class).removeObserver(motionZoneObserver);
    }
    /**
     * LiveDataBus订阅
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("key_p2p_play_buffing", String.class).observeForever(buffingObserver);
        LiveDataBus.get("key_p2p_play_living", String.class).observeForever(livingObserver);
		LiveDataBus.get("key_motion_zone_event", String.class).observeForever(motionZoneObserver);
    }

    private void initActionTitle() {
        setActionTitle();
        // The title bar belongs to the activity's layout; changeLayout calls this again when
        // returning to portrait to restore it.
        ImageButton backbt = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        TextView titleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        titleName.setText(R.string.ip116_set_motion_zone);
        backbt.setImageResource(R.drawable.pt180_ic_left_back);
        titleName.setVisibility(View.VISIBLE);
        backbt.setVisibility(View.VISIBLE);
        backbt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ftm.popBackStack();
            }
        });
    }

    private void initView() {
        notify_tv = (TextView) view.findViewById(R.id.ip116_zone_notify);
        video_rl = (RelativeLayout) view.findViewById(R.id.ip116s_video_fullvideo_rlt);
        video_name = (TextView) view.findViewById(R.id.ip116s_video_name);
        glsurface_gl = (GLSurfaceView) view.findViewById(R.id.ip116s_video_glsurface_gl);
        add_sensor_zone = (ImageButton) view.findViewById(R.id.ip116_add_sensor_zone);
        buffing_pBar = (ProgressBar) view.findViewById(R.id.ip116s_video_buffing_pBar);
        video_logo_rlt = (ImageView) view.findViewById(R.id.ip116s_video_logo_rlt);
        mo_zone = (CutImageView) view.findViewById(R.id.mo_zone);
        sensor_zone_rlt = (RelativeLayout) view.findViewById(R.id.ip116_add_sensor_zone_rlt);

        //点击该区域，取消编辑并恢复添加模式
        sensor_zone_rlt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mo_zone.setCanclEdite();
				isAdd = true;
				add_sensor_zone.setImageResource(R.drawable.ip116_motion_add);
			}
		});
        mo_zone.setOnCheckedListener(new OnCheckedListener() {
			
			@Override
			public void onChecked(View v, int type) {
				isAdd = false;
				mType = type;
				add_sensor_zone.setImageResource(R.drawable.ip116_motion_del);
			}

			//改变view
			@Override
			public void onChangeChecked(View v, int x, int x1, int y, int y1, int x2, int x3, int y2, int y3) {
				motionRgion.clear();
				if(num==1){
					motionArray mArray = new motionArray();
					mArray.setStartX(x);
					mArray.setEndX(x1);
					mArray.setStartY(y);
					mArray.setEndY(y1);
					motionRgion.add(mArray);
				}else if(num==2){
					motionArray mArray = new motionArray();
					mArray.setStartX(x);
					mArray.setEndX(x1);
					mArray.setStartY(y);
					mArray.setEndY(y1);
					motionRgion.add(mArray);
					
					motionArray mArray1 = new motionArray();
					mArray1.setStartX(x2);
					mArray1.setEndX(x3);
					mArray1.setStartY(y2);
					mArray1.setEndY(y3);
					motionRgion.add(mArray1);
				}
				
			}

			@Override
			public void onClickOtherArea() {
				mo_zone.setCanclEdite();
				isAdd = true;
				add_sensor_zone.setImageResource(R.drawable.ip116_motion_add);
			}

			@Override
			public void onChangeChecked2(View v, int x, int x1, int y, int y1) {
				//暂时没用
			}
		});
        
        
        //点击添加和删除按钮
        add_sensor_zone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// num grows before addView. A tap past two regions pushes it to 3, which is
				// clamped back to 2 and shows the notice; removing the pending HIDE_NOTIFY
				// restarts the 2000 ms timer on repeated taps.
				if(isAdd){
					num++;
					//通知view添加动作区域
					mo_zone.addView();
				if(num>2) {
                    num=2;
                    notify_tv.setVisibility(View.VISIBLE);
                    handler.removeMessages(HIDE_NOTIFY);
                    handler.sendEmptyMessageDelayed(HIDE_NOTIFY,2000);}
				}else{
					// After the decrement, num 1 means one region remains, so only entry mType-1
					// is removed; e.g. with two regions and mType 2 selected, index 1 goes. num 0
					// clears the list.
					num--;
					mo_zone.delView(mType);
					if(num==1){
						//移除一个区域
						motionRgion.remove(mType-1);
					}else{
						//移除全部区域
						motionRgion.clear();
					}
					if(num<=0) num = 0;
					isAdd = true;
					add_sensor_zone.setImageResource(R.drawable.ip116_motion_add);
				}
			}
		});
        
        //初始化视频渲染视图
        NativeAgent.getInstance().initOneABView(gid, glsurface_gl);

        // The device's nickname is shown only when both the account and its nickname exist.
        Account mAccount = IP116sCtrl.getAcMger().getAccount(gid);
        if (mAccount != null) {
            String mNickName = mAccount.getNickName();
            if (mNickName != null) {
                video_name.setText(mNickName);
            }
        }
    }
    
    
    public void onEventMainThread(VideoSizeEvent values) {
        values.getH();
        values.getW();
        values.getTranW();
        values.getTranH();
    }

    private void updateViewDevice(String event){
        // Cache keys are prefixed with gid, so each device keeps its own mode and regions.
        String s = mMemoryCache.get(gid+"pir_sn_mode");
        if(s!=null) status = Integer.valueOf(s);

        String s2 = mMemoryCache.get(gid+"motion_region_array");
        LOG.e("motion_region_array === "+s2);
        motionRgion.clear();
        if(s2!=null){
            try {
                // Expects a JSON array of strings, each holding an object with start_x, end_x,
                // start_y and end_y; other keys are ignored.
                JSONArray a = new JSONArray(s2);
                int l = a.length();
                for(int i = 0;i<l;i++){
                    String n = a.getString(i);
                    JSONObject jsonObject = new JSONObject(n);
                    Iterator iterator = jsonObject.keys();
                    motionArray mArray = new motionArray();

                    while(iterator.hasNext()) {
                        String key = iterator.next().toString();
                        // getInt runs before the key is checked, so any key with a non-integer
                        // value throws and ends the parse, keeping the regions already added.
                        int v = jsonObject.getInt(key);
                        if(key==null) key="";
                        if(key.equals("start_x")){
                            mArray.setStartX(v);
                        }else if(key.equals("end_x")){
                            mArray.setEndX(v);
                        }else if(key.equals("start_y")){
                            mArray.setStartY(v);
                        }else if(key.equals("end_y")){
                            mArray.setEndY(v);
                        }
                    }
                        motionRgion.add(mArray);
                        // num follows the entry count but stops at 2; e.g. three entries leave num
                        // at 2, and onStop then sends only the first two.
                        num = i + 1;
                        if(num >2){
                            num=2;
                        }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The list is pushed to the view even when empty or when parsing stopped early.
        mo_zone.updateView(motionRgion);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // Same back navigation as the listener set in initActionTitle.
        if (v.getId() == R.id.ip116s_title_left_imgb) {
            ftm.popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes before starting the player so livingObserver can catch the start of playback.
        onLiveDataEventForever();
        if(appConfig.APP_PACKAGT_NAME==6){
        	mo_zone.setMotionFlag(true);
        }else{
        	mo_zone.setMotionFlag(false);
        }
        
		Configuration newConfig = getResources().getConfiguration();
		changeLayout(newConfig);

		// The progress bar stays visible until livingObserver's HIDE_BUFFERING hides it.
		buffing_pBar.setVisibility(View.VISIBLE);
        //开启调用底层起播视频
        NativeAgent.getInstance().startPlayer();
        // Calls onAudioMute(1) right after startPlayer.
        NativeAgent.getInstance().onAudioMute(1);
        
        // Resets the editing state and clears drawn regions; isUpdate set true makes the next
        // living event reload them from the cache.
        isAdd = true;
        num=0;
        isUpdate = true;
        mo_zone.delAllView();
    }


    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
        // Drops pending buffering, notify and guide messages so none runs against the stopped
        // screen.
        handler.removeCallbacksAndMessages(null);
        buffing_pBar.setVisibility(View.GONE);
        video_logo_rlt.setVisibility(View.GONE);
        JSONArray jArray = new JSONArray();
        int a = motionRgion.size();
        // Sends at most num regions; e.g. two list entries with num 1 send only the first.
        if(a>num) a = num;
        try {
			for(int i=0;i<a;i++){
						motionArray mArray = motionRgion.get(i);
						JSONObject object = new JSONObject();
						object.put("start_x", mArray.getStartX());
						object.put("end_x", mArray.getEndX());
						object.put("start_y", mArray.getStartY());
						object.put("end_y", mArray.getEndY());
						jArray.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Regions are sent with the current status on every stop, including when nothing was
        // edited.
        sendSetInternalPirMode_H(status, jArray);
        isUpdate = true;
        //停止sdk策播视频
        NativeAgent.getInstance().stopPlayer();
    }


    @Override
    public boolean onBack() {
        // Pops this fragment, cancels a pending delayed guide, hides the guide and marks it as
        // seen; returns true.
        ftm.popBackStack();
        handler.removeCallbacksAndMessages(null);
		motion_guidePagers.setVisibility(View.GONE);
		getCache().setMotionGuide("1");
        return true;
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	changeLayout(newConfig);
    }
    
    /**
     * Landscape hides the title and zone controls, goes full screen and lets the video fill the
     * window, with mo_zone sized to the display. Portrait restores them and fixes the video at 250
     * dp high. Both end by pushing the regions to the view again.
     */
    private void changeLayout(Configuration newConfig){
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		//当前为横屏，在此处添加额外的处理代码
    		hideActionTitle();
    		WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes(); 
    		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;//在这设置全屏
    		getActivity().getWindow().setAttributes(attrs);
    		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    		
    		sensor_zone_rlt.setVisibility(View.GONE);
    		video_name.setVisibility(View.GONE);
			// Must run before setLimitSize because it computes the ratio used there.
			initVideoWindowLayout();
			mo_zone.setLimitSize(FCI.dip2px(mContext, 50*ratio));
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) video_rl.getLayoutParams();
			// The video fills the whole window in landscape.
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = LayoutParams.MATCH_PARENT;
			video_rl.setLayoutParams(layoutParams);
			mo_zone.setmWidth(wmWidth);
			mo_zone.setmHeight(wmHeight);
    			
    	}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
    		//当前为竖屏，在此处添加额外的处理代码
    		showActionTitle();
    		initActionTitle();
        	WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes(); 
			attrs.flags &=~WindowManager.LayoutParams.FLAG_FULLSCREEN; 
			getActivity().getWindow().setAttributes(attrs);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 

			mo_zone.setLimitSize(FCI.dip2px(mContext, 50));
			sensor_zone_rlt.setVisibility(View.VISIBLE);
			video_name.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams layoutParams = (LayoutParams) video_rl.getLayoutParams();
			layoutParams.height = FCI.dip2px(mContext, 250);
			// -1 is the value of MATCH_PARENT.
			layoutParams.width = -1;
			video_rl.setLayoutParams(layoutParams);

			initVideoWindowLayout();
			mo_zone.setmWidth(wmWidth);
			// In portrait the drawing area is as tall as the 250 dp video box, not the display.
			mo_zone.setmHeight(FCI.dip2px(mContext, 250));
    	}
    	mo_zone.updateView(motionRgion);
    }

    private void initVideoWindowLayout() {
        //初始化视频层的宽高
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        // Read from the default display, so the width and height follow the current orientation.
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();

        wmHeight = height;
        wmWidth = width;

		LOG.e("width ======== "+width+".......height -=========== "+height);
        if(height>width) ratio = (float) (height*1.0 / width);
        else ratio = (float) (width*1.0 / height);
    }

	/**
	 * 滑动监听器
	 */
	class NavigationPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each dot is reset, and then every dot except the selected one gets the focus
			// drawable, leaving the selected dot with ip116_motion_page_unfocus.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.ip116_motion_page_unfocus));
				if (position != i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.ip116_motion_page_focus));
				}
			}
		}

	}

	/**
	 * 功能引导页适配器
	 */
	class NavigationPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Page count follows pageViews, which is built before this adapter is attached.
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			// The page view itself is returned as the key, so isViewFromObject can match it by
			// identity.
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}

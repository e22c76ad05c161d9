/*
 * Builds an album screen with two swiped pages, videos at position 0 and pictures at position 1,
 * plus a pair of tabs above them. Tapping a tab and swiping a page run the same highlighting: the
 * chosen tab gets full alpha and the selected color, and the other tab gets half alpha and the
 * default color. The static index records the current page, 1 for videos and 2 for pictures. The
 * activity's shared title bar buttons read index to decide which page receives each tap. An
 * argument can open the screen on either page, and it is honoured once.
 */
package com.drataLor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class IP116sAlbumFragment extends IP116sBaseFragment {

	private CustomViewPager mViewPager;
	private List<Fragment> fragmentList;
    /** 初始页面参数的键 */
	public static final String ARCHIVE_PAGE_INDEX = "";
	public static final int SENCE_ID = 1;
	public static final int ARCHIVE_ID_VIDEO_PAGE = 5;
	public static final int ARCHIVE_ID_PIC_PAGE = 6;
	private IP116sAlbumVideosFragment albumVideosFragment;
	private IP116sAlbumPictureFragment albumPictureFragment;
	private LinearLayout album_videos_lit;
	private LinearLayout album_pictures_lit;
	public static TextView album_videos;
	public static TextView album_pictures;
	/**
	 * Static, so every instance of this screen shares it; 1 means videos and 2 means pictures, and
	 * the title listeners treat any value other than 2 as videos.
	 */
	static int index = 1;
	private View rootView;
	static ImageButton actionBack_imgb;
	static ImageButton actionRight_imgb;
	static TextView actionRightText;
	/**
	 * Holds ARCHIVE_ID_VIDEO_PAGE (5), ARCHIVE_ID_PIC_PAGE (6) or 0; only 5 and 6 change the
	 * opening page.
	 */
	private int mCurrentPageIndex = 0;
	private int mSelectedColor;
	private int mDefaultColor;
	private TextView actionCenterName;
	private FragmentManager ftm;
	
	private static final Log LOG = Log.getLog();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (data != null) {
			// Bundle.getInt gives 0 for a missing key, which matches neither page id, so the
			// screen opens on videos.
			mCurrentPageIndex = data.getInt(ARCHIVE_PAGE_INDEX);
		}
		// This is the activity's fragment manager, not a child manager, so onBack acts on the
		// activity's back stack.
		ftm = getActivity().getSupportFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ip116s_frag_album, null);
		// initView must run before the color block below, which uses the tab views and mViewPager
		// it looks up.
		showActionTitle();
		initView();
		initActionTitle();
		// The mSelectedColor and mDefaultColor values are resource ids, not colors, so each use resolves them
		// through getColor. The pictures tab background is set here only in this branch.
		if (appConfig.APP_PACKAGT_NAME == 3) {
			mSelectedColor = R.color.ip116_album_select;
			mDefaultColor = R.color.ip116_album_default;
			RelativeLayout mainbg_rlt = (RelativeLayout) rootView.findViewById(R.id.mainbg_rlt);
			mainbg_rlt.setBackgroundColor(getResources().getColor(R.color.era_main_ip116));
			album_pictures_lit.setBackgroundColor(getResources().getColor(mDefaultColor));
		}else {
			mSelectedColor = R.color.color_3b3841;
			mDefaultColor = R.color.color_26242a;
		}
		// This runs before the page check, so an argument of 0 still shows videos as selected; 5
		// repeats the same state, and 6 overrides it with pictures.
		album_videos_lit.setBackgroundColor(getResources().getColor(mSelectedColor));
		if (mCurrentPageIndex == ARCHIVE_ID_VIDEO_PAGE) {
			index = 1;
			/* 录像文件点亮 */
			album_videos.setAlpha(1f);
			album_videos_lit.setBackgroundColor(getResources().getColor(mSelectedColor));
			/* 抓拍文件不点亮 */
			album_pictures.setAlpha(0.5f);
			album_pictures_lit.setBackgroundColor(getResources().getColor(mDefaultColor));
			mViewPager.setCurrentItem(0);
		} else if (mCurrentPageIndex == ARCHIVE_ID_PIC_PAGE) {
			index = 2;
			/* 抓拍文件点亮 */
			album_pictures.setAlpha(1f);
			album_pictures_lit.setBackgroundColor(getResources().getColor(mSelectedColor));
			/* 录像文件不点亮 */
			album_videos.setAlpha(0.5f);
			album_videos_lit.setBackgroundColor(getResources().getColor(mDefaultColor));
			mViewPager.setCurrentItem(1);
		}
		/* 页面切换完成后需要对变量清零 */
		mCurrentPageIndex = 0;
		return rootView;
	}

	private void initActionTitle() {
		setActionTitle();
		// These views belong to the activity's title bar, not to rootView, so they are looked up
		// through getActivity.
		actionBack_imgb = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_left_imgb);
		actionRight_imgb = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_right_imgb);
		actionRightText = (TextView) getActivity().findViewById(
				R.id.ip116s_title_right_tv);
		actionCenterName = (TextView) getActivity().findViewById(
				R.id.ip116s_title_center_tv);
		actionCenterName.setText(R.string.ip116s_archive_album);
		actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
		actionBack_imgb.setImageResource(R.drawable.pt180_ic_left_back);
		actionCenterName.setVisibility(View.VISIBLE);
		actionRight_imgb.setVisibility(View.VISIBLE);
		
		
		// The back, right image, right text and center title listeners all route the same way:
		// index 2 sends the tap to the pictures page, any other value to videos.
		actionBack_imgb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (index == 2) {
					albumPictureFragment.ActionBack();
				} else {
					albumVideosFragment.ActionBack();
				}
			}
		});
		
		
		actionRight_imgb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (index == 2) {
					albumPictureFragment.ActionRightImage();
				} else {
					albumVideosFragment.ActionRightImage();
				}
			}
		});
		
		actionRightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (index == 2) {
					albumPictureFragment.ActionRightText();
				} else {
					albumVideosFragment.ActionRightText();
				}
			}
		});
		actionCenterName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (index == 2) {
					albumPictureFragment.ActionCenterName();
				} else {
					albumVideosFragment.ActionCenterName();
				}
			}
		});
		
	}
	

	
	private void initView() {
		album_videos_lit = (LinearLayout) rootView.findViewById(R.id.album_videos_ly);
		album_pictures_lit = (LinearLayout) rootView.findViewById(R.id.album_pictures_ly);
		album_videos = (TextView)rootView.findViewById(R.id.album_videos_tv);
		album_pictures = (TextView)rootView.findViewById(R.id.album_pictures_tv);

		// Both tabs share the onClick below, which tells them apart by view id.
		album_videos_lit.setOnClickListener(this);
		album_pictures_lit.setOnClickListener(this);
		mViewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		albumVideosFragment = new IP116sAlbumVideosFragment();
		albumPictureFragment = new IP116sAlbumPictureFragment();
        fragmentList.add(albumVideosFragment);
        fragmentList.add(albumPictureFragment);
        // List order fixes the positions, 0 for videos and 1 for pictures. The child fragment
        // manager is used because the pages live inside this fragment.
        mViewPager.setAdapter(new FragAdapter(getChildFragmentManager(), fragmentList));
        // 设置监听器
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Reset to match item 0, since the static value may still hold 2 from an earlier instance.
        index = 1;
        // 设置当前Viewpager的页面
        mViewPager.setCurrentItem(0); 
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.album_videos_ly) {
			// A tap on the tab already shown returns early, so the other page's title is not
			// hidden again and the pager is not moved.
			if (index == 1)
				return;
			index = 1;
			// Before switching to videos, the pictures page, which is being left, hides its title
			// actions.
			albumPictureFragment.hideActionTitle();
			/* 录像文件点亮 */
			album_videos.setAlpha(1f);
			album_videos_lit.setBackgroundColor(getResources().getColor(mSelectedColor));
			/* 抓拍文件不点亮 */
			album_pictures.setAlpha(0.5f);
			album_pictures_lit.setBackgroundColor(getResources().getColor(mDefaultColor));
			mViewPager.setCurrentItem(0);
		} else if (id == R.id.album_pictures_ly) {
			if (index == 2)
				return;
			index = 2;
			// Likewise, the videos page hides its title actions before the pictures page is shown.
			albumVideosFragment.hideActionTitle();
			/* 抓拍文件点亮 */
			album_pictures.setAlpha(1f);
			album_pictures_lit.setBackgroundColor(getResources().getColor(mSelectedColor));
			/* 录像文件不点亮 */
			album_videos.setAlpha(0.5f);
			album_videos_lit.setBackgroundColor(getResources().getColor(mDefaultColor));
			mViewPager.setCurrentItem(1);
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// Swiping reaches here instead of onClick, so index is updated here too and the title
			// listeners follow the swiped page. Only the switch to position 0 hides a page's title
			// actions.
			if (position == 0) {
				index = 1;
				albumPictureFragment.hideActionTitle();
				/* 录像文件点亮 */
				album_videos.setAlpha(1f);
				album_videos_lit.setBackgroundColor(getResources().getColor(mSelectedColor));
				/* 抓拍文件不点亮 */
				album_pictures.setAlpha(0.5f);
				album_pictures_lit.setBackgroundColor(getResources().getColor(mDefaultColor));
			}
			if (position == 1) {
				index = 2;
				/* 抓拍文件点亮 */
				album_pictures.setAlpha(1f);
				album_pictures_lit.setBackgroundColor(getResources().getColor(mSelectedColor));
				/* 录像文件不点亮 */
				album_videos.setAlpha(0.5f);
				album_videos_lit.setBackgroundColor(getResources().getColor(mDefaultColor));
			}
		}
		
	}
	
	
	
	/**
	 * Serves the two page instances built in initView, so getItem returns the same objects that
	 * albumVideosFragment and albumPictureFragment hold.
	 */
	public class FragAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> mFragments;
		
		public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.mFragments = fragments;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 1 would throw from List.get; getCount keeps the pager within
			// that range.
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Both pages hide their title actions when the screen stops, whichever page was showing.
		albumPictureFragment.hideActionTitle();
		albumVideosFragment.hideActionTitle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pages reach these views through the static fields; let them go with this screen, so
		// that they do not keep its activity once it is gone.
		album_videos = album_pictures = actionRightText = null;
		actionBack_imgb = actionRight_imgb = null;
	}

	@Override
	public boolean onBack() {
		// Pops the activity's back stack, and does nothing if it is empty. Returning true reports
		// the back press as handled in both cases.
		ftm.popBackStack();
		return true;
	}

}

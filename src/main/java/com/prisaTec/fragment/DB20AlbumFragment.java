/*
 * Runs a two-page album screen, videos at pager position 0 and pictures at position 1, with two
 * tab labels above the pager, and sends the host's shared action-bar buttons to whichever page is
 * current. The static index is the shared state: 1 means videos, 2 means pictures and 0 means
 * neither was chosen. The starting page from the arguments, tab taps and page changes all set it,
 * and the action-bar listeners read it at click time. onCreateView needs the child manager first,
 * then initView to build the pager and tabs, then initActionTitle, because the listeners and the
 * tab styling use what initView made.
 */
package com.prisaTec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class DB20AlbumFragment extends DB20BaseFragment {
    /**
     * Bundle key for the starting page; store DB20ALBUM_ID_VIDEO_PAGE or DB20ALBUM_ID_PIC_PAGE
     * under it.
     */
    public static final String DB20ALBUM_PAGE_INDEX = "";
    public static final int DB20ALBUM_ID_VIDEO_PAGE = 0;
    public static final int DB20ALBUM_ID_PIC_PAGE = 1;

    private View v;
    private CustomViewPager mViewPager;
    private FragmentManager ftm;
    private FragmentTransaction ft;
    private List<Fragment> fragmentList;
    private static final LogCtrl LOG = LogCtrl.getLog();
    /**
     * These are static, so they hold the tab views of the most recently created instance until it
     * is destroyed.
     */
    public static TextView album_videos;
    public static TextView album_pictures;
    private DB20AlbumRecordFragment albumVideosFragment;
    private DB20AlbumPictureFragment albumPictureFragment;

    private int mCurrentPageIndex = 0; // 总进入第一个

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if(args != null) {
            // getInt gives 0 when the key is absent, so a bundle without it opens the video page.
            mCurrentPageIndex = args.getInt(DB20ALBUM_PAGE_INDEX);
        }
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.db20_frag_album, null);

        // Pages are children of this fragment, so they are saved and restored with it; ftm must be
        // set before initView hands it to the adapter.
        ftm = getChildFragmentManager();
        showActionTitle();
        initView();
        initActionTitle();

        // Reset because index is static and may still hold the last page of an earlier instance;
        // an argument other than 0 or 1 leaves it at 0, and the action-bar buttons then go to the
        // video page.
        index = 0;
        if(mCurrentPageIndex == DB20ALBUM_ID_VIDEO_PAGE) {
            index = 1;
            album_videos.setBackgroundResource(R.drawable.album_blue_left);
            album_videos.setTextColor(getResources().getColor(R.color.white));
            album_pictures.setBackgroundResource(R.drawable.album_white_right);
            album_pictures.setTextColor(getResources().getColor(R.color.db20_live_quality));

            // Tab colours are set here directly for the starting page, matching what
            // onPageSelected sets for position 0.
            mViewPager.setCurrentItem(0);
        } else if (mCurrentPageIndex == DB20ALBUM_ID_PIC_PAGE) {
            index = 2;
            album_pictures.setTextColor(getResources().getColor(R.color.white));
            album_pictures.setBackgroundResource(R.drawable.album_blue_right);
            album_videos.setTextColor(getResources().getColor(R.color.db20_live_quality));
            album_videos.setBackgroundResource(R.drawable.album_white_left);
            mViewPager.setCurrentItem(1);
        }

        // onCreate does not run again when only the view is rebuilt, so without this reset a
        // rebuilt view would reopen the page taken from the arguments.
        mCurrentPageIndex = DB20ALBUM_ID_VIDEO_PAGE; // 保证页面恢复跳转到默认页面,每次销毁原来的页面要编程默认值
        return v;
    }
    /**
     * Being static, the value is shared by every instance and outlives each one until onCreateView
     * resets it.
     */
    static int index = 0;

    /**
     * Host action-bar views, filled by initActionTitle and set to null in onDestroy.
     */
    static TextView actionCenterName;
    static ImageButton actionRightRightImage;
    static TextView actionRightText;
    static ImageButton actionBack;

    /**
     * Clears the host bar through setActionTitle, then shows the edit image, the back icon and the
     * album title, and wires the four bar controls so each click is forwarded to the picture page
     * when index is 2 and to the video page otherwise.
     */
    private void initActionTitle() {
        setActionTitle();

        RelativeLayout bg = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);

        actionBack = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        actionRightRightImage = (ImageButton) getActivity().findViewById(R.id.db20_action_right_right_image);
        actionRightText = (TextView) getActivity().findViewById(R.id.db20_action_right_right_text);

        actionRightRightImage.setImageResource(R.drawable.de20_history_edit);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        actionBack.setVisibility(View.VISIBLE);

        actionCenterName = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        actionCenterName.setText(R.string.db20_album);
        actionCenterName.setVisibility(View.VISIBLE);

        // Each listener reads index and the page fields when clicked, not when wired, so it
        // follows later tab changes and any page instance the adapter has swapped in.
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == 2) {
                    albumPictureFragment.ActionBack();
                } else {
                    albumVideosFragment.ActionBack();
                }
            }
        });

        actionRightRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index == 2) {
                    albumPictureFragment.ActionRightImage();
                } else {
                    albumVideosFragment.ActionRightImage();
                }
            }
        });

        actionRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index == 2) {
                    albumPictureFragment.ActionRightText();
                } else {
                    albumVideosFragment.ActionRightText();
                }
            }
        });

        actionCenterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index == 2) {
                    albumPictureFragment.ActionCenterName();
                } else {
                    albumVideosFragment.ActionCenterName();
                }
            }
        });
       actionRightText.setVisibility(View.GONE);
       actionRightRightImage.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the tabs, makes this fragment their click handler (see onClick), and builds the pager
     * with its adapter and page listener.
     */
    private void initView() {
        album_videos = (TextView) v.findViewById(R.id.db20_album_videos);
        album_pictures = (TextView) v.findViewById(R.id.db20_album_pictures);
        album_videos.setOnClickListener(this);
        album_pictures.setOnClickListener(this);

        // Both pages are built once here and kept in the list, and the adapter returns these
        // instances unless the pager restores saved pages, which then replace them in the fields.
        mViewPager = (CustomViewPager) v.findViewById(R.id.db20_viewpager);
        fragmentList = new ArrayList<>();

        albumVideosFragment = new DB20AlbumRecordFragment();
        albumPictureFragment = new DB20AlbumPictureFragment();
        fragmentList.add(albumVideosFragment);
        fragmentList.add(albumPictureFragment);
        mViewPager.setAdapter(new FragAdapter(ftm, fragmentList));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }
    /**
     * Runs on a swipe or on setCurrentItem: sets index, gives the action bar to the selected
     * page's initActionTitle, hides the other page's, and recolours the tabs, the selected one
     * white on blue.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                index = 1;
                albumVideosFragment.initActionTitle();
                albumPictureFragment.hideActionTitle();
                album_videos.setTextColor(getResources().getColor(R.color.white));
                album_videos.setBackgroundResource(R.drawable.album_blue_left);
                album_pictures.setTextColor(getResources().getColor(R.color.db20_live_quality));
                album_pictures.setBackgroundResource(R.drawable.album_white_right);

            }
            // Only positions 0 and 1 do anything, matching the two pages in the list.
            if (position == 1) {
                index = 2;
                albumPictureFragment.initActionTitle();
                albumVideosFragment.hideActionTitle();
                album_pictures.setTextColor(getResources().getColor(R.color.white));
                album_pictures.setBackgroundResource(R.drawable.album_blue_right);
                album_videos.setTextColor(getResources().getColor(R.color.db20_live_quality));
                album_videos.setBackgroundResource(R.drawable.album_white_left);

            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    }
    /**
     * Tab taps: a tap on the tab already marked in index returns at once, for example index 1 and
     * a tap on videos; otherwise it makes the same updates as onPageSelected and then moves the
     * pager, which makes onPageSelected run them again if the page changes.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.db20_album_videos) {
            if (index == 1) {
                return;
            }
            index = 1;
            albumVideosFragment.initActionTitle();
            albumPictureFragment.hideActionTitle();
            album_videos.setTextColor(getResources().getColor(R.color.white));
            album_videos.setBackgroundResource(R.drawable.album_blue_left);
            album_pictures.setTextColor(getResources().getColor(R.color.db20_live_quality));
            album_pictures.setBackgroundResource(R.drawable.album_white_right);
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.db20_album_pictures) {
            if (index == 2) {
                return;
            }
            index = 2;
            albumPictureFragment.initActionTitle();
            albumVideosFragment.hideActionTitle();
            album_pictures.setTextColor(getResources().getColor(R.color.white));
            album_pictures.setBackgroundResource(R.drawable.album_blue_right);
            album_videos.setTextColor(getResources().getColor(R.color.db20_live_quality));
            album_videos.setBackgroundResource(R.drawable.album_white_left);
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * getItem hands out the prebuilt instances from the list; the state adapter saves a removed
     * page's state and restores it when the page comes back.
     */
    public class FragAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragments;
        public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.mFragments = fragments;

        }
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the manager restored rather than the one in the list;
            // storing it in the list and in the typed fields keeps the action-bar routing aimed at
            // the pages on screen.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, f);
            if (position == 0) {
                albumVideosFragment = (DB20AlbumRecordFragment) f;
            } else {
                albumPictureFragment = (DB20AlbumPictureFragment) f;
            }
            return f;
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pages reach these views through the static fields; let them go with this screen, so
        // that they do not keep its activity once it is gone.
        album_videos = album_pictures = actionCenterName = actionRightText = null;
        actionRightRightImage = actionBack = null;
    }
}

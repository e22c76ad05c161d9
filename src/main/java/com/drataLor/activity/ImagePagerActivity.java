/*
 * Shows the album records passed in the launching intent as a swipeable full-screen pager,
 * starting at the given index, with an "n of total" indicator, a title bar and a bottom
 * share/delete bar. Tapping a page, which the adapter reports through onClick, toggles both bars.
 * The field position tracks the selected page and is the index that share and delete act on. Share
 * sends that record's file through an ACTION_SEND chooser; delete asks for confirmation, removes
 * the file and closes the screen. The current page is saved in the instance state and restored on
 * recreation.
 */
package com.drataLor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.bean.AlbumRecord;
import com.drataLor.view.FilePicFilePlayAdapter;
import com.view.gridimage.HackyViewPager;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity implements
        FilePicFilePlayAdapter.ClickCallback {

    private static final Log LOG = Log.getLog();
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Intent extra keys: an int start index and a serializable ArrayList of AlbumRecord.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private HackyViewPager mPager;
    /**
     * Start index taken from the intent; it is replaced by the saved index when the activity is
     * recreated.
     */
    private int pagerPosition;
    /**
     * Index of the selected page. onPageSelected keeps it in step with the pager, and share and
     * delete use it to pick the record from dataList.
     */
    private int position = 0;
    private TextView indicator;
    private ImageButton back;
    private RelativeLayout imge_title_rlt, shareanddel;
    private ArrayList<AlbumRecord> dataList = new ArrayList<AlbumRecord>();
    /**
     * Flipped on every tap. Because it starts false, the first tap hides the bars and the next tap
     * shows them again.
     */
    private boolean isCheck = false;
    private int current_position;
    private FilePicFilePlayAdapter mAdapter;
    private int mListSize;

    public static String SHARE_TYPE_IMG = "image/*";
    public static String SHARE_TYPE_VODE = "video/*";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);// 不锁定屏幕方向
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selnevik_item_imagedetail_pager);

        // If the extra is missing, the pager starts at the first record.
        pagerPosition = getIntent().getIntExtra(
                ImagePagerActivity.EXTRA_IMAGE_INDEX, 0);

        // The adapter and every position lookup read this same list instance.
        dataList = (ArrayList<AlbumRecord>) getIntent().getSerializableExtra(
                EXTRA_IMAGE_URLS);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        mAdapter = new FilePicFilePlayAdapter(ImagePagerActivity.this, dataList);
        mAdapter.setClickCallback(this);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(pagerPosition, false);
        // ViewPager raises any limit below 1 to the default of 1, so neighbouring pages are still
        // kept alive.
        mPager.setOffscreenPageLimit(0);
        indicator = (TextView) findViewById(R.id.indicator);
        back = (ImageButton) findViewById(R.id.back);
        imge_title_rlt = (RelativeLayout) findViewById(R.id.imge_title_rlt);
        // The indicator is 1-based: a start index of 0 with 5 records formats the resource with 1
        // and 5.
        CharSequence text = getString(R.string.viewpager_indicator, pagerPosition + 1,
                mAdapter.getCount());
        indicator.setText(text);
        shareanddel = (RelativeLayout) findViewById(R.id.shareanddel);
        ImageView del_btn = (ImageView) findViewById(R.id.del_btn);

        // 3 为 IP116 版本的包类型
        if (appConfig.APP_PACKAGT_NAME == 3){
            RelativeLayout mainbg_rlt = (RelativeLayout) findViewById(R.id.mainbg_rlt);
            mainbg_rlt.setBackgroundColor(getResources().getColor(R.color.era_main_ip116));
            indicator.setBackgroundColor(getResources().getColor(R.color.era_main_ip116));
            mPager.setBackgroundColor(getResources().getColor(R.color.era_main_ip116));
            shareanddel.setBackgroundColor(getResources().getColor(R.color.ip116_setting));
        }

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int selectedPage) {
                // Keeps the indicator and position in step with swipes. Selecting index 2 of 5
                // shows 3 and 5 and makes the third record the target of share and delete.
                CharSequence text = getString(R.string.viewpager_indicator,
                        selectedPage + 1, mPager.getAdapter().getCount());

                indicator.setText(text);

                position = selectedPage;

            }

            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // After recreation the saved page takes precedence over the intent index. The listener is
        // already attached, so if this call moves the pager, onPageSelected refreshes the
        // indicator.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
        position = pagerPosition;

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        ImageView playshare_btn = (ImageView) findViewById(R.id.playshare_btn); // 分享按钮

        playshare_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String fullPath = dataList.get(position).getFilePath();

                if (fullPath == null || fullPath.length() == 0) {
                    return;
                }
                shareSingleImage(fullPath, SHARE_TYPE_IMG);

            }
        });


        del_btn.setColorFilter(getResources().getColor(R.color.color_dcdcdc));
        del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delVideo();
            }
        });

    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the pager's current index, which onCreate reads back under STATE_POSITION.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Called by the adapter when a page is tapped. The index is kept in current_position, while
     * share and delete keep using position.
     */
    @Override
    public void onClick(int current_position) {
        this.current_position = current_position;
        if (isCheck) {
            imge_title_rlt.setVisibility(View.VISIBLE);
            shareanddel.setVisibility(View.VISIBLE);
        } else {
            imge_title_rlt.setVisibility(View.GONE);
            shareanddel.setVisibility(View.GONE);
        }
        isCheck = !isCheck;
    }

    /**
     * 删除当前文件
     */
    private void delVideo() {

        // Builds the confirmation dialog from a custom layout at full window width. The OK and
        // Cancel buttons get separate background drawables and text colours.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.pt180_dialog_custom);

        RelativeLayout dialog_background = dialog
                .findViewById(R.id.dialog_background);
        TextView remind_text = dialog.findViewById(R.id.remind_text);
        TextView content_text = dialog.findViewById(R.id.content_text);
        content_text.setText(R.string.ip116s_archive_album_delete3);
        remind_text.setText(R.string.selnevik_note);
        dialog_background.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pt180_replay_dialog));
        Button custom_dialog_cancel = dialog.findViewById(R.id.custom_dialog_cancel);
        Button custom_dialog_ok = dialog.findViewById(R.id.custom_dialog_ok);
        custom_dialog_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_prev_bg));
        custom_dialog_ok.setTextColor(getResources().getColor(R.color.color_a0a0a0));
        custom_dialog_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_next_bg));
        custom_dialog_cancel.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));

        custom_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        custom_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes only a path longer than three characters. Whether or not a file was
                // removed, the dialog closes and the activity finishes.
                String fullPath = dataList.get(position).getFilePath();

                if (fullPath != null && fullPath.length() > 3) {
                    File file = new File(fullPath);
                    deleteFile(file);
                }

                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * For a regular file, the first delete removes it and the second has nothing left to do. For a
     * directory only the second call runs, and File.delete removes a directory only when it is
     * empty. Missing paths are ignored, and failures are not reported.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }

            file.delete();
        }

    }

    public void shareSingleImage(String shareFilePath, String shareType) {
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            imageUri = FileProvider.getUriForFile(ImagePagerActivity.this, appConfig.getFileProvider(),new File(shareFilePath));
        }else {
            imageUri = Uri.fromFile(new File(shareFilePath));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(shareType);
        startActivity(Intent.createChooser(shareIntent, ""));
    }
}

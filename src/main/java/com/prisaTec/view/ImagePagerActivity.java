/*
 * Shows the album snapshots full screen, one per page, with an "n / total" indicator. The record
 * list from the image_urls extra is the single list that the adapter, share and delete all index
 * by the pager's current item. A delete removes the record and its file, tells the listener, and
 * rebuilds the pages, or closes the screen when no record is left.
 */
package com.prisaTec.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.appConfig;
import com.module.prisaTec.R;
import com.prisaTec.activity.IPictureChangeListener;
import com.prisaTec.bean.AlbumRecord;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen pager over the album's snapshots (extras image_urls: the records, image_index:
 * the one to open), with share and delete. A delete is reported to the listener set beforehand.
 */
public class ImagePagerActivity extends FragmentActivity {
    /**
     * Static, so it can be set before the activity is created and is shared by every instance;
     * deletes go unreported while it is null.
     */
    private static IPictureChangeListener listener;
    private ArrayList<AlbumRecord> records;
    private ViewPager pager;
    private TextView indicator;

    public static void setOnPictureChangeListener(IPictureChangeListener l) {
        listener = l;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.db20_item_imagedetail_pager);
        records = (ArrayList<AlbumRecord>) getIntent().getSerializableExtra("image_urls");
        indicator = (TextView) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return records.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                // Each new page decodes its whole file at full size on the main thread.
                image.setImageBitmap(BitmapFactory.decodeFile(records.get(position).getFilePath()));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Marks every page as changed, so notifyDataSetChanged after a delete rebuilds all
                // pages and the removed picture leaves the pager.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        // Jumps without animation; ViewPager clamps an index past the end of the list.
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0), false);
        // Called directly because onPageSelected fires only on a page change, and opening at
        // image_index 0 is no change.
        showIndicator();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.playshare_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(records.get(pager.getCurrentItem()).getFilePath());
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The file goes out as a content URI from the app's FileProvider, and the flag
                // grants the receiving app read access to it.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ImagePagerActivity.this, appConfig.getFileProvider(), file));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                startActivity(Intent.createChooser(intent, ""));
            }
        });
        findViewById(R.id.del_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is removed first, so the current index now points at the next
                // picture. When the last one was removed, the pager clamps to the new last page:
                // deleting index 2 of 3 leaves 2 records and shows index 1.
                new File(records.remove(pager.getCurrentItem()).getFilePath()).delete();
                if (listener != null) listener.onPictureChange();
                // An empty pager has no page to show, so the screen closes.
                if (records.isEmpty()) {
                    finish();
                    return;
                }
                pager.getAdapter().notifyDataSetChanged();
                showIndicator();
            }
        });
    }

    private void showIndicator() {
        // Shows a 1-based position: current item 0 of 4 records gives 1 and 4.
        indicator.setText(getString(R.string.viewpager_indicator, pager.getCurrentItem() + 1, records.size()));
    }
}

/*
 * Decodes the picture named by the intent's data Uri, cuts the largest centred square from it,
 * scales that square to side_length pixels (400 when absent) and shows it. OK writes the crop as a
 * JPEG under a fresh name in the cache folder and returns its file Uri with RESULT_OK. Cancel, or
 * a failed write, closes the screen without that data.
 */
package com.norreria.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.module.aw1s.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

/**
 * Crops the picture given as data to its centre square of "side_length" pixels and returns the
 * Uri of the file it is saved to, a new one for each crop, as the result data.
 */
public class ClipHeaderActivity extends Activity implements View.OnClickListener {

    private Bitmap clip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selnevik_activity_clipheader);
        int side = getIntent().getIntExtra("side_length", 400);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            Bitmap src = BitmapFactory.decodeStream(in);
            // For a 1200x800 picture size is 800, so the square starts at x 200, y 0 and is then
            // scaled to 400x400 by default.
            int size = Math.min(src.getWidth(), src.getHeight());
            Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
            clip = Bitmap.createScaledBitmap(square, side, side, true);
        } catch (Exception e) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.clip_image)).setImageBitmap(clip);
        findViewById(R.id.clip_ok).setOnClickListener(this);
        findViewById(R.id.clip_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clip_ok) {
            // A random name per crop keeps an earlier returned file from being overwritten.
            File file = new File(getCacheDir(), "clip_header_" + UUID.randomUUID() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}

/*
 * Three matrices make up the image's transform: mBase fits the drawable into the view, mSupp holds
 * the user's zoom and pan on top of it, and mDraw is their product given to the ImageView. reset
 * rebuilds mBase and clears mSupp, gestures change only mSupp, and apply recomputes mDraw after
 * either. Each touch event goes to the scale detector first, then to the gesture detector.
 */
package com.selnevik.custom.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch handling of an ImageView: the image starts fitted and centred; two fingers zoom it (1x
 * to 4x), one finger moves a zoomed image, and a single tap on the image calls the
 * OnPhotoTapListener with the tap's place in the image as fractions 0..1 of its width and height.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView mView;
    private final Matrix mBase = new Matrix();
    private final Matrix mSupp = new Matrix();
    private final Matrix mDraw = new Matrix();
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScale;
    OnPhotoTapListener mTapListener;

    public PhotoViewAttacher(ImageView view) {
        mView = view;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener(this);
        mGestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF r = displayRect();
                if (mTapListener != null && r != null && r.contains(e.getX(), e.getY())) {
                    // The tap becomes a fraction of the shown image: with the image drawn at left
                    // 100 and 400 wide, a tap at x 300 gives (300 - 100) / 400 = 0.5.
                    mTapListener.onPhotoTap(mView, (e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning works only while zoomed in; at zoom 1 the image stays where reset put
                // it.
                if (scale() > 1f) {
                    mSupp.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
        mScale = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // f is a relative step that brings the total zoom into 1..4. At zoom 3 with a
                // pinch factor of 2, min(4, 6) = 4, so f = 4/3 and mSupp ends at zoom 4. MSCALE_X
                // equals the zoom because mSupp only ever gets uniform scales and translations.
                float f = Math.max(1f, Math.min(4f, scale() * d.getScaleFactor())) / scale();
                mSupp.postScale(f, f, d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }
        });
    }

    /** Fits the drawable into the view again, centred, at zoom 1. */
    void reset() {
        Drawable d = mView.getDrawable();
        mSupp.reset();
        mBase.reset();
        // With no intrinsic size or no laid-out width, mBase stays the identity; PhotoView calls
        // reset again from onSizeChanged once the view has a size.
        if (d != null && d.getIntrinsicWidth() > 0 && mView.getWidth() > 0) {
            mBase.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, mView.getWidth(), mView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private float scale() {
        float[] v = new float[9];
        mSupp.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    private RectF displayRect() {
        Drawable d = mView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // This maps through the matrix last applied, so the rectangle is where the image sits on
        // screen right now.
        mDraw.mapRect(r);
        return r;
    }

    private void apply() {
        mDraw.set(mBase);
        mDraw.postConcat(mSupp);
        mView.setImageMatrix(mDraw);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScale.onTouchEvent(event);
        mGestures.onTouchEvent(event);
        // Returning true keeps this view getting the rest of the gesture.
        return true;
    }
}

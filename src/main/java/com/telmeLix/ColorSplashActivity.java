package com.telmeLix;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.telmeLix.helpers.appHelpers.TelmeLix;

/**
 * Colour splash: the photo in grey; touching it paints its colours back.
 */
public class ColorSplashActivity extends EditorActivity {

    int[] mOriginalPixels;
    /**
     * The picture's pixels as painted so far.
     */
    int[] mPixels;

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mPicture == null || mPicture.isRecycled()) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                // The brush is a disc of radius CURRENT_BRUSH_STROKE bitmap px.
                Point point = toBitmapPoint(v, event, mPicture);
                paintDisc(mPicture, mPixels, mOriginalPixels, point.x, point.y, TelmeLix.CURRENT_BRUSH_STROKE);
                mImageView.invalidate();
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretched over the view, so a touch maps to x * bitmapWidth / viewWidth.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setOnTouchListener(touchListener);
    }

    /**
     * The photo in grey: each pixel's luminance (299 R + 587 G + 114 B) / 1000, alpha kept.
     */
    @Override
    protected Bitmap makePicture() {
        Bitmap photo = firstPhoto(mPaths);
        if (photo == null) {
            return null;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        mOriginalPixels = getPixels(photo);
        photo.recycle();

        mPixels = new int[mOriginalPixels.length];
        for (int p = 0; p < mPixels.length; p++) {
            int color = mOriginalPixels[p];
            int grey = (299 * ((color >> 16) & 0xff) + 587 * ((color >> 8) & 0xff) + 114 * (color & 0xff)) / 1000;
            mPixels[p] = (color & 0xff000000) | (grey << 16) | (grey << 8) | grey;
        }
        return makeBitmap(mPixels, width, height);
    }
}

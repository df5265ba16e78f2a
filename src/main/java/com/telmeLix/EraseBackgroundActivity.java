package com.telmeLix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.telmeLix.galleries.NewGalleryEraserActivity;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;

/**
 * Background eraser, first step: touching the photo erases it to transparent. "Next" opens the
 * background gallery; EraserEditorActivity then puts erasedBitmap over the chosen background.
 */
public class EraseBackgroundActivity extends CMSActivity {

    /**
     * The photo as erased so far (ARGB_8888, mutable); null until a photo is loaded.
     */
    public static Bitmap erasedBitmap;
    ImageView mImageView;
    Button mNextButton;
    /**
     * This screen's erasedBitmap and its pixels.
     */
    Bitmap mErasedBitmap;
    int[] mPixels;
    boolean memoryClean = false;

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mErasedBitmap == null || mErasedBitmap.isRecycled()) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                // The eraser is a disc of radius CURRENT_ERASE_STROKE bitmap px.
                Point point = EditorActivity.toBitmapPoint(v, event, mErasedBitmap);
                EditorActivity.paintDisc(mErasedBitmap, mPixels, null, point.x, point.y, TelmeLix.CURRENT_ERASE_STROKE);
                mImageView.invalidate();
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        TelmeLix.getInstance().mEraseBackgroundActivity = this;

        mNextButton = findViewById(R.id.editorDoneButton);
        mNextButton.setText(R.string.editor_next);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        mImageView = findViewById(R.id.editorImageView);
        // Stretched over the view, so a touch maps to x * bitmapWidth / viewWidth.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setOnTouchListener(touchListener);

        Bitmap photo = EditorActivity.firstPhoto(EditorActivity.readPaths(this));
        if (photo != null) {
            mPixels = EditorActivity.getPixels(photo);
            mErasedBitmap = EditorActivity.makeBitmap(mPixels, photo.getWidth(), photo.getHeight());
            photo.recycle();
            erasedBitmap = mErasedBitmap;
            mImageView.setImageBitmap(mErasedBitmap);
        }
    }

    /**
     * Opens the background gallery for one pick; it then starts EraserEditorActivity.
     */
    private void next() {
        EraserController.CLICKED_ON_EDIT = false;
        NewMainActivity.CURRENT_MAX_SELECT = 1;
        startActivity(new Intent(this, NewGalleryEraserActivity.class));
    }

    @Override
    protected void onStop() {
        if (isFinishing()) {
            stopSelf();
        }
        super.onStop();
    }

    public void stopSelf() {
        // memoryClean makes the cleanup run only once.
        if (!memoryClean) {
            if (mImageView != null) {
                mImageView.setImageBitmap(null);
            }
            if (erasedBitmap == mErasedBitmap) {
                erasedBitmap = null;
            }
            if (mErasedBitmap != null && !mErasedBitmap.isRecycled()) {
                mErasedBitmap.recycle();
            }
            mErasedBitmap = null;
            memoryClean = true;
        }
    }
}

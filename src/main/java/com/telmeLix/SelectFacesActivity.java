package com.telmeLix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.faceSwap.FaceSwap;

/**
 * Face swap, first step: the user taps the two faces on the photo. The second tap opens
 * SwapFacesActivity with the photo ("all_path") and both points, in bitmap px, as the
 * EXTRA_FIRST_FACE and EXTRA_SECOND_FACE extras.
 */
public class SelectFacesActivity extends CMSActivity {

    ImageView mImageView;
    TextView mTutorialTextView;
    Bitmap mPhoto;
    String[] mPaths;
    /**
     * The first tapped face; null until the first tap.
     */
    Point mFirstFace;
    boolean memoryClean = false;

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mPhoto == null || event.getAction() != MotionEvent.ACTION_DOWN) {
                return mPhoto != null;
            }
            Point point = EditorActivity.toBitmapPoint(v, event, mPhoto);
            if (mFirstFace == null) {
                mFirstFace = point;
            } else {
                Intent intent = new Intent(SelectFacesActivity.this, SwapFacesActivity.class);
                intent.putExtra("all_path", mPaths);
                intent.putExtra(SwapFacesActivity.EXTRA_FIRST_FACE, mFirstFace);
                intent.putExtra(SwapFacesActivity.EXTRA_SECOND_FACE, point);
                // A return here starts a new selection.
                mFirstFace = null;
                startActivity(intent);
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        TelmeLix.getInstance().mSelectFacesActivity = this;

        findViewById(R.id.editorDoneButton).setVisibility(View.GONE);
        mTutorialTextView = findViewById(R.id.editorInfoTextView);
        mTutorialTextView.setVisibility(FaceSwap.getInstance().showTutorial ? View.VISIBLE : View.GONE);

        mImageView = findViewById(R.id.editorImageView);
        // Stretched over the view, so a tap maps to x * bitmapWidth / viewWidth.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mPaths = EditorActivity.readPaths(this);
        // Loaded as SwapFacesActivity loads it, so the points fit its photo.
        mPhoto = EditorActivity.firstPhoto(mPaths);
        mImageView.setImageBitmap(mPhoto);
        mImageView.setOnTouchListener(touchListener);
    }

    @Override
    public void onBackPressed() {
        // Back to the face swap gallery, which skips its settings check this time.
        TelmeLix.isBackFromFaceSelect = true;
        NewMainActivity.CURRENT_MAX_SELECT = 1;
        startActivity(new Intent(this, FaceSwapGallery.class));
        finish();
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
            if (mPhoto != null && !mPhoto.isRecycled()) {
                mPhoto.recycle();
            }
            mPhoto = null;
            memoryClean = true;
        }
    }
}

package com.telmeLix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.galleries.NewGalleryEraserActivity;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.eraser.EraserController;

import java.util.Arrays;

/**
 * Background eraser, last step: the erased photo (EraseBackgroundActivity.erasedBitmap) over the
 * background chosen in NewGalleryEraserActivity; the background button changes it again.
 */
public class EraserEditorActivity extends EditorActivity {

    final static int REQUEST_BACKGROUND_CODE = 103;
    int mWidth, mHeight;
    /**
     * The erased photo, taken once so a redraw doesn't need EraseBackgroundActivity.
     */
    int[] mErasedPixels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBackgroundButton.setVisibility(View.VISIBLE);
    }

    /**
     * The erased photo drawn (src-over) on the background EraserController.CURRENT_BGD_SELECTED
     * names: 0 the colour CURRENT_BACKGROUND, 1 the pattern CURRENT_ERASER_TEXTURE tiled,
     * 2 transparent, 3 the first "all_path" photo scaled to the erased photo's size. Null
     * without an erased photo.
     */
    @Override
    protected Bitmap makePicture() {
        if (mErasedPixels == null) {
            Bitmap erased = EraseBackgroundActivity.erasedBitmap;
            if (erased == null || erased.isRecycled()) {
                return null;
            }
            mWidth = erased.getWidth();
            mHeight = erased.getHeight();
            mErasedPixels = getPixels(erased);
        }

        int[] pixels = null;
        switch (EraserController.CURRENT_BGD_SELECTED) {
            case 0:
                pixels = new int[mErasedPixels.length];
                Arrays.fill(pixels, EraserController.CURRENT_BACKGROUND);
                break;
            case 1:
                Bitmap pattern = EraserController.CURRENT_ERASER_TEXTURE == 0 ? null
                        : Resources.decodeSampledBitmapFromResource(getResources(), EraserController.CURRENT_ERASER_TEXTURE, mWidth, mHeight);
                if (pattern != null) {
                    pixels = tile(pattern, mWidth, mHeight, true);
                }
                break;
            case 3:
                Bitmap photo = mPaths.length > 0 ? loadPhoto(mPaths[0], Math.max(mWidth, mHeight)) : null;
                if (photo != null) {
                    pixels = scaledPixels(photo, mWidth, mHeight, true);
                }
                break;
        }
        // Transparent, also when the pattern or photo can't be decoded.
        if (pixels == null) {
            pixels = new int[mErasedPixels.length];
        }

        for (int p = 0; p < pixels.length; p++) {
            pixels[p] = srcOver(mErasedPixels[p], pixels[p]);
        }
        return makeBitmap(pixels, mWidth, mHeight);
    }

    /**
     * Opens the background gallery for a result instead of a new editor.
     */
    @Override
    protected void onBackgroundClicked() {
        EraserController.CLICKED_ON_EDIT = true;
        NewMainActivity.CURRENT_MAX_SELECT = 1;
        startActivityForResult(new Intent(this, NewGalleryEraserActivity.class), REQUEST_BACKGROUND_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BACKGROUND_CODE && resultCode == RESULT_OK) {
            // A picked photo comes as "all_path"; the tiles only change EraserController.
            if (data != null && data.getStringArrayExtra("all_path") != null) {
                mPaths = data.getStringArrayExtra("all_path");
            }
            showPicture(makePicture());
        }
    }
}

package com.telmeLix;

import android.graphics.Bitmap;

/**
 * The photo's left half and its mirror image.
 */
public class MirrorEditorActivity extends EditorActivity {

    /**
     * The left half, columns 0 to (width + 1) / 2 - 1, is kept; column x of the right half is
     * column width - 1 - x.
     */
    @Override
    protected Bitmap makePicture() {
        Bitmap photo = firstPhoto(mPaths);
        if (photo == null) {
            return null;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] pixels = getPixels(photo);
        photo.recycle();

        int half = (width + 1) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = half; x < width; x++) {
                pixels[y * width + x] = pixels[y * width + width - 1 - x];
            }
        }
        return makeBitmap(pixels, width, height);
    }
}

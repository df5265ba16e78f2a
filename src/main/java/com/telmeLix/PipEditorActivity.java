package com.telmeLix;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Picture in picture: the photo small, in a white frame, over itself.
 */
public class PipEditorActivity extends EditorActivity {

    /**
     * Width in px of the white frame around the small copy.
     */
    static final int BORDER = 4;

    /**
     * The full photo with a copy at half size (width / 2 x height / 2) centred on it, at
     * ((width - width / 2) / 2, (height - height / 2) / 2), framed by BORDER white px.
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
        int smallWidth = Math.max(1, width / 2);
        int smallHeight = Math.max(1, height / 2);
        int[] small = scaledPixels(photo, smallWidth, smallHeight, true);

        int left = (width - smallWidth) / 2;
        int top = (height - smallHeight) / 2;
        for (int y = Math.max(0, top - BORDER); y < Math.min(height, top + smallHeight + BORDER); y++) {
            for (int x = Math.max(0, left - BORDER); x < Math.min(width, left + smallWidth + BORDER); x++) {
                pixels[y * width + x] = Color.WHITE;
            }
        }
        for (int y = 0; y < smallHeight; y++) {
            System.arraycopy(small, y * smallWidth, pixels, (top + y) * width + left, smallWidth);
        }
        return makeBitmap(pixels, width, height);
    }
}

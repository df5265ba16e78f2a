package com.telmeLix;

import android.graphics.Bitmap;

/**
 * The two chosen photos blended half and half.
 */
public class BlenderEditorActivity extends EditorActivity {

    /**
     * Each channel (alpha too) is the average of the two photos', the second photo scaled to the
     * first one's size. With one photo only, the picture is that photo.
     */
    @Override
    protected Bitmap makePicture() {
        Bitmap first = firstPhoto(mPaths);
        if (first == null) {
            return null;
        }
        int width = first.getWidth();
        int height = first.getHeight();
        int[] pixels = getPixels(first);
        first.recycle();

        Bitmap second = mPaths.length > 1 ? loadPhoto(mPaths[1], Math.max(width, height)) : null;
        if (second != null) {
            int[] secondPixels = scaledPixels(second, width, height, true);
            for (int p = 0; p < pixels.length; p++) {
                pixels[p] = average(pixels[p], secondPixels[p]);
            }
        }
        return makeBitmap(pixels, width, height);
    }

    private static int average(int color1, int color2) {
        int color = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            color |= ((((color1 >>> shift) & 0xff) + ((color2 >>> shift) & 0xff)) / 2) << shift;
        }
        return color;
    }
}

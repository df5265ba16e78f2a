package com.telmeLix.helpers.floodFill;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import com.telmeLix.helpers.collage.CollageHelper;

/**
 * Flood fill of one collage slot. With isCollage the fill runs in the constructor: from the start
 * point over the transparent, not yet checked pixels of CollageHelper.pixels (4 neighbours), every
 * filled pixel is marked in CollageHelper.pixelsChecked and painted opaque in the replacement
 * colour, through the given array, into the given bitmap.
 */
public class FloodFillThread extends Thread {

    /**
     * Number of pixels filled.
     */
    public int aliasCounter = 0;

    public FloodFillThread(ProgressDialog progressDialog, Handler handler, Bitmap bitmap, Point start,
                           int targetColor, int replacementColor, int[] array, boolean isCollage) {
        if (isCollage) {
            collageFill(bitmap, start, replacementColor, array);
        }
    }

    /**
     * The array must have the mask's size and the bitmap its width and height; pixels outside the
     * slot keep the array's values.
     */
    private void collageFill(Bitmap bitmap, Point start, int replacementColor, int[] array) {
        int width = CollageHelper.maskWidth;
        int height = CollageHelper.maskHeight;
        int[] pixels = CollageHelper.pixels;
        boolean[] checked = CollageHelper.pixelsChecked;
        int color = replacementColor | 0xff000000;

        if (start.x < 0 || start.y < 0 || start.x >= width || start.y >= height)
            return;
        int first = start.y * width + start.x;
        if (checked[first] || !isTransparent(pixels[first]))
            return;

        // Explicit stack; a pixel is marked when pushed, so each one is pushed at most once.
        int[] stack = new int[width * height];
        int top = 0;
        stack[top++] = first;
        checked[first] = true;

        while (top > 0) {
            int px = stack[--top];
            array[px] = color;
            aliasCounter++;

            int x = px % width;
            int y = px / width;
            if (x > 0 && !checked[px - 1] && isTransparent(pixels[px - 1])) {
                checked[px - 1] = true;
                stack[top++] = px - 1;
            }
            if (x < width - 1 && !checked[px + 1] && isTransparent(pixels[px + 1])) {
                checked[px + 1] = true;
                stack[top++] = px + 1;
            }
            if (y > 0 && !checked[px - width] && isTransparent(pixels[px - width])) {
                checked[px - width] = true;
                stack[top++] = px - width;
            }
            if (y < height - 1 && !checked[px + width] && isTransparent(pixels[px + width])) {
                checked[px + width] = true;
                stack[top++] = px + width;
            }
        }

        bitmap.setPixels(array, 0, width, 0, 0, width, height);
    }

    private boolean isTransparent(int pixel) {
        return (pixel >>> 24) == 0;
    }
}

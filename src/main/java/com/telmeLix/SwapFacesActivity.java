package com.telmeLix;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;

import com.telmeLix.helpers.appHelpers.TelmeLix;

/**
 * Face swap, second step: the two round areas around the points chosen in SelectFacesActivity
 * change places.
 */
public class SwapFacesActivity extends EditorActivity {

    /**
     * android.graphics.Point extras, in the photo's px.
     */
    public static final String EXTRA_FIRST_FACE = "first_face";
    public static final String EXTRA_SECOND_FACE = "second_face";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TelmeLix.getInstance().mSwapFacesActivity = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * The photo with the discs around the two points swapped pixel by pixel. The radius is a
     * quarter of the photo's smaller side, made smaller so both discs stay inside the photo and
     * apart from each other; with no points, or no room, the picture is the photo.
     */
    @Override
    protected Bitmap makePicture() {
        Bitmap photo = firstPhoto(mPaths);
        if (photo == null) {
            return null;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] source = getPixels(photo);
        photo.recycle();
        int[] pixels = source.clone();

        Point first = getIntent().getParcelableExtra(EXTRA_FIRST_FACE);
        Point second = getIntent().getParcelableExtra(EXTRA_SECOND_FACE);
        if (first != null && second != null) {
            int radius = Math.min(width, height) / 4;
            radius = Math.min(radius, roomAround(first, width, height));
            radius = Math.min(radius, roomAround(second, width, height));
            int distance = (int) Math.hypot(first.x - second.x, first.y - second.y);
            radius = Math.min(radius, (distance - 1) / 2);

            if (radius > 0) {
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        if (dx * dx + dy * dy <= radius * radius) {
                            int a = (first.y + dy) * width + first.x + dx;
                            int b = (second.y + dy) * width + second.x + dx;
                            pixels[a] = source[b];
                            pixels[b] = source[a];
                        }
                    }
                }
            }
        }
        return makeBitmap(pixels, width, height);
    }

    /**
     * The distance from point to the nearest edge pixel of the photo.
     */
    private static int roomAround(Point point, int width, int height) {
        return Math.min(Math.min(point.x, point.y), Math.min(width - 1 - point.x, height - 1 - point.y));
    }
}

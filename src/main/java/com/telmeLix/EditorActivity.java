package com.telmeLix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Free edit: the chosen photos tiled in a grid of equal cells. It is also the base of every
 * editor that goes on to FinishActivity: subclasses override makePicture(). Pictures are built
 * with int pixel arrays only, so they are real under Robolectric too.
 */
public class EditorActivity extends CMSActivity {

    /**
     * Longest side, in px, of a loaded photo and of the free edit grid.
     */
    static final int MAX_SIZE = 1024;

    /**
     * The view the picture sits in; CollageBackgroundDialog colours its background.
     */
    public static View centerContainer;
    public static int currentMainType;
    public boolean isBackgroundChanged;
    protected ImageView mImageView;
    protected Button mDoneButton, mBackgroundButton;
    /**
     * The "all_path" photos, never null.
     */
    protected String[] mPaths;
    protected Bitmap mPicture;
    protected boolean memoryClean = false;

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.editorDoneButton) {
                done();
            } else if (v.getId() == R.id.editorBackgroundButton) {
                onBackgroundClicked();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        currentMainType = TelmeLix.EDIT;
        isBackgroundChanged = false;

        centerContainer = findViewById(R.id.centerContainer);
        mImageView = findViewById(R.id.editorImageView);
        mDoneButton = findViewById(R.id.editorDoneButton);
        mBackgroundButton = findViewById(R.id.editorBackgroundButton);
        mDoneButton.setOnClickListener(buttonClickListener);
        mBackgroundButton.setOnClickListener(buttonClickListener);

        mPaths = readPaths(this);
        showPicture(makePicture());
    }

    /**
     * Free edit: cells take the first photo's size (smaller when the grid would pass MAX_SIZE),
     * each photo is scaled into its cell, row by row; empty cells stay white. Null when no photo
     * can be decoded.
     */
    protected Bitmap makePicture() {
        if (mPaths.length == 0) {
            return null;
        }
        // Each photo is decoded at about its cell size.
        int side = MAX_SIZE / (int) Math.ceil(Math.sqrt(mPaths.length));
        ArrayList<Bitmap> photos = new ArrayList<>();
        for (String path : mPaths) {
            Bitmap photo = loadPhoto(path, side);
            if (photo != null) {
                photos.add(photo);
            }
        }
        if (photos.size() == 0) {
            return null;
        }

        int columns = (int) Math.ceil(Math.sqrt(photos.size()));
        int rows = (photos.size() + columns - 1) / columns;
        int cellWidth = photos.get(0).getWidth();
        int cellHeight = photos.get(0).getHeight();
        float scale = Math.min(1f, Math.min((float) MAX_SIZE / (columns * cellWidth),
                (float) MAX_SIZE / (rows * cellHeight)));
        cellWidth = Math.max(1, (int) (cellWidth * scale));
        cellHeight = Math.max(1, (int) (cellHeight * scale));

        int width = columns * cellWidth;
        int height = rows * cellHeight;
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.WHITE);

        for (int i = 0; i < photos.size(); i++) {
            int[] cell = scaledPixels(photos.get(i), cellWidth, cellHeight, true);
            int left = (i % columns) * cellWidth;
            int top = (i / columns) * cellHeight;
            for (int y = 0; y < cellHeight; y++) {
                System.arraycopy(cell, y * cellWidth, pixels, (top + y) * width + left, cellWidth);
            }
        }
        photos.clear();

        return makeBitmap(pixels, width, height);
    }

    /**
     * Called by the background button, which only the collage and eraser editors show.
     */
    protected void onBackgroundClicked() {
    }

    /**
     * Hands the picture to FinishActivity; nothing happens while there is no picture.
     */
    protected void done() {
        if (mPicture == null || mPicture.isRecycled()) {
            return;
        }
        TelmeLix.finishBitmap = mPicture;
        FinishActivity.setEditor(this);
        startActivity(new Intent(this, FinishActivity.class));
    }

    /**
     * Shows a new picture and recycles the old one, unless FinishActivity was given it.
     */
    protected void showPicture(Bitmap picture) {
        Bitmap old = mPicture;
        mPicture = picture;
        mImageView.setImageBitmap(picture);
        if (old != null && old != picture && old != TelmeLix.finishBitmap && !old.isRecycled()) {
            old.recycle();
        }
    }

    /**
     * Leaves the sticker mode.
     */
    public void solveMissingStickersTextOrPhotos() {
        currentMainType = TelmeLix.EDIT;
    }

    @Override
    public void onBackPressed() {
        TelmeLix.backFromEditor = true;
        finish();
    }

    @Override
    protected void onStop() {
        // Cleanup runs only when the activity is really finishing, not when it is just stopped.
        if (isFinishing()) {
            stopSelf();
        }
        super.onStop();
    }

    public void stopSelf() {
        // memoryClean makes the cleanup run only once. The picture given to FinishActivity is
        // left to TelmeLix.clearAllBitmaps().
        if (!memoryClean) {
            if (mImageView != null) {
                mImageView.setImageBitmap(null);
            }
            if (mPicture != null && mPicture != TelmeLix.finishBitmap && !mPicture.isRecycled()) {
                mPicture.recycle();
            }
            mPicture = null;

            if (centerContainer != null && centerContainer == findViewById(R.id.centerContainer)) {
                centerContainer = null;
            }
            memoryClean = true;
        }
    }

    // Helpers shared by the editor screens.

    /**
     * The "all_path" extra, else TelmeLix.allPaths, else an empty array.
     */
    static String[] readPaths(Activity activity) {
        String[] paths = activity.getIntent().getStringArrayExtra("all_path");
        if (paths == null) {
            paths = TelmeLix.allPaths;
        }
        return paths != null ? paths : new String[0];
    }

    /**
     * The photo at path, made to fit maxSize x maxSize when larger; null when undecodable.
     */
    static Bitmap loadPhoto(String path, int maxSize) {
        if (path == null || path.equals("")) {
            return null;
        }
        Bitmap photo = Resources.decodeSampledBitmapFromResource(path, maxSize, maxSize);
        if (photo == null) {
            return null;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        if (width > maxSize || height > maxSize) {
            float scale = Math.min((float) maxSize / width, (float) maxSize / height);
            Bitmap scaled = Bitmap.createScaledBitmap(photo, Math.max(1, (int) (width * scale)),
                    Math.max(1, (int) (height * scale)), true);
            if (scaled != photo) {
                photo.recycle();
            }
            photo = scaled;
        }
        return photo;
    }

    /**
     * The first "all_path" photo, or null.
     */
    static Bitmap firstPhoto(String[] paths) {
        return paths.length > 0 ? loadPhoto(paths[0], MAX_SIZE) : null;
    }

    static int[] getPixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /**
     * The pixels of source scaled to width x height.
     */
    static int[] scaledPixels(Bitmap source, int width, int height, boolean recycleSource) {
        Bitmap scaled = source;
        if (source.getWidth() != width || source.getHeight() != height) {
            scaled = Bitmap.createScaledBitmap(source, width, height, true);
        }
        int[] pixels = getPixels(scaled);
        if (scaled != source) {
            scaled.recycle();
        }
        if (recycleSource) {
            source.recycle();
        }
        return pixels;
    }

    /**
     * A mutable ARGB_8888 bitmap holding the pixels.
     */
    static Bitmap makeBitmap(int[] pixels, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * The pattern repeated over width x height.
     */
    static int[] tile(Bitmap pattern, int width, int height, boolean recyclePattern) {
        int patternWidth = pattern.getWidth();
        int patternHeight = pattern.getHeight();
        int[] patternPixels = getPixels(pattern);
        if (recyclePattern) {
            pattern.recycle();
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = patternPixels[(y % patternHeight) * patternWidth + x % patternWidth];
            }
        }
        return pixels;
    }

    /**
     * src drawn over dst (non-premultiplied ARGB colours).
     */
    static int srcOver(int src, int dst) {
        int srcAlpha = src >>> 24;
        if (srcAlpha == 255) {
            return src;
        }
        if (srcAlpha == 0) {
            return dst;
        }
        int dstAlpha = (dst >>> 24) * (255 - srcAlpha) / 255;
        int alpha = srcAlpha + dstAlpha;
        int color = alpha << 24;
        for (int shift = 16; shift >= 0; shift -= 8) {
            int channel = (((src >> shift) & 0xff) * srcAlpha + ((dst >> shift) & 0xff) * dstAlpha) / alpha;
            color |= channel << shift;
        }
        return color;
    }

    /**
     * The bitmap pixel under a touch on view, for a view that stretches the bitmap over itself
     * (fitXY).
     */
    static Point toBitmapPoint(View view, MotionEvent event, Bitmap bitmap) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            x = (int) (event.getX() * bitmap.getWidth() / view.getWidth());
            y = (int) (event.getY() * bitmap.getHeight() / view.getHeight());
        }
        x = Math.max(0, Math.min(bitmap.getWidth() - 1, x));
        y = Math.max(0, Math.min(bitmap.getHeight() - 1, y));
        return new Point(x, y);
    }

    /**
     * Sets the disc of radius around (centerX, centerY) in pixels to source's pixels, or to
     * transparent when source is null, and copies that area into bitmap.
     */
    static void paintDisc(Bitmap bitmap, int[] pixels, int[] source, int centerX, int centerY, float radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int reach = (int) Math.ceil(radius);
        int left = Math.max(0, centerX - reach);
        int right = Math.min(width - 1, centerX + reach);
        int top = Math.max(0, centerY - reach);
        int bottom = Math.min(height - 1, centerY + reach);
        if (left > right || top > bottom) {
            return;
        }
        float radiusSquared = radius * radius;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                int dx = x - centerX;
                int dy = y - centerY;
                if (dx * dx + dy * dy <= radiusSquared) {
                    int i = y * width + x;
                    pixels[i] = source != null ? source[i] : Color.TRANSPARENT;
                }
            }
        }
        bitmap.setPixels(pixels, top * width + left, width, left, top, right - left + 1, bottom - top + 1);
    }
}

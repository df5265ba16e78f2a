package com.telmeLix;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.customComponents.CollageBackgroundDialog;
import com.telmeLix.galleries.NewCollageGallery;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.appHelpers.TelmeLix;

/**
 * The collage: each photo inside its slot, with the mask's opaque frame on top in the background
 * colour or pattern chosen in CollageBackgroundDialog.
 */
public class CollageEditorActivity extends EditorActivity {

    CollageBackgroundDialog mDialog;
    int mWidth, mHeight;
    /**
     * The photos in their slots, without the frame.
     */
    int[] mPhotoPixels;
    /**
     * The collage mask; its opaque pixels are the frame.
     */
    int[] mFramePixels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBackgroundButton.setVisibility(View.VISIBLE);
    }

    /**
     * Slot i (NewCollageGallery.bitmaps, opaque inside the slot) gets the gallery's
     * selectedPaths.get(i) scaled to the mask size; the frame goes on top in
     * TelmeLix.CURRENT_BACKGROUND, with the pattern CURRENT_COLLAGE_TEXTURE over it when a pattern
     * was chosen last. Null when the mask can't be decoded.
     */
    @Override
    protected Bitmap makePicture() {
        Bitmap mask = Resources.decodeSampledBitmapFromResource(getResources(), TelmeLix.getInstance().CURRENT_COLLAGE, 400, 400);
        if (mask == null) {
            return null;
        }
        mWidth = mask.getWidth();
        mHeight = mask.getHeight();
        mFramePixels = getPixels(mask);
        mask.recycle();

        mPhotoPixels = new int[mWidth * mHeight];
        NewCollageGallery gallery = TelmeLix.getInstance().mNewCollageGallery;
        if (gallery != null && gallery.selectedPaths != null && NewCollageGallery.bitmaps != null) {
            for (int i = 0; i < NewCollageGallery.bitmaps.size() && i < gallery.selectedPaths.size(); i++) {
                Bitmap slot = NewCollageGallery.bitmaps.get(i);
                String path = gallery.selectedPaths.get(i);
                if (slot == null || slot.isRecycled() || path == null || path.equals("")) {
                    continue;
                }
                Bitmap photo = Resources.decodeSampledBitmapFromResource(path, mWidth, mHeight);
                if (photo == null) {
                    continue;
                }
                int[] photoPixels = scaledPixels(photo, mWidth, mHeight, true);
                // The gallery keeps its masks, so they are not recycled here.
                int[] slotPixels = scaledPixels(slot, mWidth, mHeight, false);
                for (int p = 0; p < slotPixels.length; p++) {
                    if ((slotPixels[p] >>> 24) != 0) {
                        mPhotoPixels[p] = photoPixels[p];
                    }
                }
            }
        }

        return makeBitmap(compose(frameColor(), TelmeLix.IS_COLLAGE_TEXTURE_SELECT ? patternPixels(TelmeLix.CURRENT_COLLAGE_TEXTURE) : null), mWidth, mHeight);
    }

    @Override
    protected void onBackgroundClicked() {
        mDialog = new CollageBackgroundDialog(this, this, TelmeLix.FRAME2, new CollageBackgroundDialog.DialogInterface() {
            @Override
            public boolean onDismiss() {
                return false;
            }
        });
        mDialog.show();
    }

    /**
     * Redraws the frame in TelmeLix.CURRENT_BACKGROUND.
     */
    public void makeFrame() {
        if (mPicture == null || mPicture.isRecycled()) {
            return;
        }
        mPicture.setPixels(compose(frameColor(), null), 0, mWidth, 0, 0, mWidth, mHeight);
        mImageView.invalidate();
    }

    /**
     * Redraws the frame with the pattern drawableId tiled over it; the plain colour when the
     * pattern can't be decoded.
     */
    public void makeFrame(int drawableId) {
        if (mPicture == null || mPicture.isRecycled()) {
            return;
        }
        int[] patternPixels = patternPixels(drawableId);
        if (patternPixels == null) {
            makeFrame();
            return;
        }
        mPicture.setPixels(compose(frameColor(), patternPixels), 0, mWidth, 0, 0, mWidth, mHeight);
        mImageView.invalidate();
    }

    /**
     * The pattern drawableId tiled over the picture's size; null when it can't be decoded.
     */
    private int[] patternPixels(int drawableId) {
        Bitmap pattern = Resources.decodeSampledBitmapFromResource(getResources(), drawableId, mWidth, mHeight);
        return pattern == null ? null : tile(pattern, mWidth, mHeight, true);
    }

    /**
     * TelmeLix.CURRENT_BACKGROUND made opaque; white when it is 0.
     */
    private int frameColor() {
        return TelmeLix.CURRENT_BACKGROUND == 0 ? Color.WHITE : TelmeLix.CURRENT_BACKGROUND | 0xff000000;
    }

    /**
     * The photos with the frame over them: the pattern (drawn over the colour) when given, else
     * the colour, at the mask's alpha.
     */
    private int[] compose(int color, int[] pattern) {
        int[] pixels = new int[mPhotoPixels.length];
        for (int p = 0; p < pixels.length; p++) {
            int frameAlpha = mFramePixels[p] >>> 24;
            if (frameAlpha == 0) {
                pixels[p] = mPhotoPixels[p];
            } else {
                int paint = pattern != null ? srcOver(pattern[p], color) : color;
                int alpha = (paint >>> 24) * frameAlpha / 255;
                pixels[p] = srcOver((alpha << 24) | (paint & 0xffffff), mPhotoPixels[p]);
            }
        }
        return pixels;
    }
}

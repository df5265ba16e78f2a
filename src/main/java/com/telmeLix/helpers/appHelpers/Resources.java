package com.telmeLix.helpers.appHelpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.telmeLix.R;
import com.telmeLix.customComponents.CustomGridInfo;
import com.telmeLix.models.Constants;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Settings check, sampled decoding and the data of the background dialog.
 */
public class Resources {

    /**
     * True when the start screen offers several features, false when it opened the only one.
     */
    public static boolean isMultiDerivats = false;

    /**
     * Side of the pattern thumbnails, in px.
     */
    private static final int THUMBNAIL_SIZE = 150;

    /**
     * The problems of the settings, one per line, or "" when there is none.
     */
    public String checkSettingsConfiguration(Context context) {
        Constants constants = Constants.getInstance(context);
        StringBuilder errors = new StringBuilder();

        if (!constants.isMirror() && !constants.isCollage() && !constants.isPip() && !constants.isBlender()
                && !constants.isFreeEdit() && !constants.isBackgroundEraser() && !constants.isSplash()
                && !constants.isFaceSwap()) {
            errors.append("No feature is enabled in the settings.\n");
        }

        // The galleries parse it with a '#' in front and no fallback.
        String nativeAdsTextColor = constants.getValue("nativeAdsTextColor");
        if (nativeAdsTextColor == null) {
            errors.append("nativeAdsTextColor is missing from the settings.\n");
        } else {
            try {
                Color.parseColor("#" + nativeAdsTextColor);
            } catch (Exception e) {
                errors.append("nativeAdsTextColor \"" + nativeAdsTextColor + "\" is not a colour (hex without '#', e.g. FFFFFF).\n");
            }
        }

        if (constants.isCollage() && listDrawables("collages_").size() == 0) {
            errors.append("Collage is enabled but there is no collages_* drawable.\n");
        }

        // Collage and pip keep only the "1:1" aspect.
        if ((constants.isCollage() || constants.isPip()) && !constants.getAspects().contains("1:1")) {
            errors.append("aspects has no 1:1, which collage and pip use.\n");
        }

        // No line break after the last problem.
        if (errors.length() > 0)
            errors.setLength(errors.length() - 1);
        return errors.toString();
    }

    /**
     * Names of the drawables whose names start with the prefix, found in R.drawable.
     */
    private static ArrayList<String> listDrawables(String prefix) {
        ArrayList<String> names = new ArrayList<>();
        for (Field field : R.drawable.class.getFields()) {
            if (field.getName().startsWith(prefix))
                names.add(field.getName());
        }
        return names;
    }

    /**
     * The largest power of two that keeps both sides at least the requested size, e.g. 1600x1200
     * to 400x400 gives 2 (800x600 still fits), not 4 (400x300 would be smaller).
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Decodes the drawable at its pixel size (no density scaling), sampled down to about the
     * requested size; null when it can not be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(android.content.res.Resources res, int resId, int reqWidth, int reqHeight) {
        if (res == null || resId == 0)
            return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inScaled = false;
            BitmapFactory.decodeResource(res, resId, options);
            if (options.outWidth <= 0 || options.outHeight <= 0)
                return null;

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(res, resId, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the image file sampled down to about the requested size; null when it can not be
     * decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        if (path == null || !new File(path).isFile())
            return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0)
                return null;

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Items of the background dialog: the colours of R.array.background_colors (type COLOR) for the
     * palette, else the frame_texture_* patterns (type FRAME2).
     */
    public ArrayList<CustomGridInfo> getSourcePhotos(int type, Context context, boolean isPalette) {
        ArrayList<CustomGridInfo> data = new ArrayList<>();

        if (isPalette) {
            TypedArray colors = context.getResources().obtainTypedArray(R.array.background_colors);
            for (int i = 0; i < colors.length(); i++) {
                CustomGridInfo info = new CustomGridInfo();
                info.type = TelmeLix.COLOR;
                info.color = colors.getColor(i, Color.WHITE);
                data.add(info);
            }
            colors.recycle();
        } else {
            ArrayList<String> names = listDrawables("frame_texture_");
            for (int i = 0; i < names.size(); i++) {
                CustomGridInfo info = new CustomGridInfo();
                info.type = TelmeLix.FRAME2;
                info.resource = context.getResources().getIdentifier(names.get(i), "drawable", context.getPackageName());
                info.resourceName = names.get(i);
                data.add(info);
            }
        }

        return data;
    }

    /**
     * One thumbnail of about THUMBNAIL_SIZE px per item, from the item's drawable; null for an item
     * without one. The GPUImage is not used.
     */
    public ArrayList<Bitmap> populateBitmapArrayByTypeForAdapter(ArrayList<CustomGridInfo> data, int type, GPUImage gpuImage) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        android.content.res.Resources res = TelmeLix.getInstance().getResources();

        for (int i = 0; i < data.size(); i++) {
            bitmaps.add(decodeSampledBitmapFromResource(res, data.get(i).resource, THUMBNAIL_SIZE, THUMBNAIL_SIZE));
        }

        return bitmaps;
    }
}

package com.telmeLix.helpers.eraser;

import android.graphics.Color;

/**
 * The background chosen for the erased photo.
 */
public class EraserController {

    /**
     * 0 colour, 1 pattern, 2 transparent, 3 photo.
     */
    public static int CURRENT_BGD_SELECTED = 0;
    /**
     * Set while the editor has the gallery open for a new background, so the gallery returns a
     * result instead of starting another editor.
     */
    public static boolean CLICKED_ON_EDIT = false;
    /**
     * The background colour.
     */
    public static int CURRENT_BACKGROUND = Color.WHITE;
    /**
     * Drawable id of the background pattern.
     */
    public static int CURRENT_ERASER_TEXTURE = 0;

    public static void resetToDefaults() {
        CURRENT_BGD_SELECTED = 0;
        CLICKED_ON_EDIT = false;
        CURRENT_BACKGROUND = Color.WHITE;
        CURRENT_ERASER_TEXTURE = 0;
    }
}

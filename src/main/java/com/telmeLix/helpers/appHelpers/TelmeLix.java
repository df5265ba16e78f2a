package com.telmeLix.helpers.appHelpers;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.kovacnicaCmsLibrary.models.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmeLix.ChoseCollageActivity;
import com.telmeLix.EraseBackgroundActivity;
import com.telmeLix.SelectFacesActivity;
import com.telmeLix.SwapFacesActivity;
import com.telmeLix.galleries.BgdEraserGallery;
import com.telmeLix.galleries.NewCollageGallery;
import com.telmeLix.galleries.NewGalleryEraserActivity;
import com.telmeLix.helpers.eraser.EraserController;

import java.util.ArrayList;

/**
 * The application. Holds the state the screens share: the type constants of the dialogs and
 * editors, the static flags and current choices, the chosen paths and the finished picture, and the
 * screens that FinishActivity closes on "new".
 */
public class TelmeLix extends Application {

    // Types of the dialog items and editor modes; FRAME2 is -6 because the eraser gallery opens
    // the background dialog with that literal.
    public static final int COLOR = -1;
    public static final int BACKGROUND = -2;
    public static final int DRAW_COLOR = -3;
    public static final int FRAME = -4;
    public static final int FILTER = -5;
    public static final int FRAME2 = -6;
    public static final int ADD = -7;
    public static final int EDIT = -8;
    public static final int ASPECT = -9;
    public static final int BLENDER_CHOSE = -10;
    public static final int MIRROR_CHOSE = -11;
    public static final int PIP_CHOSE = -12;
    public static final int BRUSH = -13;
    public static final int SPLASH_DRAW = -14;
    public static final int ERASE = -15;
    public static final int SPLASH_ERASE = -16;
    public static final int STICKERS = -17;

    private static TelmeLix instance;

    // Flags
    public static boolean LOADING_HIDE = false;
    public static boolean isCameraOn = false;
    public static boolean backFromEditor = false;
    public static boolean backFromFinish = false;
    public static boolean backFromMain = false;
    public static boolean isBackFromFaceSelect = false;
    public static boolean WANT_TO_ADD_NEW_IMAGES = false;
    public static boolean isDialogUp = false;
    public static boolean isDialogFrameUp = false;
    public static boolean IS_COLLAGE_TEXTURE_SELECT = false;

    // Current values; 0 in a colour means nothing chosen, -1 in CURRENT_FRAME_RESOURCE means the
    // first frame.
    public static int NUM_OF_SELECTED_IMAGES = 0;
    public static int NUM_OF_STICKERS = 0;
    public static int CURRENT_BACKGROUND = Color.WHITE;
    public static int SELECTED_DRAW_COLOR = Color.BLACK;
    public static int CURRENT_FRAME_RESOURCE = -1;
    public static int CURRENT_MIRROR = 0;
    public static int CURRENT_PIP = 0;
    public static int CURRENT_COLLAGE_TEXTURE = 0;
    // Brush sizes in px.
    public static float CURRENT_BRUSH_STROKE = 30f;
    public static float CURRENT_ERASE_STROKE = 40f;
    // Never null: the dialogs call equals on them.
    public static String CURRENT_STICKER = "";
    public static String CURRENT_ASPECT = "";
    public static String CURRENT_BLENDER = "";

    /**
     * Paths chosen in the last gallery, in selection order.
     */
    public static String[] allPaths;
    /**
     * The picture the editor hands to FinishActivity.
     */
    public static Bitmap finishBitmap;

    /**
     * Drawable id of the chosen collage mask.
     */
    public int CURRENT_COLLAGE;
    public ArrayList<CMSAd> mynativeAds = new ArrayList<>();

    // Screens closed by FinishActivity on "new"; each screen stores itself here.
    public ChoseCollageActivity mChoseCollageActivity;
    public NewCollageGallery mNewCollageGallery;
    public BgdEraserGallery mBgdEraserGallery;
    public NewGalleryEraserActivity mNewGalleryEraserActivity;
    public EraseBackgroundActivity mEraseBackgroundActivity;
    public SwapFacesActivity mSwapFacesActivity;
    public SelectFacesActivity mSelectFacesActivity;

    public static TelmeLix getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The loader is a process-wide singleton, so it is started only once.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    /**
     * Puts the static flags and current values back to their defaults for a new picture.
     * finishBitmap is left to clearAllBitmaps().
     */
    public static void resetToDefaults() {
        LOADING_HIDE = false;
        isCameraOn = false;
        backFromEditor = false;
        backFromFinish = false;
        backFromMain = false;
        isBackFromFaceSelect = false;
        WANT_TO_ADD_NEW_IMAGES = false;
        isDialogUp = false;
        isDialogFrameUp = false;
        IS_COLLAGE_TEXTURE_SELECT = false;

        NUM_OF_SELECTED_IMAGES = 0;
        NUM_OF_STICKERS = 0;
        CURRENT_BACKGROUND = Color.WHITE;
        SELECTED_DRAW_COLOR = Color.BLACK;
        CURRENT_FRAME_RESOURCE = -1;
        CURRENT_MIRROR = 0;
        CURRENT_PIP = 0;
        CURRENT_COLLAGE_TEXTURE = 0;
        CURRENT_BRUSH_STROKE = 30f;
        CURRENT_ERASE_STROKE = 40f;
        CURRENT_STICKER = "";
        CURRENT_ASPECT = "";
        CURRENT_BLENDER = "";

        allPaths = null;

        // The eraser's choice belongs to the picture too.
        EraserController.resetToDefaults();
    }

    /**
     * Recycles and drops the finished picture.
     */
    public void clearAllBitmaps() {
        if (finishBitmap != null && !finishBitmap.isRecycled()) {
            finishBitmap.recycle();
        }
        finishBitmap = null;
    }
}

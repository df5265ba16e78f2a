/*
 * Checks each single-photo and multi-photo editor by the pixels of the picture it hands to the
 * finish screen. Each test writes small striped photos, opens a gallery through the launcher and
 * the start screen tile for that feature, and taps grid positions (newest photo first). It then
 * presses done and reads `TelmeLix.finishBitmap`. Screens that need a finger get one through
 * `touch`, which turns picture pixel coordinates into view coordinates. The eraser test also
 * carries a result by hand from a gallery back to the editor.
 */
package com.telmeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.telmeLix.customComponents.CollageBackgroundDialog;
import com.telmeLix.galleries.BgdEraserGallery;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.ColorSplashGallery;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewGalleryEraserActivity;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.galleries.PipGallery;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;
import com.telmeLix.helpers.faceSwap.FaceSwap;
import com.telmeLix.models.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each editor, reached from its gallery, makes its picture from the chosen photos
 * and hands it to the finish screen.
 */
public class EditorsTest extends AppTest {

    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;
    /**
     * The grey each of those colours becomes in the splash editor's untouched area, as the test
     * expects it.
     */
    private static final int GREY_OF_RED = 0xFF4C4C4C, GREY_OF_BLUE = 0xFF1D1D1D;

    /**
     * The gallery the start screen's tile opens.
     */
    private <T extends NewMainActivity> T gallery(int tile, Class<T> cls) {
        NewStartActivity start = next(launcher(), NewStartActivity.class);
        tap(start.findViewById(R.id.optionsGridView), tile);
        return next(start, cls);
    }

    private static RecyclerView grid(Activity gallery) {
        return gallery.findViewById(R.id.gridGallery);
    }

    /**
     * Done, and the picture the finish screen shows.
     */
    private Bitmap done(Activity editor) {
        editor.findViewById(R.id.editorDoneButton).performClick();
        next(editor, FinishActivity.class);
        return TelmeLix.finishBitmap;
    }

    /**
     * A finger put down on the picture view over the picture's pixel (x, y).
     */
    private static void touch(Activity screen, int x, int y, int pictureWidth, int pictureHeight) {
        View view = screen.findViewById(R.id.editorImageView);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                (x + 0.5f) * view.getWidth() / pictureWidth, (y + 0.5f) * view.getHeight() / pictureHeight, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private static void assertPixel(Bitmap picture, int x, int y, int color) {
        assertEquals("pixel " + x + "," + y, Integer.toHexString(color), Integer.toHexString(picture.getPixel(x, y)));
    }

    /**
     * The first photo is older, so it sits at position 1 and is tapped first. Each channel is
     * averaged: the left half gets (0xC8 + 0) / 2 = 0x64 red and 0x64 green, giving 0xFF646400.
     * The right half gives 0xFF006464 in the same way.
     */
    @Test
    public void blenderAveragesTheTwoPhotos() throws Exception {
        photo("first", 20, 10, 0xFFC80000, 0xFF0000C8);
        photo("second", 10, 6, 0xFF00C800);
        BlenderGallery gallery = gallery(3, BlenderGallery.class);
        tap(grid(gallery), 1);
        tap(grid(gallery), 0);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        Bitmap picture = done(next(gallery, BlenderEditorActivity.class));
        // The first photo's size; the second photo is scaled to it.
        assertEquals(20, picture.getWidth());
        assertEquals(10, picture.getHeight());
        assertPixel(picture, 2, 5, 0xFF646400);
        assertPixel(picture, 17, 5, 0xFF006464);
    }

    @Test
    public void mirrorRepeatsTheLeftHalfMirrored() throws Exception {
        // Stripe index is x × 3 / 21: columns 0 to 6 red, 7 to 13 green, 14 to 20 blue.
        int[] stripes = {RED, GREEN, BLUE};
        photo("photo", 21, 4, stripes);
        MirrorGallery gallery = gallery(0, MirrorGallery.class);
        tap(grid(gallery), 0);
        Bitmap picture = done(next(gallery, MirrorEditorActivity.class));
        // With an odd width the middle column (10) is kept; column x > 10 is column 20 - x.
        for (int x = 0; x < 21; x++) {
            // For x = 15 the source column is min(15, 5) = 5, which is red. For x = 13 it is 7,
            // which is green.
            assertPixel(picture, x, 2, stripes[Math.min(x, 20 - x) * 3 / 21]);
        }
    }

    @Test
    public void pipPutsTheHalfSizePhotoFramedInTheMiddle() throws Exception {
        // Four 10 px stripes: red 0–9, green 10–19, blue 20–29, black 30–39.
        photo("photo", 40, 40, RED, GREEN, BLUE, Color.BLACK);
        PipGallery gallery = gallery(2, PipGallery.class);
        tap(grid(gallery), 0);
        Bitmap picture = done(next(gallery, PipEditorActivity.class));
        // The photo around, a 4 px white frame from 6 to 33, the 20 x 20 copy from 10 to 29.
        assertPixel(picture, 1, 1, RED);
        assertPixel(picture, 36, 20, Color.BLACK);
        assertPixel(picture, 7, 20, Color.WHITE);
        assertPixel(picture, 20, 32, Color.WHITE);
        // Copy column x comes from photo column (x − 10) × 2. Column 12 comes from 4 (red), 17
        // from 14 (green) and 27 from 34 (black).
        assertPixel(picture, 12, 20, RED);
        assertPixel(picture, 17, 20, GREEN);
        assertPixel(picture, 27, 20, Color.BLACK);
    }

    @Test
    public void colorSplashShowsGreyAndTouchPaintsColoursBack() throws Exception {
        // Red covers columns 0–99 and blue covers 100–199.
        photo("photo", 200, 100, RED, BLUE);
        ColorSplashGallery gallery = gallery(6, ColorSplashGallery.class);
        tap(grid(gallery), 0);
        ColorSplashActivity editor = next(gallery, ColorSplashActivity.class);
        // The brush is a disc of radius 30 px.
        touch(editor, 60, 50, 200, 100);
        Bitmap picture = done(editor);
        // Distances from the touch at (60, 50): (31, 50) is 29, inside the brush, so it is red
        // again. (20, 50) is 40 and (60, 85) is 35, both outside, so they stay grey.
        assertPixel(picture, 60, 50, RED);
        assertPixel(picture, 31, 50, RED);
        assertPixel(picture, 20, 50, GREY_OF_RED);
        assertPixel(picture, 60, 85, GREY_OF_RED);
        assertPixel(picture, 150, 50, GREY_OF_BLUE);
    }

    @Test
    public void faceSwapSwapsTheTwoTappedFaces() throws Exception {
        // The two touches fall at (50, 50) on red and (150, 50) on blue.
        photo("photo", 200, 100, RED, BLUE);
        FaceSwapGallery gallery = gallery(7, FaceSwapGallery.class);
        tap(grid(gallery), 0);
        SelectFacesActivity select = next(gallery, SelectFacesActivity.class);
        // The info text shows because `resetApp` leaves `showTutorial` true.
        assertEquals(View.VISIBLE, select.findViewById(R.id.editorInfoTextView).getVisibility());
        touch(select, 50, 50, 200, 100);
        touch(select, 150, 50, 200, 100);
        Bitmap picture = done(next(select, SwapFacesActivity.class));
        // Discs of radius 25 (a quarter of the height) change places.
        assertPixel(picture, 50, 50, BLUE);
        assertPixel(picture, 70, 50, BLUE);
        assertPixel(picture, 150, 50, RED);
        assertPixel(picture, 20, 50, RED);
        assertPixel(picture, 50, 80, RED);
        assertPixel(picture, 180, 50, BLUE);
    }

    @Test
    public void backFromFaceSelectReopensTheGalleryWithoutTheSettingsCheck() throws Exception {
        photo("photo", 20, 20, RED);
        // With the tutorial off, the face-select info text stays hidden.
        FaceSwap.getInstance().showTutorial = false;
        // Face swap alone: the start screen opens its gallery at once and goes.
        BeginActivity launcher = launcher();
        // Set after `launcher()`, because the launch reads the settings afresh.
        Constants constants = onlyFeature("faceSwap");
        FaceSwapGallery gallery = next(next(launcher, NewStartActivity.class), FaceSwapGallery.class);
        tap(grid(gallery), 0);
        SelectFacesActivity select = next(gallery, SelectFacesActivity.class);
        assertEquals(View.GONE, select.findViewById(R.id.editorInfoTextView).getVisibility());

        // A settings problem a cold start would show.
        constants.setFaceSwap(false);
        select.onBackPressed();
        assertTrue(select.isFinishing());
        assertTrue(TelmeLix.isBackFromFaceSelect);
        next(select, FaceSwapGallery.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(TelmeLix.isBackFromFaceSelect);
        // `resetApp` set the limit to 10, so the face-swap gallery has set it to 1.
        assertEquals(1, NewMainActivity.CURRENT_MAX_SELECT);
    }

    @Test
    public void eraserPutsTheErasedPhotoOnAColourThenOnAPhoto() throws Exception {
        // The background is older and sits at position 1. The photo is at position 0.
        photo("background", 100, 50, GREEN);
        photo("photo", 200, 100, RED, BLUE);
        BgdEraserGallery gallery = gallery(5, BgdEraserGallery.class);
        tap(grid(gallery), 0);
        EraseBackgroundActivity erase = next(gallery, EraseBackgroundActivity.class);
        // The eraser is a disc of radius 40 px.
        touch(erase, 50, 50, 200, 100);
        // The erased copy is clear inside the disc, while the rest of the editing stays on screen.
        assertEquals(Color.TRANSPARENT, EraseBackgroundActivity.erasedBitmap.getPixel(50, 50));
        erase.findViewById(R.id.editorDoneButton).performClick();

        NewGalleryEraserActivity backgrounds = next(erase, NewGalleryEraserActivity.class);
        // Transparent, colour and pattern tiles, then the two photos.
        assertEquals(5, grid(backgrounds).getAdapter().getItemCount());
        tap(grid(backgrounds), 1);
        CollageBackgroundDialog dialog = (CollageBackgroundDialog) ShadowDialog.getLatestDialog();
        dialog.onWindowFocusChanged(true);
        idle();
        RecyclerView colours = dialog.findViewById(R.id.dialogGridView);
        // Picking colour cell 3 finishes the background gallery and starts the eraser editor.
        colours.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imgQueue).performClick();
        idle();
        assertTrue(backgrounds.isFinishing());
        EraserEditorActivity editor = next(backgrounds, EraserEditorActivity.class);
        Bitmap picture = done(editor);
        // (50, 50) and (15, 50), at distance 35 from the erased centre, show the chosen colour.
        // (5, 50) and (50, 95), both at distance 45, keep the photo's red.
        assertPixel(picture, 50, 50, 0xFFF44336);
        assertPixel(picture, 15, 50, 0xFFF44336);
        assertPixel(picture, 5, 50, RED);
        assertPixel(picture, 50, 95, RED);
        assertPixel(picture, 150, 50, BLUE);

        // Back from the finish screen, the editor's Background button picks a photo instead.
        editor.findViewById(R.id.editorBackgroundButton).performClick();
        // With the flag set, the gallery answers with a result instead of starting a screen.
        assertTrue(EraserController.CLICKED_ON_EDIT);
        NewGalleryEraserActivity again = next(editor, NewGalleryEraserActivity.class);
        tap(grid(again), 4);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        // The two screens were brought up apart, so the gallery's result is handed to the editor
        // by hand.
        shadowOf(editor).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        idle();
        picture = done(editor);
        // The erased disc now shows the green background photo.
        assertPixel(picture, 50, 50, GREEN);
        assertPixel(picture, 5, 50, RED);
        assertPixel(picture, 150, 50, BLUE);
    }

    @Test
    public void freeEditTilesThePhotosInSelectionOrder() throws Exception {
        // The oldest photo sits last in the grid, so tapping 2, 1 and 0 selects one, two and three
        // in that order.
        photo("one", 20, 10, RED);
        photo("two", 40, 20, GREEN);
        photo("three", 20, 10, BLUE);
        FreeHandGallery gallery = gallery(4, FreeHandGallery.class);
        tap(grid(gallery), 2);
        tap(grid(gallery), 1);
        tap(grid(gallery), 0);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        Bitmap picture = done(next(gallery, EditorActivity.class));
        // Two columns of cells the first photo's size; the fourth cell stays white.
        assertEquals(40, picture.getWidth());
        assertEquals(20, picture.getHeight());
        assertPixel(picture, 5, 5, RED);
        // The 40 × 20 green photo is shown in its 20 × 10 cell, so the cell takes its colour at
        // (25, 5).
        assertPixel(picture, 25, 5, GREEN);
        assertPixel(picture, 5, 15, BLUE);
        assertPixel(picture, 25, 15, Color.WHITE);
    }
}

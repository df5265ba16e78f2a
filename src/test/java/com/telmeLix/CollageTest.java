/*
 * Drives the collage feature through the app's own screens: the launcher, the start screen's tile
 * at position 1, the mask chooser, the collage gallery for one mask, then the editor and the
 * finish screen. Helpers find views by id and tap them. The tests check the gallery's
 * `selectedPaths` slot list, the strip's images and the OK button, then read pixels of the
 * finished picture. Shared state read across screens includes
 * `TelmeLix.getInstance().CURRENT_COLLAGE`, the static `NewCollageGallery.bitmaps` and the static
 * `TelmeLix.finishBitmap`.
 */
package com.telmeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.telmeLix.customComponents.CollageBackgroundDialog;
import com.telmeLix.galleries.NewCollageGallery;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import me.crosswall.photo.pick.views.CustomPickPhotoView;

/**
 * The collage chooser, the collage gallery's slots and the collage editor with
 * its background dialog.
 */
public class CollageTest extends AppTest {

    /**
     * Opaque ARGB values, so they compare exactly with what `getPixel` returns from the PNG
     * photos.
     */
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;

    /**
     * `next` asserts the class of each started screen before bringing it up, so a wrong tile fails
     * here rather than later.
     */
    private ChoseCollageActivity chooser() {
        NewStartActivity start = next(launcher(), NewStartActivity.class);
        tap(start.findViewById(R.id.optionsGridView), 1);
        return next(start, ChoseCollageActivity.class);
    }

    /**
     * Taps the chooser's tile that shows mask.
     */
    private void tapMask(ChoseCollageActivity chooser, int mask) {
        // Tiles are matched by the drawable id held in their view tag, so the test does not depend
        // on tile order. It needs every tile laid out, because `findViewHolderForAdapterPosition`
        // gives null for an item that is not.
        RecyclerView grid = chooser.findViewById(R.id.collageGridView);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if ((Integer) grid.findViewHolderForAdapterPosition(i).itemView.getTag() == mask) {
                tap(grid, i);
                return;
            }
        }
        // Reached only when no tile's tag equals the mask, so the test fails instead of tapping
        // nothing.
        throw new AssertionError("no tile for mask " + mask);
    }

    /**
     * The gallery opened on mask, with its window focused as the system does once it shows.
     */
    private NewCollageGallery gallery(ChoseCollageActivity chooser, int mask) {
        tapMask(chooser, mask);
        NewCollageGallery gallery = next(chooser, NewCollageGallery.class);
        gallery.onWindowFocusChanged(true);
        idle();
        return gallery;
    }

    private static RecyclerView strip(NewCollageGallery gallery) {
        return gallery.findViewById(R.id.indicatorsListView);
    }

    /**
     * Idles first, so updates the strip has posted after a tap are laid out before the slot's
     * holder is looked up.
     */
    private static View stripImage(NewCollageGallery gallery, int slot) {
        idle();
        return strip(gallery).findViewHolderForAdapterPosition(slot).itemView.findViewById(R.id.indicatorImage);
    }

    /**
     * Holds only for an `ImageView` whose drawable is a `BitmapDrawable`; anything else throws a
     * `ClassCastException` and fails the test.
     */
    private static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    /**
     * Taps the photo at grid position (newest first).
     */
    private static void tapPhoto(NewCollageGallery gallery, int position) {
        tap(gallery.findViewById(R.id.gridGallery), position);
    }

    /**
     * The tests use the OK button's visibility as the sign that every slot is filled: it is hidden
     * while any slot is empty.
     */
    private static boolean okShown(NewCollageGallery gallery) {
        return gallery.findViewById(R.id.btnGalleryOk).getVisibility() == View.VISIBLE;
    }

    /**
     * Hex strings make a failed compare show both colours as readable ARGB.
     */
    private static void assertPixel(Bitmap picture, int x, int y, int color) {
        assertEquals("pixel " + x + "," + y, Integer.toHexString(color), Integer.toHexString(picture.getPixel(x, y)));
    }

    /**
     * The chooser shows exactly two masks. They are compared as a set because their order is not
     * fixed.
     */
    @Test
    public void chooserListsTheMasksAndEachOpensTheGalleryWithItsSlots() {
        ChoseCollageActivity chooser = chooser();
        RecyclerView grid = chooser.findViewById(R.id.collageGridView);
        assertEquals(2, grid.getAdapter().getItemCount());
        HashSet<Integer> tags = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            tags.add((Integer) grid.findViewHolderForAdapterPosition(i).itemView.getTag());
        }
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.collages_1, R.drawable.collages_2)), tags);

        // Pairs of mask and slot count: `collages_1` has 2 slots and `collages_2` has 4. A fresh
        // gallery holds that many empty paths and hides OK. Each gallery is finished so that the
        // next mask's tap starts a new one.
        int[][] masks = {{R.drawable.collages_1, 2}, {R.drawable.collages_2, 4}};
        for (int[] mask : masks) {
            NewCollageGallery gallery = gallery(chooser, mask[0]);
            assertEquals(mask[0], TelmeLix.getInstance().CURRENT_COLLAGE);
            assertEquals(mask[1], strip(gallery).getAdapter().getItemCount());
            assertEquals(Collections.nCopies(mask[1], ""), gallery.selectedPaths);
            assertFalse(okShown(gallery));
            gallery.finish();
        }
    }

    /**
     * Covers both denial paths. With a rationale due, a dialog explains and asks again. Without
     * one (the user chose not to be asked), a dialog sends the user to the app's system settings.
     */
    @Test
    public void deniedStorageOnAMaskAsksAgainOrSendsToTheSettings() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        ChoseCollageActivity chooser = chooser();
        shadowOf(app).denyPermissions(storage);
        tapMask(chooser, R.drawable.collages_1);

        // The rationale flag decides which dialog the chooser shows after the denial.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        answer(chooser, assertAskedForStorage(chooser), false);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(chooser.getString(R.string.permission_storage_gallery), shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent again = assertAskedForStorage(chooser);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        answer(chooser, again, false);
        AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(chooser.getString(R.string.permission_storage_gallery_settings), shadowOf(blocked).getMessage().toString());
        blocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        shadowOf(app).grantPermissions(storage);
        // Settings hands back code 0 (`RESULT_CANCELED`) and no data. The gallery still opens,
        // because storage is now granted, and it opens on the mask tapped before.
        shadowOf(chooser).receiveResult(settings, 0, null);
        next(chooser, NewCollageGallery.class);
        assertEquals(R.drawable.collages_1, TelmeLix.getInstance().CURRENT_COLLAGE);
    }

    /**
     * Each photo is one solid colour, so every slot of the final picture can be told apart by one
     * pixel.
     */
    @Test
    public void photosFillTheSlotsInTurnAndTheEditorPutsThemInTheFrame() throws Exception {
        File red = photo("red", 60, 60, RED);
        File green = photo("green", 60, 60, GREEN);
        File blue = photo("blue", 60, 60, BLUE);
        File yellow = photo("yellow", 60, 60, YELLOW);
        NewCollageGallery gallery = gallery(chooser(), R.drawable.collages_2);
        // Newest first: yellow, blue, green, red.
        tapPhoto(gallery, 3);
        assertEquals(Arrays.asList(red.getPath(), "", "", ""), gallery.selectedPaths);
        // `bitmaps` holds each slot's empty image. Slot 0 no longer shows it once red fills it,
        // while slot 1 still shows its own.
        assertNotSame(NewCollageGallery.bitmaps.get(0), shown(stripImage(gallery, 0)));
        assertSame(NewCollageGallery.bitmaps.get(1), shown(stripImage(gallery, 1)));
        // Blue and green fill slots 2 and 1. With one slot still empty, OK stays hidden.
        tapPhoto(gallery, 2);
        tapPhoto(gallery, 1);
        assertFalse(okShown(gallery));
        tapPhoto(gallery, 0);
        assertEquals(Arrays.asList(red.getPath(), green.getPath(), blue.getPath(), yellow.getPath()), gallery.selectedPaths);
        assertTrue(okShown(gallery));

        // Tapping the second slot in the strip empties it and deselects green in the grid.
        stripImage(gallery, 1).performClick();
        idle();
        // The other slots keep their places instead of moving up; only slot 1 goes back to its
        // empty image.
        assertEquals(Arrays.asList(red.getPath(), "", blue.getPath(), yellow.getPath()), gallery.selectedPaths);
        assertSame(NewCollageGallery.bitmaps.get(1), shown(stripImage(gallery, 1)));
        assertFalse(okShown(gallery));
        assertFalse(((CustomPickPhotoView) gallery.findViewById(R.id.gridGallery)).getSelectedImages().contains(green.getPath()));
        // The next pick goes to the first empty slot, index 1, not to the end.
        tapPhoto(gallery, 2);
        assertEquals(green.getPath(), gallery.selectedPaths.get(1));
        assertTrue(okShown(gallery));

        gallery.findViewById(R.id.btnGalleryOk).performClick();
        idle();
        CollageEditorActivity editor = next(gallery, CollageEditorActivity.class);
        editor.findViewById(R.id.editorDoneButton).performClick();
        idle();
        next(editor, FinishActivity.class);
        // 400 x 400 with four quadrants in slot order: slot 0 top left, 1 top right, 2 bottom
        // left, 3 bottom right. White shows at the outer edge (5,5), on the middle line (5,200)
        // and at the centre (200,200), so the frame surrounds and divides the photos.
        Bitmap picture = TelmeLix.finishBitmap;
        assertEquals(400, picture.getWidth());
        assertEquals(400, picture.getHeight());
        assertPixel(picture, 100, 100, RED);
        assertPixel(picture, 300, 100, GREEN);
        assertPixel(picture, 100, 300, BLUE);
        assertPixel(picture, 300, 300, YELLOW);
        assertPixel(picture, 5, 5, Color.WHITE);
        assertPixel(picture, 5, 200, Color.WHITE);
        assertPixel(picture, 200, 200, Color.WHITE);
    }

    /**
     * `collages_1` has two slots. Photos are at positions blue 0, green 1 and red 2.
     */
    @Test
    public void fullSlotsTakeNoMorePhotoAndAGridTapEmptiesItsSlot() throws Exception {
        File red = photo("red", 60, 60, RED);
        File green = photo("green", 60, 60, GREEN);
        File blue = photo("blue", 60, 60, BLUE);
        NewCollageGallery gallery = gallery(chooser(), R.drawable.collages_1);
        tapPhoto(gallery, 2);
        tapPhoto(gallery, 1);
        assertTrue(okShown(gallery));

        // With both slots full, a third pick is refused with a toast, and the slots are unchanged.
        tapPhoto(gallery, 0);
        assertEquals(Arrays.asList(red.getPath(), green.getPath()), gallery.selectedPaths);
        assertEquals(gallery.getString(R.string.MoreThenXPhotosSelectedMessage), ShadowToast.getTextOfLatestToast());

        // Tapping red again in the grid empties its slot; blue then takes that slot.
        tapPhoto(gallery, 2);
        assertEquals(Arrays.asList("", green.getPath()), gallery.selectedPaths);
        assertSame(NewCollageGallery.bitmaps.get(0), shown(stripImage(gallery, 0)));
        assertFalse(okShown(gallery));
        tapPhoto(gallery, 0);
        assertEquals(Arrays.asList(blue.getPath(), green.getPath()), gallery.selectedPaths);
        assertTrue(okShown(gallery));

        // The strip empties slot 1; green, taken out in the grid and picked again, goes there.
        // Tapping the empty slot 2 then takes nothing out.
        stripImage(gallery, 0).performClick();
        idle();
        // The first tap deselects green and empties slot 1. The second picks green again, and it
        // lands in slot 0, the first empty one.
        tapPhoto(gallery, 1);
        tapPhoto(gallery, 1);
        assertEquals(Arrays.asList(green.getPath(), ""), gallery.selectedPaths);
        stripImage(gallery, 1).performClick();
        idle();
        assertEquals(Arrays.asList(green.getPath(), ""), gallery.selectedPaths);
        // Grid selection and slot list agree: only green is selected.
        assertEquals(Collections.singletonList(green.getPath()),
                ((CustomPickPhotoView) gallery.findViewById(R.id.gridGallery)).getSelectedImages());
    }

    /**
     * Opens the editor's background dialog and lets it load its grid.
     */
    private RecyclerView openBackground(CollageEditorActivity editor) {
        editor.findViewById(R.id.editorBackgroundButton).performClick();
        idle();
        CollageBackgroundDialog dialog = (CollageBackgroundDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.onWindowFocusChanged(true);
        idle();
        return dialog.findViewById(R.id.dialogGridView);
    }

    /**
     * Scrolls first because a holder exists only for a laid-out item. A visible `imgCheckDialog`
     * marks the cell chosen last.
     */
    private static boolean checked(RecyclerView grid, int position) {
        idle();
        grid.scrollToPosition(position);
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgCheckDialog).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the cell's `imgQueue` view and returns it, so the caller can read the bitmap that
     * cell shows. It does not scroll, so the position must already be laid out.
     */
    private static View tapCell(RecyclerView grid, int position) {
        idle();
        View cell = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgQueue);
        cell.performClick();
        idle();
        return cell;
    }

    /**
     * Blue is newest (position 0) and red is at position 1. Tapping 1 then 0 puts red in the left
     * slot and blue in the right.
     */
    @Test
    public void backgroundDialogRecoloursTheFrameOrPutsAPatternOnIt() throws Exception {
        photo("red", 60, 60, RED);
        photo("blue", 60, 60, BLUE);
        NewCollageGallery gallery = gallery(chooser(), R.drawable.collages_1);
        tapPhoto(gallery, 1);
        tapPhoto(gallery, 0);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        idle();
        CollageEditorActivity editor = next(gallery, CollageEditorActivity.class);
        // The bitmap is taken once, before any change. Later asserts read this same object, so the
        // editor redraws the bitmap it already shows rather than swapping in a new one.
        Bitmap picture = shown(editor.findViewById(R.id.editorImageView));

        RecyclerView colours = openBackground(editor);
        assertEquals(6, ((GridLayoutManager) colours.getLayoutManager()).getSpanCount());
        int[] palette = editor.getResources().getIntArray(R.array.background_colors);
        assertEquals(palette.length, colours.getAdapter().getItemCount());
        // Picking a colour closes the dialog. Frame pixels, such as the corner (0,0) and the
        // middle (200,200), take `palette[3]`, while the photo halves at x 100 and 300 stay red
        // and blue.
        tapCell(colours, 3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertPixel(picture, 0, 0, palette[3]);
        assertPixel(picture, 200, 200, palette[3]);
        assertPixel(picture, 100, 200, RED);
        assertPixel(picture, 300, 200, BLUE);

        // Opened again: the colours, with the chosen one checked.
        RecyclerView patterns = openBackground(editor);
        assertEquals(6, ((GridLayoutManager) patterns.getLayoutManager()).getSpanCount());
        assertTrue(checked(patterns, 3));
        assertFalse(checked(patterns, 2));
        ShadowDialog.getLatestDialog().findViewById(R.id.patternLayout).performClick();
        idle();
        // The pattern view has 4 columns and 2 tiles, against 6 columns for the colours.
        assertEquals(4, ((GridLayoutManager) patterns.getLayoutManager()).getSpanCount());
        assertEquals(2, patterns.getAdapter().getItemCount());
        Bitmap tile = shown(tapCell(patterns, 1));
        // Which texture tile 1 shows is not assumed: the tapped tile's bitmap is compared with the
        // first texture, then with the second.
        Bitmap pattern = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame_texture_1);
        if (!pattern.sameAs(tile)) {
            pattern = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame_texture_2);
        }
        assertTrue("the tapped tile is no pattern", pattern.sameAs(tile));

        // Opened again: the patterns, with the chosen one checked.
        RecyclerView again = openBackground(editor);
        assertEquals(4, ((GridLayoutManager) again.getLayoutManager()).getSpanCount());
        assertTrue(checked(again, 1));
        assertFalse(checked(again, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.backButton).performClick();
        idle();

        // The editor made again (a turn of the phone) draws the pattern too.
        Bitmap remade = shown(launch(CollageEditorActivity.class, editor.getIntent()).findViewById(R.id.editorImageView));
        // The pattern is tiled from the picture's origin. With tile width s, pixel (395, 399)
        // matches tile pixel (395 % s, 399 % s). The width serves for both axes, so the tile is
        // taken as square.
        int size = pattern.getWidth();
        for (Bitmap shown : new Bitmap[]{picture, remade}) {
            for (int[] xy : new int[][]{{0, 0}, {5, 200}, {195, 130}, {395, 399}, {250, 390}}) {
                assertPixel(shown, xy[0], xy[1], pattern.getPixel(xy[0] % size, xy[1] % size));
            }
            // The photo in the left half is drawn over the pattern, in the live editor and the
            // remade one alike.
            assertPixel(shown, 100, 200, RED);
        }
    }
}

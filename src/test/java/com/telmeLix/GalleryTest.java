/*
 * Tests the photo galleries that the start screen opens. It checks how many photos each gallery
 * takes before OK shows, the order in which picked paths reach the editor, and the single-photo
 * modes that go on at the first tap. gallery() launches BeginActivity with a given intent, taps a
 * start-screen tile and returns the gallery that was started. ok() presses OK and checks that the
 * started editor, its "all_path" extra and TelmeLix.allPaths agree. The camera tests read
 * NewMainActivity's private cameraHelper field by reflection to find the file prepared for the
 * shot, and the share tests launch with an ACTION_SEND intent.
 */
package com.telmeLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.CameraHelper;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.models.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

/**
 * Picking photos in the galleries the start screen opens, taking one with the
 * camera, and an image shared to the app.
 */
public class GalleryTest extends AppTest {

    // Tile positions on the start screen (see StartTest): mirror 0, blender 3, free edit 4.
    private static final int MIRROR = 0, BLENDER = 3, FREE_EDIT = 4;

    /**
     * The launch intent goes to BeginActivity, and the share tests show that a shared image it
     * carries still reaches the gallery opened from the tile.
     */
    private <T extends NewMainActivity> T gallery(Intent launch, int tile, Class<T> cls) {
        NewStartActivity start = next(launch(BeginActivity.class, launch), NewStartActivity.class);
        tap(start.findViewById(R.id.optionsGridView), tile);
        return next(start, cls);
    }

    /**
     * A plain launch, as from the home screen.
     */
    private <T extends NewMainActivity> T gallery(int tile, Class<T> cls) {
        return gallery(new Intent(Intent.ACTION_MAIN), tile, cls);
    }

    private static RecyclerView grid(Activity gallery) {
        return gallery.findViewById(R.id.gridGallery);
    }

    /**
     * Read after each tap, because OK's visibility is what tells the user whether the selection is
     * complete.
     */
    private static int okVisibility(Activity gallery) {
        return gallery.findViewById(R.id.btnGalleryOk).getVisibility();
    }

    /**
     * OK and the screen it started, with the paths it handed on.
     */
    private <T extends Activity> String[] ok(Activity gallery, Class<T> editor) {
        // OK must finish the gallery and start exactly the given editor class.
        // peekNextStartedActivity leaves the intent queued, so a later getNextStartedActivity
        // still sees it.
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        idle();
        assertTrue(gallery.isFinishing());
        Intent intent = shadowOf(gallery).peekNextStartedActivity();
        assertNotNull(intent);
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        String[] paths = intent.getStringArrayExtra("all_path");
        // The extra and the static TelmeLix.allPaths must hold equal arrays; the editor may read
        // either.
        assertArrayEquals(paths, TelmeLix.allPaths);
        return paths;
    }

    /**
     * Reflection on the private field cameraHelper: mCurrentPhotoPath is the file the camera app
     * is told to write, and renaming that field breaks these tests.
     */
    private static String cameraFile(NewMainActivity gallery) throws Exception {
        Field field = NewMainActivity.class.getDeclaredField("cameraHelper");
        field.setAccessible(true);
        return ((CameraHelper) field.get(gallery)).mCurrentPhotoPath;
    }

    @Test
    public void freeEditListsNewestFirstAndHandsOnThePhotosInSelectionOrder() throws Exception {
        // Made in the order a, b, c, and the grid lists the newest first, so position 0 is c and
        // position 2 is a.
        File oldest = photo("a", 4, 4, 0xffff0000);
        photo("b", 4, 4, 0xff00ff00);
        File newest = photo("c", 4, 4, 0xff0000ff);
        FreeHandGallery gallery = gallery(FREE_EDIT, FreeHandGallery.class);
        assertEquals(3, grid(gallery).getAdapter().getItemCount());
        assertEquals(View.GONE, okVisibility(gallery));

        // Tap trace: 2 on (OK shows), 2 off, 2 on, 0 on, 1 on, 1 off, which leaves positions 2
        // then 0 selected.
        tap(grid(gallery), 2);
        assertEquals(View.VISIBLE, okVisibility(gallery));
        // Deselecting the last photo hides OK; deselecting one of several keeps it.
        tap(grid(gallery), 2);
        assertEquals(View.GONE, okVisibility(gallery));
        tap(grid(gallery), 2);
        tap(grid(gallery), 0);
        tap(grid(gallery), 1);
        tap(grid(gallery), 1);
        assertEquals(View.VISIBLE, okVisibility(gallery));

        // Paths come in selection order, not grid order: position 2 (the oldest) was picked first.
        assertArrayEquals(new String[]{oldest.getAbsolutePath(), newest.getAbsolutePath()}, ok(gallery, EditorActivity.class));
    }

    @Test
    public void blenderShowsOkAtTwoRefusesAThirdAndHidesOkOnADeselect() throws Exception {
        // Grid positions: c at 0, b at 1, a at 2.
        File a = photo("a", 4, 4, 0xffff0000);
        photo("b", 4, 4, 0xff00ff00);
        File c = photo("c", 4, 4, 0xff0000ff);
        BlenderGallery gallery = gallery(BLENDER, BlenderGallery.class);
        View info = gallery.findViewById(R.id.infoTextView);

        tap(grid(gallery), 0);
        // Checked as "not visible" rather than GONE, so either way of hiding OK passes.
        assertFalse(okVisibility(gallery) == View.VISIBLE);
        // A second photo completes the blender's pair: OK shows and the hint text hides.
        tap(grid(gallery), 2);
        assertEquals(View.VISIBLE, okVisibility(gallery));
        assertEquals(View.GONE, info.getVisibility());

        tap(grid(gallery), 1);
        // A third pick is refused with a toast; the final paths below show that it never joins the
        // selection.
        assertEquals(app.getString(R.string.MoreThenXPhotosSelectedMessage), ShadowToast.getTextOfLatestToast());

        // Deselecting one of the two drops below the pair, so OK hides again and the hint returns.
        tap(grid(gallery), 2);
        assertFalse(okVisibility(gallery) == View.VISIBLE);
        assertEquals(View.VISIBLE, info.getVisibility());

        tap(grid(gallery), 2);
        // Expected [c, a]: position 0 first, then the reselected position 2, and no b from the
        // refused tap.
        assertArrayEquals(new String[]{c.getAbsolutePath(), a.getAbsolutePath()}, ok(gallery, BlenderEditorActivity.class));
    }

    @Test
    public void featuresChosenAfterAnotherRunWithTheSettings() throws Exception {
        photo("a", 4, 4, 0xffff0000);
        photo("b", 4, 4, 0xff00ff00);
        // The start screen is built from the intent the launcher started, not through next(), so
        // its lifecycle stays in the test's hands.
        Intent intent = shadowOf(launcher()).getNextStartedActivity();
        ActivityController<NewStartActivity> start = Robolectric.buildActivity(NewStartActivity.class, intent).setup();
        idle();
        tap(start.get().findViewById(R.id.optionsGridView), MIRROR);
        // Paused and stopped as when a gallery covers it, before the gallery is fetched.
        start.pause().stop();
        next(start.get(), MirrorGallery.class).onBackPressed();
        // Restart, start and resume bring the same start screen back as after Back; idle lets its
        // resume work run before the next tap.
        start.restart().start().resume();
        idle();

        // Mirror turned blender off: blender still needs two photos for OK.
        tap(start.get().findViewById(R.id.optionsGridView), BLENDER);
        start.pause().stop();
        BlenderGallery gallery = next(start.get(), BlenderGallery.class);
        tap(grid(gallery), 0);
        assertFalse(okVisibility(gallery) == View.VISIBLE);
        gallery.onBackPressed();
        start.restart().start().resume();
        idle();

        // Mirror turned free edit off and single-photo mode on: free edit takes both from the
        // settings, so a tap leaves the gallery open for more photos.
        tap(start.get().findViewById(R.id.optionsGridView), FREE_EDIT);
        FreeHandGallery freeEdit = next(start.get(), FreeHandGallery.class);
        tap(grid(freeEdit), 0);
        assertFalse(freeEdit.isFinishing());
        assertEquals(View.VISIBLE, okVisibility(freeEdit));
        // After the free edit tap the settings hold free edit on and single photo off, so what the
        // mirror visit wrote was replaced.
        assertTrue(Constants.getInstance(app).isFreeEdit());
        assertFalse(Constants.getInstance(app).isSinglePhoto());
    }

    @Test
    public void singlePhotoGalleryGoesOnAtTheFirstTap() throws Exception {
        photo("a", 4, 4, 0xffff0000);
        File b = photo("b", 4, 4, 0xff00ff00);
        MirrorGallery gallery = gallery(MIRROR, MirrorGallery.class);
        tap(grid(gallery), 0);
        // A single tap both finishes the mirror gallery and starts the mirror editor, with the one
        // path in the extra and in TelmeLix.allPaths.
        assertTrue(gallery.isFinishing());
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MirrorEditorActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new String[]{b.getAbsolutePath()}, intent.getStringArrayExtra("all_path"));
        assertArrayEquals(new String[]{b.getAbsolutePath()}, TelmeLix.allPaths);
        // Exactly one screen is started by that tap.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void freeEditWithTheSinglePhotoSettingGoesOnAtTheFirstTap() throws Exception {
        File a = photo("a", 4, 4, 0xffff0000);
        BeginActivity launcher = launcher();
        // A build with free edit alone and singlePhoto set: a tile would read the settings again.
        onlyFeature("freeEdit").setSinglePhoto(true);
        // No tile is tapped: with free edit alone, the start screen opens the gallery itself.
        FreeHandGallery gallery = next(next(launcher, NewStartActivity.class), FreeHandGallery.class);
        tap(grid(gallery), 0);
        assertTrue(gallery.isFinishing());
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new String[]{a.getAbsolutePath()}, intent.getStringArrayExtra("all_path"));
        // One tap starts exactly one editor, holding only that photo.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void cameraPhotoJoinsTheGrid() throws Exception {
        photo("a", 4, 4, 0xffff0000);
        FreeHandGallery gallery = gallery(FREE_EDIT, FreeHandGallery.class);
        // The camera button must start an image capture with an output Uri attached.
        gallery.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The camera app writes the photo into the file the app prepared.
        File prepared = new File(cameraFile(gallery));
        // The file exists before the shot because the app creates it first.
        assertTrue(prepared.exists());
        // A made photo is renamed onto the prepared path; the rename must succeed for the rest of
        // the test to mean anything.
        assertTrue(photo("shot", 4, 4, 0xff00ff00).renameTo(prepared));
        // RESULT_OK with no data intent: the gallery must find the shot through its own prepared
        // path, not through the result.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);
        idle();

        // The grid now holds photo a and the shot, and the shot as the newest file is at position
        // 0.
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        tap(grid(gallery), 0);
        assertArrayEquals(new String[]{prepared.getAbsolutePath()}, ok(gallery, EditorActivity.class));
    }

    @Test
    public void cancelledShotLeavesNoFileAndTheCameraWorksAgain() throws Exception {
        // No photos are made, so the grid starts empty.
        FreeHandGallery gallery = gallery(FREE_EDIT, FreeHandGallery.class);
        View camera = gallery.findViewById(R.id.btnCamera);
        camera.performClick();
        // The second click comes while the first capture is pending, and must start nothing.
        camera.performClick();
        Intent capture = shadowOf(gallery).getNextStartedActivity();
        assertNull("a second camera while one is pending", shadowOf(gallery).getNextStartedActivity());
        File prepared = new File(cameraFile(gallery));

        // A cancelled result must delete the prepared empty file and add nothing to the grid.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(prepared.exists());
        assertEquals(0, grid(gallery).getAdapter().getItemCount());

        // After the cancel no capture is pending any more, so the camera button starts a capture
        // again.
        camera.performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    /**
     * The shape of a share from another app: ACTION_SEND, an image type and the image Uri in
     * EXTRA_STREAM.
     */
    private static Intent share(Uri uri) {
        return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
    }

    @Test
    public void sharedPhotoFileIsSelectedInTheGallery() throws Exception {
        // A file Uri names a file already on the device, so that file itself is selected, OK shows
        // at once and its own path reaches the editor.
        File shared = photo("a", 4, 4, 0xffff0000);
        photo("b", 4, 4, 0xff00ff00);
        FreeHandGallery gallery = gallery(share(Uri.fromFile(shared)), FREE_EDIT, FreeHandGallery.class);
        assertEquals(View.VISIBLE, okVisibility(gallery));
        assertArrayEquals(new String[]{shared.getAbsolutePath()}, ok(gallery, EditorActivity.class));
    }

    @Test
    public void sharedContentIsCopiedIntoTheAppFolderAndSelected() throws Exception {
        // A 2-by-2 PNG registered behind a content Uri in the shadow resolver stands in for
        // another app's image.
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://com.example.photos/images/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        photo("a", 4, 4, 0xffff0000);

        FreeHandGallery gallery = gallery(share(uri), FREE_EDIT, FreeHandGallery.class);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                NewMainActivity.getApplicationName(app));
        File[] copies = folder.listFiles();
        // The app's Pictures folder must hold exactly one entry, the copy made from the content
        // Uri.
        assertEquals(1, copies.length);
        // Robolectric's MediaStore.Images.Media.getBitmap gives a blank stand-in bitmap, so only
        // that a PNG was written can be checked, not its pixels.
        assertNotNull(BitmapFactory.decodeFile(copies[0].getPath()));
        // The copy is handed to the media scanner, joins the grid next to photo a, and is the one
        // selected photo passed on by OK.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copies[0].getAbsolutePath()));
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        assertArrayEquals(new String[]{copies[0].getAbsolutePath()}, ok(gallery, EditorActivity.class));
    }
}

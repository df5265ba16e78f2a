/*
 * Drives the finish screen end to end under Robolectric: finishScreen walks from the launcher
 * through the free-edit gallery and editor, and each test then works one of the finish screen's
 * buttons. The picture under test is the shared TelmeLix.finishBitmap, which is compared pixel by
 * pixel with the striped photo made at the start. Saving is checked on disk in the Pictures folder
 * named after the app, and sharing through the intents the screen started. The New dialog is
 * driven by answerNew. The start and editor fields keep the screens that finishScreen passed
 * through, so tests can ask which of them are finishing.
 */
package com.telmeLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

/**
 * The finish screen reached from the free edit's Done: save, share, new and back.
 */
public class FinishTest extends AppTest {

    /**
     * Two colours for the striped test photo; the tests refer to them only by index, so their
     * values can change freely.
     */
    private static final int[] STRIPES = {0xffff0000, 0xff0000ff};

    /**
     * Set by finishScreen so tests can check which screens New and Back close.
     */
    private NewStartActivity start;
    private EditorActivity editor;

    /**
     * Start screen, free edit (its tile, or at once when it is the only feature), the one photo,
     * OK, Done.
     */
    private FinishActivity finishScreen(boolean onlyFreeEdit) throws Exception {
        // A 4-by-2 photo, eight pixels in all, and the only one on the device, so position 0 in
        // the gallery grid is always this photo.
        photo("a", 4, 2, STRIPES);
        BeginActivity launcher = launcher();
        // With free edit as the only feature, the start screen opens the gallery by itself (see
        // StartTest), so no tile is tapped on that path.
        if (onlyFreeEdit) {
            onlyFeature("freeEdit");
        }
        start = next(launcher, NewStartActivity.class);
        if (!onlyFreeEdit) {
            // Position 4 is the free edit tile in the start grid's order.
            tap(start.findViewById(R.id.optionsGridView), 4);
        }
        FreeHandGallery gallery = next(start, FreeHandGallery.class);
        tap(gallery.findViewById(R.id.gridGallery), 0);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        editor = next(gallery, EditorActivity.class);
        editor.findViewById(R.id.editorDoneButton).performClick();
        return next(editor, FinishActivity.class);
    }

    /**
     * Reads every pixel row by row, with the width as the stride, so index y * width + x holds
     * pixel (x, y); for the 4-by-2 photo, index 5 is column 1 of the second row.
     */
    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /**
     * Clicks New, checks that the dialog carries the create-new message, presses the given button
     * and idles, so the caller's asserts see that button's effects.
     */
    private void answerNew(FinishActivity finish, int button) {
        finish.findViewById(R.id.buttonNew).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.CreateNewImageMessage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void doneShowsThePictureAndSaveWritesItIntoTheAppFolder() throws Exception {
        FinishActivity finish = finishScreen(false);
        Bitmap picture = TelmeLix.finishBitmap;
        // Row-major for 4 by 2: each row is two pixels of STRIPES[0] then two of STRIPES[1], and
        // the second row repeats the first, so the editor's Done passed the photo on unchanged.
        int[] expected = {STRIPES[0], STRIPES[0], STRIPES[1], STRIPES[1], STRIPES[0], STRIPES[0], STRIPES[1], STRIPES[1]};
        assertArrayEquals(expected, pixels(picture));
        ImageView shown = finish.findViewById(R.id.finishImageView);
        // assertSame: the image view must show the very Bitmap object held in
        // TelmeLix.finishBitmap.
        assertSame(picture, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        // mainOption5 saves: exactly one .png must appear in the app's Pictures folder, decode
        // back to the same pixels, be handed to the media scanner and be reported by a toast.
        finish.findViewById(R.id.mainOption5).performClick();
        idle();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                NewMainActivity.getApplicationName(app)).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        assertArrayEquals(expected, pixels(BitmapFactory.decodeFile(files[0].getPath())));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getAbsolutePath()));
        assertEquals(app.getString(R.string.ImageSavedToGalleryMessage), ShadowToast.getTextOfLatestToast());
        // Saving must leave the shared picture usable, because the finish screen still shows it.
        assertFalse(picture.isRecycled());
    }


    @Test
    public void sharesToAnInstalledAppReportsAMissingOneAndOffersTheChooser() throws Exception {
        FinishActivity finish = finishScreen(false);
        // Pixels taken before any share so that the shared stream can be compared with them.
        int[] expected = pixels(TelmeLix.finishBitmap);

        finish.findViewById(R.id.mainOption2).performClick();
        // With no package named com.facebook.katana installed, mainOption2 starts nothing and
        // shows the missing-app toast instead.
        assertNull("shared to a missing app", shadowOf(finish).getNextStartedActivity());
        assertEquals(app.getString(R.string.share_app_missing), ShadowToast.getTextOfLatestToast());

        // Registering a package under that name with the shadow package manager makes the same
        // button send straight to it.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        finish.findViewById(R.id.mainOption2).performClick();
        Intent send = shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        // The stream Uri must open through the app's content resolver and decode to the same
        // pixels as the finish picture.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Left open: closing a provider's stream needs java.io opened to Robolectric on Java 17.
        InputStream in = app.getContentResolver().openInputStream(stream);
        assertArrayEquals(expected, pixels(BitmapFactory.decodeStream(in)));

        // mainOption6 wraps a send with no target package in a chooser, with the image still
        // attached.
        finish.findViewById(R.id.mainOption6).performClick();
        Intent chooser = shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent any = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, any.getAction());
        assertNull(any.getPackage());
        assertNotNull(any.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void newAsksAndNoKeepsTheScreenBackLeavesOnlyTheFinishScreen() throws Exception {
        FinishActivity finish = finishScreen(false);
        // Answering no leaves both the finish screen and the editor under it open.
        answerNew(finish, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(finish.isFinishing());
        assertFalse(editor.isFinishing());

        // Back closes only the finish screen; the editor below it stays, so the user lands back in
        // the editor.
        finish.findViewById(R.id.buttonBack).performClick();
        assertTrue(finish.isFinishing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void newYesClosesTheEditorScreensAndGoesBackToTheStart() throws Exception {
        FinishActivity finish = finishScreen(false);
        // Answering yes finishes both the editor and the finish screen, starts no new screen, and
        // clears TelmeLix.finishBitmap.
        answerNew(finish, DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertTrue(finish.isFinishing());
        // Several features: the start screen underneath is where the user lands.
        assertFalse(start.isFinishing());
        assertNull(shadowOf(finish).getNextStartedActivity());
        assertNull(TelmeLix.finishBitmap);
    }

    @Test
    public void newYesWithOneFeatureStartsOverAtTheLauncher() throws Exception {
        // Here the start screen finished itself on the way in, so there is nothing under the
        // editor to land on, and yes must start BeginActivity again.
        FinishActivity finish = finishScreen(true);
        answerNew(finish, DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertTrue(finish.isFinishing());
        BeginActivity begin = next(finish, BeginActivity.class);
        // The single-feature setting is applied again between the launcher and the start screen,
        // in the same order as finishScreen; the chain then reaches the free-edit gallery without
        // a tile tap.
        onlyFeature("freeEdit");
        next(next(begin, NewStartActivity.class), FreeHandGallery.class);
    }
}

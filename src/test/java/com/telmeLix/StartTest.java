package com.telmeLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.models.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start screen, choosing a feature behind the storage permission, and
 * screens that close at once when there are no ads.
 */
public class StartTest extends AppTest {

    private NewStartActivity startScreen() {
        return next(launcher(), NewStartActivity.class);
    }

    @Test
    public void launcherShowsEveryEnabledFeatureInOrder() {
        NewStartActivity start = startScreen();
        RecyclerView grid = start.findViewById(R.id.optionsGridView);
        // With every feature enabled the grid holds eight tiles, and each item view's tag holds an
        // Integer.
        assertEquals(8, grid.getAdapter().getItemCount());
        int[] tags = new int[8];
        for (int i = 0; i < 8; i++) {
            // findViewHolderForAdapterPosition gives null for an item that is not laid out, so all
            // eight tiles must be bound here.
            tags[i] = (Integer) grid.findViewHolderForAdapterPosition(i).itemView.getTag();
        }
        // mirror, collage, pip, blender, free edit, eraser, splash, face swap
        assertArrayEquals(new int[]{2, 6, 3, 1, 0, 7, 5, 4}, tags);
        // With several features Resources.isMultiDerivats is set, no dialog opens, and the loading
        // overlay is gone.
        assertTrue(Resources.isMultiDerivats);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, start.findViewById(R.id.loadingContainerR).getVisibility());
    }

    @Test
    public void settingsProblemIsShownInADialog() {
        BeginActivity launcher = launcher();
        // Emptying the aspects list in Constants before the start screen opens is the settings
        // problem; the dialog's message must name "1:1".
        Constants.getInstance(app).getAspects().clear();
        next(launcher, NewStartActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1:1"));
    }

    @Test
    public void oneEnabledFeatureOpensAtOnce() {
        BeginActivity launcher = launcher();
        // onlyFeature returns the Constants it set up; with mirror alone the start screen finishes
        // itself and opens the mirror gallery directly.
        Constants constants = onlyFeature("mirror");
        NewStartActivity start = next(launcher, NewStartActivity.class);
        assertTrue(start.isFinishing());
        assertFalse(Resources.isMultiDerivats);
        MirrorGallery gallery = next(start, MirrorGallery.class);
        // Mirror allows one photo, and single-photo mode is turned on with it.
        assertEquals(1, NewMainActivity.CURRENT_MAX_SELECT);
        assertTrue(constants.isSinglePhoto());
        // No ads, so the loading overlay goes and the banner stays hidden ...
        assertEquals(View.GONE, gallery.findViewById(R.id.loadingContainerR).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.adView).getVisibility());
        // ... and back leaves at once.
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void tileTurnsTheOthersOffAndOpensItsGalleryOncePermitted() {
        // Denying storage makes the tile tap stop at the permission request, so the settings
        // written by the tap can be checked first.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewStartActivity start = startScreen();
        tap(start.findViewById(R.id.optionsGridView), 3);
        Constants constants = Constants.getInstance(app);
        assertTrue(constants.isBlender());
        // Position 3 is blender: it is switched on and every other feature is switched off, with
        // two photos allowed.
        assertFalse(constants.isMirror() || constants.isCollage() || constants.isPip() || constants.isFreeEdit()
                || constants.isBackgroundEraser() || constants.isSplash() || constants.isFaceSwap());
        assertEquals(2, NewMainActivity.CURRENT_MAX_SELECT);
        answer(start, assertAskedForStorage(start), true);
        BlenderGallery gallery = next(start, BlenderGallery.class);
        // The start screen stays open under the gallery, unlike the single-feature shortcut.
        assertFalse(start.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());

        // Back out of the app; a new launch shows every feature again.
        start.onBackPressed();
        // Back from the start screen leaves the app, and a fresh launch shows all eight tiles
        // again, so a tile's choice does not outlast the launch.
        assertEquals(8, ((RecyclerView) startScreen().findViewById(R.id.optionsGridView)).getAdapter().getItemCount());
    }

    @Test
    public void deniedPermissionAsksAgainOrSendsToTheSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewStartActivity start = startScreen();
        tap(start.findViewById(R.id.optionsGridView), 4);
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // While the rationale flag is true, a denial brings the rationale dialog, and its positive
        // button asks for storage again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        answer(start, assertAskedForStorage(start), false);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(start.getString(R.string.permission_storage_gallery), shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent again = assertAskedForStorage(start);

        // With the flag false, as after "don't ask again", a denial brings the settings dialog,
        // and its positive button opens the app details settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        answer(start, again, false);
        AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(start.getString(R.string.permission_storage_gallery_settings), shadowOf(blocked).getMessage().toString());
        blocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(start).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Back from the settings with the permission allowed: the gallery opens.
        shadowOf(app).grantPermissions(storage);
        // The result code passed is 0, yet the gallery opens, so the outcome rests on the
        // permission now being granted.
        shadowOf(start).receiveResult(settings, 0, null);
        next(start, FreeHandGallery.class);
    }
}

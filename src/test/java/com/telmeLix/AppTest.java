package com.telmeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;
import com.telmeLix.helpers.faceSwap.FaceSwap;
import com.telmeLix.models.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the tests: a fresh app state, photos made in the public Pictures folder, and the moves
 * a user makes from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final AtomicLong CLOCK = new AtomicLong(1_700_000_000_000L);
    protected Application app;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        // Statics outlive a test in Robolectric's sandbox: put them back as a new start has them.
        TelmeLix.resetToDefaults();
        Resources.isMultiDerivats = false;
        StartActivity.STILL_ALIVE = false;
        NewMainActivity.CURRENT_MAX_SELECT = 10;
        EraserController.CLICKED_ON_EDIT = false;
        EraserController.CURRENT_BGD_SELECTED = 0;
        FaceSwap.getInstance().showTutorial = true;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Turns every feature off in the settings but the one the test names, as a build of the app
     * with one feature would have them. A launch reads the settings again, so this comes after
     * BeginActivity.
     */
    protected Constants onlyFeature(String feature) {
        Constants constants = Constants.getInstance(app);
        constants.setMirror(feature.equals("mirror"));
        constants.setCollage(feature.equals("collage"));
        constants.setPip(feature.equals("pip"));
        constants.setBlender(feature.equals("blender"));
        constants.setFreeEdit(feature.equals("freeEdit"));
        constants.setBackgroundEraser(feature.equals("backgroundEraser"));
        constants.setSplash(feature.equals("splash"));
        constants.setFaceSwap(feature.equals("faceSwap"));
        return constants;
    }

    /**
     * Writes a PNG photo into Pictures; each photo is newer than the one made before it.
     */
    protected File photo(String name, int width, int height, int... colors) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Vertical stripes of the given colours, so halves and mirrors can be told apart.
            pixels[i] = colors[(i % width) * colors.length / width];
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(CLOCK.addAndGet(60_000));
        return file;
    }

    /**
     * Asserts that the screen's latest start is the system's permission request for storage.
     */
    protected static Intent assertAskedForStorage(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no permission request", request);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        return request;
    }

    /**
     * The user's answer to the storage request, delivered as the system delivers it.
     */
    protected void answer(Activity activity, Intent request, boolean allow) {
        if (allow) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The app started from the launcher: BeginActivity, which has read the settings and started
     * the start screen.
     */
    protected BeginActivity launcher() {
        return launch(BeginActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /**
     * The screen that {@code from} started last, asserted to be {@code expected}, brought up as
     * the system would.
     */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    /**
     * Taps the item at {@code position} of a grid on screen.
     */
    protected static void tap(RecyclerView grid, int position) {
        idle();
        grid.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("no item at " + position, holder);
        holder.itemView.performClick();
        idle();
    }
}

package com.telmeLix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.telmeLix.helpers.LoadingHelper;
import com.telmeLix.helpers.appHelpers.TelmeLix;

/**
 * Base of the start screen: the feature flags NewStartActivity fills in init(), and the start of
 * a feature's screen behind the storage permission.
 */
public class StartActivity extends CMSActivity {

    /**
     * True while the start screen lives; the galleries read it to pick the back or the exit ad and
     * to skip the settings check.
     */
    public static boolean STILL_ALIVE = false;
    final static int REQUEST_EXTERNAL_STORAGE_CODE = 102;

    protected String pathFromShare;
    protected int numberOfEnabled;
    protected boolean isMirror, isCollage, isPip, isBlender, isFreeEdit, isBackgroundEraser, isSplash, isFaceSwap;
    /**
     * Set once a tile has started a screen, so repeated taps start nothing more until onResume.
     */
    protected boolean clicked = false;
    LoadingHelper mLoadingHelper;
    Class<?> activityToStart;
    boolean finishAfterStart;
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        STILL_ALIVE = true;
    }

    @Override
    protected void onDestroy() {
        STILL_ALIVE = false;
        super.onDestroy();
    }

    /**
     * Starts counting the enabled features anew.
     */
    public void init() {
        numberOfEnabled = 0;
    }

    /**
     * The target is kept because the permission may be granted later, in
     * onRequestPermissionsResult or after the settings screen.
     */
    public void startNewActivity(Class<?> classForStart, boolean finishAfter) {
        activityToStart = classForStart;
        finishAfterStart = finishAfter;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            startTarget();
        }
    }

    /**
     * The shared path is handed on once, to the first screen started.
     */
    private void startTarget() {
        Intent intent = new Intent(this, activityToStart);
        if (pathFromShare != null) {
            intent.putExtra("path_share", pathFromShare);
        }
        pathFromShare = null;
        startActivity(intent);
        if (finishAfterStart) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_EXTERNAL_STORAGE_CODE || grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startTarget();
            return;
        }
        // After a plain denial the user is asked again; once prompts are blocked, the settings.
        final boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_denied));
        builder.setMessage(getString(showRationale ? R.string.permission_storage_gallery
                : R.string.permission_storage_gallery_settings));
        builder.setPositiveButton(getString(showRationale ? R.string.yes : R.string.goToSettings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (showRationale) {
                            ActivityCompat.requestPermissions(StartActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_EXTERNAL_STORAGE_CODE);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                        }
                    }
                });
        builder.setNegativeButton(getString(showRationale ? R.string.no : R.string.cancel), dialogClickListener);
        builder.show();
    }

    /**
     * Return from the app settings screen: the permission is checked again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startTarget();
        }
    }

    /**
     * Sets LOADING_HIDE only when a loader was actually created here.
     */
    @Override
    public void hideLoading() {
        if (mLoadingHelper != null) {
            mLoadingHelper.hideLoading();
            TelmeLix.LOADING_HIDE = true;
        }
    }
}

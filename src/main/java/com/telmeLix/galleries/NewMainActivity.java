/*
 * Shows a photo-picking grid and passes the chosen paths on through a static field and, when a
 * subclass has built one, an intent, while placing ad events from the CMS library into banner,
 * sticky and native-ad views. onCreate checks the write-storage permission, picks the back or exit
 * ad action and builds the views in init. It also reads extras that say whether to start the next
 * screen and which shared content URI to preselect. The grid reports selection changes and
 * progress through the listener interfaces. On the first stop of loading, a shared image the grid
 * cannot select is copied into app storage by InitTask, and stopProgressBar selects that copy once
 * newPath is set.
 */
package com.telmeLix.galleries;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.telmeLix.R;
import com.telmeLix.StartActivity;
import com.telmeLix.helpers.AndroidFileIO;
import com.telmeLix.helpers.CameraHelper;
import com.telmeLix.helpers.FileIO;
import com.telmeLix.helpers.GalleryHelper;
import com.telmeLix.helpers.LoadingHelper;
import com.telmeLix.helpers.SingleMediaScanner;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.models.Constants;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;
import me.crosswall.photo.pick.views.CustomPickPhotoView;

public class NewMainActivity extends AppCompatActivity implements ThumbPhotoAdapter.IItemsListener, CMSMain.CMSMainInterface, CustomPickPhotoView.IProgressSetter {
    /**
     * Static and read only when initGalleryView sets up the grid, so a new value affects screens
     * created afterwards. A value of 1 or less gives single-pick mode, and a value of exactly 1
     * also keeps the OK button hidden in itemSelected.
     */
    public static int CURRENT_MAX_SELECT = 10;
    /**
     * The CMS action ID chosen in onCreate. onBackPressed requests its interstitial, and
     * fullScreenADclosedForActionID matches closed ads against it.
     */
    String action;
    /**
     * A subclass may set a layout id here before onCreate runs; -1 keeps the default layout.
     */
    protected int contentView = -1;
    Activity activity;

    /**
     * Neutral-button listener for the settings-error dialog; it takes no action, so pressing OK
     * only dismisses the dialog.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
    private RelativeLayout bannerLayout;
    public ArrayList<CMSAd> mynativeAds;
    /**
     * Set by onCMSReady and reset to false in init.
     */
    boolean isCMSReady;
    /**
     * Makes onWindowFocusChanged apply the grid padding only on the first focus change.
     */
    boolean firstIn = true;

    CameraHelper cameraHelper;
    GalleryHelper mGalleryHelper;

    CustomPickPhotoView gridGallery;
    boolean alreadyClcked = false;

    // Click listener for the OK and camera buttons; 1313 is the camera request code
    View.OnClickListener mOkClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.btnGalleryOk) {
                jobDone();
            } else if (v.getId() == R.id.btnCamera) {
                // The static camera flag stops a second tap from launching another camera intent;
                // onActivityResult clears it for any result of the camera request.
                if (!TelmeLix.isCameraOn) {
                    TelmeLix.isCameraOn = true;
                    cameraHelper.dispatchTakePictureIntent(1313);
                }

            }
        }
    };

    // Buttons
    Button btnGalleryOk;
    Button btnCamera;
    Handler handler;
    public ImageView progressBar;
    ImageView imgNoMedia;

    LoadingHelper mLoadingHelper;
    /**
     * Set once an exit has been requested through back, so the next back press or the close of the
     * exit interstitial finishes the screen.
     */
    boolean cmsShouldExit = false;
    int numberOfSelectedImages;
    /**
     * Stops itemSelected from calling jobDone more than once in free-edit single-photo mode;
     * onResume resets it.
     */
    boolean alreadySelected = false;
    //initializing the intent which will lead to further activity
    protected Intent intent;
    boolean startNewActivity = true;
    /**
     * Content URI string from the "path_share" extra; null or empty means there is nothing to
     * preselect.
     */
    public String pathFromShare;
    /**
     * Path of the copy made by InitTask. It is empty while the copy runs or after it fails, and
     * null when no copy was made. onPause clears it.
     */
    String newPath = null;
    boolean taskExecute = false;
    public boolean backFromShare = true;
    /**
     * Limits the shared-image handling in stopProgressBar to the first time loading stops.
     */
    boolean firstTime = true;

    /**
     * Lets stopSelf release the grid and animation only once.
     */
    protected boolean memoryClean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the permission the screen finishes at once and skips all setup, so views and
        // helpers stay null.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            this.finish();
        } else {

            // When the start screen is still alive the back action is used; otherwise leaving this
            // screen counts as leaving the app.
            if (StartActivity.STILL_ALIVE)
                action = getString(R.string.cms_back);
            else
                action = getString(R.string.cms_app_exit);

            // The settings check runs only on a cold entry that is not a return from face
            // selection. An empty string means no errors, and any other text is shown in a dialog.
            if (!StartActivity.STILL_ALIVE && !TelmeLix.isBackFromFaceSelect) {
                Resources resources = new Resources();
                String errors = resources.checkSettingsConfiguration(this.getApplicationContext());
                if (!errors.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(errors).setNeutralButton("OK", dialogClickListener).show();
                }
            }
            // The flag is used up here, so it affects only this one entry.
            TelmeLix.isBackFromFaceSelect = false;
            // requestWindowFeature must come before setContentView, or Android throws an
            // AndroidRuntimeException.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (contentView != -1) {
                setContentView(contentView);
            } else {
                setContentView(R.layout.activity_new_main);
            }
            Intent mIntent = getIntent();
            // Defaults to true when the extra is absent.
            setStartNewActivity(mIntent.getBooleanExtra("startNewActivity", true));
            pathFromShare = mIntent.getStringExtra("path_share");
            activity = this;
            numberOfSelectedImages = 0;
            init();
            // The loading overlay appears only when not in multi-derivative mode and not already
            // hidden once. hideLoading sets the static LOADING_HIDE flag, so later instances skip
            // the overlay.
            if (!(Resources.isMultiDerivats) && !TelmeLix.LOADING_HIDE)
                mLoadingHelper = new LoadingHelper(findViewById(R.id.loadingContainerR), findViewById(R.id.progressBarLoading));
            else {
                if (findViewById(R.id.loadingContainerR) != null) {
                    findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCMSReady(boolean isReady) {
        isCMSReady = isReady;
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // The banner is looked up by the banner action ID from resources rather than by the
        // argument.
        ViewGroup view = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        if (view != null) {
            // The old banner is removed first, so repeated callbacks do not stack views.
            bannerLayout.removeAllViews();
            bannerLayout.addView(view);
            bannerLayout.requestFocus();
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        // bannerLayout is still null when onCreate finished early for lack of permission.
        if (bannerLayout != null)
            bannerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // getHeight returns 0 before layout, so the padding that keeps the last grid row clear of
        // the info text waits for the first focus change.
        if (firstIn) {
            if (Constants.getInstance(getApplicationContext()).isBlender()) {
                gridGallery.setPadding(0, 0, 0, findViewById(R.id.infoTextView).getHeight());
            }
            firstIn = false;
        }
    }

    private void startAnimationOfProgress() {
        progressBar.setVisibility(View.VISIBLE);
        Animation animationRotation = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
        // A repeat count of 20 plays the rotation 21 times in all.
        animationRotation.setRepeatCount(20);
        progressBar.startAnimation(animationRotation);
    }

    /**
     * Must run after setContentView, because every view here is found with findViewById.
     */
    private void init() {
        cameraHelper = new CameraHelper(this);

        // Initializing grid view
        initGalleryView();

        // set background
        findViewById(R.id.content).setBackgroundResource(this.getResources().getIdentifier("bg", "drawable", getPackageName()));

        isCMSReady = false;

        bannerLayout = findViewById(R.id.adView);

        //Inicializing of handler
        handler = new Handler();

        imgNoMedia = findViewById(R.id.imgNoMedia);
        btnGalleryOk = findViewById(R.id.btnGalleryOk);
        btnGalleryOk.setOnClickListener(mOkClickListener);

        btnCamera = findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(mOkClickListener);

        // Gallery data
        mGalleryHelper = new GalleryHelper();
    }

    private void initGalleryView() {
        progressBar = findViewById(R.id.progressBar);

        gridGallery = findViewById(R.id.gridGallery);
        if (gridGallery != null) {

            gridGallery.setProgressSetter(this);
        }

        // Both drawables are found by name, as in init.
        final int gray_id = this.getResources().getIdentifier("no_picture", "drawable", getPackageName());
        final int selected_id = this.getResources().getIdentifier("picture_thumb_selected", "drawable", getPackageName());

        int col = 4;
        int view_id = R.layout.custom_item_pickphoto_view;
        // For example, a limit of 10 gives multi-pick and a limit of 1 gives single-pick.
        boolean isSingle = CURRENT_MAX_SELECT <= 1;
        String mode = (isSingle ? PickConfig.MODE_SINGLE_PICK
                : PickConfig.MODE_MULTIP_PICK);
        int max_select = NewMainActivity.CURRENT_MAX_SELECT;

        boolean selection_enable = true;
        int selection_mss = 0;
        int selection_ext = 3;

        // The color is the config value with "#" added in front, so "FF0000" becomes "#FF0000".
        // Color.parseColor throws IllegalArgumentException for text that is not a valid color.
        gridGallery.setup(view_id, col, mode, max_select, selection_enable, gray_id, selected_id, selection_mss, selection_ext, Color.parseColor("#" + Constants.getInstance(this.getApplicationContext()).getValue("nativeAdsTextColor")));
    }

    public void refreshGallery() {
        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();
        gridGallery.refreshAll();
    }

    // Handles the result of the camera intent
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled here.
        if (requestCode == 1313) {
            TelmeLix.isCameraOn = false;
            if (resultCode == RESULT_OK) {

                // The spinner starts before the helper processes the full-size photo.
                progressBar.setVisibility(View.VISIBLE);
                Animation animationRotation = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
                animationRotation.setRepeatCount(20);
                progressBar.startAnimation(animationRotation);
                cameraHelper.handleBigCameraPhoto();
            } else if (resultCode == RESULT_CANCELED) {
                // On cancel, the file at the helper's pending photo path, if there is one, is
                // deleted so no empty capture file is left behind.
                if (cameraHelper.mCurrentPhotoPath != null) {
                    // Also, delete taken picture.
                    File deleteTempFile = new File(cameraHelper.mCurrentPhotoPath);
                    if (deleteTempFile != null) {
                        deleteTempFile.delete();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CMSMain.pause(this);
        // Clearing the path keeps stopProgressBar from selecting an old copy again after the
        // screen returns.
        newPath = null;
    }

    @Override
    public void onResume() {
        // Reset before anything else, so a free-edit single pick can finish the screen again after
        // returning.
        alreadySelected = false;
        super.onResume();
        // The permission may have been revoked while the screen was in the background.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            this.finish();
        else {
            // The back interstitial is offered once after returning from the editor or finish
            // screen. Both flags are cleared whether or not an ad was ready.
            if (TelmeLix.backFromEditor || TelmeLix.backFromFinish) {
                if (CMSMain.isADreadyForActionID(this, getString(R.string.cms_back)))
                    CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back));
                TelmeLix.backFromEditor = false;
                TelmeLix.backFromFinish = false;
            }

            CMSMain.resume(this, this);
        }
    }

    @Override
    public void stickeeAvaiableForActionID(String actionID) {
        // Exceptions from the ad library are swallowed, so a failed stickee does not stop the
        // screen.
        try {
            CMSMain.showStickeeForActionID(this, getString(R.string.cms_stickeez));
        } catch (Exception e) {

        }
    }

    @Override
    public void stickeeViewAvaiableForActionID(String actionID) {
        // The sticky container is optional in the layout.
        RelativeLayout sticky = this.findViewById(R.id.stickyR);
        if (sticky != null) {
            ViewGroup view = CMSMain.stickyViewForActionID(this, getString(R.string.cms_stickeez));
            if (view != null) {
                sticky.removeAllViews();
                sticky.addView(view);
            }
        }
    }

    @Override
    public void fullScreenADdisplayedForActionID(String actionID) {

    }

    @Override
    public void onBackPressed() {
        TelmeLix.backFromMain = true;
        // If the library's onBackPressed returns true, the screen finishes only when an exit was
        // already requested. Otherwise the press marks the exit and asks for the interstitial,
        // finishing at once if none is shown; a shown ad finishes the screen from
        // fullScreenADclosedForActionID.
        if (CMSMain.onBackPressed()) {
            if (cmsShouldExit) {
                // The static selection count is reset unless the user is adding more images.
                if (!TelmeLix.WANT_TO_ADD_NEW_IMAGES)
                    TelmeLix.NUM_OF_SELECTED_IMAGES = 0;
                finish();

            }
        } else {
            cmsShouldExit = true;
            if (!CMSMain.showInterstitialForActionID(this, action)) {
                if (!TelmeLix.WANT_TO_ADD_NEW_IMAGES)
                    TelmeLix.NUM_OF_SELECTED_IMAGES = 0;
                finish();

            }
        }
    }

    @Override
    public void fullScreenADclosedForActionID(String actionID) {
        // Only the close of this screen's own back or exit ad can finish it.
        if (actionID.equalsIgnoreCase(this.action)) {
            if (cmsShouldExit) {
                if (!TelmeLix.WANT_TO_ADD_NEW_IMAGES)
                    TelmeLix.NUM_OF_SELECTED_IMAGES = 0;
                finish();
            }
        }
    }

    // Save when orientation changed so we won't lose a picture
    @Override
    protected void onSaveInstanceState(final Bundle outState) {

        // The camera bitmap is kept across recreation, and its presence is recorded as a separate
        // flag.
        outState.putParcelable("viewbitmap", cameraHelper.mImageBitmap);
        outState.putBoolean("imageviewvisibility",
                cameraHelper.mImageBitmap != null);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate has built a new cameraHelper, so the bitmap goes into the new
        // helper.
        cameraHelper.mImageBitmap = savedInstanceState
                .getParcelable("viewbitmap");
    }

    public boolean isStartNewActivity() {
        return startNewActivity;
    }

    public void setStartNewActivity(boolean startNewActivity) {
        this.startNewActivity = startNewActivity;
    }

    /**
     * Copies the grid selection into an array, which may be empty, and stores it in
     * TelmeLix.allPaths. A result is set and the next activity started only when a subclass has
     * set intent; the screen always finishes.
     */
    protected void jobDone() {
        String[] all_path = null;
        ArrayList<String> selected = gridGallery.getSelectedImages();

        // The array is sized to the selection, so it is empty when nothing is selected.
        all_path = new String[selected.size()];

        for (int i = 0; i < all_path.length; i++) {
            all_path[i] = selected.get(i);
        }

        // Stored statically, so later screens can read the selection without the intent.
        TelmeLix.allPaths = all_path;

        if (intent != null) {
            intent.putExtra("all_path", all_path);
            setResult(RESULT_OK, intent);
            // The result is always set when an intent exists; the extra "startNewActivity" decides
            // whether that intent is also launched.
            if (isStartNewActivity()) {
                startActivity(intent);
            }
        }

        selected.clear();
        this.finish();
    }

    @Override
    public void itemSelected(String path) {
        // In free-edit single-photo mode the first selection finishes at once; alreadySelected
        // blocks repeat callbacks until onResume.
        if (Constants.getInstance(getApplicationContext()).isFreeEdit()
                && Constants.getInstance(getApplicationContext()).isSinglePhoto()
                && !alreadySelected) {
            alreadySelected = true;
            jobDone();
        }

        // For example, a limit of 10 outside blender mode shows the OK button, while a limit of 1
        // leaves it hidden.
        if (CURRENT_MAX_SELECT != 1 && !Constants.getInstance(getApplicationContext()).isBlender()) {
            btnGalleryOk.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void itemDeselected(String path) {
        ArrayList<String> selected = gridGallery.getSelectedImages();
        // The OK button hides when the last selected item is removed.
        if (selected.size() == 0) {
            btnGalleryOk.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemClick(String path) {
    }

    @Override
    public void itemSingleClicked(String path) {

        // A single-pick click finishes right away. finish does not destroy the activity at once,
        // so the view lookup that follows still works.
        jobDone();
        findViewById(R.id.infoTextView).setVisibility(View.GONE);

    }

    @Override
    public void itemNumOverflow(String path) {
        Toast.makeText(this.getApplicationContext(), this.getString(R.string.MoreThenXPhotosSelectedMessage), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void itemMaxReached(String path) {
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        // Only the native-ad action named in resources is accepted.
        if (actionID.equalsIgnoreCase(this.getString(R.string.cms_native)))
        {

            mynativeAds = CMSMain.getNativeAdsForActionID(this, actionID);
            if (mynativeAds != null && mynativeAds.size() > 0) {
                // clone gives the grid its own shallow list of the same ads, separate from
                // mynativeAds.
                gridGallery.refreshNativeAds((ArrayList<CMSAd>) mynativeAds.clone());
            }
        }
    }

    @Override
    public void onRewardForVideo() {
    }

    @Override
    public void onGetCurrentServerTime(Date date) {
    }

    @Override
    public void hideLoading() {
        // The helper is null when onCreate skipped the overlay. The static flag stops later
        // instances from creating it.
        if (mLoadingHelper != null) {
            mLoadingHelper.hideLoading();
            TelmeLix.LOADING_HIDE = true;
        }
    }


    @Override
    public void startProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        Animation animationRotation = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
        animationRotation.setRepeatCount(20);
        progressBar.startAnimation(animationRotation);
    }

    @Override
    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();
        if (firstTime) {
            firstTime = false;
            // A shared image that is not in the gallery yet gets copied into app storage
            if (pathFromShare != null && !pathFromShare.equals("")) {
                // select returns false when the shared path is not in the grid, and only then is
                // the image copied into app storage.
                if (!gridGallery.select(pathFromShare)) {
                    saveAs();
                }
            }
        }

        // After InitTask finishes and loading stops again, the copied file is selected. An empty
        // path from a failed copy selects nothing.
        if (newPath != null && !newPath.equals("")) {
            gridGallery.select(newPath);
        }


    }

    public static String getApplicationName(Context context) {
        // Requires the app label to be a string resource, because labelRes is 0 for a literal
        // label.
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    public void saveAs() {
        // From Honeycomb on, plain execute runs tasks one after another, so the thread pool lets
        // the copy run beside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            new InitTask().execute(new Void[]{null});
        }
    }

    @Override
    protected void onStop() {
        // Clean-up happens only when the screen is really finishing, not on rotation or when it
        // moves to the background.
        if (isFinishing()) {
            this.stopSelf();
        }
        super.onStop();
    }

    public void stopSelf() {
        if (!memoryClean) {
            if (gridGallery != null)
                gridGallery.stop();
            if (progressBar != null) {
                progressBar.clearAnimation();

            }
            memoryClean = true;


        }
    }

    /**
     * An inner task that writes the activity's newPath and taskExecute and drives its spinner.
     */
    public class InitTask extends AsyncTask<Void, Void, Boolean> {

        String myName;

        @Override
        protected Boolean doInBackground(Void... params) {
            // The empty string marks a copy in progress or a failed copy, as distinct from null,
            // which means no copy was made.
            newPath = "";
            File file = saveImage(false);
            if (file != null) {
                newPath = file.getPath();
            }
            // Always returns true; the result is not read in onPostExecute.
            return true;
        }

        @Override
        protected void onPreExecute() {
            taskExecute = true;

            progressBar.setVisibility(View.VISIBLE);
            Animation animationRotation = AnimationUtils.loadAnimation(NewMainActivity.this, R.anim.rotate_picture);
            animationRotation.setRepeatCount(20);
            progressBar.startAnimation(animationRotation);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean res) {
            progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();
            taskExecute = false;

            // The refresh lets the grid pick up the new file, after which stopProgressBar can
            // select it.
            gridGallery.refreshAll();
        }

        @Override
        protected void onCancelled() {
            taskExecute = false;
            backFromShare = true;
        }


        /**
         * pathFromShare is parsed as a content URI. If it cannot be decoded the method returns
         * null and nothing is written; it returns null too when writing fails. Non-share copies get a millisecond-timestamp name so
         * repeated copies do not collide.
         */
        public File saveImage(boolean forShare) {
            Bitmap bitmap = null;
            Uri sharedUri = Uri.parse(pathFromShare);
            try {
                // An IOException leaves the bitmap null, so the method returns null below.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), sharedUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap == null) {
                return null;
            } else {
                FileIO files = new AndroidFileIO(NewMainActivity.this);
                String name = "";
                OutputStream out = null;
                try {
                    // For example, a copy made at millisecond time 12345 is named "12345.png".
                    if (forShare)
                        name = ".share.jpg";
                    else
                        name = System.currentTimeMillis() + ".png";
                    myName = name;
                    out = files.writeFile(name);

                    // For PNG the quality argument is ignored, since the format is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                    out.flush();
                    // The media scan makes the new file visible to gallery queries.
                    new SingleMediaScanner(NewMainActivity.this, files.returnFile(name));
                    // Recycling frees the pixel memory, so the bitmap cannot be used after this
                    // line.
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // The stream is closed on both the success and the failure path.
                    AndroidFileIO.close(out);
                }
                return files.returnFile(name);
            }
        }


    }

}

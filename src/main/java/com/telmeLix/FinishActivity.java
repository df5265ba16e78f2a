/*
 * Shows the finished image from TelmeLix.finishBitmap and lets the user share it to one of four
 * fixed apps, share it through a general ShareManager call, or save it to storage. The screen also
 * hosts CMS ads: a banner, interstitials, a stickee view and a pager of native ads. Each share
 * click first initialises the ShareManager singleton with the bitmap and text strings. Saving
 * first checks the write-storage permission, then InitTask runs saveImage off the UI thread behind
 * a spinning progress view. While a save runs, the taskExecute flag blocks share clicks. The "new
 * image" dialog finishes the editor and the other flow activities recorded in TelmeLix, resets
 * shared state and may return to BeginActivity.
 */
package com.telmeLix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.telmeLix.customComponents.NativeAdsPager;
import com.telmeLix.helpers.AndroidFileIO;
import com.telmeLix.helpers.FileIO;
import com.telmeLix.helpers.SingleMediaScanner;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.faceSwap.FaceSwap;
import com.telmeLix.helpers.share.ShareManager;
import com.telmeLix.models.Constants;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Implements ShareManager.IShareTaskStatus, so the ShareManager it initialises can report back
 * through onShareTaskFinished.
 */
public class FinishActivity extends CMSActivity implements ShareManager.IShareTaskStatus {
    /**
     * One request code serves two paths. The runtime permission request ends in
     * onRequestPermissionsResult, and the app-settings screen ends in onActivityResult; both check
     * this code before calling saveAs.
     */
    final static int REQUEST_EXTERNAL_STORAGE_CODE = 102;
    Button buttonNew, buttonBack;
    boolean isCMSReady;
    ImageView mainOption1, mainOption2, mainOption3, mainOption4,
            mainOption5, mainOption6, finishImageView;
    /**
     * Filled by saveImage with a mutable copy of the saved bitmap; onStop recycles it once the
     * activity is finishing.
     */
    Bitmap bitmapForShare;
    /**
     * Holds the file from the last save run by InitTask, or null if writing failed; onDestroy
     * clears it.
     */
    File imageForShare;
    /**
     * Set by saveImage to the file name it last wrote.
     */
    String myName;
    public ImageView progressBar;
    RelativeLayout Container;
    private NativeAdsPager recycleViewNative;
    private RelativeLayout bannerLayout;
    /**
     * Ignores every option click while taskExecute is true, that is, while a save is running.
     * ShareManager is re-initialised on each click, so it always gets the current finishBitmap and
     * the link, message and title strings.
     */
    View.OnClickListener mainButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!taskExecute) {
                ShareManager.getInstance().initShareManager(FinishActivity.this, TelmeLix.finishBitmap, getString(R.string.link), getString(R.string.message), getString(R.string.title));

                switch (v.getId()) {
                    case R.id.mainOption1:
                        // Options 1 to 4 each pass a single package name, so the share targets
                        // that one app.
                        ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.google.android.apps.plus"});
                        break;
                    case R.id.mainOption2:
                        ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.facebook.katana"});
                        break;
                    case R.id.mainOption3:
                        ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.twitter.android"});
                        break;
                    case R.id.mainOption4:
                        ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.instagram.android"});
                        break;
                    case R.id.mainOption5:
                        // Option 5 saves instead of sharing, and only once the storage permission
                        // has been granted.
                        checkPermissionAndRun();
                        break;
                    case R.id.mainOption6:
                        // Option 6 calls the share method with no package list, so no single app
                        // is targeted.
                        ShareManager.getInstance().shareViaSocialNetworks();
                        break;
                }
            }
        }
    };
    /**
     * Back closes only this screen. New asks for confirmation, and its answer is handled by
     * dialogClickListener.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonBack) {
                finish();
            } else if (v.getId() == R.id.buttonNew) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FinishActivity.this);
                builder.setMessage(getString(R.string.CreateNewImageMessage))
                        .setPositiveButton(getString(R.string.CreateNewImageYes), dialogClickListener)
                        .setNegativeButton(getString(R.string.CreateNewImageNo), dialogClickListener)
                        .show();
            }
        }
    };
    /**
     * Static so the editor can register itself before this screen starts. The positive branch of
     * the dialog dereferences it, so setEditor must have been called before the user confirms.
     */
    static EditorActivity editorActivity;
    public static void setEditor(EditorActivity e) {
        editorActivity = e;
    }
    /**
     * Positive closes the whole editing flow and starts over. Negative only shows the back
     * interstitial if one is ready, leaving this screen open.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    // The editor is finished outside the try block. Each recorded flow activity
                    // below is finished only if non-null; an exception from any of them skips the
                    // remaining ones, is printed, and lets the reset continue.
                    editorActivity.stopSelf();
                    editorActivity.finish();

                    try {
                        if (TelmeLix.getInstance().mSwapFacesActivity != null) {
                            TelmeLix.getInstance().mSwapFacesActivity.stopSelf();
                            TelmeLix.getInstance().mSwapFacesActivity.finish();
                        }

                        if (TelmeLix.getInstance().mSelectFacesActivity != null) {
                            TelmeLix.getInstance().mSelectFacesActivity.stopSelf();
                            TelmeLix.getInstance().mSelectFacesActivity.finish();
                        }
                        if (TelmeLix.getInstance().mChoseCollageActivity != null) {
                            TelmeLix.getInstance().mChoseCollageActivity.stopSelf();
                            TelmeLix.getInstance().mChoseCollageActivity.finish();
                        }
                        if (TelmeLix.getInstance().mNewCollageGallery != null) {
                            TelmeLix.getInstance().mNewCollageGallery.stopSelf();
                            TelmeLix.getInstance().mNewCollageGallery.finish();
                        }

                        if (TelmeLix.getInstance().mBgdEraserGallery != null) {
                            TelmeLix.getInstance().mBgdEraserGallery.stopSelf();
                            TelmeLix.getInstance().mBgdEraserGallery.finish();
                        }
                        if (TelmeLix.getInstance().mNewGalleryEraserActivity != null) {
                            TelmeLix.getInstance().mNewGalleryEraserActivity.stopSelf();
                            TelmeLix.getInstance().mNewGalleryEraserActivity.finish();
                        }
                        if (TelmeLix.getInstance().mEraseBackgroundActivity != null) {
                            TelmeLix.getInstance().mEraseBackgroundActivity.stopSelf();
                            TelmeLix.getInstance().mEraseBackgroundActivity.finish();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // An interstitial is shown only when the CMS reports it ready, so a missing ad
                    // never blocks the reset.
                    if (CMSMain.isADreadyForActionID(FinishActivity.this, getString(R.string.cms_back))) {
                        CMSMain.showInterstitialForActionID(FinishActivity.this, getString(R.string.cms_back));
                    }

                    TelmeLix.resetToDefaults();

                    // BeginActivity is started only when Resources.isMultiDerivats is false;
                    // otherwise this screen simply finishes without starting a new one.
                    if(!Resources.isMultiDerivats) {
                        Intent i = new Intent(FinishActivity.this, BeginActivity.class);
                        startActivity(i);
                    }

                    TelmeLix.getInstance().clearAllBitmaps();

                    FinishActivity.this.finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    if (CMSMain.isADreadyForActionID(FinishActivity.this, getString(R.string.cms_back))) {
                        CMSMain.showInterstitialForActionID(FinishActivity.this, getString(R.string.cms_back));
                    }

                    //No button clicked
                    break;
            }
        }
    };
    /**
     * Set true in InitTask.onPreExecute and cleared in onPostExecute, onCancelled and onResume.
     */
    boolean taskExecute = false;
    /**
     * The layout must be set before initView, which looks up its views. The native pager is set up
     * last, once the configured text colour has been resolved.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finish);

        bannerLayout = findViewById(R.id.adView);

        initView();

        if (CMSMain.isADreadyForActionID(this, getString(R.string.cms_click))) {
            CMSMain.showInterstitialForActionID(this, getString(R.string.cms_click));
        }
        // The config value is stored without a leading '#'. For example, "FF0000" becomes
        // "#FF0000", which is red. A missing value, or one parseColor rejects, leaves the colour
        // white.
        int nativeColor = Color.WHITE;
        String nativeColorString = Constants.getInstance(getApplicationContext()).getValue("nativeAdsTextColor");
        if (nativeColorString != null) {
            try {
                nativeColor = Color.parseColor("#" + nativeColorString);
            } catch (Exception ex) {
            }
        }

        // The same resolved colour is passed for both colour arguments.
        recycleViewNative.setup(NativeAdsPager.UILCache.INTERNAL_STORAGE, NativeAdsPager.NativeAdsLinkType.HORIZONTAL, R.layout.native_ad_item, NativeAdsPager.ScrollDirection.HORIZONTAL, 0, 0, true, true, 6, 0.1f, 0.1f, false, nativeColor, nativeColor);
    }

    /**
     * Replaces any previous child, so at most one banner is shown at a time. If the CMS returns no
     * view, the layout keeps its current state; super is notified in either case.
     */
    @Override
    public void bannerAvaiableForActionID(String ActionID) {
        ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));

        if (banner != null) {
            bannerLayout.removeAllViews();
            bannerLayout.addView(banner);
            bannerLayout.setVisibility(View.VISIBLE);

        }

        super.bannerAvaiableForActionID(ActionID);
    }

    @Override
    public void bannerUnavaibleForActionID(String ActionID) {

        // bannerLayout is assigned only in onCreate, hence the null check.
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCMSReady(boolean success) {
        // Records whether the CMS finished setting up successfully before passing the result to
        // super.
        isCMSReady = success;
        super.onCMSReady(success);
    }

    public void initView() {
        isCMSReady = false;

        RelativeLayout rootLayout = findViewById(R.id.rootLayout);
        // The background is looked up by the name "bg" at runtime. If no drawable has that name,
        // getIdentifier returns 0, which clears the background.
        rootLayout.setBackgroundResource(getResources().getIdentifier("bg", "drawable", this.getPackageName()));

        progressBar = findViewById(R.id.progressBar);
        recycleViewNative = findViewById(R.id.recycleViewNative);
        Container = findViewById(R.id.Container);

        // Hidden until InitTask.onPreExecute shows it during a save.
        progressBar.setVisibility(View.GONE);

        finishImageView = findViewById(R.id.finishImageView);
        finishImageView.setImageBitmap(TelmeLix.finishBitmap);

        buttonNew = findViewById(R.id.buttonNew);
        buttonBack = findViewById(R.id.buttonBack);

        buttonNew.setOnClickListener(buttonClickListener);
        buttonBack.setOnClickListener(buttonClickListener);

        mainOption1 = findViewById(R.id.mainOption1);
        mainOption2 = findViewById(R.id.mainOption2);
        mainOption3 = findViewById(R.id.mainOption3);
        mainOption4 = findViewById(R.id.mainOption4);
        mainOption5 = findViewById(R.id.mainOption5);
        mainOption6 = findViewById(R.id.mainOption6);

        // The loop depends on getImageViewByNumber returning a non-null view for 1 to 6, so all
        // six views must be found first.
        for (int i = 1; i <= 6; i++) {
            getImageViewByNumber(i).setOnClickListener(mainButtonClickListener);
        }
    }

    /**
     * From Honeycomb on, the task runs on the thread pool so it is not queued behind other tasks
     * on the default serial executor; older versions use plain execute.
     */
    private void saveAs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new InitTask(R.id.mainOption5).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            new InitTask(R.id.mainOption5).execute((Void) null);
        }
    }

    /**
     * If permission is missing, the request is made and saving waits for
     * onRequestPermissionsResult; otherwise the save starts at once.
     */
    public void checkPermissionAndRun() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            saveAs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, which an interrupted request produces, does nothing. Only index 0
        // is checked, because exactly one permission is requested.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
                    saveAs();
                }

            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // A true rationale means the user denied without blocking future requests, so
                    // the dialog asks again directly. When it is false, another request cannot
                    // show a prompt, so the user is sent to the app's settings page instead.
                    if (showRationale) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery));
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityCompat.requestPermissions(FinishActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery_settings));
                        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                // Uses the same request code, so onActivityResult rechecks the
                                // permission on return and starts the save if it is now granted.
                                startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }

    /**
     * Maps 1 to 6 to the option views; any other number returns null.
     */
    public ImageView getImageViewByNumber(int i) {
        ImageView imageView = null;

        switch (i) {
            case 1:
                imageView = mainOption1;
                break;
            case 2:
                imageView = mainOption2;
                break;
            case 3:
                imageView = mainOption3;
                break;
            case 4:
                imageView = mainOption4;
                break;
            case 5:
                imageView = mainOption5;
                break;
            case 6:
                imageView = mainOption6;
                break;
        }

        return imageView;
    }

    /**
     * The id chooses the action, and only mainOption5 (save) has one. doInBackground always
     * returns true, so the outcome is carried by textForToast rather than by the result.
     */
    public class InitTask extends AsyncTask<Void, Void, Boolean> {

        int id;
        /**
         * An empty string means no toast; only a save in the mainOption5 case that succeeds sets
         * it.
         */
        String textForToast = "";

        public InitTask(int id) {
            this.id = id;
        }

        @Override
        protected Boolean doInBackground(final Void... params) {

            switch (id) {
                case R.id.mainOption5:
                    // Passing false gives a timestamped .png name. A null result leaves
                    // textForToast empty, so a failed save shows no toast.
                    imageForShare = saveImage(false);
                    if (imageForShare != null)
                        textForToast = getString(R.string.ImageSavedToGalleryMessage);
                    break;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            taskExecute = true;

            progressBar.setVisibility(View.VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(FinishActivity.this, R.anim.rotate_picture);
            // A repeat count of 20 plays the rotation 21 times in total, after which it stops even
            // if the save is still running; onPostExecute hides the view anyway.
            rotateAnimation.setRepeatCount(20);
            progressBar.startAnimation(rotateAnimation);

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();

            if (!textForToast.equals("")) {
                Toast.makeText(getApplicationContext(), textForToast, Toast.LENGTH_SHORT).show();
            }

            // The finish interstitial follows every save, whether or not it succeeded.
            if (id == R.id.mainOption5) {
                if (CMSMain.isADreadyForActionID(FinishActivity.this, getString(R.string.cms_finish))) {
                    CMSMain.showInterstitialForActionID(FinishActivity.this, getString(R.string.cms_finish));
                }
            }

            taskExecute = false;
        }

        @Override
        protected void onCancelled() {
            // Clears the flag so share clicks work again after a cancelled task.
            taskExecute = false;
            backFromShare = true;
        }
    }

    /**
     * Works on a mutable copy, so recycling it never touches the shared finishBitmap. Shares use
     * the fixed name ".share.jpg", overwritten each time; saves use the current millis plus
     * ".png", e.g. "1234567890123.png". Both branches write PNG data; only the name differs.
     * Returns null when writing fails.
     */
    public File saveImage(boolean isForShare) {
        Bitmap bitmap = TelmeLix.finishBitmap;
        // Throws if finishBitmap is null, because getConfig is called on it before the try block.
        Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), true);
        FileIO mFileIOHelper = new AndroidFileIO(this);

        String filename = "";

        OutputStream out = null;

        try {
            if (isForShare) {
                filename = ".share.jpg";
            } else {
                filename = System.currentTimeMillis() + ".png";
            }

            myName = filename;

            // The stream belongs to this method and is closed in finally, so it is closed on both
            // success and the IOException path.
            out = mFileIOHelper.writeFile(filename);


            // The quality value is ignored for PNG, which is lossless.
            bitmapCopy.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();

            // The media scanner is given the same File that the method later returns.
            new SingleMediaScanner(this, mFileIOHelper.returnFile(filename));
            // A separate copy is kept for sharing, because bitmapCopy is recycled on the next line;
            // onStop recycles the copy once the screen is finishing.
            bitmapForShare = bitmapCopy.copy(bitmapCopy.getConfig(), true);
            bitmapCopy.recycle();

        } catch (IOException e) {
            e.printStackTrace();
            // Nothing valid was saved, so no file is handed back.
            return null;
        } finally {
            AndroidFileIO.close(out);
        }

        // Looks up the File again by name, so the caller receives the same path that was written
        // and scanned.
        return mFileIOHelper.returnFile(filename);
    }

    @Override
    protected void onDestroy() {

        // Only drops the reference; the file on disk is left in place.
        if (imageForShare != null) {
            imageForShare = null;
        }

        super.onDestroy();
    }

    @Override
    public void stickeeAvaiableForActionID(String ActionID) {
        // Passes the configured stickee id to super rather than the incoming ActionID. Any
        // exception from showing the stickee is swallowed so the screen keeps running.
        super.stickeeAvaiableForActionID(getString(R.string.cms_stickeez));

        try {
            CMSMain.showStickeeForActionID(this, getString(R.string.cms_stickeez));
        } catch (Exception ex) {
        }
    }

    @Override
    public void stickeeViewAvaiableForActionID(String ActionID) {
        super.stickeeViewAvaiableForActionID(ActionID);
        // The layout may lack stickyR, in which case nothing is shown. Otherwise any earlier
        // sticky view is replaced.
        RelativeLayout stickyR = findViewById(R.id.stickyR);

        if (stickyR != null) {
            ViewGroup sticky = CMSMain.stickyViewForActionID(this, getString(R.string.cms_stickeez));
            if (sticky != null) {
                stickyR.removeAllViews();
                stickyR.addView(sticky);
            }
        }
    }

    /**
     * Set to true in onCancelled, onActivityResult after a share and onResume.
     */
    public boolean backFromShare = true;

    @Override
    public void onPause() {
        // The shared TelmeLix flag is set every time this screen is paused, before super.
        TelmeLix.backFromFinish = true;
        super.onPause();
    }

    /**
     * Both parameters are ignored; any completion report from ShareManager shows the finish
     * interstitial if one is ready.
     */
    @Override
    public void onShareTaskFinished(boolean missingAppForNetwork, String network) {
        if (CMSMain.isADreadyForActionID(this, getString(R.string.cms_finish))) {
            CMSMain.showInterstitialForActionID(this, getString(R.string.cms_finish));
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Returns from a share show the finish interstitial, reset the share flag and turn off
        // the face-swap tutorial.
        if (requestCode == ShareManager.REQUEST_SHARE_CHOOSER || requestCode == ShareManager.REQUEST_SHARE_APP) {
            if (CMSMain.isADreadyForActionID(this, getString(R.string.cms_finish))) {
                CMSMain.showInterstitialForActionID(this, getString(R.string.cms_finish));
            }
            backFromShare = true;
            FaceSwap.getInstance().showTutorial = false;
        }

        // Android delivers this result before onResume. So when permission was granted in
        // settings, the save starts here first, and onResume then sees the permission and keeps
        // the screen open.
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                saveAs();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // The native pager is resumed before super.onResume.
        if (recycleViewNative != null) {
            recycleViewNative.resume();
        }

        super.onResume();

        // The screen is usable only while write-storage permission is granted. Otherwise it
        // finishes on every resume, including the first one after onCreate. When permission is
        // granted, the flags are reset and ShareManager is resumed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            backFromShare = true;
            taskExecute = false;
            ShareManager.getInstance().onResume();
        }
    }

    @Override
    public void fullScreenADdisplayedForActionID(String ActionID) {
        // Tells the native pager that a full-screen ad is now covering the screen.
        if (recycleViewNative != null) {
            recycleViewNative.fullScreenADdisplayedForActionID();
        }

        super.fullScreenADdisplayedForActionID(ActionID);
    }

    @Override
    public void fullScreenADclosedForActionID(String ActionID) {
        // Tells the native pager that the full-screen ad has closed.
        if (recycleViewNative != null) {
            recycleViewNative.fullScreenADclosedForActionID();
        }

        super.fullScreenADclosedForActionID(ActionID);
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        ArrayList<CMSAd> nativeAds = CMSMain.getNativeAdsForActionID(this, getString(R.string.cms_native));
        // The shared list is cleared and refilled, so it holds only the latest ads for the native
        // action id.
        TelmeLix.getInstance().mynativeAds.clear();
        TelmeLix.getInstance().mynativeAds.addAll(nativeAds);

        // With ads present, the pager and the image container get layout weights of 0.6 and 1.4, a
        // 3 to 7 split between the two. The pager receives a shallow clone, so later clearing of
        // the shared list does not empty its list.
        if (TelmeLix.getInstance().mynativeAds != null && TelmeLix.getInstance().mynativeAds.size() > 0) {
            ((LinearLayout.LayoutParams) recycleViewNative.getLayoutParams()).weight = 0.6f;
            recycleViewNative.invalidate();

            ((LinearLayout.LayoutParams) Container.getLayoutParams()).weight = 1.4f;
            Container.invalidate();

            recycleViewNative.refreshNativeAds(this, (ArrayList<CMSAd>) TelmeLix.getInstance().mynativeAds.clone());
        }
    }

    @Override
    protected void onStop() {
        // The pager is stopped after super.onStop on every stop.
        super.onStop();
        if (recycleViewNative != null) {
            recycleViewNative.stop();
        }

        // bitmapForShare is recycled only when the activity is finishing; a stop while the screen
        // is just hidden, such as during a share, keeps it.
        if (isFinishing()) {
            if (bitmapForShare != null) {
                bitmapForShare.recycle();
                bitmapForShare = null;
            }
        }
    }
}

/*
 * Shows a four-column grid of collage templates, found by scanning the drawable resources for
 * names that start with "collages_". Tapping a template stores its tag in the shared TelmeLix
 * singleton and sets the selection limit to 4. It then asks for write access to external storage
 * before starting NewCollageGallery. The permission result, the permission dialogs and the return
 * from system settings all lead back to startChosenActivity through the activityToStart field.
 * Back presses may show an interstitial, and the cmsShouldExit flag links onBackPressed to
 * fullScreenADclosedForActionID so the screen closes once that ad is dismissed.
 */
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.telmeLix.adapters.ChoseCollageAdapter;
import com.telmeLix.galleries.NewCollageGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.LoadingHelper;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ChoseCollageActivity extends CMSActivity implements ChoseCollageAdapter.ChooseCollageAdapterListener {

    private RelativeLayout root;
    private RelativeLayout adView;
    private RelativeLayout container;
    private ImageView back;
    public ArrayList<Integer> resources;
    public ArrayList<String> names;
    private RecyclerView collageGridView;
    ChoseCollageAdapter mCollageAdapter;
    /**
     * Used for the OK button of the configuration-error dialog; its empty body means pressing OK
     * only dismisses the dialog.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
    /**
     * One request code serves both the runtime permission request and the settings screen started
     * for a result, so both callbacks switch on the same case.
     */
    final static int REQUEST_EXTERNAL_STORAGE_CODE = 102;

    /**
     * Set in onClick before checkPermissionAndRun and read again in the permission and
     * activity-result callbacks, so it must be assigned before any of them can launch.
     */
    Class<?> activityToStart;

    private void findViews() {
        root = findViewById(R.id.root);
        adView = findViewById(R.id.adView);
        container = findViewById(R.id.container);
        back = findViewById(R.id.back);
        collageGridView = findViewById(R.id.collageGridView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_collage);
        findViews();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back icon is looked up by name at runtime; getIdentifier returns 0 when no drawable
        // called "back_btn" exists.
        back.setImageResource(getResources().getIdentifier("back_btn", "drawable", getPackageName()));
        if (!Resources.isMultiDerivats)
            back.setVisibility(View.GONE);

        // Must run before the adapter is built, because the adapter is handed the resources list
        // this call creates.
        listDrawables("collages_");

        mCollageAdapter = new ChoseCollageAdapter(getApplicationContext(), resources);
        mCollageAdapter.setMyListener(this);
        collageGridView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 4));
        collageGridView.setAdapter(mCollageAdapter);

        // Any returned text other than the empty string is treated as a list of configuration
        // errors and shown in a dialog.
        Resources r = new Resources();
        String errors = r.checkSettingsConfiguration(getApplicationContext());
        if (!errors.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(errors).setNeutralButton("OK", dialogClickListener).show();
        }

        // This action ID is passed to the interstitial on back press and compared against the ID
        // in fullScreenADclosedForActionID.
        if (Resources.isMultiDerivats)
            action = getString(R.string.cms_back);
        else
            action = getString(R.string.cms_app_exit);

        // The loading overlay is used only in single-derivat mode and only while LOADING_HIDE is
        // false; otherwise the overlay is hidden if the layout contains it.
        if (!Resources.isMultiDerivats && !TelmeLix.LOADING_HIDE)
            mLoadingHelper = new LoadingHelper(findViewById(R.id.loadingContainerR), findViewById(R.id.progressBarLoading));
        else if (findViewById(R.id.loadingContainerR) != null)
            findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // LOADING_HIDE is set only when a helper exists, so later instances skip the overlay until
        // onBackPressed resets the flag.
        if (mLoadingHelper != null) {
            mLoadingHelper.hideLoading();
            TelmeLix.LOADING_HIDE = true;
        }
    }

    LoadingHelper mLoadingHelper;

    // Collects all drawables whose names start with the given prefix
    public void listDrawables(String prefix) {
        // Reflection over the public fields of R.drawable; Class.getFields gives no guaranteed
        // order, so the grid order follows whatever order the runtime returns.
        Field[] fields = R.drawable.class.getFields();

        // The old lists are emptied before new ones are assigned, so any holder of the previous
        // list, such as an existing adapter, sees it become empty.
        if (resources != null)
            resources.clear();
        resources = new ArrayList<Integer>();

        if (names != null)
            names.clear();
        names = new ArrayList<String>();

        for (Field field : fields) {
            if (field.getName().startsWith(prefix)) {
                // For a field named "collages_3" this resolves that drawable's id; names and
                // resources are appended together so that their indexes stay aligned.
                int resImg = this.getResources().getIdentifier(field.getName(), "drawable",
                        this.getPackageName());
                names.add(field.getName());
                resources.add(resImg);
            }
        }
    }

    @Override
    public void onClick(int tag) {
        // The tag comes from the adapter, and the limit of 4 is read later by the gallery to cap
        // how many photos can be picked.
        TelmeLix.getInstance().CURRENT_COLLAGE = tag;
        NewMainActivity.CURRENT_MAX_SELECT = 4;
        activityToStart = NewCollageGallery.class;
        checkPermissionAndRun();

    }

    boolean cmsShouldExit = false;

    public void checkPermissionAndRun() {
        // If access is missing, the system dialog is shown and control continues in
        // onRequestPermissionsResult; otherwise the gallery starts at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            startChosenActivity(activityToStart);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which occurs when the request is interrupted, is ignored and
        // nothing starts.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case REQUEST_EXTERNAL_STORAGE_CODE:
                        startChosenActivity(activityToStart);
                        break;
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                switch (requestCode) {
                    case REQUEST_EXTERNAL_STORAGE_CODE:
                        // A true rationale means the user denied without choosing "don't ask
                        // again", so retrying is offered; otherwise the only way left is the app's
                        // system settings page.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(getString(R.string.permission_storage_gallery));
                            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(ChoseCollageActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            REQUEST_EXTERNAL_STORAGE_CODE);
                                }
                            });

                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }

                            });
                            builder.show();
                        } else {
                            // Permission Denied Permanently
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(getString(R.string.permission_storage_gallery_settings));
                            builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", ChoseCollageActivity.this.getPackageName(), null);
                                    intent.setData(uri);
                                    // Started for a result with the same code, so onActivityResult
                                    // checks the permission again when the user returns.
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
                        break;
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_CODE:
                // The user may come back from settings without granting access; the gallery starts
                // only if access is now granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startChosenActivity(activityToStart);
                }
        }

    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // The banner is always fetched for the cms_banner action, whatever actionID was passed,
        // and the container is cleared first so that only one banner is shown.
        ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        if (banner != null) {
            if (adView != null) {
                adView.removeAllViews();
                adView.addView(banner);
                adView.setVisibility(View.VISIBLE);
            }
        }
        super.bannerAvaiableForActionID(actionID);
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        if (adView != null)
            adView.setVisibility(View.GONE);
    }

    private void startChosenActivity(Class<?> classForStart) {
        Intent intent = new Intent(this, classForStart);
        // The caller's optional "path_share" extra is forwarded, and this activity is stored in
        // the singleton for the screens that follow.
        intent.putExtra("startNewActivity", true);
        String path = getIntent().getStringExtra("path_share");
        if (path != null)
            intent.putExtra("path_share", path);
        TelmeLix.getInstance().mChoseCollageActivity = this;
        startActivity(intent);
    }

    String action;

    @Override
    public void onBackPressed() {

        TelmeLix.backFromMain = true;
        // When the library consumes the back press, the activity finishes only if an exit is
        // already pending; the early return also skips the LOADING_HIDE reset below.
        if (CMSMain.onBackPressed()) {
            if (!cmsShouldExit)
                return;
            finish();
        } else {
            // The exit is marked as pending; if an interstitial is shown, finishing waits for
            // fullScreenADclosedForActionID, and if none is shown, the activity closes now.
            cmsShouldExit = true;
            if (!CMSMain.showInterstitialForActionID(this, action))
                finish();
        }
        if (!Resources.isMultiDerivats)
            TelmeLix.LOADING_HIDE = false;
    }

    @Override
    protected void onStop() {
        // Clean-up runs only when the activity is really finishing, not when it is merely stopped
        // behind another screen.
        if (isFinishing())
            stopSelf();
        super.onStop();
    }

    protected boolean memoryClean = false;

    public void stopSelf() {
        // memoryClean makes the clean-up run at most once per instance.
        if (!memoryClean) {
            if (resources != null)
                resources.clear();
            if (names != null)
                names.clear();

            memoryClean = true;
        }
    }

    @Override
    public void fullScreenADclosedForActionID(String actionID) {
        // The ID is compared without regard to case, and the activity closes only if a back press
        // has already requested an exit.
        if (actionID.equalsIgnoreCase(action)) {
            if (cmsShouldExit) {
                finish();
            }
        }
    }

}

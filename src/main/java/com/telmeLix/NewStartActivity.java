/*
 * Shows the home screen that offers the app's enabled editing features, or skips it and opens a
 * feature directly when exactly one is enabled. onCreate sets the layout and calls init, which
 * reads each feature flag from the Constants singleton, counts them in numberOfEnabled and builds
 * elementsInfo. With two or more features it fills a grid whose taps reach onClick with a feature
 * tag. onClick narrows the shared Constants state to the chosen feature, sets
 * NewMainActivity.CURRENT_MAX_SELECT and starts that feature's screen. A NativeAdsPager carousel
 * follows the lifecycle and ad callbacks, and is filled when native ads arrive while
 * Resources.isMultiDerivats is true.
 */
package com.telmeLix;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.telmeLix.adapters.NewStartAdapter;
import com.telmeLix.customComponents.NativeAdsPager;
import com.telmeLix.galleries.BgdEraserGallery;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.ColorSplashGallery;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.galleries.PipGallery;
import com.telmeLix.helpers.LoadingHelper;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.models.Constants;

import java.util.ArrayList;

public class NewStartActivity extends StartActivity implements NewStartAdapter.NewStartAdapterListener {


    private RelativeLayout adView;
    private RelativeLayout container;
    private RelativeLayout logoContainer;
    private NativeAdsPager recycleViewNative;
    private RecyclerView optionsGridView;
    /**
     * Grid entries in insertion order: first is a drawable name, second is the number of the
     * onClick case for that feature, for example 2 for mirrors_btn, which case 2 opens as
     * MirrorGallery.
     */
    ArrayList<Pair<String, Integer>> elementsInfo;
    /**
     * Created only in the default branch of init, so it stays null when zero or one feature is
     * enabled.
     */
    NewStartAdapter mNewStartAdapter;
    /**
     * Shows the logo until native ads arrive; nativeAvaiableForActionID then makes it invisible.
     */
    ImageView logoPreview;
    private RelativeLayout root;

    /**
     * Must run after setContentView, because findViewById only finds views once the layout is set;
     * init calls it after onCreate has set activity_new_start.
     */
    private void findViews() {
        root = findViewById(R.id.root);
        adView = findViewById(R.id.adView);
        container = findViewById(R.id.container);
        logoContainer = findViewById(R.id.logoContainer);
        recycleViewNative = findViewById(R.id.recycleViewNative);
        optionsGridView = findViewById(R.id.optionsGridView);
        logoPreview = findViewById(R.id.logoPreview);
        // The logo is looked up by name at runtime, so if no "logo" drawable exists, getIdentifier
        // returns 0 rather than failing at build time.
        logoPreview.setImageResource(getResources().getIdentifier("logo", "drawable", getPackageName()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_start);
        Intent i = getIntent();
        // Null when the activity was started without a "path_share" extra; in this class only the
        // collage paths pass it on.
        pathFromShare = i.getStringExtra("path_share");
        // Must come before the lines below, which use root and recycleViewNative bound by
        // findViews inside init. init may also have started another screen already.
        init();
        root.setBackgroundResource(getResources().getIdentifier("bg_home", "drawable", getPackageName()));

        // Defaults to white; the setting holds a hex colour without the leading '#', so "FF0000"
        // is parsed as "#FF0000".
        int nativeColor = Color.WHITE;
        String nativeColorString = Constants.getInstance(getApplicationContext()).getValue("nativeAdsTextColor");
        if (nativeColorString != null) {
            try {
                nativeColor = Color.parseColor("#" + nativeColorString);
            } catch (Exception e) {
                nativeColor = Color.WHITE;
            }
        }


        // Configures the carousel once; the same parsed colour is passed for both colour
        // arguments, and ads reach it later through refreshNativeAds.
        recycleViewNative.setup(NativeAdsPager.UILCache.INTERNAL_STORAGE, NativeAdsPager.NativeAdsLinkType.HORIZONTAL, R.layout.native_ad_item, NativeAdsPager.ScrollDirection.HORIZONTAL, 0, getResources().getIdentifier("logo", "drawable", getPackageName()), true, true, 6, 0.1f, 0.1f, false, nativeColor, nativeColor);

        // isMultiDerivats is static; init sets it true for the grid and false for a single
        // feature, and leaves it unchanged when no feature is enabled. The loading overlay is used
        // only for the grid and only when TelmeLix.LOADING_HIDE is false.
        if (Resources.isMultiDerivats && !TelmeLix.LOADING_HIDE) {
            mLoadingHelper = new LoadingHelper(findViewById(R.id.loadingContainerR), findViewById(R.id.progressBarLoading));
        } else {
            // The lookup is checked for null before hiding, so a layout without loadingContainerR
            // does not crash here.
            if (findViewById(R.id.loadingContainerR) != null) {
                findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void init() {
        // The parent's init runs first, then findViews; every step below relies on the bound
        // views.
        super.init();
        findViews();

        // The list is rebuilt on each call. numberOfEnabled is only incremented in this class and
        // never reset here.
        elementsInfo = new ArrayList<>();
        // The order of these checks sets the grid order: mirror, collage, pip, blender, free edit,
        // background eraser, colour splash, face swap.
        isMirror = Constants.getInstance(getApplicationContext()).isMirror();
        if (isMirror) {
            numberOfEnabled++;
            elementsInfo.add(new Pair("mirrors_btn", 2));
        }
        isCollage = Constants.getInstance(getApplicationContext()).isCollage();
        if (isCollage) {
            numberOfEnabled++;
            elementsInfo.add(new Pair("collage_btn", 6));
        }
        isPip = Constants.getInstance(getApplicationContext()).isPip();
        if (isPip) {
            numberOfEnabled++;
            elementsInfo.add(new Pair("picture_in_picture_btn", 3));
        }
        isBlender = Constants.getInstance(getApplicationContext()).isBlender();
        if (isBlender) {
            numberOfEnabled++;
            elementsInfo.add(new Pair("blenders_btn", 1));
        }
        isFreeEdit = Constants.getInstance(getApplicationContext()).isFreeEdit();
        if (isFreeEdit) {
            numberOfEnabled++;
            elementsInfo.add(new Pair("free_edit_btn", 0));
        }
        isBackgroundEraser = Constants.getInstance(getApplicationContext()).isBackgroundEraser();
        if (isBackgroundEraser) {
            numberOfEnabled++;
            elementsInfo.add(new Pair("bgd_eraser_btn", 7));
        }


        isSplash = Constants.getInstance(getApplicationContext()).isSplash();
        if (isSplash) {
            numberOfEnabled++;
            elementsInfo.add(new Pair("color_splash_btn", 5));
        }
        isFaceSwap = Constants.getInstance(getApplicationContext()).isFaceSwap();
        if (isFaceSwap) {
            numberOfEnabled++;
            elementsInfo.add(new Pair("face_swap_btn", 4));
        }
        // Zero features leaves the screen with an empty grid and no redirect, one feature opens
        // that feature at once, and two or more build the grid.
        switch (numberOfEnabled) {
            case 0:
                break;
            case 1:
                // Only one feature is enabled: open it directly instead of showing the chooser
                Resources.isMultiDerivats = false;
                // Blender is checked first, reading Constants again through the base context
                // rather than the field set above.
                if (Constants.getInstance(getBaseContext()).isBlender()) {
                    NewMainActivity.CURRENT_MAX_SELECT = 2;
                    startNewActivity(BlenderGallery.class, true);
                    clicked = true;
                } else {
                    if (Constants.getInstance(getBaseContext()).isMirror()) {
                        Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                        Constants.getInstance(getApplicationContext()).setBackground(false);
                        // Removes only the first formatResIDs entry whose second value is
                        // TelmeLix.BACKGROUND and lowers formatCount by one so the two stay in
                        // step; the break stops after one removal.
                        for (int i = 0; i < Constants.formatResIDs.size(); i++) {
                            android.util.Pair<Integer, Integer> pair = Constants.formatResIDs.get(i);
                            if (pair.second == TelmeLix.BACKGROUND) {
                                Constants.formatResIDs.remove(i);
                                Constants.getInstance(getApplicationContext()).formatCount--;
                                break;
                            }
                        }
                        NewMainActivity.CURRENT_MAX_SELECT = 1;
                        startNewActivity(MirrorGallery.class, true);
                        clicked = true;
                    } else if (Constants.getInstance(getBaseContext()).isPip()) {
                        Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                        // Walks backwards so that each removal does not shift entries not yet
                        // visited. For example, ["1:1","4:3","16:9"] removes "16:9" at i=2 and
                        // "4:3" at i=1, then keeps "1:1" at i=0.
                        for (int i = Constants.getInstance(getApplicationContext()).getAspects().size() - 1; i >= 0; i--) {
                            if (!Constants.getInstance(getApplicationContext()).getAspects().get(i).equals("1:1")) {
                                Constants.getInstance(getApplicationContext()).getAspects().remove(i);
                            }
                        }
                        for (int i = 0; i < Constants.formatResIDs.size(); i++) {
                            android.util.Pair<Integer, Integer> pair = Constants.formatResIDs.get(i);
                            if (pair.second == TelmeLix.BACKGROUND) {
                                Constants.formatResIDs.remove(i);
                                Constants.getInstance(getApplicationContext()).formatCount--;
                                break;
                            }
                        }
                        NewMainActivity.CURRENT_MAX_SELECT = 1;
                        startNewActivity(PipGallery.class, true);
                        clicked = true;
                        STILL_ALIVE = false;
                        // Leaves the switch at once, so the feature checks below never run after
                        // the pip path.
                        break;
                    }
                }

                // The Blender and Mirror paths also reach these checks; the fields read in init
                // decide which of them, if any, run.
                if (isFaceSwap) {
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    NewMainActivity.CURRENT_MAX_SELECT = 1;
                    startNewActivity(FaceSwapGallery.class, true);
                    clicked = true;
                }
                if (isCollage) {
                    for (int i = Constants.getInstance(getApplicationContext()).getAspects().size() - 1; i >= 0; i--) {
                        if (!Constants.getInstance(getApplicationContext()).getAspects().get(i).equals("1:1")) {
                            Constants.getInstance(getApplicationContext()).getAspects().remove(i);
                        }
                    }
                    // Collage opens its chooser directly rather than through startNewActivity. The
                    // share path is handed over and cleared, so it is forwarded only once, and
                    // finish removes this screen from the back stack.
                    Intent i = new Intent(this, ChoseCollageActivity.class);
                    if (pathFromShare != null) {
                        i.putExtra("path_share", pathFromShare);
                    }
                    pathFromShare = null;
                    startActivity(i);
                    finish();
                    clicked = true;
                }
                if (isSplash) {
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    Constants.getInstance(getApplicationContext()).setBackground(false);
                    for (int i = 0; i < Constants.formatResIDs.size(); i++) {
                        android.util.Pair<Integer, Integer> pair = Constants.formatResIDs.get(i);
                        if (pair.second == TelmeLix.BACKGROUND) {
                            Constants.formatResIDs.remove(i);
                            Constants.getInstance(getApplicationContext()).formatCount--;
                            break;
                        }
                    }
                    NewMainActivity.CURRENT_MAX_SELECT = 1;
                    startNewActivity(ColorSplashGallery.class, true);
                    clicked = true;
                }
                if (isFreeEdit) {
                    // Free edit allows up to 10 photos to be picked, against 1 for most other
                    // features and 2 for blender.
                    NewMainActivity.CURRENT_MAX_SELECT = 10;
                    startNewActivity(FreeHandGallery.class, true);
                    clicked = true;
                }
                if (isBackgroundEraser) {
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    NewMainActivity.CURRENT_MAX_SELECT = 1;
                    // Unlike the other single-feature paths, this one does not set clicked.
                    startNewActivity(BgdEraserGallery.class, true);
                }
                // STILL_ALIVE is cleared once a single-feature redirect has run; its use lies in
                // the parent class.
                STILL_ALIVE = false;
                break;
            default:
                mNewStartAdapter = new NewStartAdapter(getApplicationContext(), numberOfEnabled, elementsInfo);
                mNewStartAdapter.setMyListener(this);
                // The grid has four columns, so five to eight features fill two rows.
                optionsGridView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                optionsGridView.setAdapter(mNewStartAdapter);
                optionsGridView.setNestedScrollingEnabled(false);

                Resources r = new Resources();
                Resources.isMultiDerivats = true;
                // An empty string means the settings check passed; any other text is shown as is
                // in an alert whose OK button uses the parent's dialogClickListener.
                String errors = r.checkSettingsConfiguration(getApplicationContext());
                if (!errors.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(errors)
                            .setNeutralButton("OK", dialogClickListener).show();
                }
        }
    }

    @Override
    public void onResume() {
        // Clears the tap guard before the parent's onResume, so the grid accepts a tap again after
        // the user returns from a feature.
        clicked = false;


        if (recycleViewNative != null) {
            // Null check guards against resume before init has bound the pager.
            recycleViewNative.resume();
        }
        super.onResume();
    }

    /**
     * clicked blocks repeated taps from launching several screens until onResume resets it. Each
     * case starts from the settings, read again, and turns off the other feature flags in
     * Constants so the launched screen sees only the chosen feature.
     */
    @Override
    public void onClick(int tag) {
        if (!clicked) {
            Constants.reload(getApplicationContext());
            switch (tag) {
                // Free edit: every other feature flag is turned off and up to 10 photos may be
                // chosen.
                case 0: {
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    NewMainActivity.CURRENT_MAX_SELECT = 10;
                    startNewActivity(FreeHandGallery.class, false);
                    clicked = true;
                }
                break;
                // Blender: a two-photo selection limit, since CURRENT_MAX_SELECT is 2.
                case 1: {
                    Constants.getInstance(getApplicationContext()).setFreeEdit(false);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    NewMainActivity.CURRENT_MAX_SELECT = 2;
                    startNewActivity(BlenderGallery.class, false);
                    clicked = true;
                }
                break;
                // Mirror works on one photo with background off, and its BACKGROUND format entry
                // is removed as in the single-feature path of init.
                case 2: {
                    Constants.getInstance(getApplicationContext()).setFreeEdit(false);
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    Constants.getInstance(getApplicationContext()).setBackground(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    for (int i = 0; i < Constants.formatResIDs.size(); i++) {
                        android.util.Pair<Integer, Integer> pair = Constants.formatResIDs.get(i);
                        if (pair.second == TelmeLix.BACKGROUND) {
                            Constants.formatResIDs.remove(i);
                            Constants.getInstance(getApplicationContext()).formatCount--;
                            break;
                        }
                    }
                    NewMainActivity.CURRENT_MAX_SELECT = 1;
                    startNewActivity(MirrorGallery.class, false);
                    clicked = true;
                }
                break;
                // Pip keeps only "1:1" aspects and drops the BACKGROUND format, but does not call
                // setSinglePhoto here.
                case 3: {
                    Constants.getInstance(getApplicationContext()).setFreeEdit(false);
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    for (int i = Constants.getInstance(getApplicationContext()).getAspects().size() - 1; i >= 0; i--) {
                        if (!Constants.getInstance(getApplicationContext()).getAspects().get(i).equals("1:1")) {
                            Constants.getInstance(getApplicationContext()).getAspects().remove(i);
                        }
                    }
                    for (int i = 0; i < Constants.formatResIDs.size(); i++) {
                        android.util.Pair<Integer, Integer> pair = Constants.formatResIDs.get(i);
                        if (pair.second == TelmeLix.BACKGROUND) {
                            Constants.formatResIDs.remove(i);
                            Constants.getInstance(getApplicationContext()).formatCount--;
                            break;
                        }
                    }
                    NewMainActivity.CURRENT_MAX_SELECT = 1;
                    startNewActivity(PipGallery.class, false);
                    clicked = true;
                }
                break;
                // Face swap: single photo, with no change to aspects or formats.
                case 4: {
                    Constants.getInstance(getApplicationContext()).setFreeEdit(false);
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    NewMainActivity.CURRENT_MAX_SELECT = 1;
                    startNewActivity(FaceSwapGallery.class, false);
                    clicked = true;
                }
                break;
                // Colour splash turns background off and drops the BACKGROUND format like mirror,
                // then limits the selection to one photo.
                case 5: {
                    Constants.getInstance(getApplicationContext()).setFreeEdit(false);
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setBackground(false);
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    for (int i = 0; i < Constants.formatResIDs.size(); i++) {
                        android.util.Pair<Integer, Integer> pair = Constants.formatResIDs.get(i);
                        if (pair.second == TelmeLix.BACKGROUND) {
                            Constants.formatResIDs.remove(i);
                            Constants.getInstance(getApplicationContext()).formatCount--;
                            break;
                        }
                    }
                    NewMainActivity.CURRENT_MAX_SELECT = 1;
                    startNewActivity(ColorSplashGallery.class, false);
                    clicked = true;
                }
                break;
                // Collage is the only case that sets singlePhoto to false. It opens
                // ChoseCollageActivity without finish, so Back returns to this grid, unlike the
                // single-feature collage path.
                case 6: {
                    Constants.getInstance(getApplicationContext()).setFreeEdit(false);
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(false);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    for (int i = Constants.getInstance(getApplicationContext()).getAspects().size() - 1; i >= 0; i--) {
                        if (!Constants.getInstance(getApplicationContext()).getAspects().get(i).equals("1:1")) {
                            Constants.getInstance(getApplicationContext()).getAspects().remove(i);
                        }
                    }
                    Intent i = new Intent(this, ChoseCollageActivity.class);
                    if (pathFromShare != null) {
                        i.putExtra("path_share", pathFromShare);
                    }
                    pathFromShare = null;
                    startActivity(i);
                    clicked = true;
                }
                break;
                // The only case that sets its own feature flag back to true after the reload.
                case 7: {
                    Constants.getInstance(getApplicationContext()).setFreeEdit(false);
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(true);
                    NewMainActivity.CURRENT_MAX_SELECT = 1;
                    startNewActivity(BgdEraserGallery.class, false);
                    clicked = true;
                }
                break;
                // A tag with no case opens NewMainActivity without changing any flag.
                default:
                    startNewActivity(NewMainActivity.class, false);
                    clicked = true;
                    break;
            }
        }
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {

        // Native ads are shown only while the grid is in use, that is while isMultiDerivats is
        // true.
        if (Resources.isMultiDerivats) {
            ArrayList<CMSAd> nativeAds = CMSMain.getNativeAdsForActionID(this, getString(R.string.cms_native));
            // Replaces the contents of the app-wide list in the TelmeLix singleton with the ads
            // returned for the cms_native action id.
            TelmeLix.getInstance().mynativeAds.clear();
            TelmeLix.getInstance().mynativeAds.addAll(nativeAds);

            if (TelmeLix.getInstance().mynativeAds != null && TelmeLix.getInstance().mynativeAds.size() > 0) {
                logoPreview.setVisibility(View.INVISIBLE);
                // The pager gets a shallow clone, so later clears of the shared list do not empty
                // the list the pager holds.
                recycleViewNative.refreshNativeAds(this, (ArrayList<CMSAd>) TelmeLix.getInstance().mynativeAds.clone());
            }
        }

    }

    @Override
    protected void onStop() {
        // Stops the pager after the parent's onStop; the null check covers a stop before init has
        // bound it.
        super.onStop();
        if (recycleViewNative != null) {
            recycleViewNative.stop();
        }
    }

    @Override
    public void fullScreenADdisplayedForActionID(String actionID) {

        // The pager is told a full-screen ad is showing before the parent handles the callback;
        // recycleViewNative may still be null if no view was bound.
        if (recycleViewNative != null) {
            recycleViewNative.fullScreenADdisplayedForActionID();
        }


        super.fullScreenADdisplayedForActionID(actionID);
    }

    @Override
    public void fullScreenADclosedForActionID(String actionID) {

        // The pager hears that the full-screen ad closed before the parent's handler runs,
        // mirroring the order used when the ad was displayed.
        if (recycleViewNative != null) {
            recycleViewNative.fullScreenADclosedForActionID();
        }


        super.fullScreenADclosedForActionID(actionID);
    }
}

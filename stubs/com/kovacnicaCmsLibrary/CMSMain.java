package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.CMSAd;

import java.util.ArrayList;
import java.util.Date;

/**
 * Stand-in for the ad library's entry point. The ad service is not rebuilt here (see README), so
 * this one never has an ad: resume() tells the screen at once that loading is over and that no
 * banner is available, every "is there an ad" question answers no, and the screens carry on as
 * they do when no ad is served.
 */
public class CMSMain {

    /**
     * Action ID reported with the missing banner; the same value as the app's cms_banner string.
     */
    private static final String BANNER_ACTION_ID = "banner";

    /**
     * What the ad library tells a screen.
     */
    public interface CMSMainInterface {
        void onCMSReady(boolean isReady);

        void bannerAvaiableForActionID(String actionID);

        void bannerUnavaibleForActionID(String actionID);

        void stickeeAvaiableForActionID(String actionID);

        void stickeeViewAvaiableForActionID(String actionID);

        void fullScreenADdisplayedForActionID(String actionID);

        void fullScreenADclosedForActionID(String actionID);

        void nativeAvaiableForActionID(String actionID);

        void onRewardForVideo();

        void onGetCurrentServerTime(Date date);

        void hideLoading();
    }

    /**
     * There is nothing to load: the listener hears at once that loading is over and that no
     * banner is available.
     */
    public static void resume(Activity activity, CMSMainInterface listener) {
        if (listener != null) {
            listener.hideLoading();
            listener.bannerUnavaibleForActionID(BANNER_ACTION_ID);
        }
    }

    public static void pause(Activity activity) {
    }

    /**
     * No ad is ever on screen, so back is never consumed here.
     */
    public static boolean onBackPressed() {
        return false;
    }

    public static boolean isADreadyForActionID(Activity activity, String actionID) {
        return false;
    }

    /**
     * Returns whether an interstitial was shown: never.
     */
    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static ViewGroup stickyViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static void showStickeeForActionID(Activity activity, String actionID) {
    }

    /**
     * A new empty list each call, never null.
     */
    public static ArrayList<CMSAd> getNativeAdsForActionID(Activity activity, String actionID) {
        return new ArrayList<>();
    }
}

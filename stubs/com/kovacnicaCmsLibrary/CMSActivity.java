package com.kovacnicaCmsLibrary;

import android.support.v7.app.AppCompatActivity;

import java.util.Date;

/**
 * Stand-in for the ad library's base screen (the ad service is not rebuilt here, see README): it
 * only hooks CMSMain into onResume/onPause. The callbacks are empty so that subclasses can
 * override them and call super.
 */
public class CMSActivity extends AppCompatActivity implements CMSMain.CMSMainInterface {

    @Override
    protected void onResume() {
        super.onResume();
        CMSMain.resume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CMSMain.pause(this);
    }

    @Override
    public void onCMSReady(boolean isReady) {
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
    }

    @Override
    public void stickeeAvaiableForActionID(String actionID) {
    }

    @Override
    public void stickeeViewAvaiableForActionID(String actionID) {
    }

    @Override
    public void fullScreenADdisplayedForActionID(String actionID) {
    }

    @Override
    public void fullScreenADclosedForActionID(String actionID) {
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
    }

    @Override
    public void onRewardForVideo() {
    }

    @Override
    public void onGetCurrentServerTime(Date date) {
    }

    @Override
    public void hideLoading() {
    }
}

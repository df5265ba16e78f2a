package com.telmeLix.helpers;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The loading overlay shown until the ads have loaded.
 */
public class LoadingHelper {

    RelativeLayout mContainer;
    ProgressBar mProgressBar;

    public LoadingHelper(RelativeLayout container, ProgressBar progressBar) {
        mContainer = container;
        mProgressBar = progressBar;

        // Either view may be missing from a layout.
        if (mContainer != null)
            mContainer.setVisibility(View.VISIBLE);
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
        if (mContainer != null)
            mContainer.setVisibility(View.GONE);
    }
}

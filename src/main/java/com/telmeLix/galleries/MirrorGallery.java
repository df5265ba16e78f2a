/*
 * Gallery for MirrorEditorActivity that hides the info text, ignores selections and goes through
 * the parent jobDone at most once per instance.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.MirrorEditorActivity;
import com.telmeLix.R;

public class MirrorGallery extends NewMainActivity {

    /**
     * Set by the first jobDone and not reset in this class, so any later jobDone call does
     * nothing.
     */
    boolean isJobDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.infoTextView).setVisibility(View.GONE);
    }

    @Override
    protected void jobDone() {
        if (!isJobDone) {
            isJobDone = true;
            intent = new Intent(this, MirrorEditorActivity.class);
            super.jobDone();
        }
    }

    @Override
    public void itemSelected(String path) {
    }

    @Override
    public void itemDeselected(String path) {
        super.itemDeselected(path);
    }
}

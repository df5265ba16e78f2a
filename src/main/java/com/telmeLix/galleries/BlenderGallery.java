/*
 * Gallery for BlenderEditorActivity that needs at least two images: once two or more are selected,
 * OK is shown and the info text hidden, and any deselection hides OK and shows the text again,
 * even when two or more remain.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.BlenderEditorActivity;
import com.telmeLix.R;

public class BlenderGallery extends NewMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.infoTextView).setVisibility(View.VISIBLE);
    }

    @Override
    protected void jobDone() {
        // The target activity is set before the parent jobDone runs.
        intent = new Intent(this, BlenderEditorActivity.class);
        super.jobDone();
    }

    @Override
    public void itemSelected(String path) {
        super.itemSelected(path);
        int size = gridGallery.getSelectedImages().size();
        if (size >= 2) {
            btnGalleryOk.setVisibility(View.VISIBLE);
            findViewById(R.id.infoTextView).setVisibility(View.GONE);
        }
    }

    @Override
    public void itemDeselected(String path) {
        super.itemDeselected(path);
        btnGalleryOk.setVisibility(View.INVISIBLE);
        findViewById(R.id.infoTextView).setVisibility(View.VISIBLE);
    }
}

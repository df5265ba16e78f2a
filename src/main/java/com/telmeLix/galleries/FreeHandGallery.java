/*
 * Gallery for EditorActivity in which every selection, after the parent handles it, shows the OK
 * button.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.EditorActivity;
import com.telmeLix.R;

public class FreeHandGallery extends NewMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.infoTextView).setVisibility(View.GONE);
    }

    @Override
    protected void jobDone() {
        intent = new Intent(this, EditorActivity.class);
        super.jobDone();
    }

    @Override
    public void itemSelected(String path) {
        super.itemSelected(path);
        btnGalleryOk.setVisibility(View.VISIBLE);
    }

    @Override
    public void itemDeselected(String path) {
        // A deselection reaches the parent itemDeselected only when no images are left selected;
        // with one or more still selected it is ignored here.
        if (gridGallery.getSelectedImages().size() == 0) {
           super.itemDeselected(path);
        }
    }
}

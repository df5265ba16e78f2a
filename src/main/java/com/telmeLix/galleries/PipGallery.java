/*
 * Changes the base picker: after base setup the info text is hidden, and jobDone first targets
 * PipEditorActivity so the base method passes the selection on to it. itemSelected does nothing,
 * so the base auto-finish and OK-button logic never run on selection.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.PipEditorActivity;
import com.telmeLix.R;

public class PipGallery extends NewMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.infoTextView).setVisibility(View.GONE);
    }

    @Override
    protected void jobDone() {
        intent = new Intent(this, PipEditorActivity.class);
        super.jobDone();
    }


    @Override
    public void itemSelected(String added) {
    }

    @Override
    public void itemDeselected(String added) {
        super.itemDeselected(added);
    }
}

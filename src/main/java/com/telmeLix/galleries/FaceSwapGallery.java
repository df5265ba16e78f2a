/*
 * Gallery for SelectFacesActivity that hides the info text and sets the target intent before
 * handing off to the parent jobDone.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.R;
import com.telmeLix.SelectFacesActivity;

public class FaceSwapGallery extends NewMainActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.infoTextView).setVisibility(View.GONE);
    }

    @Override
	protected void jobDone() {
		intent = new Intent(this, SelectFacesActivity.class);
        super.jobDone();
    }

	/**
	 * Left empty, so a selection never reaches the parent itemSelected.
	 */
	@Override
	public void itemSelected(String path) {
	}

	@Override
	public void itemDeselected(String path) {
        super.itemDeselected(path);
	}
}

/*
 * Gallery for EraserEditorActivity that adds three drawable tiles to the photo grid: no
 * background, a color and a pattern. Each completed choice records a mode in
 * EraserController.CURRENT_BGD_SELECTED and finishes this screen. Photos picked through jobDone
 * use 3, the no-background tile uses 2 at once, and the color and pattern tiles use 0 and 1 and
 * then wait on a CollageBackgroundDialog. When EraserController.CLICKED_ON_EDIT is true, the
 * screen returns RESULT_OK instead of starting the editor.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.EraserEditorActivity;
import com.telmeLix.R;
import com.telmeLix.customComponents.CollageBackgroundDialog;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;

import java.util.ArrayList;

import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;

public class NewGalleryEraserActivity extends NewMainActivity implements ThumbPhotoAdapter.ICustomComponentListener {

    CollageBackgroundDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.infoTextView).setVisibility(View.GONE);

        ArrayList<Object> customs = new ArrayList<>();
        // getIdentifier returns 0 when no drawable has the given name; the tiles are listed in the
        // order that cases 0, 1 and 2 of onCustomComponentClicked expect.
        customs.add(getResources().getIdentifier("no_bgd", "drawable", getPackageName()));
        customs.add(getResources().getIdentifier("color_bgd", "drawable", getPackageName()));
        customs.add(getResources().getIdentifier("patterns_bgd", "drawable", getPackageName()));
        gridGallery.insertCustomElements(customs);
    }

    @Override
    protected void jobDone() {
        TelmeLix.getInstance().mNewGalleryEraserActivity = this;
        intent = new Intent(this, EraserEditorActivity.class);

        ArrayList<String> allFiles = gridGallery.getSelectedImages();

        String[] allPath = new String[allFiles.size()];

        for (int i = 0; i < allPath.length; i++) {
            allPath[i] = allFiles.get(i);
        }

        TelmeLix.allPaths = allPath;

        EraserController.CURRENT_BGD_SELECTED = 3;
        intent.putExtra("all_path", allPath);

        setResult(RESULT_OK, intent);
        // The result intent with the paths is set first, so it stands whether or not the editor is
        // started; finish() then closes this screen in both cases.
        if (!EraserController.CLICKED_ON_EDIT) {
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onCustomComponentClicked(int position) {
        switch (position) {
            case 0: //Transparent
                EraserController.CURRENT_BGD_SELECTED = 2;
                // Copies EraserController.CURRENT_BACKGROUND into TelmeLix.CURRENT_BACKGROUND
                // before leaving.
                TelmeLix.CURRENT_BACKGROUND = EraserController.CURRENT_BACKGROUND;
                if (!EraserController.CLICKED_ON_EDIT) {
                    Intent i = new Intent(NewGalleryEraserActivity.this, EraserEditorActivity.class);
                    startActivity(i);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case 1: //Color
                EraserController.CURRENT_BGD_SELECTED = 0;
                openDialog();
                break;
            case 2: //Patterns
                EraserController.CURRENT_BGD_SELECTED = 1;
                openDialog();
                break;
        }
    }

    private void openDialog() {
        dialog = new CollageBackgroundDialog(NewGalleryEraserActivity.this,
                null, TelmeLix.FRAME2, new CollageBackgroundDialog.DialogInterface() {
            @Override
            public boolean onDismiss() {
                // Only a dismissal with isSelected true leaves the screen; otherwise the gallery
                // stays open for another choice, and false is returned either way.
                if (dialog.isSelected) {
                    if (!EraserController.CLICKED_ON_EDIT) {
                        Intent i = new Intent(NewGalleryEraserActivity.this, EraserEditorActivity.class);
                        startActivity(i);
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
                return false;
            }
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any earlier selection is cleared each time this screen comes to the front.
        gridGallery.deselectAll();
    }
}

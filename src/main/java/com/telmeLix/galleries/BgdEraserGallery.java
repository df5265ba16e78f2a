/*
 * Gallery screen whose selection feeds EraseBackgroundActivity: the info text is hidden, the
 * selection is cleared on every resume, and jobDone copies the selected paths into a String array,
 * sets it as the result and starts the editor only when isStartNewActivity() is true.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.EraseBackgroundActivity;
import com.telmeLix.R;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import java.util.ArrayList;

public class BgdEraserGallery extends NewMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.infoTextView).setVisibility(View.GONE);
    }

    @Override
    protected void jobDone() {
        // This instance is registered in TelmeLix, and the paths go out both as static
        // TelmeLix.allPaths and as the "all_path" extra.
        TelmeLix.getInstance().mBgdEraserGallery = this;
        intent = new Intent(this, EraseBackgroundActivity.class);

        ArrayList<String> allFiles = gridGallery.getSelectedImages();
        String[] allPath = new String[allFiles.size()];

        for (int i = 0; i < allPath.length; i++) {
            allPath[i] = allFiles.get(i);
        }
        TelmeLix.allPaths = allPath;
        intent.putExtra("all_path", allPath);
        // The result is set whether or not the editor is started, so the paths are returned either
        // way.
        setResult(RESULT_OK, intent);
        if (isStartNewActivity()) {
            startActivity(intent);
        }
    }

    @Override
    public void itemDeselected(String path) {
        super.itemDeselected(path);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing here means each return to this screen starts with nothing selected.
        gridGallery.deselectAll();
    }
}

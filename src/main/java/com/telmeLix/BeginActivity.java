package com.telmeLix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telmeLix.models.Constants;

/**
 * Launcher. Reads the settings again and opens the start screen; an image shared to the app
 * (ACTION_SEND image/*) goes on as the "path_share" extra: a file's path, or the uri itself when
 * it is not a file, which the gallery then copies into the app's folder.
 */
public class BeginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each launch starts from the settings, whatever features the last start screen turned off.
        Constants.reload(this);
        Intent start = new Intent(this, NewStartActivity.class);
        Intent received = getIntent();
        if (Intent.ACTION_SEND.equals(received.getAction()) && received.getType() != null
                && received.getType().startsWith("image/")) {
            Uri uri = received.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                start.putExtra("path_share", "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
            }
        }
        startActivity(start);
        finish();
    }
}

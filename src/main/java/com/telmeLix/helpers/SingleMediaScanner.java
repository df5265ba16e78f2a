package com.telmeLix.helpers;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Scans one file into the media store, so gallery apps and the picker list it.
 */
public class SingleMediaScanner {

    File mFile;

    public SingleMediaScanner(Context context, File file) {
        mFile = file;
        // The static scan connects, scans and disconnects by itself.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{mFile.getAbsolutePath()}, null, null);
    }
}

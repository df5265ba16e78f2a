package com.telmeLix.helpers;

import android.content.Context;
import android.os.Environment;

import com.telmeLix.galleries.NewMainActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files in the app's folder in the public Pictures folder, e.g. Pictures/TelmeLix/123.png.
 */
public class AndroidFileIO implements FileIO {

    File mFolder;

    public AndroidFileIO(Context context) {
        mFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                NewMainActivity.getApplicationName(context));
    }

    @Override
    public OutputStream writeFile(String fileName) throws IOException {
        // The folder is made on the first write.
        if (!mFolder.exists() && !mFolder.mkdirs())
            throw new IOException("Can not make " + mFolder.getPath());
        return new FileOutputStream(returnFile(fileName));
    }

    @Override
    public File returnFile(String fileName) {
        return new File(mFolder, fileName);
    }

    /**
     * Closes a stream that may be null, e.g. one whose opening failed; a failure is printed.
     */
    public static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

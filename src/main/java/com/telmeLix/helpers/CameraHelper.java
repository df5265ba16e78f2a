package com.telmeLix.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import java.io.File;
import java.io.IOException;

/**
 * Takes a photo with the camera app into a new file in the app's Pictures folder.
 */
public class CameraHelper {

    public static final String FILE_PROVIDER_AUTHORITY = "com.telmeLix.fileprovider";
    /**
     * Side of the kept preview, in px.
     */
    private static final int PREVIEW_SIZE = 200;

    /**
     * Path of the photo being taken; the caller deletes the file when the shot is cancelled.
     */
    public String mCurrentPhotoPath;
    /**
     * A small copy of the last photo.
     */
    public Bitmap mImageBitmap;
    Activity mActivity;

    public CameraHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Makes an empty jpg for the camera to write into and starts the camera app for the result.
     */
    public void dispatchTakePictureIntent(int requestCode) {
        File photoFile = null;
        try {
            FileIO fileIO = new AndroidFileIO(mActivity);
            String name = "IMG_" + System.currentTimeMillis() + ".jpg";
            fileIO.writeFile(name).close();
            photoFile = fileIO.returnFile(name);
            mCurrentPhotoPath = photoFile.getAbsolutePath();

            Uri photoUri = FileProvider.getUriForFile(mActivity, FILE_PROVIDER_AUTHORITY, photoFile);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mActivity.startActivityForResult(takePictureIntent, requestCode);
        } catch (IOException | IllegalArgumentException | ActivityNotFoundException e) {
            e.printStackTrace();
            // No camera was started: no file is left and the camera button works again.
            if (photoFile != null)
                photoFile.delete();
            mCurrentPhotoPath = null;
            TelmeLix.isCameraOn = false;
        }
    }

    /**
     * After the camera app returned the photo: scans it, keeps a small copy and refreshes the
     * gallery so the photo joins the grid.
     */
    public void handleBigCameraPhoto() {
        if (mCurrentPhotoPath != null) {
            File photo = new File(mCurrentPhotoPath);
            new SingleMediaScanner(mActivity, photo);

            if (mImageBitmap != null && !mImageBitmap.isRecycled())
                mImageBitmap.recycle();
            mImageBitmap = Resources.decodeSampledBitmapFromResource(mCurrentPhotoPath, PREVIEW_SIZE, PREVIEW_SIZE);
        }

        if (mActivity instanceof NewMainActivity) {
            ((NewMainActivity) mActivity).refreshGallery();
        }
    }
}

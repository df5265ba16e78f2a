package com.telmeLix.helpers.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.telmeLix.R;
import com.telmeLix.helpers.AndroidFileIO;
import com.telmeLix.helpers.CameraHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shares the finished picture, with a message, a link and a title, to one app or through the
 * chooser.
 */
public class ShareManager {

    public static final int REQUEST_SHARE_APP = 100;
    public static final int REQUEST_SHARE_CHOOSER = 8000;
    private static final String SHARE_FILE_NAME = ".share.jpg";
    private static ShareManager instance;

    Activity mActivity;
    Bitmap mBitmap;
    String mLink;
    String mMessage;
    String mTitle;

    /**
     * Told when the app chosen for sharing is not installed.
     */
    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean missingAppForNetwork, String network);
    }

    public static ShareManager getInstance() {
        if (instance == null)
            instance = new ShareManager();
        return instance;
    }

    public void initShareManager(Activity activity, Bitmap bitmap, String link, String message, String title) {
        mActivity = activity;
        mBitmap = bitmap;
        mLink = link;
        mMessage = message;
        mTitle = title;
    }

    /**
     * With one package, shares to that app (request 100), or reports it missing; with none, shares
     * through the chooser (request 8000).
     */
    public void shareViaSocialNetworks(String... packages) {
        if (mActivity == null)
            return;

        String network = (packages != null && packages.length > 0) ? packages[0] : null;
        if (network != null && !isInstalled(network)) {
            if (mActivity instanceof IShareTaskStatus)
                ((IShareTaskStatus) mActivity).onShareTaskFinished(true, network);
            Toast.makeText(mActivity, mActivity.getString(R.string.share_app_missing), Toast.LENGTH_SHORT).show();
            return;
        }

        File file = writeShareFile();
        if (file == null)
            return;

        Uri uri = FileProvider.getUriForFile(mActivity, CameraHelper.FILE_PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, mMessage + " " + mLink);
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            if (network != null) {
                intent.setPackage(network);
                mActivity.startActivityForResult(intent, REQUEST_SHARE_APP);
            } else {
                mActivity.startActivityForResult(Intent.createChooser(intent, mTitle), REQUEST_SHARE_CHOOSER);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is kept between shares, so there is nothing to reset on return.
     */
    public void onResume() {
    }

    private boolean isInstalled(String packageName) {
        try {
            mActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes the picture as PNG data into the share file in the app's cache folder, which the file
     * provider serves; null when there is no picture or it can not be written.
     */
    private File writeShareFile() {
        if (mBitmap == null || mBitmap.isRecycled())
            return null;

        File file = new File(mActivity.getCacheDir(), SHARE_FILE_NAME);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            AndroidFileIO.close(out);
        }
        return file;
    }
}

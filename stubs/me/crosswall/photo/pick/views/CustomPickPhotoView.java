package me.crosswall.photo.pick.views;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.kovacnicaCmsLibrary.models.CMSAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;

/**
 * Stand-in for the photo picker library's grid (the app maker's own build of the library cannot
 * be had, so the picker is rewritten from the app's calls). The photos are the jpg, jpeg and png
 * files under the public Pictures and DCIM folders, newest first. Loading runs on the main thread
 * (the first one posted from setup()), between the progress setter's startProgressBar() and
 * stopProgressBar(), so the photos are in the grid when stopProgressBar() runs.
 */
public class CustomPickPhotoView extends RecyclerView {

    /**
     * Told before and after every load.
     */
    public interface IProgressSetter {
        void startProgressBar();

        void stopProgressBar();
    }

    private IProgressSetter mProgressSetter;
    private ThumbPhotoAdapter mAdapter;
    // Kept as given; this grid has no use for them.
    private boolean mSelectionEnabled;
    private int mSelectionMss;
    private int mSelectionExt;

    public CustomPickPhotoView(Context context) {
        super(context);
    }

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPickPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProgressSetter(IProgressSetter progressSetter) {
        mProgressSetter = progressSetter;
    }

    /**
     * Keeps the settings, lays the cells out in columns and loads the photos.
     *
     * @param itemLayout     the cell layout; its parts are found by tag (see ThumbPhotoAdapter)
     * @param mode           PickConfig.MODE_SINGLE_PICK or MODE_MULTIP_PICK
     * @param maxSelected    the selection limit in multi mode
     * @param placeholderRes the drawable shown for a photo that cannot be decoded
     * @param selectedRes    the drawable laid over a selected photo
     * @param adTextColor    the colour of an ad's name
     */
    public void setup(int itemLayout, int columns, String mode, int maxSelected, boolean selectionEnabled,
                      int placeholderRes, int selectedRes, int selectionMss, int selectionExt, int adTextColor) {
        mSelectionEnabled = selectionEnabled;
        mSelectionMss = selectionMss;
        mSelectionExt = selectionExt;
        setLayoutManager(new GridLayoutManager(getContext(), columns));
        mAdapter = new ThumbPhotoAdapter(getContext(), itemLayout, columns, mode, maxSelected,
                placeholderRes, selectedRes, adTextColor);
        setAdapter(mAdapter);
        // The first load runs after the host's onCreate, as a picker loading in the background
        // would: the host sets up its buttons after setup() and reads them in the callbacks.
        post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    /**
     * Loads the photos again; the selected ones still present stay selected.
     */
    public void refreshAll() {
        load();
    }

    /**
     * A new list each call, in selection order.
     */
    public ArrayList<String> getSelectedImages() {
        return mAdapter.getSelected();
    }

    /**
     * False when the path is not in the grid; otherwise selects it and tells itemSelected.
     */
    public boolean select(String path) {
        return mAdapter.select(path);
    }

    public void deselect(String path) {
        mAdapter.deselect(path);
    }

    public void deselectAll() {
        mAdapter.deselectAll();
    }

    public void setMaxSelected(int maxSelected) {
        mAdapter.setMaxSelected(maxSelected);
    }

    /**
     * Releases the thumbnails.
     */
    public void stop() {
        mAdapter.releaseThumbnails();
    }

    /**
     * Tiles shown before the photos, one per drawable id.
     */
    public void insertCustomElements(ArrayList<Object> drawableIds) {
        mAdapter.setCustomElements(drawableIds);
    }

    /**
     * Ads shown as tiles after the custom tiles.
     */
    public void refreshNativeAds(ArrayList<CMSAd> ads) {
        mAdapter.setNativeAds(ads);
    }

    private void load() {
        if (mProgressSetter != null) {
            mProgressSetter.startProgressBar();
        }
        ArrayList<File> files = new ArrayList<>();
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        // Newest first; the path breaks ties so the order is stable.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.lastModified() != b.lastModified()) {
                    return a.lastModified() > b.lastModified() ? -1 : 1;
                }
                return a.getPath().compareTo(b.getPath());
            }
        });
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        mAdapter.setPhotos(paths);
        if (mProgressSetter != null) {
            mProgressSetter.stopProgressBar();
        }
    }

    /**
     * Adds the image files in folder and its subfolders.
     */
    private static void findPhotos(File folder, ArrayList<File> found) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findPhotos(file, found);
            } else {
                String name = file.getName().toLowerCase(Locale.US);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    found.add(file);
                }
            }
        }
    }
}

/*
 * Builds collage slots from a mask image and fills them with picked photos. On the first window
 * focus, the mask named by TelmeLix CURRENT_COLLAGE is decoded and each transparent region is
 * flood-filled into its own shape bitmap. Regions whose fill count exceeds 10 become slots, and
 * the slot count caps how many images the grid allows. Each picked photo is clipped into the first
 * free slot's shape and shown in a horizontal indicator list, and OK appears only when every slot
 * has a path. The lists bitmaps, isSelected, selectedPaths and selectedPositions share indexes,
 * one entry per slot.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.telmeLix.CollageEditorActivity;
import com.telmeLix.R;
import com.telmeLix.adapters.IndicatorAdapter;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.collage.CollageHelper;
import com.telmeLix.helpers.floodFill.FloodFillThread;

import java.util.ArrayList;

public class NewCollageGallery extends NewMainActivity implements IndicatorAdapter.IndicatorInterface {

    /**
     * Static list of plain slot shapes, shared by all instances; when a slot is emptied, its
     * indicator entry is reset from this list.
     */
    public static ArrayList<Bitmap> bitmaps;
    /**
     * One entry per slot, where the empty string means the slot is free; select writes the same
     * path into both lists.
     */
    public ArrayList<String> selectedPaths, selectedPositions;
    /**
     * True for slots that hold an image; select scans it for the first false entry.
     */
    ArrayList<Boolean> isSelected;
    IndicatorAdapter mIndicatorAdapter;
    Bitmap selectedImageBitmap;
    private RecyclerView indicatorsListView;
    boolean firstIn = true;
    Paint p;
    Bitmap mask = null, flood = null;
    FloodFillThread mFloodFillThread;
    int[] array;
    public Point dot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so that call already sees this layout value.
        contentView = R.layout.activity_new_collage_gallery;
        super.onCreate(savedInstanceState);
        indicatorsListView = findViewById(R.id.indicatorsListView);
        indicatorsListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        findViewById(R.id.infoTextView).setVisibility(View.GONE);

        selectedPaths = new ArrayList<>();
        selectedPositions = new ArrayList<>();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // firstIn makes the slot scan run once, on the first focus gain; later focus changes keep
        // the slots built then.
        if (firstIn) {
            firstIn = false;
            populateIndicator();
        }
    }

    private void populateIndicator() {
        indicatorsListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // If the mask cannot be decoded, no slots are built and bitmaps stays null, so select()
        // and deselect() return at once.
        mask = Resources.decodeSampledBitmapFromResource(
                getResources(), TelmeLix.getInstance().CURRENT_COLLAGE , 400, 400);

        if(mask == null){
            return;
        }

        bitmaps = new ArrayList<>();
        isSelected = new ArrayList<>();

        p = new Paint();
        p.setAntiAlias(false);
        p.setFilterBitmap(true);
        p.setDither(false);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        CollageHelper.maskWidth = mask.getWidth();
        CollageHelper.maskHeight = mask.getHeight();
        // Row-major ARGB copy of the mask: pixel (i, j) sits at j * width + i, so in a 400-wide
        // mask pixel (5, 2) is index 805.
        CollageHelper.pixels = new int[mask.getWidth() * mask.getHeight()];
        mask.getPixels(CollageHelper.pixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
        CollageHelper.pixelsChecked = new boolean[CollageHelper.pixels.length]; // All false.

        for (int i = 0; i < CollageHelper.pixelsChecked.length; i++) {
            CollageHelper.pixelsChecked[i] = false;
        }

        // Each unchecked transparent area of the mask becomes one collage slot.
        for (int j = 0; j < mask.getHeight(); j++) {
            for (int i = 0; i < mask.getWidth(); i++) {
                // A transparent pixel starts a fill only if pixelsChecked is still false for it;
                // opaque pixels are just marked as checked.
                if (CheckPixel(j * mask.getWidth() + i)) {
                    //Only if not checked.
                    if (!CollageHelper.pixelsChecked[j * mask.getWidth() + i]) {
                        flood = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
                        dot = new Point(i, j);
                        array = new int[mask.getWidth() * mask.getHeight()];
                        mFloodFillThread = new FloodFillThread(
                                null,
                                null,
                                flood, dot, Color.BLACK, Color.RED,
                                array, true);
                        // aliasCounter is read right after construction; regions where it is 10 or
                        // less are dropped, so their flood bitmap does not become a slot.
                        if (mFloodFillThread.aliasCounter > 10) {
                            selectedPaths.add("");
                            selectedPositions.add("");
                            bitmaps.add(flood);
                            isSelected.add(false);
                        }
                    }
                } else {
                    CollageHelper.pixelsChecked[j * mask.getWidth() + i] = true;
                }
            }
        }
        // The grid may select as many images as there are slots; for example, 3 kept regions allow
        // 3 picks.
        CURRENT_MAX_SELECT = selectedPaths.size();
        gridGallery.setMaxSelected(CURRENT_MAX_SELECT);

        mIndicatorAdapter = new IndicatorAdapter(this, bitmaps);
        mIndicatorAdapter.setMyInstance(this);
        indicatorsListView.setAdapter(mIndicatorAdapter);

        // The pixel buffers serve only the scan; select relies on maskWidth and maskHeight alone.
        CollageHelper.pixels = null;
        CollageHelper.pixelsChecked = null;

        // A shared path, when present, is selected in the grid at once; if the grid's select
        // returns false, saveAs() runs instead.
        if(pathFromShare != null && !pathFromShare.equals("")) {
            if(!gridGallery.select(pathFromShare)) {
                saveAs();
            }
        }

        indicatorsListView.setBackgroundColor(Color.parseColor("#7f000000"));
    }

    /**
     * Reads the alpha byte of an ARGB pixel, with >>> keeping the sign bit out: 0x80FFFFFF gives
     * 128 (not transparent) and 0x00FF0000 gives 0 (transparent).
     */
    protected boolean CheckPixel(int px) {
        int alpha = (CollageHelper.pixels[px] >>> 24) & 0xff;
        return (alpha == 0);
    }

    @Override
    protected void jobDone() {

        // Builds the result here instead of calling the parent jobDone: the selected paths, in the
        // order getSelectedImages returns them, go to TelmeLix.allPaths and the all_path extra and
        // are set as the result, and the editor starts only when isStartNewActivity() is true.
        intent = new Intent(this, CollageEditorActivity.class);

        TelmeLix.getInstance().mNewCollageGallery = this;

        ArrayList<String> allFiles = gridGallery.getSelectedImages();
        String[] allPath = new String[allFiles.size()];

        for (int i = 0; i < allPath.length; i++) {
            allPath[i] = allFiles.get(i);
        }

        TelmeLix.allPaths = allPath;

        if(intent != null) {
            intent.putExtra("all_path", allPath);

            setResult(RESULT_OK, intent);
            if (isStartNewActivity()) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void itemSelected(String path) {
        select(path);
    }

    /**
     * Fills the first slot whose isSelected is false; when every slot is taken, the loop ends and
     * the pick changes no slot.
     */
    private void select(String path) {

        if(bitmaps == null){
            return;
        }

        for (int i = 0; i < bitmaps.size(); i++) {
            if (!isSelected.get(i)) {

                selectedImageBitmap = Resources.decodeSampledBitmapFromResource(path, CollageHelper.maskWidth, CollageHelper.maskHeight);
                // Either early return leaves the slot free and its path unset.
                if (bitmaps.get(i) == null || bitmaps.get(i).isRecycled()) {
                    Log.i("RECYCLE", "onClick");
                    return;
                }
                // A mutable copy is drawn on, so the shape bitmap itself is left unchanged.
                Bitmap image = bitmaps.get(i).copy(bitmaps.get(i).getConfig(), true);
                Canvas c = new Canvas(image);

                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                p.setDither(false);
                // SRC_IN keeps photo pixels only where the copied shape has alpha, so the photo
                // takes the slot's outline.
                Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
                p.setXfermode(xfermode);

                if (selectedImageBitmap == null || selectedImageBitmap.isRecycled()) {
                    Log.i("RECYCLE", "onClick drawBitmap");
                    return;
                }

                // The identity Matrix draws the photo at the top-left corner at its decoded size,
                // without scaling it to the shape.
                c.drawBitmap(selectedImageBitmap.copy(selectedImageBitmap.getConfig(), true), new Matrix(), p);

                mIndicatorAdapter.bitmaps.set(i, image);

                // The decoded photo is not needed once drawn; image holds the result.
                if (selectedImageBitmap != null && !selectedImageBitmap.isRecycled()) {
                    selectedImageBitmap.recycle();
                    selectedImageBitmap = null;
                }

                isSelected.set(i, true);
                selectedPaths.set(i, path);
                mIndicatorAdapter.notifyItemChanged(i);
                indicatorsListView.smoothScrollToPosition(i);

                // Check if all are selected.
                boolean all = true;
                for (int j = 0; j < bitmaps.size(); j++) {
                    // A single empty path keeps OK hidden: with paths "a", "b" and "", the button
                    // is not shown.
                    if (selectedPaths.get(j).equals("")) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    btnGalleryOk.setVisibility(View.VISIBLE);
                }
                // selectedPositions mirrors selectedPaths; onIndicatorItemClick reads it to know
                // which grid item to deselect.
                selectedPositions.set(i, path);
                break;
            }
        }
    }

    private void deselect(String path) {
        // OK is hidden as soon as any deselection arrives, even if the path matches no slot.
        btnGalleryOk.setVisibility(View.GONE);
        if (path != null && bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (selectedPaths.get(i) != null) {
                    // If the same path fills two slots, only the first one found is freed.
                    if (path.equals(selectedPaths.get(i))) {
                        mIndicatorAdapter.bitmaps.set(i, bitmaps.get(i));
                        mIndicatorAdapter.notifyItemChanged(i);
                        selectedPaths.set(i, "");
                        selectedPositions.set(i, "");
                        isSelected.set(i, false);
                        btnGalleryOk.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void itemDeselected(String path) {
        // The parent handles the deselection first, then the slot holding the path is freed.
        super.itemDeselected(path);
        deselect(path);
    }

    @Override
    public void onIndicatorItemClick(int position) {
        // Tapping a slot indicator empties that slot and, if it held a path, also deselects that
        // path in the grid; an empty slot is simply reset and OK is hidden.
        selectedPaths.set(position, "");

        String path = selectedPositions.get(position);
        if (!path.equals("")) {
            gridGallery.deselect(path);
        }
        isSelected.set(position, false);
        selectedPositions.set(position, "");
        mIndicatorAdapter.bitmaps.set(position, bitmaps.get(position));
        mIndicatorAdapter.notifyItemChanged(position);
        selectedPaths.set(position, "");
        btnGalleryOk.setVisibility(View.GONE);

        isSelected.set(position, false);
    }

    // Method that clean all allocated memory.
    @Override
    public void stopSelf() {
        // memoryClean, which is set at the end, makes any later call do nothing.
        if (!memoryClean) {

            // bitmaps is static, so recycling and replacing it affects every instance; once the
            // list is empty, select finds no slot.
            if (bitmaps != null) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                        bitmaps.get(i).recycle();
                        bitmaps.set(i, null);
                    }
                }
                bitmaps.clear();
                bitmaps = new ArrayList<>();
            }

            if (mIndicatorAdapter != null && mIndicatorAdapter.bitmaps != null) {
                for (int i = 0; i < mIndicatorAdapter.bitmaps.size(); i++) {
                    if (mIndicatorAdapter.bitmaps.get(i) != null && !mIndicatorAdapter.bitmaps.get(i).isRecycled()) {
                        mIndicatorAdapter.bitmaps.get(i).recycle();
                        mIndicatorAdapter.bitmaps.set(i, null);
                    }
                }
                mIndicatorAdapter.bitmaps.clear();
                mIndicatorAdapter.bitmaps = new ArrayList<>();
            }

            if(selectedImageBitmap != null && !selectedImageBitmap.isRecycled()){
                selectedImageBitmap.recycle();
                selectedImageBitmap = null;
            }

            if(flood != null){
                flood.recycle();
            }
            flood = null;

            if(mask != null){
                mask.recycle();
            }
            mask = null;

            memoryClean = true;
        }
    }
}

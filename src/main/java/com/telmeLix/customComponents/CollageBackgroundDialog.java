/*
 * Lets the user pick a background for either the collage editor (when an EditorActivity is passed)
 * or the eraser (when it is null), from a color grid or a texture grid. The constructor picks the
 * starting tab from static selection state, onCreate inflates the layout and init wires the views,
 * and the first window-focus event starts an InitTask. That task builds the grid data off the UI
 * thread, swaps it into the adapter under the adapter's lock, then reveals the grid; tab taps
 * rerun it unless one is already running. A grid tap writes the choice into static fields of
 * TelmeLix or EraserController and calls dismiss, which releases the adapter's bitmaps and data
 * and then notifies the DialogInterface callback.
 */
package com.telmeLix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmeLix.CollageEditorActivity;
import com.telmeLix.EditorActivity;
import com.telmeLix.R;
import com.telmeLix.adapters.DialogAdapter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import com.telmeLix.helpers.PreferencesManager;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.eraser.EraserController;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Background picker for the collage editor or the eraser, offering plain colors in a 6-column grid
 * or pattern textures in a 4-column grid. TelmeLix.isDialogUp is raised on creation and cleared
 * only in dismiss().
 */
public class CollageBackgroundDialog extends Dialog {

    Context mContext;
    RecyclerView gridDialog;
    EditorActivity editorActivity;
    ImageView backButton;
    ImageView cancelButton;
    ImageView paletteButton;
    ImageView patternButton;
    LinearLayout bottomContainer;
    LinearLayout paletteLayout;
    LinearLayout patternLayout;

    /**
     * Passed unchanged to the DialogAdapter and to Resources.getSourcePhotos and
     * populateBitmapArrayByTypeForAdapter.
     */
    int type;
    /**
     * Filled by listDrawables; in this class only the size of resources is read, to decide whether
     * the tab bar is shown.
     */
    public ArrayList<Integer> resources;
    public ArrayList<String> names;
    /**
     * Assigned only on texture loads, and handed to the adapter on every load, so it stays null
     * until the first texture load finishes.
     */
    ArrayList<Bitmap> bitmaps;
    /**
     * Makes sure only the first focus change starts a load, since later focus changes also arrive
     * here.
     */
    boolean isFirstLoad;
    DialogAdapter adapter;
    /**
     * True means the 6-column color grid, false the 4-column texture grid; init, InitTask and the
     * grid click handler all branch on it.
     */
    boolean isPalleteSelected;
    boolean enableBottomButtons;
    DialogInterface  mDialogInterface;
    public ImageView progressBar;
    private ImageLoader imageLoader;
    /**
     * Static, so the last tapped grid position (-1 before any tap) is shared across every instance
     * of this dialog.
     */
    static int lastPosition=-1;

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Back and cancel both close the dialog without touching any background selection.
            if (v.getId() == R.id.backButton || v.getId() == R.id.cancelButton) {



                dismiss();

            } else if (v.getId() == R.id.palleteLayout) {

                // Tab taps are ignored while a load is running, because inNewThread stays true
                // from onPreExecute until onPostExecute.
                if(!inNewThread){

                    // The grid stays hidden until onPostExecute has the new tab's content in
                    // place.
                    gridDialog.setVisibility(View.GONE);

                    // The chosen tab gets a transparent background while the other tab gets its
                    // drawable, which is how the active tab is marked.
                    paletteLayout.setBackgroundColor(Color.TRANSPARENT);
                    patternLayout.setBackgroundResource(mContext.getResources().getIdentifier("pop_up_btn_right", "drawable", mContext.getPackageName()));
                    isPalleteSelected = true;


                    // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared
                    // serial queue, so the thread-pool executor lets this load run alongside other
                    // tasks; older versions only offer execute.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null);
                    }
                    else
                    {
                        new InitTask().execute((Void) null);
                    }

                }



            } else if (v.getId() == R.id.patternLayout) {

                if(!inNewThread){

                    gridDialog.setVisibility(View.GONE);

                    patternLayout.setBackgroundColor(Color.TRANSPARENT);
                    paletteLayout.setBackgroundResource(mContext.getResources().getIdentifier("pop_up_btn_left", "drawable", mContext.getPackageName()));

                    isPalleteSelected = false;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null);
                    }
                    else
                    {
                        new InitTask().execute((Void) null);
                    }
                }
            }
        }
    };


    /**
     * The dialog flag is raised here, before show, and the starting tab mirrors what the grid
     * click handler last stored: collage mode opens on textures when IS_COLLAGE_TEXTURE_SELECT is
     * true, eraser mode when CURRENT_BGD_SELECTED is 1.
     */
    public CollageBackgroundDialog(Context context, EditorActivity editorActivity, int type, DialogInterface dialogInterface) {
        super(context,R.style.Dialog);
        TelmeLix.isDialogUp = true;
        mContext = context;
        this.editorActivity = editorActivity;
        this.type = type;
        isFirstLoad = true;
        enableBottomButtons = true;

        if(this.editorActivity != null){

            isPalleteSelected = !TelmeLix.IS_COLLAGE_TEXTURE_SELECT;
        }
        else{

            isPalleteSelected = EraserController.CURRENT_BGD_SELECTED != 1;
        }

            mDialogInterface = dialogInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run after setContentView, because every findViewById in it needs the inflated
        // layout.
        setContentView(R.layout.custom_dialog);

        progressBar = findViewById(R.id.progressBar);
        init();
        darkSoftKey();
    }

    public void darkSoftKey(){
        // SYSTEM_UI_FLAG_LOW_PROFILE exists only from API 14, the first level above HONEYCOMB_MR2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            // dim the system bars

            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // By the first focus event layout has run, so the tab's measured height is non-zero and
        // can be used as the grid's bottom padding before the first load starts.
        if(isFirstLoad){
            gridDialog.setPadding(0, 0, 0, paletteLayout.getHeight());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null);
            } else {
                new InitTask().execute((Void) null);
            }

            isFirstLoad = false;
        }
        super.onWindowFocusChanged(hasFocus);

    }

    private void init() {
        gridDialog = findViewById(R.id.dialogGridView);

        // The column count follows the tab, and CustomDialog.numOfColumns is a static copy of it
        // for code outside this class.
        if(isPalleteSelected ) {

            gridDialog.setLayoutManager(new GridLayoutManager(getContext(), 6));
            CustomDialog.numOfColumns = 6;

        } else {

            gridDialog.setLayoutManager(new GridLayoutManager(getContext(), 4));
            CustomDialog.numOfColumns = 4;
        }

        adapter = new DialogAdapter(mContext, type, true,mCustomDialogInterface);
        gridDialog.setAdapter(adapter);



        bottomContainer = findViewById(R.id.bottomContainer);
        paletteLayout = findViewById(R.id.palleteLayout);
        // Drawables are looked up by name at runtime; getIdentifier returns 0 for a missing name,
        // and setBackgroundResource(0) clears the background.
        paletteLayout.setBackgroundResource(mContext.getResources().getIdentifier("pop_up_btn_left", "drawable", mContext.getPackageName()));
        patternLayout = findViewById(R.id.patternLayout);
        patternLayout.setBackgroundResource(mContext.getResources().getIdentifier("pop_up_btn_right", "drawable", mContext.getPackageName()));
        paletteButton = findViewById(R.id.palleteButton);
        paletteButton.setBackgroundResource(mContext.getResources().getIdentifier("text_color_tab", "drawable", mContext.getPackageName()));
        paletteLayout.setOnClickListener(buttonClickListener);
        patternButton = findViewById(R.id.patternButton);
        patternButton.setBackgroundResource(mContext.getResources().getIdentifier("pattern_tab", "drawable", mContext.getPackageName()));
        patternLayout.setOnClickListener(buttonClickListener);
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(buttonClickListener);
        cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(buttonClickListener);


        if(enableBottomButtons){

            // The tab bar appears only if at least one drawable name starts with "frame_texture_";
            // with none it is hidden and the user stays on the starting grid.
            listDrawables("frame_texture_");
            if(resources.size() == 0){

                bottomContainer.setVisibility(View.GONE);
            }
            else{

                if(isPalleteSelected){

                    paletteLayout.setBackgroundColor(Color.TRANSPARENT);
                    patternLayout.setBackgroundResource(mContext.getResources().getIdentifier("pop_up_btn_right", "drawable", mContext.getPackageName()));
                }
                else{

                    patternLayout.setBackgroundColor(Color.TRANSPARENT);
                    paletteLayout.setBackgroundResource(mContext.getResources().getIdentifier("pop_up_btn_left", "drawable", mContext.getPackageName()));
                }

                bottomContainer.setVisibility(View.VISIBLE);
                paletteButton.setVisibility(View.VISIBLE);
                patternButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }

            // Cleared so this tab bar setup runs once per dialog instance.
            enableBottomButtons = false;
        }

    }

    // Collects the drawable ids and names whose names start with the given prefix
    public void listDrawables(String prefix) {

        // Reflection over the generated R.drawable class gives every drawable's name; for example,
        // two matches named frame_texture_1 and frame_texture_2 give two entries in names and
        // resources, and the tab bar is shown. The order follows getFields, which Java does not
        // guarantee.
        Field[] fields = R.drawable.class.getFields();

        resources = new ArrayList<Integer>();
        names = new ArrayList<>();

        for(Field field : fields) {

            if (field.getName().startsWith(prefix)) {

                int resImg = mContext.getResources().getIdentifier(field.getName(), "drawable", mContext.getPackageName());

                names.add(field.getName());
                resources.add(resImg);
            }
        }
    }


    /**
     * One load of the grid content for whichever tab isPalleteSelected names when the task runs.
     */
    public class InitTask extends AsyncTask<Void, Integer, Boolean> {

        ArrayList<CustomGridInfo> data;
        GPUImage gpuImage;
        Bitmap scaledBitmap;

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }


        @Override
        protected void onPreExecute() {


            // Set on the UI thread before any background work, so a tab tap cannot start a second
            // task.
            CollageBackgroundDialog.this.inNewThread = true;
            progressBar.setVisibility(View.VISIBLE);
            Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_picture);
            // The spinner rotation repeats at most 200 times; onPostExecute stops it earlier with
            // clearAnimation.
            rotation.setRepeatCount(200);
            progressBar.startAnimation(rotation);


            // The layout manager is set again here because the tab may have changed since init set
            // it.
            if(!isPalleteSelected){

                gridDialog.setLayoutManager(new GridLayoutManager(getContext(), 4));
                CustomDialog.numOfColumns = 4;
            }
            else{

                gridDialog.setLayoutManager(new GridLayoutManager(getContext(), 6));
                CustomDialog.numOfColumns = 6;
            }


            super.onPreExecute();
        }


        @Override
        protected Boolean doInBackground(Void... params) {

            // This Resources is the app's helper class, not android.content.res.Resources, and
            // this local hides the outer resources list within this method.
            Resources  resources = new Resources();
            data = resources.getSourcePhotos(type,getContext(),isPalleteSelected);


            // Texture bitmaps are built here on the background thread; color cells need no
            // bitmaps.
            if(!isPalleteSelected){

                bitmaps = resources.populateBitmapArrayByTypeForAdapter(data, type, gpuImage);
            }

            adapter.myType = type;
            adapter.isPalleteSelected = isPalleteSelected;

            // Any failure while swapping the adapter contents is printed, and the task still
            // reports true. dismiss() releases the same lists on the UI thread, so both hold the
            // adapter's lock.
            synchronized (adapter) {
                try{
                    adapter.data.clear();
                    adapter.clearBitmapArray();
                    adapter.bitmapArray = bitmaps;
                    adapter.data.addAll(data);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }


            // onPostExecute does not read this result.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();

            if (scaledBitmap != null)
                scaledBitmap.recycle();

            scaledBitmap = null;
            // The grid is shown again only after doInBackground has replaced the adapter's
            // contents.
            gridDialog.setVisibility(View.VISIBLE);

                CollageBackgroundDialog.this.inNewThread = false;


        }

        @Override
        protected void onCancelled() {
            // On cancellation only the spinner is hidden.
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Scales to exactly the given size without keeping the aspect ratio: 200x100 to 100x100
         * gives scale factors 0.5 and 1.0. The input bitmap is recycled, so the caller must not
         * use bm afterwards.
         */
        public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {

            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resizedBitmap = Bitmap.createBitmap(
                    bm, 0, 0, width, height, matrix, false);
            bm.recycle();


            return resizedBitmap;
        }

    }

    /**
     * Read by the tab click handler and written only in onPreExecute and onPostExecute, all on the
     * UI thread.
     */
    public boolean inNewThread = false;

    @Override
    public void dismiss() {

        TelmeLix.isDialogUp = false;
        TelmeLix.isDialogFrameUp = false;


        if(editorActivity != null){


            // When the editor's current main type is STICKERS and the sticker count is 0, the
            // activity's solveMissingStickersTextOrPhotos is called before the dialog closes.
            if(EditorActivity.currentMainType == TelmeLix.STICKERS && TelmeLix.NUM_OF_STICKERS == 0){
                editorActivity.solveMissingStickersTextOrPhotos();
            }
        }



        // The adapter is detached first so the RecyclerView does not bind rows from bitmaps that
        // are about to be recycled.
        gridDialog.setAdapter(null);

        synchronized (adapter) {
            if(adapter.bitmapArray != null){

                // Each bitmap is recycled and its slot set to null, so no later reader finds a
                // recycled bitmap through the list.
                for(int i=0;i<adapter.bitmapArray.size();i++){

                    if(adapter.bitmapArray.get(i) != null){

                        adapter.bitmapArray.get(i).recycle();
                        adapter.bitmapArray.set(i, null);
                    }
                }
            }

            if(adapter.data != null){

                for(int i=0;i<adapter.data.size();i++){

                    if(adapter.data.get(i) != null){

                        // Each entry's objectValue is dropped and its slot nulled before the list
                        // is emptied.
                        adapter.data.get(i).objectValue = null;
                        adapter.data.set(i,null);
                    }
                }

                    adapter.data.clear();
            }
        }

        // The dialog is closed before the callback runs; mDialogInterface must be non-null, since
        // the constructor stores whatever it is given.
        super.dismiss();

        mDialogInterface.onDismiss();
    }

    /**
     * Set true by any grid tap and never reset in this class.
     */
    public boolean isSelected = false;

    DialogAdapter.CustomDialogInterface mCustomDialogInterface = new DialogAdapter.CustomDialogInterface(){

        @Override
        public boolean onClick(CustomGridInfo customGridInfo, final int position) {

            // Every tap records the position and, below, always ends in dismiss, so one tap both
            // applies the choice and closes the dialog.
            lastPosition = position;
            isSelected = true;

            if(isPalleteSelected){

                if(editorActivity != null){

                    // In collage mode the color is applied, stored in TelmeLix, and saved as a
                    // string under "BackGroundkey", so black (-16777216) is saved as "-16777216".
                    // The cast requires editorActivity to be a CollageEditorActivity, and
                    // makeFrame then rebuilds the frame.
                    EditorActivity.centerContainer.setBackgroundColor(customGridInfo.color);
                    editorActivity.isBackgroundChanged = true;
                    TelmeLix.CURRENT_BACKGROUND = customGridInfo.color;
                    PreferencesManager.getInstance(getContext()).setStringValue("BackGroundkey", String.valueOf(TelmeLix.CURRENT_BACKGROUND));
                    ((CollageEditorActivity)editorActivity).makeFrame();
                    TelmeLix.IS_COLLAGE_TEXTURE_SELECT = false;
                }
                else{

                    // 0 marks a color and 1 a texture, the same values the constructor checks to
                    // choose the starting tab.
                    EraserController.CURRENT_BGD_SELECTED = 0;
                    EraserController.CURRENT_BACKGROUND = customGridInfo.color;


                }


            }
            else{


                if(editorActivity != null){

                    // Same cast requirement as the color branch; the texture's resource id is
                    // given to makeFrame and remembered with the texture flag set.
                    CollageEditorActivity collageEditorActivity  = (CollageEditorActivity)editorActivity;

                    collageEditorActivity.makeFrame(customGridInfo.resource);
                    TelmeLix.CURRENT_COLLAGE_TEXTURE = customGridInfo.resource;
                    TelmeLix.IS_COLLAGE_TEXTURE_SELECT = true;
                }
                else{

                    EraserController.CURRENT_BGD_SELECTED = 1;
                    EraserController.CURRENT_ERASER_TEXTURE = customGridInfo.resource;
                }
            }

            dismiss();


            return true;
        }
    };

    /**
     * Callback fired at the end of dismiss; this class ignores the boolean it returns.
     */
    public interface DialogInterface{

        public boolean onDismiss();
    }
}
